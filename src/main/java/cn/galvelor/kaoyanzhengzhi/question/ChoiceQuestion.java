package cn.galvelor.kaoyanzhengzhi.question;

import cn.rensalio.android.xml.plist.domain.Dict;
import cn.rensalio.android.xml.plist.domain.PArray;
import cn.rensalio.android.xml.plist.domain.PListObject;
import cn.rensalio.android.xml.plist.domain.PString;

import java.util.ArrayList;

/**
 * Base for questions whose answer is a string of option labels. The answer comes from the plist
 * entry "aIndex" and the option texts from "aDetail".
 */
public abstract class ChoiceQuestion extends Question {
	private static final String[] OPTION_LABELS = new String[] { "A", "B",
			"C", "D" };
	protected String answerLabels;
	private ArrayList<ChoiceOption> options = new ArrayList<ChoiceOption>();

	public ChoiceQuestion(Dict question) {
		super(question);
		answerLabels = question.getConfiguration("aIndex").getValue();
		loadOptions(question.getConfigurationArray("aDetail"));
	}
	
	private void loadOptions(PArray optionsArray) {
		int optionCount = optionsArray.size();
		for (int i = 0; i < optionCount; i++) {
			PListObject optionObject = optionsArray.get(i);
			if (optionObject instanceof PString) {
				// An option counts as correct when its label appears anywhere in answerLabels, so
				// "AC" marks both A and C as correct. Labels follow array position, so a non-string
				// entry still uses up a label.
				boolean correct = answerLabels.contains(OPTION_LABELS[i]);
				String text = ((PString) optionObject).getValue();
				options.add(new ChoiceOption(OPTION_LABELS[i], correct, text,
						this));
			}
		}
	}


	@Override
	public void reset() {
		answered = false;
		flagged = false;
		int size = options.size();
		for (int i = 0; i < size; i++) {
			options.get(i).reset();
		}
		super.reset();
	}

	@Override
	public String getExplanation() {
		return "正确选项是:" + answerLabels + "。\n" + explanation;
	}

	public ArrayList<ChoiceOption> getOptions() {
		return options;
	}

	public void checkAnswer() {
		StringBuilder selected = new StringBuilder();
		for (int i = 0; i < options.size(); i++) {
			ChoiceOption option = options.get(i);
			selected.append(option.getSelectedLabel());
		}
		// Selected labels are joined in option order, so this only matches when answerLabels lists
		// them in that same order: "AC" matches, "CA" does not.
		answered = answerLabels.equals(selected.toString());

		QuestionStore store = QuestionStore.getInstance();

		// Make the appropriate change whether the user was correct or not
		if (answered) {
			store.removeQuestion(this);
		} else {
			store.addQuestion(this);
		}
	}

	@Override
	public String toString() {
		return "题目编号:"+ getUniqueId()+" , 是否回答正确:"+ answered+" , 是否回答了这个问题:"+flagged +" ，HashCode:"+
				this.hashCode();
	}

}
