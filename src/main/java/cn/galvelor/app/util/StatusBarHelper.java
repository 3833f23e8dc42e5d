package cn.galvelor.app.util;

import android.app.Activity;
import android.view.View;

public class StatusBarHelper {

    /**
     * Colours the status bar; a light bar gets dark icons.
     */
    public static void setStatusBar(Activity activity, boolean lightBar, int color) {
        activity.getWindow().setStatusBarColor(color);
        if (lightBar) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
