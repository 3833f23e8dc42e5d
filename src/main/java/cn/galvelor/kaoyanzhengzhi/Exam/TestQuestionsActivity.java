/*
 * Runs a test as a horizontally paged list of questions from the paper held in the static
 * currentExam field. setupList takes every question from the paper, snaps the list so one question
 * fills a page, and updates the type header when a page settles. Submitting shows a dialog with
 * the paper's score summary and total, and confirming closes the screen. onDestroy then clears
 * answers and saves the question store. currentExam must be set before this activity is created.
 */
package cn.galvelor.kaoyanzhengzhi.Exam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import cn.galvelor.app.UI.DialogView;
import cn.galvelor.kaoyanzhengzhi.Base.BaseActivity;
import cn.galvelor.kaoyanzhengzhi.R;
import cn.galvelor.kaoyanzhengzhi.UI.AnalyseViewGroup;
import cn.galvelor.kaoyanzhengzhi.UI.PageScrollListener;
import cn.galvelor.kaoyanzhengzhi.UI.SelectViewGroup;
import cn.galvelor.kaoyanzhengzhi.question.AnalyseQuestion;
import cn.galvelor.kaoyanzhengzhi.question.ChoiceQuestion;
import cn.galvelor.kaoyanzhengzhi.question.ExamPaper;
import cn.galvelor.kaoyanzhengzhi.question.ExamRepository;
import cn.galvelor.kaoyanzhengzhi.question.Question;
import cn.galvelor.kaoyanzhengzhi.question.QuestionStore;
import cn.galvelor.kaoyanzhengzhi.question.QuestionTitle;

import java.util.ArrayList;

public class TestQuestionsActivity extends BaseActivity {
	/**
	 * Static, so it outlives any single screen. It is set by the caller before launch and read by
	 * setupList, showSubmitDialog and onDestroy.
	 */
	public static ExamPaper currentExam;
	
	/**
	 * Fetched once in setupList. The adapter and the snap callback both index into this list by
	 * position.
	 */
	private ArrayList<Question> questions;
	private RecyclerView questionList;
	private TextView typeTitle;
	
	private void setupSubmit() {
		findViewById(R.id.submit_test).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSubmitDialog();
			}
		});
	}
	
	private void setupList() {
		typeTitle = (TextView) findViewById(R.id.type_title);
		questions = currentExam.getAllQuestions();
		
		questionList = (RecyclerView) findViewById(R.id.recycler_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		questionList.setLayoutManager(layoutManager);
		
		QuestionAdapter adapter = new QuestionAdapter();
		questionList.setAdapter(adapter);
		
		// PagerSnapHelper settles each fling on exactly one item, so each question behaves as a
		// page. PageScrollListener uses it to report the settled position.
		SnapHelper snapHelper = new PagerSnapHelper();
		snapHelper.attachToRecyclerView(questionList);
		
		PageScrollListener pageScrollListener = new PageScrollListener(snapHelper, new PageScrollListener.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(RecyclerView recyclerView, int newState) {
			}
			
			@Override
			public void onPageScrolled(RecyclerView recyclerView, int dx, int dy) {
			
			}
			
			// The position is an index into questions, so the header shows the type label of the
			// question now on screen.
			@Override
			public void onPageSnapped(int position) {
				Question question = questions.get(position);
				typeTitle.setText(question.getTypeLabel());
			}
		});
		
		questionList.addOnScrollListener(pageScrollListener);
	}
	
	
	/**
	 * The dialog title comes from getScoreSummary and the body from getTotalScore. Confirming
	 * finishes the activity, which triggers the cleanup in onDestroy.
	 */
	private void showSubmitDialog() {
		DialogView dialog = DialogView.create(getContext(), currentExam.getScoreSummary());
		dialog.setContent(currentExam.getTotalScore());
		dialog.setOnConfirmListener(new DialogView.OnConfirmListener() {
			@Override
			public void onConfirm() {
				finish();
			}
		});
		dialog.show();
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_questions);
		
		
		setupList();
		setupSubmit();
	}
	
	@Override
	protected void onDestroy() {
		// Clears the answers held in the repository and in this paper (a 专项 chapter is not in the
		// repository) so the next attempt starts blank. This happens before super.onDestroy.
		ExamRepository.getInstance().resetAnswers();
		currentExam.resetAnswers();
		// Saves the store after both resets, so the cleared answers are what gets written.
		QuestionStore.getInstance().saveAll();
		super.onDestroy();
	}
	
	/**
	 * A raw adapter: holder types are chosen by each question's type code, and the callbacks cast
	 * both the holder and the question to match.
	 */
	private class QuestionAdapter extends RecyclerView.Adapter {
		
		@Override
		public int getItemCount() {
			return questions.size();
		}
		
		/**
		 * The view type is the question's own type code: title, single, multi or analyse.
		 * onCreateViewHolder and onBindViewHolder must accept the same set of codes.
		 */
		@Override
		public int getItemViewType(int position) {
			return questions.get(position).getType();
		}
		
		/**
		 * The casts assume onCreateViewHolder built the holder for the same type code. Any code
		 * outside the four cases binds nothing.
		 */
		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			Question question = questions.get(position);
			switch (question.getType()) {
				case Question.TYPE_TITLE:
					TitleViewHolder viewHolder = (TitleViewHolder) holder;
					QuestionTitle title = (QuestionTitle) question;
					viewHolder.titleView.setText(title.getTitle());
					viewHolder.detailView.setText(title.getDescription());
					
					break;
				case Question.TYPE_SINGLE:
				// Single and multi share one layout and holder type.
				case Question.TYPE_MULTI:
					SelectViewHolder selectViewHolder = (SelectViewHolder) holder;
					ChoiceQuestion selectQuestion = (ChoiceQuestion) question;
					selectViewHolder.selectView.setQuestionData(selectQuestion);
					
					break;
				case Question.TYPE_ANALYSE:
					AnalyseViewHolder analyseViewHolder = (AnalyseViewHolder) holder;
					AnalyseQuestion analyseQuestion = (AnalyseQuestion) question;
					analyseViewHolder.analyseView.setAnalysData(analyseQuestion);
					
					break;
			}
		}
		
		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			switch (viewType) {
				case Question.TYPE_TITLE:
					return new TitleViewHolder(inflater.inflate(R.layout.layout_question_title, parent, false));
				case Question.TYPE_SINGLE:
				case Question.TYPE_MULTI:
					return new SelectViewHolder(inflater.inflate(R.layout.layout_question_select, parent, false));
				case Question.TYPE_ANALYSE:
					return new AnalyseViewHolder(inflater.inflate(R.layout.layout_question_analyse, parent, false));
			}
			
			return null;
		}
	}
	
	/**
	 * Holds the header's title and detail text views, looked up once when the holder is created.
	 */
	private class TitleViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;
		TextView detailView;
		
		public TitleViewHolder(View view) {
			super(view);
			
			titleView = (TextView) view.findViewById(R.id.question_title);
			detailView = (TextView) view.findViewById(R.id.question_title_detail);
		}
	}
	
	/**
	 * The root view of the select layout is itself a SelectViewGroup, so the holder casts it
	 * directly instead of searching for it.
	 */
	private class SelectViewHolder extends RecyclerView.ViewHolder {
		SelectViewGroup selectView;
		
		public SelectViewHolder(View view) {
			super(view);
			
			selectView = (SelectViewGroup) view;
		}
	}
	
	/**
	 * The root view of the analyse layout is itself an AnalyseViewGroup and is cast directly.
	 */
	private class AnalyseViewHolder extends RecyclerView.ViewHolder {
		AnalyseViewGroup analyseView;
		
		public AnalyseViewHolder(View view) {
			super(view);
			
			analyseView = (AnalyseViewGroup) view;
		}
	}
}
