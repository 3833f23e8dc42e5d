/*
 * Lazily built single instance that parses the exam index plist into ExamYear objects. Building
 * the years builds every paper and group, and that registers every question with QuestionStore.
 * Callers use it to reset all answers and to build a menu of year headers, each followed by its
 * papers.
 */
package cn.galvelor.kaoyanzhengzhi.question;

import cn.galvelor.app.BaseMainApplication;
import cn.galvelor.kaoyanzhengzhi.PDF.FileUtils;
import cn.galvelor.kaoyanzhengzhi.R;
import cn.rensalio.android.xml.plist.PListXMLHandler;
import cn.rensalio.android.xml.plist.PListXMLParser;
import cn.rensalio.android.xml.plist.domain.Dict;
import cn.rensalio.android.xml.plist.domain.PArray;

import java.util.ArrayList;

public class ExamRepository {
    /**
     * The first call builds and loads everything; later calls return the same instance without
     * reloading.
     */
    public static ExamRepository getInstance() {
        if (instance == null) {
            instance = new ExamRepository();
            instance.loadYears();
        }
        return instance;
    }

    private static ExamRepository instance;
    private ArrayList<ExamYear> years = new ArrayList<>();
    private ArrayList<Question> wrongQuestions = new ArrayList<>();

    private void loadYears() {
        // Both lists are cleared so a load starts from empty.
        years.clear();
        wrongQuestions.clear();
        PArray ary = readExamPlist();
        int size = ary.size();
        for (int i = 0; i < size; i++) {
            Dict dict = (Dict) ary.get(i);
            ExamYear year = new ExamYear(dict);
            years.add(year);
        }
    }

    private PArray readExamPlist() {
        PListXMLParser parser = new PListXMLParser();
        parser.setHandler(new PListXMLHandler());
        try {
            // The asset name comes from a string resource, not a fixed path.
            String fileName = BaseMainApplication.getInstance().getString(R.string.examin_file);
            String text = FileUtils.readAssetText(fileName);
            parser.parse(text);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        PListXMLHandler handler = (PListXMLHandler) parser.getHandler();
        // The root must be an array whose elements are the per-year dicts.
        return (PArray) handler.getPlist().getRootElement();
    }

    public void resetAnswers() {
        int size = years.size();
        for (int i = 0; i < size; i++) {
            ExamYear year = years.get(i);
            year.resetAnswers();
        }
    }

    private ExamRepository() {
    }

    public ArrayList<ExamYear> getYears() {
        return years;
    }

    public ArrayList<Question> getWrongQuestions() {
        return wrongQuestions;
    }

    /**
     * Emits a year header item, then one item per paper; 2 years of 2 papers each give 6 entries.
     */
    public ArrayList<MenuItem> buildEntries() {
        ArrayList<MenuItem> list = new ArrayList<>();
        int size = years.size();
        for (int i = 0; i < size; i++) {
            ExamYear year = years.get(i);
            MenuItem item = new MenuItem(year.getYear());
            list.add(item);
            ArrayList<MenuItem> items = year.buildItems(year.getTime());
            list.addAll(items);
        }
        return list;
    }
}
