/*
 * Header entry placed ahead of a group's questions. It keeps the default TYPE_TITLE so the pager
 * shows it in the title layout with its title and description.
 */
package cn.galvelor.kaoyanzhengzhi.question;

import cn.rensalio.android.xml.plist.domain.Dict;

public class QuestionTitle extends Question {
    public QuestionTitle(Dict dict) {
        super(dict);
    }

    public QuestionTitle(String title, String desc) {
        this.title = title;
        this.description = desc;
        // Placeholder text of spaces so the header still has non-null question text.
        this.questionText = "          ";
    }

    @Override
    public int getType() {
        return super.getType();
    }

    private String title;
    private String description;

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }
}
