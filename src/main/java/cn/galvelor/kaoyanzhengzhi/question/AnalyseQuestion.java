/*
 * Analysis question built from a plist dict. It re-reads the required qQuestion key, turning each
 * literal backslash-n into a line break, and sets TYPE_ANALYSE.
 */
package cn.galvelor.kaoyanzhengzhi.question;

import cn.rensalio.android.xml.plist.domain.Dict;

public class AnalyseQuestion extends Question {
    public AnalyseQuestion(Dict dict) {
        super(dict);
        readQuestionText(dict);
        type = TYPE_ANALYSE;
    }

    private void readQuestionText(Dict dict) {
        questionText = dict.getConfiguration("qQuestion").getValue();
        questionText = questionText.replace("\\n", "\n");
    }
}
