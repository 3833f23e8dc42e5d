/*
 * Intro screen for a test. It resolves a paper, then shows its name, difficulty and type label.
 * The start button passes the paper to TestQuestionsActivity through the static currentExam field
 * and then closes this screen. loadExam must run before the show methods, because they all read
 * exam.
 */
package cn.galvelor.kaoyanzhengzhi.Exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.galvelor.kaoyanzhengzhi.Base.BaseActivity;
import cn.galvelor.kaoyanzhengzhi.R;
import cn.galvelor.kaoyanzhengzhi.chapter.ExamChapter;
import cn.galvelor.kaoyanzhengzhi.question.ExamPaper;
import cn.galvelor.kaoyanzhengzhi.question.ExamRepository;
import cn.galvelor.kaoyanzhengzhi.question.ExamYear;

import java.util.ArrayList;

public class TestDescribleActivity extends BaseActivity{
	public static final String EXTRA_EXAM_INDEX = "EXAM_INDEX";
	public static final String EXTRA_ZHUANXIANG_INDEX = "ZhuanXiang_Index";
	
	private ExamPaper exam = null;
	
	/**
	 * A non-negative exam index takes priority and selects a year's first paper. Otherwise the 专项
	 * index selects an entry from ExamChapter.loadAll(). If both extras are absent they default to
	 * -1, and exam stays null.
	 */
	private void loadExam() {
		int zhenti_index = getIntent().getIntExtra(EXTRA_EXAM_INDEX, -1);
		
		if (zhenti_index >= 0) {
			ArrayList<ExamYear> years = ExamRepository.getInstance().getYears();
			exam = years.get(zhenti_index).getFirstPaper();
		} else {
			int zhuanxiang_index = getIntent().getIntExtra(EXTRA_ZHUANXIANG_INDEX, -1);
			
			if (zhuanxiang_index < 0) {
				return;
			}
			
			exam = ExamChapter.loadAll().get(zhuanxiang_index);
		}
	}
	
	private void showDifficulty() {
		TextView difficult = (TextView) findViewById(R.id.examin_nandu);
		difficult.setText(exam.getDifficultyLabel());
	}
	
	private void setupStartButton() {
		findViewById(R.id.to_test).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The static field must be set before startActivity, because TestQuestionsActivity
				// reads it in onCreate. finish keeps this intro screen out of the back stack.
				TestQuestionsActivity.currentExam = exam;
				Intent intent = new Intent(TestDescribleActivity.this, TestQuestionsActivity.class);
				startActivity(intent);
				
				finish();
			}
		});
		
	}
	
	/**
	 * The view named for the score shows the paper's type label.
	 */
	private void showScore() {
		TextView score = (TextView) findViewById(R.id.examin_fenzhi);
		score.setText(exam.getTypeLabel());
	}
	
	private void showName() {
		TextView paper_name = (TextView) findViewById(R.id.examin_name);
		paper_name.setText(exam.getPaperName());
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_exam_test);
		
		setupBackButton(R.id.back_to_pre);
		
		loadExam();
		showName();
		showDifficulty();
		showScore();
		setupStartButton();
	}
}
