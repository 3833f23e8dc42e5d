package cn.galvelor.kaoyanzhengzhi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import cn.galvelor.kaoyanzhengzhi.Start.StartActivity;

/**
 * Starts the app from its launcher activity on a fresh install, agrees to the privacy dialog,
 * prints what the main screen shows and saves a screenshot. Not part of the normal test run:
 * mvn -B test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTestSupport {

    @Test
    public void launch() throws Exception {
        Activity start = start(StartActivity.class, null);
        click(latestDialog().getWindow().getDecorView(), R.id.dialog_confirm);
        Activity main = next(start);
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);

        View decor = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getName() + " shows:\n" + texts(decor));
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/launcher-main.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + png.getAbsolutePath());
    }
}
