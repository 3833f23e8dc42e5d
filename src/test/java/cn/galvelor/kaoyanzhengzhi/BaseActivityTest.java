/*
 * Exercises two helpers of the base activity through a started login screen: an asynchronous URL
 * request, checking both its result and the thread the callback runs on, and the reading of a text
 * field, which must be trimmed and give null for blank input.
 */
package cn.galvelor.kaoyanzhengzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvelor.kaoyanzhengzhi.Login.LoginActivity;

/** The base screen's helpers that every server job and form rests on. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest extends AppTestSupport {

    @Test
    public void requestUrlHandsTheAnswerToTheCallbackOnTheMainThread() throws Exception {
        LoginActivity activity = start(LoginActivity.class, null);
        // One-element arrays let the lambda store the result and its looper, because locals
        // captured by a lambda must be effectively final.
        String[] answer = new String[1];
        Looper[] looper = new Looper[1];
        activity.requestUrl("http://203.0.113.10:8080/KYZhengZhiWeb/vipinfo?username=nobody", result -> {
            answer[0] = result;
            looper[0] = Looper.myLooper();
        });
        waitFor(() -> answer[0] != null);
        assertEquals("1", answer[0]);
        assertSame(Looper.getMainLooper(), looper[0]);
    }

    @Test
    public void textOfViewIsTrimmedAndNullWhenEmpty() {
        LoginActivity activity = start(LoginActivity.class, null);
        EditText phone = activity.findViewById(R.id.login_phone_number);
        phone.setText("   ");
        assertNull(activity.getTextOfView(R.id.login_phone_number));
        phone.setText(" 13800000000 ");
        assertEquals("13800000000", activity.getTextOfView(R.id.login_phone_number));
    }
}
