/*
 * Choice question from a plist dict, typed TYPE_MULTI after the parent constructor reads it.
 */
package cn.galvelor.kaoyanzhengzhi.question;

import cn.rensalio.android.xml.plist.domain.Dict;

public class MultiChoiceQuestion extends ChoiceQuestion {
    public MultiChoiceQuestion(Dict dict) {
        super(dict);
        type = TYPE_MULTI;
    }

}
