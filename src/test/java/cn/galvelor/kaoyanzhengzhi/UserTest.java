/*
 * Exercises the VIP page, registration and login against the test server. The first test follows
 * one user in order: main screen, VIP page, its links, register, a purchase answered as unpaid,
 * the exit dialog and logout. The second covers register validation, a duplicate number, wrong and
 * right passwords, and the VIP flag after a direct payment call. Both read the singleton
 * UserManager and the app preferences. Steps therefore depend on order, since being logged in
 * changes what the buy and exit buttons do. newPhone gives each run a fresh number so accounts
 * left on the server do not clash.
 */
package cn.galvelor.kaoyanzhengzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.galvelor.app.BaseMainApplication;
import cn.galvelor.app.Base.PricalyActivity;
import cn.galvelor.app.util.CommonUtils;
import cn.galvelor.kaoyanzhengzhi.Login.LoginActivity;
import cn.galvelor.kaoyanzhengzhi.Login.RegisterActivity;
import cn.galvelor.kaoyanzhengzhi.User.UserManager;
import cn.galvelor.kaoyanzhengzhi.User.VIPInfoActivity;
import cn.galvelor.kaoyanzhengzhi.util.HttpUtils;

/** Jobs 10 and 11: the VIP page (purchase failing unpaid, links, exit and logout), register and login. */
@RunWith(RobolectricTestRunner.class)
public class UserTest extends AppTestSupport {
    /**
     * The exact text login_info shows while no one is logged in; it is checked again after logout.
     */
    private static final String NOT_LOGGED_IN = "尚未登录，点击此处登录";

    /**
     * The prefix plus the nanosecond clock modulo 10^8 gives an 11-digit number, e.g. nanoTime
     * 1234567890123 gives 139 + 67890123 = 13967890123; a remainder below 10^7 yields fewer
     * digits.
     */
    private static String newPhone() {
        return "139" + (System.nanoTime() % 100_000_000L);
    }

    /**
     * Gathers all text under the dialog's window so assertions can search it without knowing the
     * dialog's layout.
     */
    private static String dialogText(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** Fills the register form and taps 注册; the answer is awaited by the caller. */
    private static RegisterActivity register(RegisterActivity page, String phone, String one, String two) {
        ((TextView) page.findViewById(R.id.register_phone_number)).setText(phone);
        ((TextView) page.findViewById(R.id.register_password_one)).setText(one);
        ((TextView) page.findViewById(R.id.register_password_two)).setText(two);
        // Validation failures show their toast at once, which is why some callers assert straight
        // after this returns.
        click(page.getWindow().getDecorView(), R.id.register_ok);
        return page;
    }

    /**
     * Like register, this returns before the server answers, so callers poll for isFinishing or
     * for the error dialog.
     */
    private static LoginActivity login(LoginActivity page, String phone, String password) {
        ((TextView) page.findViewById(R.id.login_phone_number)).setText(phone);
        ((TextView) page.findViewById(R.id.login_password_one)).setText(password);
        click(page.getWindow().getDecorView(), R.id.login_ok);
        return page;
    }

    @Test
    public void vipPageBuysUnpaidOpensLinksAndLogsOut() throws Exception {
        CommonUtils.onPrivacyAgreed();
        MainActivity main = start(MainActivity.class, null);
        click(main.getWindow().getDecorView(), R.id.tab_zhenti);
        click(main.getWindow().getDecorView(), R.id.vip);
        // The VIP button starts VIPInfoActivity by intent; replaying that intent into a controller
        // keeps a handle for the pause and resume later.
        Intent toVip = shadowOf(main).getNextStartedActivity();
        assertEquals(VIPInfoActivity.class.getName(), toVip.getComponent().getClassName());
        ActivityController<VIPInfoActivity> controller = Robolectric.buildActivity(VIPInfoActivity.class, toVip).setup();
        VIPInfoActivity vip = controller.get();
        View page = vip.getWindow().getDecorView();
        assertEquals(NOT_LOGGED_IN, ((TextView) vip.findViewById(R.id.login_info)).getText().toString());
        assertEquals("购买真题(可打印，仅12元)", ((TextView) vip.findViewById(R.id.vip_title)).getText().toString());
        click(page, R.id.user_exit);
        // While logged out, exit answers with this toast.
        assertEquals("尚未登录，无法退出", ShadowToast.getTextOfLatestToast());

        // Each pair is the title the privacy page must show and a fragment its URL extra must
        // contain.
        String[][] links = {{"隐私政策", "vivo-privacy"}, {"用户协议", "vivo-user"}};
        int[] linkIds = {R.id.app_privacy, R.id.user_privacy};
        for (int i = 0; i < linkIds.length; i++) {
            click(page, linkIds[i]);
            Activity shown = next(vip);
            assertTrue(shown instanceof PricalyActivity);
            assertEquals(links[i][0], ((TextView) shown.findViewById(R.id.title)).getText().toString());
            assertTrue(shown.getIntent().getStringExtra("URL").contains(links[i][1]));
        }

        // Not logged in: buying opens the register page, where the user registers.
        click(page, R.id.btn_vip);
        String phone = newPhone();
        RegisterActivity reg = register((RegisterActivity) next(vip), phone, "secret1", "secret1");
        // The register page finishing is the sign the server answered; the assertion below relies
        // on the VIP page showing the new login after pause and resume.
        waitFor(reg::isFinishing);
        controller.pause().resume();
        assertEquals("手机号登录(" + phone + "),普通用户", ((TextView) vip.findViewById(R.id.login_info)).getText().toString());

        // Logged in: the server makes an order, the payment answers unpaid.
        int records = server.records().size();
        // Records are counted before buying so the check below sees only this purchase's traffic,
        // which must hold no pay record because the payment never completed.
        click(page, R.id.btn_vip);
        waitFor(() -> dialogText(latestDialog()).contains("购买失败"));
        assertFalse(UserManager.getInstance().isVip());
        assertFalse(server.isPaying(phone));
        assertEquals("立即购买", ((TextView) vip.findViewById(R.id.btn_vip)).getText().toString());
        assertFalse(server.records().subList(records, server.records().size()).toString().contains("pay"));

        // Exit dialog: three buttons; 确定注销 shows the cancel-account message.
        click(page, R.id.user_exit);
        AlertDialog exit = (AlertDialog) latestDialog();
        assertEquals("确定退出", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", exit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("确定注销", exit.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // The neutral button only warns about cancelling the account; the username still being set
        // proves nothing was removed.
        exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogText(latestDialog()).contains("注销账户将删除用户所有信息"));
        assertEquals(phone, UserManager.getInstance().getUsername());

        // 确定退出 → confirm → logged out, the app's data cleared.
        click(page, R.id.user_exit);
        exit = (AlertDialog) latestDialog();
        // The positive button leads to a second confirmation, and only that dialog's confirm
        // button logs out.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = latestDialog();
        assertTrue(dialogText(confirm).contains("退出登录"));
        click(confirm.getWindow().getDecorView(), R.id.dialog_confirm);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertEquals(NOT_LOGGED_IN, ((TextView) vip.findViewById(R.id.login_info)).getText().toString());
        // Logout clears every app preference, not just the login keys, so getAll comes back empty.
        assertTrue(BaseMainApplication.getInstance().getPreferences().getAll().isEmpty());
        assertNull(UserManager.getInstance().getUsername());
    }

    @Test
    public void registerAndLoginAgainstTheServerWithTheVipCheck() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class, null);
        // Here the privacy link shows the bundled text with the web view gone, unlike the VIP
        // page's links, which carry a URL.
        click(reg.getWindow().getDecorView(), R.id.user_privacy);
        Activity privacy = next(reg);
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.title)).getText().toString());
        assertEquals(privacy.getString(R.string.pricaly_detail_str), ((TextView) privacy.findViewById(R.id.content_text)).getText().toString());
        assertEquals(View.GONE, privacy.findViewById(R.id.web_view).getVisibility());

        String phone = newPhone();
        // A blank phone is rejected first; the next try differs only in letter case (secret1
        // against Secret1), so the passwords are compared case-sensitively.
        register(reg, "  ", "secret1", "secret1");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        register(reg, phone, "secret1", "Secret1");
        assertEquals("两次输入的密码不同，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());

        int records = server.records().size();
        register(reg, phone, "secret1", "secret1");
        waitFor(reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The toast and the finish come first; the appRegister record is polled for separately.
        waitFor(() -> server.records().subList(records, server.records().size()).toString().contains("appRegister"));

        // The same number on a fresh register page: the server refuses with a dialog and the page
        // stays open.
        RegisterActivity again = register(start(RegisterActivity.class, null), phone, "other", "other");
        waitFor(() -> latestDialog() != null && dialogText(latestDialog()).contains("该手机号已注册，请直接登录"));
        assertFalse(again.isFinishing());

        // register_login closes the register page at once and opens the login page.
        click(again.getWindow().getDecorView(), R.id.register_login);
        assertTrue(again.isFinishing());
        LoginActivity page = login((LoginActivity) next(again), phone, "wrong");
        waitFor(() -> dialogText(latestDialog()).contains("密码错误，请重新输入"));
        assertFalse(page.isFinishing());

        restartProcess();
        LoginActivity ok = login(start(LoginActivity.class, null), phone, "secret1");
        waitFor(ok::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Verified but not VIP: the account exists and has not paid yet.
        assertTrue(UserManager.getInstance().isVerified());
        assertFalse(UserManager.getInstance().isVip());

        // Calls the payment endpoint directly with totalmount 12, the 12元 price, and expects the
        // reply "0". The fresh login after it must report VIP, so the flag comes from the server
        // at login.
        assertEquals("0", HttpUtils.httpPost("http://203.0.113.10:8080/KYZhengZhiWeb/payAliAndroid",
                "username=" + phone + "&key=T1&appid=A1&totalmount=12"));
        restartProcess();
        LoginActivity paid = login(start(LoginActivity.class, null), phone, "secret1");
        waitFor(paid::isFinishing);
        assertTrue(UserManager.getInstance().isVip());
    }
}
