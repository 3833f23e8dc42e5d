/*
 * Base for Robolectric tests of the app. Before each test it starts a local StubServer once per
 * JVM and points the JVM's http proxy at it, clears the app's static state, and binds
 * FileDownloader's service by hand; after each test it unbinds it. Subclasses drive screens with
 * start, open, next and click, read them with texts and latestDialog, and use waitFor for results
 * that background threads post to the main looper.
 */
package cn.galvelor.kaoyanzhengzhi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Host work for the tests: the server stand-in behind the JVM's proxy settings, a fresh start of
 * the app's singletons, FileDownloader's service bound by hand, and waiting for background work.
 */
public abstract class AppTestSupport {
    /**
     * Static, so one server is shared by every test of every subclass in the JVM, and the proxy
     * properties are set only once.
     */
    protected static StubServer server;

    @Before
    public void startApp() throws Exception {
        if (server == null) {
            // The port the server really uses is read back through server.port() for the proxy
            // setting.
            server = StubServer.start(0);
            // These are Java's standard http proxy properties; URL connections that honour them
            // send their http requests to the local server.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        // Runs before every test, so no test sees static state that an earlier test left behind.
        restartProcess();
        // Robolectric creates no service by itself: hand bindService the downloader's binder.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent)
                .create().get().onBind(intent);
        // From here on, bindService for that component hands back this binder, so FileDownloader
        // can connect without a real service.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    @After
    public void unbindDownloader() {
        FileDownloader.getImpl().unBindService();
    }

    /**
     * Drops the app's static state, as a new process would; preferences and files stay.
     */
    protected static void restartProcess() throws Exception {
        // Each pair is a class name and the static field to null; both are looked up by
        // reflection, so renaming either one makes this throw at runtime.
        String[][] singletons = {
                {"cn.galvelor.kaoyanzhengzhi.question.QuestionStore", "instance"},
                {"cn.galvelor.kaoyanzhengzhi.question.ExamRepository", "instance"},
                {"cn.galvelor.kaoyanzhengzhi.data.BiBeiCache", "instance"},
                {"cn.galvelor.kaoyanzhengzhi.User.UserManager", "sUserManager"},
                {"cn.galvelor.kaoyanzhengzhi.util.AppInfo", "instance"}};
        for (String[] singleton : singletons) {
            java.lang.reflect.Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            // With null as the target object, set writes the static field itself.
            field.set(null, null);
        }
        // The chapter list is emptied rather than replaced, so any reference to it held elsewhere
        // sees the empty list too.
        java.lang.reflect.Field chapters = Class.forName("cn.galvelor.kaoyanzhengzhi.chapter.ExamChapter").getDeclaredField("chapters");
        chapters.setAccessible(true);
        ((java.util.List<?>) chapters.get(null)).clear();
    }

    /**
     * Runs the main looper until the condition holds (background requests post back to it).
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 15-second cap: a condition that never holds fails the test with "timed out" instead of
        // hanging it.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Runs main-looper tasks due within the next 50 ms of simulated time, such as
            // runOnUiThread callbacks; the real sleep gives background threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible, so its
        // views are ready when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Starts the activity that the given one asked for, as the system would; its controller.
     */
    protected static ActivityController<? extends Activity> open(Activity from) {
        // Takes one recorded start intent off the activity's list, so two calls after two starts
        // open two different screens.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The intent must name its target class, as new Intent(this, X.class) does; that class
            // is loaded by name and must be an Activity.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static Activity next(Activity from) {
        return open(from).get();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Idling afterwards runs what the click posted to the main looper, so the test sees its effect
     * at once; work on other threads still needs waitFor.
     */
    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * All the texts that a view tree shows, in order.
     */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // An INVISIBLE or GONE view adds nothing, and neither do any of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Buttons and edit fields are TextViews too, so their texts are included, each
            // followed by a newline.
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
