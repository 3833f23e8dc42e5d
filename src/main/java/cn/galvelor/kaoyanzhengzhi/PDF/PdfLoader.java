/*
 * Shows a PDF in a PDFView and downloads it first when it is not already in the app's download
 * folder. start stores the view, page label and handler, then loadPdf either shows the cached file
 * or downloads into a timestamped temp file, first with HttpRequest and, if that fails, again with
 * FileDownloader. After a completed download the temp file is renamed to the target name, shown,
 * and copied to the public download folder. Progress and state reach the caller's handler as
 * Messages whose what is a MSG_ code; obj is the file name, or the percent for MSG_PROGRESS.
 */
package cn.galvelor.kaoyanzhengzhi.PDF;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.galvelor.app.BaseMainApplication;
import cn.galvelor.app.util.CommonUtils;
import cn.galvelor.app.util.Logger;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

public class PdfLoader {

    /**
     * Values used as Message.what in the messages sent to the caller's handler.
     */
    public static final int MSG_LOADED = 1;
    public static final int MSG_DOWNLOAD_FAILED = 2;
    public static final int MSG_LOAD_FAILED = 3;
    public static final int MSG_RENAME_FAILED = 4;
    public static final int MSG_PROGRESS = 5;
    public static final int MSG_START = 6;

    private String url=null;
    private String fileName=null;
    private File tempFile;
    private File targetFile;
    private PDFView pdfView;
    private TextView pageNumberView;
    private Handler handler;
    private Handler mainHandler;

    public PdfLoader(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
        this.mainHandler = new Handler();
        // The temp name comes from the current time in milliseconds, so loaders made at different
        // times use different temp files. The target is fileName in the download folder, the same
        // path isFileCached checks.
        tempFile = new File(BaseMainApplication.downloadDir, System.currentTimeMillis() + ".temp");
        targetFile = new File(BaseMainApplication.downloadDir, fileName);
    }


    private void loadPdf() {
        // A cached file skips the network entirely, so no progress messages are sent.
        if (FileUtils.isFileCached(this.fileName)) {
            showPdf();
        } else {
            downloadWithHttp();
        }
    }

    private void downloadWithFileDownloader() {
        FileDownloader.getImpl().create(url)
                .setPath(tempFile.getPath())
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // The product is computed in long so large files do not overflow int:
                        // 30,000,000 bytes times 100 exceeds int's range, while 5,000,000 of
                        // 20,000,000 bytes gives 25.
                        sendProgress((int) (soFarBytes * 100L / totalBytes));
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        onDownloaded();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // FileDownloader is the fallback, so its error is final and only
                        // MSG_DOWNLOAD_FAILED is sent, with no further retry.
                        sendState(MSG_DOWNLOAD_FAILED);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }

    private void downloadWithHttp() {
        HttpRequest.download(url, tempFile, new FileDownloadCallback() {

            @Override
            public void onStart() {
                Logger.log("开始下载文件："+fileName);
            }

            @Override
            public void onProgress(int rate, long total) {
                sendProgress(rate);
            }

            @Override
            public void onDone() {
                onDownloaded();
            }

            @Override
            public void onFailure() {
                Logger.log("HttpRequest 方式下载失败，使用FileDownloader重新下载");
                // The fallback downloads into the same tempFile path.
                downloadWithFileDownloader();
            }
        });
    }

    private void onDownloaded(){
        // The rename must succeed before showing, because showPdf reads targetFile, not the temp
        // file.
        if (renameTempFile()) {
            showPdf();
            // showPdf only posts the view setup to the handler, so this copy does not wait for the
            // PDF to render.
            FileUtils.copyToCache(targetFile,fileName);
        } else {
            sendState(MSG_RENAME_FAILED);
        }
    }

    /**
     * 重命名下载好的临时文件，否则下次不能使用缓存。
     */
    private boolean renameTempFile() {
        // renameTo returns false rather than throwing, so a failure surfaces only as
        // MSG_RENAME_FAILED.
        if (tempFile.renameTo(targetFile)) {
            Logger.log("重命名:" + tempFile + " -> " + targetFile);
            return true;
        } else {
            Logger.log("重命名失败");
            return false;
        }
    }

    private void sendState(int type) {
        Message message = new Message();
        message.what = type;
        // The file name lets the receiver tell which document a state message belongs to.
        message.obj = this.fileName;
        // Messages are dropped while no handler is set, that is, before start.
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    private void sendProgress(int progress) {
        Message message = new Message();
        message.what = MSG_PROGRESS;
        message.obj = progress;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    private void showPdf() {
        // Unlike sendState, this does not check handler for null, so start must have run first;
        // posting runs the view setup on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                configurePdfView(pdfView, targetFile, pageNumberView);
            }
        });
    }

    private void configurePdfView(PDFView pdfView, File file, TextView pageNumberView) {
        // MSG_START goes out before loading begins, so the receiver can prepare its view before
        // MSG_LOADED or MSG_LOAD_FAILED arrives.
        sendState(MSG_START);
        pdfView.fromFile(file)
                .spacing(10)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        if (pageNumberView != null) {
                            // Page indexes start at 0, so the first page shows as "1/N".
                            pageNumberView.setText((page + 1) + "/" + pageCount);
                        }
                    }
                })
                .enableAnnotationRendering(true)
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        Logger.log("onError 加载文件失败，从新下载并加载文件: ");
                        // Only the failure is reported here, and any retry is left to whoever
                        // handles MSG_LOAD_FAILED.
                        sendState(MSG_LOAD_FAILED);
                    }
                }).onLoad(new OnLoadCompleteListener() {
            @Override
            public void loadComplete(int nbPages) {
                sendState(MSG_LOADED);
            }
        }).onPageError(new OnPageErrorListener() {
            @Override
            public void onPageError(int page, Throwable t) {

            }
        }).defaultPage(0) //page
                .load();
    }

    /**
     * The fields are set before loadPdf because the download callbacks and showPdf read them.
     */
    public void start(PDFView pdfView, TextView pageNumberView, Handler handler) {
        this.pdfView = pdfView;
        this.pageNumberView = pageNumberView;
        this.handler = handler;
        loadPdf();
        CommonUtils.onEvent("PdfLoad","PdfLoad_Start",fileName);
    }
}
