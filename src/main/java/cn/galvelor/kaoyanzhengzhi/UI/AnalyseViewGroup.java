/*
 * Inflated view for an analysis question, showing its text, a submit button, and an explanation
 * that replaces the button once the question is flagged. The child views are looked up in
 * onFinishInflate, so setAnalysData must be called after inflation. Tapping submit flags the
 * question object itself, so binding the same question again shows the explanation straight away.
 */
package cn.galvelor.kaoyanzhengzhi.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.galvelor.kaoyanzhengzhi.R;
import cn.galvelor.kaoyanzhengzhi.question.AnalyseQuestion;

public class AnalyseViewGroup extends LinearLayout{
    private TextView titleView;
    private TextView describeView;
    private Button submitButton;
    private AnalyseQuestion analysis;

    public AnalyseViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requires analysis to be set; a flagged question shows only its explanation, and an unflagged
     * one shows only the button.
     */
    private void updateViewState() {
        if (analysis.isFlagged()) {
            submitButton.setVisibility(GONE);
            describeView.setVisibility(VISIBLE);
        } else {
            submitButton.setVisibility(VISIBLE);
            describeView.setVisibility(GONE);
        }
    }


    private View.OnClickListener submitClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The flag is stored on the shared AnalyseQuestion, not in this view.
            analysis.setFlagged(true);
            updateViewState();
        }
    };


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.question_title);
        describeView = (TextView) findViewById(R.id.answer_describe);
        submitButton = (Button) findViewById(R.id.answer_submit);
        submitButton.setOnClickListener(submitClickListener);
    }

    public void setAnalysData(AnalyseQuestion analysis) {
        this.analysis = analysis;
        titleView.setText(analysis.getQuestionText());
        describeView.setText(this.analysis.getExplanation());
        updateViewState();
    }
}
