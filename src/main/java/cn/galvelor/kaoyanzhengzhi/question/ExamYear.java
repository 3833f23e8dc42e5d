/*
 * One exam year read from a dict: its year, its time and an array of paper dicts. Each paper dict
 * becomes an ExamPaper, and a multiple-choice paper takes over the groups of the single-choice
 * paper before it. The year also builds menu items for its papers and reformats its year string
 * for display.
 */
package cn.galvelor.kaoyanzhengzhi.question;

import cn.rensalio.android.xml.plist.domain.Dict;
import cn.rensalio.android.xml.plist.domain.PArray;

import java.util.ArrayList;

public class ExamYear {
    private ArrayList<ExamPaper> papers = new ArrayList<>();
    private String year;
    private String time;

    /**
     * A single-choice paper keeps its own groups and remembers them. A multiple-choice paper is
     * given the preceding single paper's group list, so both show the same questions. It is
     * skipped if no single paper came first, and any other type is skipped too.
     */
    private void parsePapers(PArray array) {
        int size = array.size();
        ArrayList<QuestionGroup> singleGroups = null;
        for (int i = 0; i < size; i++) {
            Dict dict = (Dict) array.get(i);
            ExamPaper e = new ExamPaper(dict, year, time);
            if (e.getType() == ExamPaper.TYPE_SINGLE) {
                singleGroups = e.getGroups();
            } else {
                if (e.getType() != ExamPaper.TYPE_MULTI || singleGroups == null)
                    continue;
                e.setGroups(singleGroups);
            }
            papers.add(e);
        }
    }

    public void resetAnswers() {
        int size = papers.size();
        for (int i = 0; i < size; i++) {
            ExamPaper paper = papers.get(i);
            paper.resetAnswers();
        }
    }

    public ExamYear(Dict dict) {
        year = dict.getConfiguration("year").getValue();
        time = dict.getConfiguration("time").getValue();
        PArray array = dict.getConfigurationArray("examintions");
        parsePapers(array);
    }

    public String getTestTitle() {
        return year + "年真题测试";
    }

    /**
     * Throws if the year has no papers.
     */
    public ExamPaper getFirstPaper() {
        return papers.get(0);
    }

    public String getExamTitle() {
        return year + "年真题试卷";
    }

    public String getTime() {
        return time;
    }

    public String getYear() {
        return year;
    }

    public ArrayList<ExamPaper> getPapers() {
        return papers;
    }

    public String getYearLabel() {
        // Needs at least two characters; "2019" gives "20\n19".
        String shortYear = year.substring(2, year.length());
        return "20\n" + shortYear;
    }

    /**
     * Every item gets the time passed in here, which buildEntries supplies from getTime.
     */
    public ArrayList<MenuItem> buildItems(String examTime) {
        ArrayList<MenuItem> list = new ArrayList<>();
        int size = papers.size();
        for (int i = 0; i < size; i++) {
            ExamPaper paper = papers.get(i);
            MenuItem item = new MenuItem(paper.getTitle(), examTime);
            item.setPaper(paper);
            list.add(item);
        }
        return list;
    }
}
