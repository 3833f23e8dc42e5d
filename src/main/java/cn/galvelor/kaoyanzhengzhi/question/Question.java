/*
 * Base of all question kinds, read from a plist dict, with answered and flagged state that reset
 * clears. After a subclass sets its type, register computes a numeric id from group, item, type
 * and index and passes the question to QuestionStore.restoreQuestion.
 */
package cn.galvelor.kaoyanzhengzhi.question;

import cn.rensalio.android.xml.plist.domain.Dict;

public abstract class Question {
    public static final int SELECT_SINGLE = 1;
    public static final int SELECT_MULTI = 2;
    public static final int SELECT_ANALYSE = 3;
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_MULTI = 2;
    public static final int TYPE_ANALYSE = 3;
    public static final int TYPE_EXTRA = 4;

    protected int index;
    protected boolean answered = false;
    protected boolean flagged = false;
    protected String answer;
    protected String explanation;
    protected String questionText;
    protected int mode = SELECT_SINGLE;
    /**
     * Stays TYPE_TITLE unless a subclass constructor assigns another type.
     */
    protected int type = TYPE_TITLE;
    protected int uniqueId;
    protected int sequence;

    private void addToWrongBook() {
        QuestionStore.getInstance().restoreQuestion(this);
    }

    public Question(Dict dict) {
        // qIndex is required; aIndex, aExplain and qQuestion are read only when present.
        index = dict.getConfigurationInteger("qIndex").getValue();

        if (null != dict.getConfiguration("aIndex"))
            answer = (dict.getConfiguration("aIndex")).getValue();

        if (null != dict.getConfiguration("aExplain"))
            explanation = (dict.getConfiguration("aExplain")).getValue();

        if (null != dict.getConfiguration("qQuestion")) {
            questionText = dict.getConfiguration("qQuestion").getValue();
            // Turns each literal backslash followed by n into a real line break.
            questionText = questionText.replace("\\n", "\n");
        }
    }

    public Question() {
    }

    private void computeId(int groupIndex, int itemIndex) {
        // For group 2020, item 1, type 1 and index 5: 202000000 + 10000 + 1000 + 5 = 202011005.
        uniqueId = groupIndex * 10 * 10000 + itemIndex * 10 * 1000 + type * 1000 + index;
    }

    /**
     * Must run after the subclass constructor has set type, since type is part of the id;
     * QuestionGroup calls it right after construction.
     */
    protected void register(int groupIndex, int itemIndex) {
        computeId(groupIndex, itemIndex);
        addToWrongBook();
    }

    public void reset() {
        answered = false;
        flagged = false;
    }

    public String getExplanation() {
        return this.explanation;
    }

    public String getQuestionText() {
        return this.questionText;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public int getTypeValue() {
        return type;
    }

    /**
     * Headers and any other type get an empty label.
     */
    public String getTypeLabel() {
        switch (type) {
            case TYPE_SINGLE:
                return "单选题";
            case TYPE_MULTI:
                return "多选题";
            case TYPE_ANALYSE:
                return "分析题";
        }
        return "";
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return getTypeLabel() + ":" + uniqueId;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }
}
