/*
 * Opens screens that the main tabs do not reach in these tests, either directly by intent or
 * inside a bare FragmentActivity host, and checks what each shows and where its buttons lead.
 * Fragments are added with commitNow so that their views exist before the next line queries them.
 * Lists that arrive later are awaited before their rows are read.
 */
package cn.galvelor.kaoyanzhengzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.galvelor.app.BaseMainApplication;
import cn.galvelor.kaoyanzhengzhi.Exam.ExaminationDetailActivity;
import cn.galvelor.kaoyanzhengzhi.User.UserManager;
import cn.galvelor.kaoyanzhengzhi.ZhuanXiang.ZhuanXiangActivity;
import cn.galvelor.kaoyanzhengzhi.fragment.ZhentiFragment;
import cn.galvelor.kaoyanzhengzhi.res.ResFragment;
import cn.galvelor.kaoyanzhengzhi.res.ResPdfActivity;
import cn.rensalio.android.DumActivity;

/** Job 12: the screens of other versions, each started directly. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends AppTestSupport {

    @Test
    public void examinationDetailShowsTheYearsFirstPaper() {
        // Exam type 1 selects the 2020 paper, whose PDF has two pages.
        Activity exam = start(ExaminationDetailActivity.class, new Intent().putExtra(ExaminationDetailActivity.EXTRA_EXAM_TYPE, 1));
        assertEquals("2020试题\n", texts(exam.findViewById(R.id.title)));
        assertEquals(2, ((PDFView) exam.findViewById(R.id.pdfView)).getPageCount());
        UserManager.getInstance().setVip(true);
        // Pointing the static download directory at a missing subfolder makes the member's
        // download fail, which shows the failure toast.
        BaseMainApplication.downloadDir += "/missing";
        click(exam.getWindow().getDecorView(), R.id.fab);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zhentiListOpensThePaperOfTheRowsYear() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ZhentiFragment()).commitNow();
        ListView list = host.findViewById(R.id.zt_list);
        // The adapter's first row renders only the year.
        assertEquals("2021\n", texts(list.getAdapter().getView(0, null, list)));
        // the second free row, 2021's 答案解析
        list.getAdapter().getView(2, null, list).performClick();
        // The opened screen's title shows the row's year, so the click passes that year on.
        assertEquals("2021试题\n", texts(next(host).findViewById(R.id.title)));
    }

    @Test
    public void resourceListOpensADownloadedPdf() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ResFragment()).commitNow();
        ViewGroup strip = host.findViewById(R.id.res_sliding_tablayout);
        // The tab strip is filled once the list arrives, so the test waits for its first child.
        waitFor(() -> strip.getChildCount() > 0);
        assertEquals("笔记\n题库\n", texts(strip));
        ViewPager pager = host.findViewById(R.id.res_pagers);
        // Each page is tagged with its tab title, so findViewWithTag finds the notes page.
        ListView notes = pager.findViewWithTag("笔记").findViewById(R.id.list);
        assertEquals(2, notes.getAdapter().getCount());
        View row = notes.getAdapter().getView(0, null, notes);
        // A row shows the file name, its subject, its page count and a printable mark.
        assertEquals("Marxism-Notes\n马原\n2页\n可打印\n", texts(row));
        row.performClick();

        Activity res = next(host);
        assertTrue(res instanceof ResPdfActivity);
        PDFView pdf = res.findViewById(R.id.pdf_view);
        // The page count is polled because the PDF loads after the screen opens. The hidden
        // progress bar then shows that loading finished.
        waitFor(() -> pdf.getPageCount() == 2);
        assertEquals("Marxism-Notes\n", texts(res.findViewById(R.id.pdf_file_name)));
        assertEquals(View.GONE, res.findViewById(R.id.number_progress_bar).getVisibility());
        click(res.getWindow().getDecorView(), R.id.download_pdf);
        // For a non-member the download button opens the membership prompt.
        assertTrue(texts(latestDialog().getWindow().getDecorView()).startsWith("加入会员"));
    }

    @Test
    public void resourcePagesComeBackWithANewView() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fragments = host.getSupportFragmentManager();
        ResFragment res = new ResFragment();
        fragments.beginTransaction().add(android.R.id.content, res).commitNow();
        // left before the list arrives
        fragments.beginTransaction().detach(res).commitNow();
        // Waits for the log line showing that the list arrived while the fragment was detached.
        // Reattaching twice then checks that each recreated view rebuilds its tabs from the data
        // already loaded.
        waitFor(() -> ShadowLog.getLogsForTag("KYZZ").stream().anyMatch(log -> log.msg.contains("Marxism-Notes")));
        for (int i = 0; i < 2; i++) {
            fragments.beginTransaction().attach(res).commitNow();
            assertEquals("笔记\n题库\n", texts(host.findViewById(R.id.res_sliding_tablayout)));
            fragments.beginTransaction().detach(res).commitNow();
        }
    }

    @Test
    public void zhuanXiangAndDumActivitiesOpen() {
        // Only checks that each activity starts without finishing itself.
        assertFalse(start(ZhuanXiangActivity.class, null).isFinishing());
        assertFalse(start(DumActivity.class, null).isFinishing());
    }
}
