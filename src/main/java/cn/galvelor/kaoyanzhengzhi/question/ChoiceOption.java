/*
 * Holds one labelled answer choice of a choice question and turns its selection and the owning
 * question's flagged flag into a display state. Before the question is flagged, the state only
 * shows selection; after that, it shows correctness.
 */
package cn.galvelor.kaoyanzhengzhi.question;

public class ChoiceOption {
	private String text;
	private ChoiceQuestion question;
	private boolean selected = false;
	private boolean correct;
	private String label;

	public static final int STATE_NONE = 1;
	public static final int STATE_SELECTED = 2;
	public static final int STATE_CORRECT = 3;
	public static final int STATE_WRONG = 4;

	private int state = STATE_NONE;

	public ChoiceOption(String label, boolean correct, String text,
			ChoiceQuestion question) {
		this.text = text;
		this.correct = correct;
		this.question = question;
		this.label = label;
	}

	public void reset() {
		selected = false;
		state = STATE_NONE;
	}

	/**
	 * Once the question is flagged, a correct option is STATE_CORRECT whether it was picked or
	 * not, a picked wrong option is STATE_WRONG, and any other option is STATE_NONE.
	 */
	public int refreshState() {
		if (isQuestionFlagged()) {
			if (correct) {
				state = STATE_CORRECT;
			} else {
				if (selected) {
					state = STATE_WRONG;
				} else {
					state = STATE_NONE;
				}
			}

		} else {
			if (!selected) {
				state = STATE_NONE;
			} else {
				state = STATE_SELECTED;
			}
		}
		return state;
	}

	public String getSelectedLabel() {
		if (selected) {
			return label;
		}
		return "";
	}

	public String getText() {
		return text;
	}

	public boolean isQuestionFlagged() {
		return question.isFlagged();
	}

	public void toggleSelected() {
		selected = !selected;
	}
}
