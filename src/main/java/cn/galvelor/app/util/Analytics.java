package cn.galvelor.app.util;

import android.content.Context;

/**
 * Page, purchase and event records. No analytics service is reachable, so they go to the log.
 */
public class Analytics {

    public static void logPurchase(Context context, String page) {
        Logger.log("purchase: " + page);
    }

    public static void logPageView(String page) {
        Logger.log("page: " + page);
    }

    public static void onEvent(String name) {
        Logger.log("event: " + name);
    }
}
