/*
 * One exam paper of a year. The constructor reads title, index and type from a dict, then loads
 * the paper's question groups from the year's plist asset. It flattens the groups into a
 * header-plus-questions list for display, sums group scores, builds the PDF asset path and reports
 * whether the paper belongs to 2021. ExamYear may swap in another paper's groups through
 * setGroups.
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

/**
 * 试卷
 */
public class ExamPaper {
    /**
     * Paper types reuse the Question type values, so a paper's type compares directly with
     * question types.
     */
    public static final int TYPE_SINGLE = Question.TYPE_SINGLE;
    public static final int TYPE_MULTI = Question.TYPE_MULTI;

    private String title;
    private String subtitle;
    private String fileName;
    private int type;
    protected String year;
    private String time;
    private int index;
    protected ArrayList<QuestionGroup> groups = new ArrayList<>();
    private boolean from2021 = false;

    private String buildPlistPath() {
        // Every paper of one year reads the same file; for example year "2019" gives
        // "Data/201901.plist".
        return "Data/" + year + "01.plist";
    }

    private PArray readPlist(String path) {
        String text = FileUtils.readAssetText(path);
        PListXMLParser parser = new PListXMLParser();
        parser.setHandler(new PListXMLHandler());
        try {
            parser.parse(text);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        PListXMLHandler handler = (PListXMLHandler) parser.getHandler();
        // The plist root must be a dict whose "ItemGroups" entry lists one dict per question
        // group.
        Dict dict = (Dict) handler.getPlist().getRootElement();
        return dict.getConfigurationArray("ItemGroups");
    }

    private void readFields(Dict dict) {
        title = dict.getConfiguration("title").getValue();
        index = dict.getConfigurationInteger("index").getValue();
        type = dict.getConfigurationInteger("type").getValue();
    }

    protected void loadGroups(String path) {
        groups.clear();
        PArray ary = readPlist(path);
        int size = ary.size();
        for (int i = 0; i < size; i++) {
            Dict dict = (Dict) ary.get(i);
            // The numeric year is passed as the group index that feeds each question's unique id,
            // so year must parse as an int.
            QuestionGroup group = new QuestionGroup(dict, Integer.parseInt(year));
            groups.add(group);
        }
    }

    public void resetAnswers() {
        int size = groups.size();
        for (int i = 0; i < size; i++) {
            QuestionGroup group = groups.get(i);
            group.resetAnswers();
        }
    }

    /**
     * Leaves every field unset and the group list empty.
     */
    public ExamPaper() {
    }

    public ExamPaper(Dict dict, String year, String time) {
        this.year = year;
        this.time = time;
        readFields(dict);

        String path = buildPlistPath();
        loadGroups(path);

        // Computed after the groups load, as a case-insensitive match against "2021".
        from2021 = year.equalsIgnoreCase("2021");
    }

    public ArrayList<QuestionGroup> getGroups() {
        return groups;
    }

    /**
     * A new list on each call; each group adds its header first, so groups of 16 and 17 questions
     * give 35 entries.
     */
    public ArrayList<Question> getAllQuestions() {
        ArrayList<Question> list = new ArrayList<>();
        for (int i = 0, size = groups.size(); i < size; i++) {
            list.addAll(groups.get(i).getItemsWithHeader());
        }
        return list;
    }

    public String getPaperName() {
        return year + "年全国统一考试考研政治试卷";
    }

    public String getDifficultyLabel() {
        return BaseMainApplication.getInstance().getString(R.string.examin_nandu);
    }

    public String getPdfPath() {
        // Joins year, "010" and type; year "2019" with type 2 gives "Data/20190102.pdf".
        return "Data/" + year + "010" + type + ".pdf";
    }

    public String getPaperKey() {
        // Year and title joined without a separator, for example "2019" followed by the paper's
        // title.
        return year + title;
    }

    public String getScoreSummary() {
        StringBuilder sb = new StringBuilder();
        int size = groups.size();
        for (int i = 0; i < size; i++) {
            QuestionGroup group = groups.get(i);
            sb.append(group.getSummaryText());
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Sums each group's answered count times its mark; groups scoring 16 and 20 give "总得分:36".
     */
    public String getTotalScore() {
        int size = groups.size();
        int total = 0;
        for (int i = 0; i < size; i++) {
            QuestionGroup group = groups.get(i);
            total += group.getScore();
        }
        return "总得分:" + total;
    }

    public String getTypeLabel() {
        return BaseMainApplication.getInstance().getString(R.string.examin_tixing);
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setGroups(ArrayList<QuestionGroup> groups) {
        this.groups = groups;
    }

    public boolean isFrom2021() {
        return from2021;
    }

    public void setFrom2021(boolean from2021) {
        this.from2021 = from2021;
    }
}
