/*
 * Inflated view for a single- or multiple-choice question, with exactly four option cells, an
 * explanation and a submit button. In single mode tapping an option selects it and submits at
 * once; in multi mode taps toggle options and the button submits. Submitting flags the question,
 * has it check the answer, and rebinds the cells so their colours show the result and their click
 * listeners are removed, then reveals the explanation. Since the flag is stored on the question,
 * binding a flagged question again shows it read-only with its explanation.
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
import cn.galvelor.kaoyanzhengzhi.question.ChoiceOption;
import cn.galvelor.kaoyanzhengzhi.question.ChoiceQuestion;
import cn.galvelor.kaoyanzhengzhi.question.Question;

import java.util.ArrayList;

public class SelectViewGroup extends LinearLayout {
    private TextView titleView;
    private SelectCellView optionView1;
    private SelectCellView optionView2;
    private SelectCellView optionView3;
    private SelectCellView optionView4;
    private TextView describeView;
    private Button submitButton;
    private ChoiceQuestion question;

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only multiple-choice questions act on submit, because single-choice questions never
            // show the button.
            if (question.getTypeValue() == Question.TYPE_MULTI) {
                submitAnswer();
                showDescribe();
            }
        }
    };

    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (question.getTypeValue() == Question.TYPE_SINGLE) {
                ChoiceOption option = (ChoiceOption) view.getTag();
                // In single mode one tap is the whole answer, so submitting follows at once.
                option.toggleSelected();
                submitAnswer();
                showDescribe();
            } else if (question.getTypeValue() == Question.TYPE_MULTI) {
                ChoiceOption option = (ChoiceOption) view.getTag();
                option.toggleSelected();
                // Rebinding redraws the cell colours after the toggle; the question is not flagged
                // yet, so the click listeners stay.
                bindOptions();
            }
        }
    };

    public SelectViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateSubmitVisibility() {
        // Single choice always hides the button, and multiple choice shows it only until the
        // question is flagged; any other type leaves visibility untouched.
        if (question.getTypeValue() == Question.TYPE_SINGLE || (question.getTypeValue() == Question.TYPE_MULTI && question.isFlagged())) {
            submitButton.setVisibility(GONE);
        } else if (question.getTypeValue() == Question.TYPE_MULTI && !question.isFlagged()) {
            submitButton.setVisibility(VISIBLE);
            submitButton.setOnClickListener(submitClickListener);
        }
    }

    private void bindOptions() {
        ArrayList<ChoiceOption> options = question.getOptions();
        SelectCellView[] optionViews = {optionView1, optionView2, optionView3, optionView4};
        // The loop is fixed at four, so options must hold at least four entries, since fewer makes
        // get throw; entries past the fourth are never shown.
        for (int i = 0; i < 4; i++) {
            ChoiceOption option = options.get(i);
            optionViews[i].setCellData(option, i);
            // A null listener makes the cells of a flagged question ignore taps.
            optionViews[i].setOnClickListener(question.isFlagged() ? null : optionClickListener);
        }
    }

    private void showDescribe() {
        describeView.setText(question.getExplanation());
        describeView.setVisibility(VISIBLE);
        // Updating afterwards hides the multiple-choice button once submitting has flagged the
        // question.
        updateSubmitVisibility();
    }

    private void hideDescribe() {
        describeView.setVisibility(GONE);
    }

    public void submitAnswer() {
        // The question is flagged before bindOptions, so the rebind removes the cells' click
        // listeners.
        question.setFlagged(true);
        question.checkAnswer();
        bindOptions();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.question_title);
        describeView = (TextView) findViewById(R.id.answer_describe);
        optionView1 = (SelectCellView) findViewById(R.id.answer_1);
        optionView2 = (SelectCellView) findViewById(R.id.answer_2);
        optionView3 = (SelectCellView) findViewById(R.id.answer_3);
        optionView4 = (SelectCellView) findViewById(R.id.answer_4);
        submitButton = (Button) findViewById(R.id.answer_submit);

    }


    public void setQuestionData(ChoiceQuestion question) {
        this.question = question;
        titleView.setText(question.getQuestionText());
        // Button visibility is settled before the cells and the explanation are bound.
        updateSubmitVisibility();
        bindOptions();
        if (question.isFlagged()) {
            showDescribe();
        } else {
            hideDescribe();
        }
    }
}
