package cn.galvelor.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

/**
 * Base application: keeps the single instance, the app's one preferences file and the download
 * directories. downloadDir lies outside the files directory, so clearing app data keeps it.
 */
public class BaseMainApplication extends Application {
    private static BaseMainApplication instance;

    public static String downloadDir;
    public static String publicDownloadDir;

    private SharedPreferences preferences;

    public static BaseMainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        downloadDir = getDir("download", MODE_PRIVATE).getAbsolutePath();
        File publicDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        publicDownloadDir = publicDir != null && (publicDir.isDirectory() || publicDir.mkdirs()) ? publicDir.getAbsolutePath() : downloadDir;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
