/*
 * Walks the practice flows of MainActivity end to end: opening a 真题 year or a 专项 chapter,
 * answering on the question pager, the score dialog, 必背 recitation progress, the 时政 list, and the
 * 错题 book. The 错题 book collects wrong answers and drops them once they are answered right. Each
 * test starts with the privacy terms agreed. The helpers tap a row, follow the started activity
 * with open, and swipe the RecyclerView pager to a page before reading it. Question screens are
 * paused, stopped and destroyed before the next step so that their wrong answers reach the book,
 * and restartProcess checks what survives a fresh process.
 */
package cn.galvelor.kaoyanzhengzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.galvelor.app.util.CommonUtils;
import cn.galvelor.kaoyanzhengzhi.User.UserManager;

/** Jobs 3, 5, 7, 8 and 9: practice from the 真题 and 专项 lists, 必背 chapters, 时政 articles, the 错题 book. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest extends AppTestSupport {
    /**
     * The toast expected when the wrong book holds no questions of the chosen type.
     */
    private static final String NO_WRONG = "您还没有错题，快去专项练习和真题合集做题吧！";

    @Before
    public void agreed() {
        CommonUtils.onPrivacyAgreed();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static View dialog() {
        return latestDialog().getWindow().getDecorView();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a list row, then 开始答题 on the paper's intro screen: the questions screen. */
    private static ActivityController<? extends Activity> practise(Activity main, ListView list, int row) throws Exception {
        // The row click is handled through the main looper, which is idled before the intro screen
        // is read.
        list.getAdapter().getView(row, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity intro = open(main).get();
        // The intro's start button opens the questions screen, returned as a controller so that
        // callers can destroy it.
        click(root(intro), R.id.to_test);
        return open(intro);
    }

    /** Swipes the question pager to a page and returns that page. */
    private static View page(Activity a, int i) {
        RecyclerView pager = a.findViewById(R.id.recycler_view);
        // A smooth scroll needs two seconds of looper time to settle before the view holder at i
        // is bound. Without that time, findViewHolderForAdapterPosition could return null.
        pager.smoothScrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return pager.findViewHolderForAdapterPosition(i).itemView;
    }

    private static int pages(Activity a) {
        // The item count of the pager's adapter, which is the number of questions on the screen.
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    private static ActivityController<? extends Activity> wrongBook(Activity main, int button) throws Exception {
        // Switches to the 错题 tab and taps the single or multi button. An empty book still opens,
        // with zero pages, and shows the toast.
        click(root(main), R.id.tab_cuoti);
        click(root(main), button);
        return open(main);
    }

    @Test
    public void zhenTiPaperScoresAndSendsWrongAnswersToCuoTi() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        ListView years = main.findViewById(R.id.list);
        // Row 0 is the free 2021 year.
        years.getAdapter().getView(0, null, years).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity intro = open(main).get();
        assertEquals("2021年全国统一考试考研政治试卷", text(intro, R.id.examin_name));
        click(root(intro), R.id.to_test);
        // Starting the test closes the intro screen.
        assertTrue(intro.isFinishing());
        ActivityController<? extends Activity> c = open(intro);
        Activity test = c.get();

        click(page(test, 1), R.id.answer_2); // B: right
        View single = page(test, 2);
        // A single-choice answer is judged as soon as one option is tapped, while a multi-choice
        // one shows nothing until it is submitted.
        click(single, R.id.answer_2); // B: wrong, A is right
        assertEquals("单选题", text(test, R.id.type_title));
        assertTrue(texts(single).contains("正确选项是:A。"));
        View multi = page(test, 5);
        assertEquals("多选题", text(test, R.id.type_title));
        for (int id : new int[]{R.id.answer_1, R.id.answer_2, R.id.answer_3, R.id.answer_4}) {
            click(multi, id);
        }
        assertFalse(texts(multi).contains("正确选项"));
        click(multi, R.id.answer_submit); // ABCD: right
        multi = page(test, 6);
        click(multi, R.id.answer_1);
        click(multi, R.id.answer_submit); // A: wrong, AB is right
        assertTrue(texts(multi).contains("正确选项是:AB。"));
        View analyse = page(test, 8);
        assertEquals("分析题", text(test, R.id.type_title));
        click(analyse, R.id.answer_submit);
        assertTrue(texts(analyse).contains("矛盾的普遍性和特殊性是辩证统一的"));

        click(root(test), R.id.submit_test);
        // The score works out as one right single worth 1 and one right multi worth 2. The
        // analysis question counts 50 but is left out, so the total is 3.
        assertEquals("单选题总得分：1\n多选题总得分：2\n分析题总计50分，不计入总分\n\n总得分:3\n确定\n", texts(dialog()));
        click(dialog(), R.id.dialog_confirm);
        assertTrue(test.isFinishing());
        c.pause().stop().destroy();

        Activity wrong = wrongBook(main, R.id.wrong_single).get();
        assertEquals(1, pages(wrong));
        String shown = texts(page(wrong, 0));
        // The wrongly answered single is listed once and shows no result from the earlier attempt.
        assertTrue(shown, shown.startsWith("1921年7月") && !shown.contains("正确选项")); // blank again
        wrong = wrongBook(main, R.id.wrong_mult).get();
        assertEquals(1, pages(wrong));
        assertTrue(texts(page(wrong, 0)).startsWith("社会主义核心价值观"));

        // After setVip, tapping the 2020 row opens its intro screen.
        UserManager.getInstance().setVip(true);
        years.getAdapter().getView(1, null, years).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2020年全国统一考试考研政治试卷", text(open(main).get(), R.id.examin_name));
    }

    @Test
    public void zhuanXiangChapterIsFreeFirstAndStartsBlankOnTheNextAttempt() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        click(root(main), R.id.tab_zhuanxiang);
        ListView chapters = main.findViewById(R.id.zhuanxiang_listview);
        View locked = chapters.getAdapter().getView(1, null, chapters);
        // The second chapter has no free mark. Tapping it shows the purchase dialog and starts no
        // activity.
        assertEquals(View.GONE, locked.findViewById(R.id.free).getVisibility());
        locked.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(dialog()).contains("12元"));
        assertNull(shadowOf(main).peekNextStartedActivity());

        View row = chapters.getAdapter().getView(0, null, chapters);
        assertEquals("马克思主义基本原理(200题)", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.free).getVisibility());
        // There are two attempts: a wrong first answer scores 0 and a right second answer scores
        // 1. Each attempt opens with no earlier result shown.
        for (int attempt = 0; attempt < 2; attempt++) {
            ActivityController<? extends Activity> c = practise(main, chapters, 0);
            Activity test = c.get();
            View first = page(test, 1);
            assertTrue(texts(first), texts(first).startsWith("马克思主义最重要的理论品质是") && !texts(first).contains("正确选项"));
            click(first, attempt == 0 ? R.id.answer_2 : R.id.answer_1); // wrong, then right
            assertTrue(texts(first).contains("正确选项是:A。"));
            click(root(test), R.id.submit_test);
            assertTrue(texts(dialog()).contains("\n总得分:" + attempt + "\n"));
            click(dialog(), R.id.dialog_confirm);
            c.pause().stop().destroy();
        }
    }

    @Test
    public void recitedChapterRaisesItsArticlesProgressAndStaysAfterRestart() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        click(root(main), R.id.tab_bibei);
        ListView articles = main.findViewById(R.id.list_bibei);
        // getChildAt returns the laid-out row, so its chapter items are the real child views that
        // can be clicked.
        View first = articles.getChildAt(0);
        assertEquals("马克思主义基本原理\n已背诵0%\n物质与意识\n实践与认识\n", texts(first));
        assertEquals(View.VISIBLE, first.findViewById(R.id.free).getVisibility());

        // MainActivity is paused while the chapter screen is on top and resumed afterwards, so the
        // new progress shows only after the resume.
        c.pause();
        ((ViewGroup) first.findViewById(R.id.list_item_s)).getChildAt(0).performClick();
        ActivityController<? extends Activity> chapter = open(main);
        assertEquals("物质与意识", text(chapter.get(), R.id.chapter_title));
        assertTrue(text(chapter.get(), R.id.chapter_content).startsWith("物质的含义\n"));
        assertEquals("未背诵", text(chapter.get(), R.id.chapter_complete));
        click(root(chapter.get()), R.id.chapter_complete);
        assertEquals("已背诵", text(chapter.get(), R.id.chapter_complete));
        chapter.pause().stop().destroy();
        c.resume();
        // 100 ms of looper time lets the refreshed list lay out before its first row is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(texts(articles.getChildAt(0)).contains("已背诵50%"));

        // After the restart both the article's progress and the chapter's recited state are read
        // back from storage.
        restartProcess();
        main = start(MainActivity.class, null);
        click(root(main), R.id.tab_bibei);
        articles = main.findViewById(R.id.list_bibei);
        assertTrue(texts(articles.getChildAt(0)).contains("已背诵50%"));
        ((ViewGroup) articles.getChildAt(0).findViewById(R.id.list_item_s)).getChildAt(0).performClick();
        assertEquals("已背诵", text(open(main).get(), R.id.chapter_complete));
    }

    @Test
    public void shiZhengListOpensTheFreeArticleAndLocksTheRest() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        click(root(main), R.id.tab_shizheng);
        ListView months = main.findViewById(R.id.shizheng_list);
        // The adapter is set later, so the test waits for it.
        waitFor(() -> months.getAdapter() != null);
        assertEquals(3, months.getAdapter().getCount());
        View row = months.getAdapter().getView(1, null, months);
        assertEquals("2024年2月时政热点\n2024年中央一号文件发布，推进乡村全面振兴\n", texts(row));
        // performItemClick goes through the list's item click listener, unlike the row clicks
        // above. Row 1 is locked and shows the purchase dialog.
        months.performItemClick(row, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(dialog()).contains("12元"));
        assertNull(shadowOf(main).peekNextStartedActivity());

        months.performItemClick(months.getAdapter().getView(0, null, months), 0, 0);
        assertEquals("2024年1月时政热点", text(open(main).get(), R.id.title));
    }

    @Test
    public void cuoTiListsTheWrongQuestionsOfBothListsAfterRestart() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        // The book starts empty.
        wrongBook(main, R.id.wrong_single);
        assertEquals(NO_WRONG, ShadowToast.getTextOfLatestToast());

        ActivityController<? extends Activity> c = practise(main, (ListView) main.findViewById(R.id.list), 0);
        // Both taps pick a wrong option, adding one 真题 and one 专项 single-choice question to the
        // book.
        click(page(c.get(), 1), R.id.answer_1); // B is right
        c.pause().stop().destroy();
        click(root(main), R.id.tab_zhuanxiang);
        c = practise(main, (ListView) main.findViewById(R.id.zhuanxiang_listview), 0);
        click(page(c.get(), 1), R.id.answer_2); // A is right
        c.pause().stop().destroy();

        restartProcess();
        main = start(MainActivity.class, null);
        c = wrongBook(main, R.id.wrong_single);
        Activity wrong = c.get();
        // Both questions survive the restart, with the 真题 one first.
        assertEquals(2, pages(wrong));
        View zhenti = page(wrong, 0);
        assertTrue(texts(zhenti).startsWith("辩证唯物主义认为"));
        click(zhenti, R.id.answer_2); // right this time
        assertTrue(texts(zhenti).contains("正确选项是:B。"));
        View zhuanxiang = page(wrong, 1);
        assertEquals("单选题", text(wrong, R.id.type_title));
        assertTrue(texts(zhuanxiang).startsWith("马克思主义最重要的理论品质是") && !texts(zhuanxiang).contains("正确选项"));
        click(zhuanxiang, R.id.answer_3); // wrong again
        c.pause().stop().destroy();

        // Answered right, the 真题 question leaves the book. The 专项 one, answered wrong again, stays
        // and shows blank.
        wrong = wrongBook(main, R.id.wrong_single).get();
        assertEquals(1, pages(wrong));
        zhuanxiang = page(wrong, 0);
        assertTrue(texts(zhuanxiang).startsWith("马克思主义最重要的理论品质是") && !texts(zhuanxiang).contains("正确选项"));
        // The toast is reset so the assert below sees only the toast from the empty multi book.
        ShadowToast.reset();
        assertEquals(0, pages(wrongBook(main, R.id.wrong_mult).get()));
        assertEquals(NO_WRONG, ShadowToast.getTextOfLatestToast());
    }
}
