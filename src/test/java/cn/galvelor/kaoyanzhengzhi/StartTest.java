/*
 * Drives the app's first start under Robolectric through the shared test support. It covers
 * refusing the privacy dialog, agreeing and the usage records then sent to the test server,
 * switching the main screen's five tabs, and tapping a locked paper. The first two tests need
 * StartActivity to show the privacy dialog. The third calls CommonUtils.onPrivacyAgreed first and
 * starts MainActivity directly.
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

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.galvelor.app.util.CommonUtils;
import cn.galvelor.kaoyanzhengzhi.Start.StartActivity;
import cn.galvelor.kaoyanzhengzhi.fragment.BiBeiFragment;
import cn.galvelor.kaoyanzhengzhi.fragment.CuoTiFragment;
import cn.galvelor.kaoyanzhengzhi.fragment.ShiZhenFragment;
import cn.galvelor.kaoyanzhengzhi.fragment.ZTViewFragment;
import cn.galvelor.kaoyanzhengzhi.fragment.ZhuanXiangFragment;

/** Jobs 1 and 2: the first start's privacy dialog, the records, the main screen's five tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void refusingPrivacyClosesTheApp() {
        Activity start = start(StartActivity.class, null);
        click(latestDialog().getWindow().getDecorView(), R.id.dialog_cancel);
        assertTrue(start.isFinishing());
        // A null next intent means refusing launched nothing, so the main screen was never
        // reached.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(CommonUtils.isPrivacyAgreed());
    }

    @Test
    public void agreeingOpensTheFiveTabsAndLaterStartsGoStraightThere() throws Exception {
        // Counting first means only the records sent by this start are checked, however many the
        // server already holds.
        int records = server.records().size();
        Activity start = start(StartActivity.class, null);
        click(latestDialog().getWindow().getDecorView(), R.id.dialog_confirm);
        assertTrue(start.isFinishing());
        MainActivity main = (MainActivity) next(start);
        // The records reach the server off the test thread, so the test polls: with 3 records
        // before, it waits until there are at least 5.
        waitFor(() -> server.records().size() >= records + 2);
        // Joining the new records into one string lets both names be found in any order, and the
        // string is the failure message when either is missing.
        String sent = server.records().subList(records, server.records().size()).toString();
        assertTrue(sent, sent.contains("appNewUserRecorder") && sent.contains("appOpenRecorder"));

        int[] tabs = {R.id.tab_zhenti, R.id.tab_zhuanxiang, R.id.tab_bibei, R.id.tab_shizheng, R.id.tab_cuoti};
        Class<?>[] shown = {ZTViewFragment.class, ZhuanXiangFragment.class, BiBeiFragment.class, ShiZhenFragment.class, CuoTiFragment.class};
        List<String> labels = new ArrayList<>();
        // Going from the last tab back to the first makes every click a real switch away from the
        // previous tab; inserting each label at index 0 puts the labels back in tab order.
        for (int i = tabs.length - 1; i >= 0; i--) {
            click(main.getWindow().getDecorView(), tabs[i]);
            labels.add(0, texts(main.findViewById(tabs[i])).trim());
            List<Fragment> visible = new ArrayList<>();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    visible.add(f);
                }
            }
            assertEquals(1, visible.size());
            assertEquals(shown[i], visible.get(0).getClass());
        }
        assertEquals("[真题, 专项, 必背, 时政, 错题]", labels.toString());

        // After agreeing, a new start shows no dialog and forwards straight to MainActivity.
        Activity again = start(StartActivity.class, null);
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockedPaperOffersMembershipAndConfirmOpensTheVipPage() throws Exception {
        CommonUtils.onPrivacyAgreed();
        MainActivity main = start(MainActivity.class, null);
        // Row 1 is built from the adapter and clicked directly; the test expects that paper to be
        // locked, so a membership dialog naming 12元 appears.
        View row = ((android.widget.ListView) main.findViewById(R.id.list)).getAdapter().getView(1, null, null);
        row.performClick();
        // Idling the main looper runs the work the click posted, so the dialog exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = latestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog), texts(dialog).contains("12元"));
        click(dialog, R.id.dialog_confirm);
        assertEquals("cn.galvelor.kaoyanzhengzhi.User.VIPInfoActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
