package cn.galvelor.kaoyanzhengzhi.question;

import cn.rensalio.android.xml.plist.domain.Dict;

/**
 * TYPE_SINGLE is assigned only after the ChoiceQuestion constructor has finished.
 */
public class SingleChoiceQuestion extends ChoiceQuestion {

	public SingleChoiceQuestion(Dict question) {
		super(question);
		type = TYPE_SINGLE;
	}
}
