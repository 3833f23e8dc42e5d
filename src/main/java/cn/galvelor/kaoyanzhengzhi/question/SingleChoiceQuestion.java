package cn.galvelor.kaoyanzhengzhi.question;

import cn.rensalio.android.xml.plist.domain.Dict;

/**
 * Type 1 is assigned only after the ChoiceQuestion constructor has finished.
 */
public class SingleChoiceQuestion extends ChoiceQuestion {

	public SingleChoiceQuestion(Dict question) {
		super(question);
		// 1 marks a single choice question
		type = 1;
	}
}
