/*
 * One section of a paper, read from a dict with its type, title, description, marks and question
 * items. It builds a title header and one question per item, choosing the question class by the
 * section's type and registering each with the numeric year as group index. It counts answered
 * questions to give the score and builds the summary and header texts.
 */
package cn.galvelor.kaoyanzhengzhi.question;

import cn.rensalio.android.xml.plist.domain.Dict;
import cn.rensalio.android.xml.plist.domain.PArray;

import java.util.ArrayList;

public class QuestionGroup {
    private int type;
    private String title;
    private String description;
    /**
     * Points given for each answered question in getScore and getSummaryText.
     */
    private int itemMark;
    private String mark;
    private String remark;
    private int groupIndex;
    private QuestionTitle header;
    private ArrayList<Question> questions = new ArrayList<>();

    /**
     * The group's type picks the subclass, and every item is registered with item index 1. Ids
     * inside a group therefore differ only by qIndex.
     */
    private Question createQuestion(Dict dict) {
        Question question = null;
        if (type == Question.TYPE_SINGLE) {
            question = new SingleChoiceQuestion(dict);
        } else if (type == Question.TYPE_MULTI) {
            question = new MultiChoiceQuestion(dict);
        } else if (type == Question.TYPE_ANALYSE) {
            question = new AnalyseQuestion(dict);
        }
        question.register(groupIndex, 1);
        return question;
    }

    private int countAnswered() {
        int size = questions.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            Question question = questions.get(i);
            if (question.isAnswered())
                count++;
        }
        return count;
    }

    private int countUnanswered() {
        int size = questions.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            Question question = questions.get(i);
            if (!question.isAnswered())
                count++;
        }
        return count;
    }

    private void parseQuestions(PArray array) {
        int size = array.size();
        for (int i = 0; i < size; i++) {
            Dict dict = (Dict) array.get(i);
            Question question = createQuestion(dict);
            questions.add(question);
        }
    }

    private void readFields(Dict dict) {
        // The type must be read here before parseQuestions runs, because createQuestion switches
        // on it.
        type = dict.getConfigurationInteger("QuestionsType").getValue();
        title = dict.getConfiguration("QuestionsTitle").getValue();
        description = dict.getConfiguration("QuestionsDes").getValue();
        mark = dict.getConfiguration("QuestionsMark").getValue();
        itemMark = dict.getConfigurationInteger("QuestionsItemMark").getValue();
    }

    private void createHeader() {
        header = new QuestionTitle(title, description);
    }

    public void resetAnswers() {
        int size = questions.size();
        for (int i = 0; i < size; i++) {
            Question question = questions.get(i);
            question.reset();
        }
    }

    public QuestionGroup(Dict dict, int groupIndex) {
        this.groupIndex = groupIndex;
        readFields(dict);
        createHeader();
        PArray items = dict.getConfigurationArray("QuestionItems");
        parseQuestions(items);
    }

    /**
     * A new list on each call, with the header first and then the questions in plist order.
     */
    public ArrayList<Question> getItemsWithHeader() {
        ArrayList<Question> list = new ArrayList<>();
        list.add(header);
        list.addAll(questions);
        return list;
    }

    public int getQuestionCount() {
        return questions.size();
    }

    public int getScore() {
        // For example, 16 answered questions at itemMark 1 score 16.
        return countAnswered() * itemMark;
    }

    public String getSummaryText() {
        StringBuilder sb = new StringBuilder();
        switch (type) {
            case Question.TYPE_SINGLE:
                sb.append("单选题总得分：" + countAnswered() * itemMark);
                break;
            case Question.TYPE_MULTI:
                sb.append("多选题总得分：" + countAnswered() * itemMark);
                break;
            case Question.TYPE_ANALYSE:
                // Analysis groups give a fixed text and no answered count.
                sb.append("分析题总计50分，不计入总分");
                break;
        }
        return sb.toString();
    }

    /**
     * Uses fixed points of 1 per single and 2 per multiple question, not itemMark. For example, 17
     * multiple questions give "多选题:17题   34分".
     */
    public String getHeaderText() {
        StringBuilder sb = new StringBuilder();
        switch (type) {
            case Question.TYPE_SINGLE:
                sb.append("单选题:");
                sb.append(questions.size() + "题");
                sb.append("   " + questions.size() + "分");
                break;
            case Question.TYPE_MULTI:
                sb.append("多选题:");
                sb.append(questions.size() + "题");
                sb.append("   " + questions.size() * 2 + "分");
                break;
            case Question.TYPE_ANALYSE:
                sb.append("分析题:");
                sb.append(questions.size() + "题");
                sb.append("   不计入总分");
                break;
        }
        return sb.toString();
    }
}
