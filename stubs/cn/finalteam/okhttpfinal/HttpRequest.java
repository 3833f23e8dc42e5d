// Stand-in for HttpRequest of the HTTP library cn.finalteam:okhttpfinal, which no registry reachable
// here serves. Downloads with HttpURLConnection, so the JVM's proxy settings apply.
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {

    /**
     * Saves url to target on a background thread. The callback hears onStart, then onProgress as
     * the percentage grows, then onDone, or onFailure for a reply other than 200 or any I/O error.
     */
    public static void download(final String url, final File target, final FileDownloadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(callback::onStart);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                long total = connection.getContentLengthLong();
                long start = System.currentTimeMillis();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    long received = 0;
                    int lastProgress = -1;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        received += n;
                        int progress = total > 0 ? (int) (received * 100 / total) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            long speed = received * 1000 / Math.max(1, System.currentTimeMillis() - start);
                            main.post(() -> callback.onProgress(progress, speed));
                        }
                    }
                }
                main.post(callback::onDone);
            } catch (IOException e) {
                e.printStackTrace();
                main.post(callback::onFailure);
            }
        }).start();
    }
}
