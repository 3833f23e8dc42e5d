package cn.galvelor.kaoyanzhengzhi.question;

import android.content.SharedPreferences;

import cn.galvelor.app.BaseMainApplication;

import java.util.ArrayList;

/**
 * Singleton that keeps the questions answered wrongly, split by type. Only their ids are saved, as
 * comma-separated text in preferences. singleIds and multiIds hold the saved ids not yet restored.
 */
public class QuestionStore {

	private static final String SINGLE_SELECT_KEY = "SINGLE_SELECT";
	private static final String MULT_SELECT_KEY = "MULT_SELECT";
	private static final String SEPARATOR = ",";
	private static QuestionStore instance;

	private ArrayList<Question> singleQuestions = new ArrayList<Question>();
	private ArrayList<Question> multiQuestions = new ArrayList<Question>();

	private ArrayList<Integer> singleIds = new ArrayList<Integer>();
	private ArrayList<Integer> multiIds = new ArrayList<Integer>();

	private QuestionStore() {
	}

	/**
	 * The first call also reads the saved ids from preferences.
	 */
	public static QuestionStore getInstance() {
		if (instance == null) {
			instance = new QuestionStore();
			instance.load();
		}
		return instance;
	}

	/**
	 * For example, ids 3, 7 and 12 give "3,7,12", and an empty list gives "".
	 */
	private String joinIds(ArrayList<Question> questions) {
		StringBuilder builder = new StringBuilder();

		int max = questions.size();
		for (int i = 0; i < max; i++) {
			Question question = questions.get(i);
			if (i == max - 1) {
				builder.append(question.getUniqueId());
			} else {
				builder.append(question.getUniqueId() + SEPARATOR);
			}
		}

		return builder.toString();
	}

	/**
	 * Replaces the list's contents. A null or empty string leaves the list empty, and a
	 * non-numeric part throws NumberFormatException.
	 */
	private void parseIds(String idString, ArrayList<Integer> list) {
		list.clear();
		if (idString != null && idString.length() > 0) {
			String[] parts = idString.split(SEPARATOR);
			for (int i = 0; i < parts.length; i++) {
				list.add(Integer.parseInt(parts[i]));
			}
		}
	}

	private void load() {
		String set;

		// Load single select questions
		set = BaseMainApplication.getInstance().getPreferences()
				.getString(SINGLE_SELECT_KEY, "");
		parseIds(set, singleIds);

		// Load multiselect questions
		set = BaseMainApplication.getInstance().getPreferences()
				.getString(MULT_SELECT_KEY, "");
		parseIds(set, multiIds);
	}

	private void saveList(String key, ArrayList<Question> list, ArrayList<Integer> unrestoredIds) {
		String result = joinIds(list);
		// Saved ids whose paper or chapter has not been loaded yet are kept as they are.
		for (Integer id : unrestoredIds) {
			result += (result.length() == 0 ? "" : SEPARATOR) + id;
		}

		SharedPreferences sp = BaseMainApplication.getInstance()
				.getPreferences();

		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, result);
		editor.apply();
		editor.commit();
	}

	public void addQuestion(Question question) {
		// Questions of any other type are ignored. Because of the contains check, a question
		// already in the list is not added twice.
		if (question.getTypeValue() == Question.TYPE_SINGLE) {
			if (singleQuestions.contains(question))
				return;
			singleQuestions.add(question);
		} else if (question.getTypeValue() == Question.TYPE_MULTI) {
			if (multiQuestions.contains(question))
				return;
			multiQuestions.add(question);
		}
	}

	public ArrayList<Question> getMultiQuestions() {
		return multiQuestions;
	}

	public ArrayList<Question> getSingleQuestions() {
		return singleQuestions;
	}

	/**
	 * Rebuilds the lists from loaded questions, adding one only if its id was saved. Single ids
	 * are checked first. A restored id is used up, so a second copy of the same question (ExamYear
	 * loads each year's questions once per paper) is not added again.
	 */
	public void restoreQuestion(Question question) {
		int id = question.getUniqueId();
		if (singleIds.remove((Integer) id)) {
			singleQuestions.add(question);
		} else if (multiIds.remove((Integer) id)) {
			multiQuestions.add(question);
		}

	}

	public void removeQuestion(Question question) {
		if (question.getTypeValue() == Question.TYPE_SINGLE) {
			if (!singleQuestions.contains(question))
				return;
			singleQuestions.remove(question);
		} else if (question.getTypeValue() == Question.TYPE_MULTI) {
			if (!multiQuestions.contains(question))
				return;
			multiQuestions.remove(question);
		}
	}

	/**
	 * Only this writes the lists, so changes made since the last call are lost if it is never
	 * called.
	 */
	public void saveAll() {
		saveList(SINGLE_SELECT_KEY, singleQuestions, singleIds);
		saveList(MULT_SELECT_KEY, multiQuestions, multiIds);
	}

	@Override
	public String toString() {
		return super.toString();
	}


}
