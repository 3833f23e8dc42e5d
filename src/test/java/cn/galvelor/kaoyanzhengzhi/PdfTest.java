/*
 * Drives the PDF screens from MainActivity with the privacy terms agreed. It covers the free 2021
 * paper opened from the 真题 tab, the member's email request that asks the server to send a PDF, and
 * PDF lists fetched from the server and shown page by page. The server and its records come from
 * the shared test support. The last test starts a second StubServer and points http.proxyPort at
 * it, then restores the shared server's port in finally so that later tests reach the right
 * server.
 */
package cn.galvelor.kaoyanzhengzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import cn.galvelor.app.util.CommonUtils;
import cn.galvelor.kaoyanzhengzhi.PDF.PdfContainActivity;
import cn.galvelor.kaoyanzhengzhi.PDF.PdfZhenTiActivity;
import cn.galvelor.kaoyanzhengzhi.User.UserManager;
import server.StubServer;

/** Jobs 4 and 6: the 真题 papers as PDF pages with the email request, and the PDF lists from the server. */
@RunWith(RobolectricTestRunner.class)
public class PdfTest extends AppTestSupport {

    private static MainActivity openMain(int tab) {
        // Marks the privacy terms as agreed before MainActivity starts.
        CommonUtils.onPrivacyAgreed();
        MainActivity main = start(MainActivity.class, null);
        click(main.getWindow().getDecorView(), tab);
        return main;
    }

    private static Activity openFreePaper() {
        MainActivity main = openMain(R.id.tab_zhenti);
        ViewGroup strip = main.findViewById(R.id.sliding_tablayout);
        assertEquals("真题\n试卷\n", texts(strip));
        // The second tab of the strip shows the papers grid, whose first cell is the free 2021
        // paper.
        strip.getChildAt(1).performClick();
        GridView grid = main.findViewById(R.id.grid);
        View free = grid.getAdapter().getView(0, null, grid);
        assertTrue(texts(free), texts(free).startsWith("2021年真题试卷"));
        free.performClick();
        // Idling the main looper runs the queued click handling, so the next activity has been
        // started before next reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return next(main);
    }

    @Test
    public void freePaperShowsOnePdfPagePerPaper() {
        Activity papers = openFreePaper();
        assertTrue(papers instanceof PdfZhenTiActivity);
        ViewGroup strip = papers.findViewById(R.id.sliding_tablayout);
        assertEquals("试题\n答案解析\n", texts(strip));
        ViewPager pager = papers.findViewById(R.id.pdf_pager);
        // Both pages are tagged by their tab titles: the question PDF has two pages and the answer
        // PDF has one.
        assertEquals(2, ((PDFView) pager.findViewWithTag("试题").findViewById(R.id.pdfView)).getPageCount());
        assertEquals(1, ((PDFView) pager.findViewWithTag("答案解析").findViewById(R.id.pdfView)).getPageCount());
        strip.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Tapping the second tab moves the pager and moves the selection with it.
        assertTrue(strip.getChildAt(1).isSelected() && !strip.getChildAt(0).isSelected());

        click(papers.getWindow().getDecorView(), R.id.to_download);
        // Without membership the download button shows the membership dialog instead of the email
        // form.
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("开通会员"));
    }

    @Test
    public void emailRequestRefusesAMalformedAddressAndIsSentOncePerHalfHour() throws Exception {
        Activity papers = openFreePaper();
        UserManager.getInstance().setVip(true);
        // The request count taken before tapping lets the later asserts see only the requests made
        // by this test.
        int before = server.records().size();
        click(papers.getWindow().getDecorView(), R.id.to_download);
        View dialog = latestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.input_text)).setText("li.ming@mail");
        click(dialog, R.id.sure);
        // An address with no dot after the @ is refused with a toast, and the dialog stays open
        // for correction.
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        assertTrue(latestDialog().isShowing());

        ((EditText) dialog.findViewById(R.id.input_text)).setText("li.ming@mail.example.com");
        click(dialog, R.id.sure);
        waitFor(() -> texts(latestDialog().getWindow().getDecorView()).contains("文件发送成功"));
        // Exactly one sendpdf request goes out, for the shijuan group with the entered email.
        assertEquals("[sendpdf group=shijuan email=li.ming@mail.example.com]",
                server.records().subList(before, server.records().size()).toString());

        click(latestDialog().getWindow().getDecorView(), R.id.dialog_confirm);
        click(papers.getWindow().getDecorView(), R.id.to_download);
        dialog = latestDialog().getWindow().getDecorView();
        // The dialog is prefilled with the last address used.
        assertEquals("li.ming@mail.example.com", ((EditText) dialog.findViewById(R.id.input_text)).getText().toString());
        click(dialog, R.id.sure);
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("文件发送成功"));
        // The second send reports success at once. After half a second the server still has only
        // one new request, so a repeat within the half hour never reaches the server.
        Thread.sleep(500);
        assertEquals(before + 1, server.records().size());
    }

    @Test
    public void pdfListPagesDownloadWithProgressAndShow() throws Exception {
        MainActivity main = openMain(R.id.tab_zhuanxiang);
        click(main.getWindow().getDecorView(), R.id.to_pdf_list);
        Activity list = next(main);
        ViewGroup strip = list.findViewById(R.id.sliding_tablayout);
        ViewPager pager = list.findViewById(R.id.pdf_pager);
        // The list screen shows a loading dialog while it fetches, and it is done once the latest
        // dialog exists and is hidden.
        waitFor(() -> latestDialog() != null && !latestDialog().isShowing());
        assertEquals("专项练习（史纲）\n专项练习（思修法基）\n", texts(strip));
        View first = pager.findViewWithTag("专项练习（史纲）");
        assertEquals(3, ((PDFView) first.findViewById(R.id.pdfView)).getPageCount());
        // The first page has no text beyond the PDF.
        assertEquals("", texts(first));

        // the looper runs one task at a time from the tap on, so that each loading message is seen
        strip.getChildAt(1).performClick();
        List<String> shown = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 15_000;
        // Loops while the loading dialog is showing, recording messages in order and failing after
        // 15 seconds. When the looper is idle it sleeps briefly so that background work can post
        // more tasks.
        for (ProgressDialog loading = (ProgressDialog) latestDialog(); loading.isShowing(); ) {
            String message = shadowOf(loading).getMessage().toString();
            // Only changes of message are recorded, so a message that stays across several tasks
            // counts once.
            if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(message)) {
                shown.add(message);
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        // The expected order is fetching, the download at 100%, then download finished and
        // displaying.
        assertEquals("[高清试卷加载中..., 加载中...100%, 文件下载完成，展示中...]", shown.toString());
        View second = pager.findViewWithTag("专项练习（思修法基）");
        assertEquals(1, ((PDFView) second.findViewById(R.id.pdfView)).getPageCount());
        click(second, R.id.btn_vip);
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("开通会员"));

        click(list.getWindow().getDecorView(), R.id.buy_dayin);
        // The print-purchase button is checked through the started intent's component, without
        // opening that screen.
        assertEquals("cn.galvelor.kaoyanzhengzhi.Activity.TaoBaoActivity", shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aListedPdfMissingOnTheServerShowsTheDownloadFailure() throws Exception {
        // a second server stand-in, whose 必背 list names a file that it does not have
        Path data = Files.createTempDirectory("stub");
        // stub.data is set only around StubServer.start, so this second server takes the temporary
        // data directory while the shared server keeps its own.
        Files.write(data.resolve("pdf-bibei.json"),
                "[{\"pdfTitle\": \"缺失的资料\", \"pdfUrl\": \"http://files.example/kyzz/pdf/missing.pdf\"}]".getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.data", data.toString());
        // Port 0 lets the system choose a free port, which is read back with port().
        StubServer other = StubServer.start(0);
        System.clearProperty("stub.data");
        System.setProperty("http.proxyPort", String.valueOf(other.port()));
        try {
            MainActivity main = openMain(R.id.tab_bibei);
            click(main.getWindow().getDecorView(), R.id.to_pdf_list);
            Activity list = next(main);
            assertTrue(list instanceof PdfContainActivity);
            // The listed file is absent on this server, so the download fails with a dialog asking
            // to check the network and retry, while the tab still shows the listed title.
            waitFor(() -> texts(latestDialog().getWindow().getDecorView()).contains("文件下载失败"));
            assertEquals("文件下载失败\n请查看网络后重试\n确定\n", texts(latestDialog().getWindow().getDecorView()));
            assertEquals("缺失的资料\n", texts(list.findViewById(R.id.sliding_tablayout)));
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            other.stop();
        }
    }
}
