/*
 * Shows a PDF named by an intent extra: it derives a remote URL and a local path from the name,
 * checks that the path resolves inside the download directory, downloads the file with
 * FileDownloader while showing a percentage bar, and then renders it with PDFView. The download
 * button does not fetch anything; it tells VIP users where the file was saved and offers other
 * users a membership dialog that leads to the member page or registration. onCreate must run
 * initViews before readIntentExtras and the download, because the download callbacks use the
 * progress bar and title view, and the download needs localPath.
 */
package cn.galvelor.kaoyanzhengzhi.res;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.galvelor.app.BaseMainApplication;
import cn.galvelor.app.util.Analytics;
import cn.galvelor.app.UI.DialogView;
import cn.galvelor.kaoyanzhengzhi.Base.BaseActivity;
import cn.galvelor.kaoyanzhengzhi.Base.MineMainActicity;
import cn.galvelor.kaoyanzhengzhi.Login.RegisterActivity;
import cn.galvelor.kaoyanzhengzhi.R;
import cn.galvelor.kaoyanzhengzhi.User.UserManager;
import cn.galvelor.kaoyanzhengzhi.User.VIPInfoActivity;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;

public class ResPdfActivity extends BaseActivity
{
    /**
     * The caller passes the full file name including ".pdf" here, which ResFragment appends.
     */
    public static final String EXTRA_FILE_NAME = "PDF_FileName";
    private PDFView pdfView;
    private String fileName;
    private String downloadUrl;
    /**
     * Serves both as the download target and as the file PDFView opens afterwards.
     */
    private String localPath;
    private NumberProgressBar progressBar;
    private TextView fileNameView;

    private void downloadFile(String url, final String storePath) {
        FileDownloader.getImpl()
                .create(url)
                .setPath(storePath)
                .setListener(new FileDownloadListener(){
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The bar is filled before rendering starts and hidden only once
                        // loadComplete fires.
                        progressBar.setProgress(100);
                        loadPdf();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e)
                    {
                        // On failure, the title keeps its downloading text and no PDF is loaded.
                        hideProgress();
                        Toast.makeText(ResPdfActivity.this, "网络异常，请重试", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes)
                    {

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes)
                    {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // This is a byte ratio as a percentage, for example 512 of 2048 bytes
                        // gives 25.0.
                        updateProgress(soFarBytes*100.0F/totalBytes);
                    }




                }).start();
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Both paths are canonicalized, then the target's parents are walked upwards; the result is
     * true only when some ancestor equals the directory, so the directory itself does not count.
     * For example, with dir "/d", "/d/a.pdf" has parent "/d" and returns true, while "/d/../x.pdf"
     * becomes "/x.pdf" and returns false. An IOException also gives false.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            File base = new File(dir + "/").getCanonicalFile();
            File target = new File(path).getCanonicalFile();
            for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
                if (f.equals(base)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }



    private void readIntentExtras() {
        fileName = getIntent().getStringExtra(EXTRA_FILE_NAME);
        // The name is appended unchanged to both the URL and the local path, so a name containing
        // "../" can resolve outside downloadDir, which onCreate checks with isInsideDir.
        downloadUrl = "http://files.example/kyzz/res/"+fileName;
        localPath = BaseMainApplication.downloadDir+"/"+fileName;
    }

    private void initViews() {
        pdfView = (PDFView)findViewById(R.id.pdf_view);
        fileNameView = (TextView)findViewById(R.id.pdf_file_name);
        progressBar = (NumberProgressBar)findViewById(R.id.number_progress_bar);
        // This text stays until loadComplete replaces it with the file name.
        fileNameView.setText("下载中...");
        findViewById(R.id.download_pdf).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                handleDownloadClick();
            }

        });
    }

    // Only VIP users get the download notice; others are offered membership.
    private void handleDownloadClick() {
        // The file is already at localPath from onCreate, so the VIP branch only reports that
        // path.
        if (UserManager.getInstance().isVip()) {
            showDownloadSuccess();
        } else {
            showVipDialog();
        }
    }

    private void showDownloadSuccess() {
        String info = "下载成功，请在文件管理器中查看，文件为："+ localPath;
        showTipDialog(info);
    }

    private void updateProgress(float progress) {
        // The cast truncates the value, for example 99.7 shows as 99.
        progressBar.setProgress((int)progress);
    }

    private void loadPdf() {
        // Opens the file just written at localPath, starting at page 0 with 10 spacing between
        // pages.
        pdfView.fromFile(new File(localPath))
                .spacing(10)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {

                    }
                })
                .enableAnnotationRendering(true)
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        Toast.makeText(ResPdfActivity.this,"加载失败，请重试", Toast.LENGTH_LONG).show();
                    }
                })
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        hideProgress();
                        // Every ".pdf" in the name is removed, not only a trailing one; for
                        // example "Chapter1.pdf" shows as "Chapter1".
                        fileNameView.setText(fileName.replace(".pdf",""));
                    }
                })
                .onPageError(new OnPageErrorListener() {
                    @Override
                    public void onPageError(int page, Throwable t) {

                    }
                })
                .defaultPage(0)
                .load();
    }

    private void openMemberPage() {
        Activity activity = getActivity();
        // An activity of type MineMainActicity shows its own VIP page; any other activity starts
        // VIPInfoActivity instead.
        if(activity instanceof MineMainActicity) {
            ((MineMainActicity)activity).showVipPage();
        }else{
            startActivity(new Intent(getActivity(), VIPInfoActivity.class));
        }
    }

    private void gotoRegister() {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        Toast.makeText(getActivity(),"请前登录注册", Toast.LENGTH_LONG).show();
        startActivity(intent);
    }

    private void openVipInfo() {
        startActivity(new Intent(getActivity(), VIPInfoActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_res_pdf);
        initViews();
        readIntentExtras();
        // The download starts only when localPath resolves under downloadDir; otherwise the bar is
        // hidden, a failure toast is shown, and nothing loads.
        if (isInsideDir(BaseMainApplication.downloadDir, localPath)) {
            downloadFile(downloadUrl,localPath);
        } else {
            hideProgress();
            Toast.makeText(ResPdfActivity.this,"加载失败，请重试", Toast.LENGTH_LONG).show();
        }
        // This runs on both branches above, so the back button works even when nothing loads.
        setupBackButton(R.id.back_to_pre);
    }

    public void showVipDialog()
    {
        // A page view is logged under this class's simple name each time the dialog opens.
        Analytics.logPageView(getClass().getSimpleName());
        DialogView m = DialogView.create(getActivity(), "加入会员",
                getString(R.string.vip_tip).replace("12元", UserManager.getInstance().getPrice()+"元"), "会员详情", "立即购买");
        m.setOnConfirmListener(new DialogView.OnConfirmListener()
        {
            @Override
            public void onConfirm()
            {
                // Only the confirm action depends on login state; the negative action always opens
                // VIP info.
                if (UserManager.getInstance().isLoggedIn())
                {
                    openMemberPage();
                }
                else
                {
                    gotoRegister();
                }
            }
        });
        m.setOnNegativeListener(new DialogView.OnNegativeListener(){
            @Override
            public void onNegative()
            {

                openVipInfo();
            }
        });
        m.show();
    }
}
