/*
 * Shows the stored wrong answers of one question type as a horizontal pager, one question per
 * page. onCreate reads the type from the intent, forces the exam and chapter data to load so the
 * question store is filled, copies the matching list, and only then builds the views. The adapter
 * and the page listener both read the shared questions list, and each page snap sets the title to
 * that question's type label. On destroy every exam and chapter question is reset and the store is
 * saved.
 */
package cn.galvelor.kaoyanzhengzhi.Wrong;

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

import cn.galvelor.kaoyanzhengzhi.Base.BaseActivity;
import cn.galvelor.kaoyanzhengzhi.R;
import cn.galvelor.kaoyanzhengzhi.UI.AnalyseViewGroup;
import cn.galvelor.kaoyanzhengzhi.UI.PageScrollListener;
import cn.galvelor.kaoyanzhengzhi.UI.SelectViewGroup;
import cn.galvelor.kaoyanzhengzhi.chapter.ExamChapter;
import cn.galvelor.kaoyanzhengzhi.question.AnalyseQuestion;
import cn.galvelor.kaoyanzhengzhi.question.ChoiceQuestion;
import cn.galvelor.kaoyanzhengzhi.question.ExamRepository;
import cn.galvelor.kaoyanzhengzhi.question.Question;
import cn.galvelor.kaoyanzhengzhi.question.QuestionStore;
import cn.galvelor.kaoyanzhengzhi.question.QuestionTitle;

import java.util.ArrayList;

public class WrongActivity extends BaseActivity {
    /**
     * Intent extra holding a Question type constant; only TYPE_SINGLE and TYPE_MULTI select a list
     * here.
     */
    public static final String QUESTION_TYPE_EXTRA = "QuestionType";
    private int questionType;
    private RecyclerView recyclerView;
    /**
     * Shared by the adapter and the page listener; loadQuestions replaces it, so setupViews must
     * run after loading for the adapter to see the new list.
     */
    private ArrayList<Question> questions = new ArrayList<>();
    private TextView titleView;

    private void readQuestionType() {
        // A missing extra falls back to the single questions.
        questionType = getIntent().getIntExtra(QUESTION_TYPE_EXTRA, Question.TYPE_SINGLE);
    }

    private void loadQuestions() {
        // Saved questions are restored only when their paper or chapter loads.
        ExamRepository.getInstance();
        ExamChapter.loadAll();
        // A copy: a question answered rightly here leaves the store but keeps its page.
        if (questionType == Question.TYPE_SINGLE) {
            questions = new ArrayList<>(QuestionStore.getInstance().getSingleQuestions());
        } else if (questionType == Question.TYPE_MULTI) {
            questions = new ArrayList<>(QuestionStore.getInstance().getMultiQuestions());
        }
    }

    private void setupViews() {
        titleView = findViewById(R.id.type_title);

        recyclerView = findViewById(R.id.recycler_view);
        // Horizontal layout plus the PagerSnapHelper below makes each question a full page that
        // settles in place.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        QuestionAdapter adapter = new QuestionAdapter();
        recyclerView.setAdapter(adapter);

        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new PageScrollListener(snapHelper, new PageScrollListener.OnPageChangeListener() {

            @Override
            public void onPageSnapped(int position) {
                // The title changes only here, when a page settles; an empty list has no page to
                // label.
                if (null == questions || questions.size() <= 0)
                    return;
                Question q = questions.get(position);
                titleView.setText(q.getTypeLabel());
            }

            @Override
            public void onPageScrollStateChanged(RecyclerView view, int newState) {

            }

            @Override
            public void onPageScrolled(RecyclerView view, int dx, int dy) {

            }
        }) {
        });
    }

    /**
     * The view type of each item is its question type, so onCreateViewHolder and onBindViewHolder
     * switch on the same values.
     */
    private class QuestionAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return questions.size();
        }

        @Override
        public int getItemViewType(int position) {
            Question question = questions.get(position);
            return question.getType();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Question question = questions.get(position);
            int type = question.getType();
            // Each cast relies on onCreateViewHolder having built the matching holder for this
            // same type value.
            switch (type) {
                case Question.TYPE_TITLE:
                    TitleHolder th = (TitleHolder) holder;
                    QuestionTitle tt = (QuestionTitle) question;
                    th.titleView.setText(tt.getTitle());
                    th.detailView.setText(tt.getDescription());
                    break;
                case Question.TYPE_SINGLE:
                case Question.TYPE_MULTI:
                    SelectHolder sh = (SelectHolder) holder;
                    ChoiceQuestion mq = (ChoiceQuestion) question;
                    sh.selectView.setQuestionData(mq);
                    break;
                case Question.TYPE_ANALYSE:
                    AnalyseHolder ah = (AnalyseHolder) holder;
                    final AnalyseQuestion aq = (AnalyseQuestion) question;
                    ah.analyseView.setAnalysData(aq);
                    break;
            }
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case Question.TYPE_TITLE:
                    holder = new TitleHolder(inflater.inflate(R.layout.layout_question_title, parent, false));
                    break;
                // Single and multiple choice share one layout and holder; the bound ChoiceQuestion
                // decides how it shows.
                case Question.TYPE_SINGLE:
                    holder = new SelectHolder(inflater.inflate(R.layout.layout_question_select, parent, false));
                    break;
                case Question.TYPE_MULTI:
                    holder = new SelectHolder(inflater.inflate(R.layout.layout_question_select, parent, false));
                    break;
                case Question.TYPE_ANALYSE:
                    holder = new AnalyseHolder(inflater.inflate(R.layout.layout_question_analyse, parent, false));
                    break;
            }
            return holder;
        }
    }

    private void showEmptyHint() {
        // Only a toast: setup still runs afterwards, so the screen shows an empty pager.
        if (questions.size() == 0) {
            showToast("您还没有错题，快去专项练习和真题合集做题吧！");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews looks up its views.
        setContentView(R.layout.layout_wrong_list);

        readQuestionType();
        loadQuestions();

        showEmptyHint();//空数据时提示

        setupViews();
    }

    @Override
    protected void onDestroy() {
        // Clears answered and flagged state on every question of every exam year and 专项
        // chapter, not only the ones listed here.
        ExamRepository.getInstance().resetAnswers();
        // loadAll here is the same call made in loadQuestions to fill the store.
        for (ExamChapter chapter : ExamChapter.loadAll()) {
            chapter.resetAnswers();
        }
        // Writes out the question store before the base teardown runs.
        QuestionStore.getInstance().saveAll();
        super.onDestroy();
    }

    private class TitleHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView detailView;

        public TitleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.question_title);
            detailView = itemView.findViewById(R.id.question_title_detail);
        }
    }

    private class SelectHolder extends RecyclerView.ViewHolder {
        SelectViewGroup selectView;

        public SelectHolder(View itemView) {
            super(itemView);
            // The root view of layout_question_select must be a SelectViewGroup, or this cast
            // throws.
            selectView = (SelectViewGroup) itemView;
        }
    }

    private class AnalyseHolder extends RecyclerView.ViewHolder {
        AnalyseViewGroup analyseView;

        public AnalyseHolder(View itemView) {
            super(itemView);
            // Same rule for layout_question_analyse, whose root must be an AnalyseViewGroup.
            analyseView = (AnalyseViewGroup) itemView;
        }
    }
}
