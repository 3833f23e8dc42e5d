/*
 * Base activity that shows PDFs as tabs of a ViewPager bound through bindViews, which must run
 * before any page is shown. showZhenTiPages builds every page at once from asset paths. showPages
 * builds empty containers and downloads a page through PdfLoader only when it is selected, with
 * progress arriving as Handler messages. VIP users can have a file emailed, at most once per file
 * and address every 30 minutes, tracked in SharedPreferences.
 */
package cn.galvelor.kaoyanzhengzhi.PDF;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.galvelor.app.Base.BaseFragmentActivity;
import cn.galvelor.app.BaseMainApplication;
import cn.galvelor.app.util.CommonUtils;
import cn.galvelor.app.util.Logger;
import cn.galvelor.kaoyanzhengzhi.Base.MineMainActicity;
import cn.galvelor.kaoyanzhengzhi.R;
import cn.galvelor.kaoyanzhengzhi.UI.EmailInputDialog;
import cn.galvelor.kaoyanzhengzhi.UI.ViewPagerAdapter;
import cn.galvelor.kaoyanzhengzhi.User.UserManager;

import com.flyco.tablayout.SlidingTabLayout;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfPagerActivity extends MineMainActicity {
    private ViewPager viewPager;

    private SlidingTabLayout tabLayout;

    /**
     * pageViews and pageUrls are parallel lists indexed by tab position; onPageSelected reads both
     * at the same index.
     */
    private ArrayList<View> pageViews = new ArrayList<>();

    private ArrayList<String> pageUrls = new ArrayList<>();

    /**
     * File name to loaded flag; an entry of true makes inflatePdfPage skip starting the loader.
     */
    private Map<String, Boolean> loadedMap = new HashMap<>();

    /**
     * Name of the file last shown, used as the analytics value for loader messages; loadStartTime
     * is set alongside it to time the load.
     */
    private String currentFileName = null;

    private long loadStartTime = 0L;

    /**
     * 判断是否是正确的EMail 地址
     * @param email  邮箱地址
     * @return true if email is valid.
     */
    public static boolean isValidEmail(String email) {
        // Local part is letter or digit runs, each optionally followed by one separator, ending in
        // a letter or digit; then '@', dotted domain labels and at least two final letters.
        // 'a.b@x-y.com' matches; 'ab@com' fails for lack of a dotted label.
        Pattern pattern = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 1000 ms × 60 × 30 = 1,800,000 ms.
     */
    private static final long SEND_INTERVAL_MS = 1000 * 60 * 30; // 30分钟发一次邮件。

    private boolean isSendCooldownExpired(String key) {
        // A key never written reads as 0, so the first send is always allowed; a send is allowed
        // only when strictly more than 30 minutes separate now and the stored time, in either
        // direction.
        long last = BaseMainApplication.getInstance().getPreferences().getLong(key, 0L);
        long duration = Math.abs(System.currentTimeMillis() - last);
        if (duration > SEND_INTERVAL_MS) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads url as an asset path into the page's PDFView, starting on page 0 with annotations
     * rendered; the listeners only write to the log.
     */
    private void setupPdfView(String url, View page) {
        ((PDFView) page.findViewById(R.id.pdfView)).fromAsset(url)
                .spacing(10).onRender(new OnRenderListener() {
            @Override
            public void onInitiallyRendered(int nbPages) {
                Logger.log("PDF 开始渲染");
            }
        }).onPageChange(new OnPageChangeListener() {
            @Override
            public void onPageChanged(int page, int pageCount) {
                Logger.log("PDF onPageChanged");
            }
        }).enableAnnotationRendering(true).onError(new OnErrorListener() {
            @Override
            public void onError(Throwable th) {
                Logger.log("PDF onError" + th.getMessage());
            }
        }).onPageError(new OnPageErrorListener() {
            @Override
            public void onPageError(int i, Throwable t) {
                Logger.log("PDF onPageError");
            }
        }).defaultPage(0).load();
    }

    /**
     * Holds the activity weakly so queued loader messages do not keep a closed activity in memory;
     * messages arriving after it is collected are dropped.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<PdfPagerActivity> activityRef;

        public MessageHandler(PdfPagerActivity activity) {
            this.activityRef = new WeakReference<PdfPagerActivity>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            PdfPagerActivity act = this.activityRef.get();
            if (act != null) {
                act.handleLoadMessage(message);
            }
        }
    }

    /**
     * The no-argument Handler binds to the thread constructing the activity, the main thread, so
     * loader messages are handled on the UI thread.
     */
    private final MessageHandler handler = new MessageHandler(this);

    private void showPdfAt(ViewGroup group, String pdfUrl, int position) {
        String newUrl = pdfUrl.trim();
        int slash = newUrl.lastIndexOf("/");
        String fileName = newUrl.substring(slash+1);
        inflatePdfPage(group, fileName, pdfUrl, position);
    }

    private void inflatePdfPage(ViewGroup group, String fileName,String pdfUrl, int position) {
        // Each selection replaces the container's content, so returning to a tab inflates a fresh
        // view and, unless loadedMap marks the file loaded, starts the loader again.
        group.removeAllViews();
        // Set before the loader starts so that its messages are reported against this file.
        currentFileName = fileName;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ViewGroup pdfView = (ViewGroup) inflater.inflate(R.layout.pdf_view, null);
        group.addView(pdfView);
        PDFView pdf = (PDFView) pdfView.findViewById(R.id.pdfView);
        Boolean loaded = loadedMap.get(fileName);
        loadStartTime = System.currentTimeMillis();
        if (loaded == null || !loaded) {
            showLoadingMessage("高清试卷加载中...");
            PdfLoader loader = new PdfLoader(pdfUrl,fileName);
            loader.start(pdf, null, handler);
        }
        boolean isVip = UserManager.getInstance().isVip();
        // The first tab and VIP users get the overlay removed; any other tab for a non-VIP user
        // keeps it, with its button opening the VIP dialog.
        if(position != 0 && !isVip){
            pdfView.findViewById(R.id.btn_vip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showVipDialog();
                }
            });

        }else {
            pdfView.removeView(pdfView.findViewById(R.id.vip_group));

        }
    }

    private void sendPdfToEmail(String email, String url) {
        // 把邮箱地址组合到URL后面发送到服务器。
        String thisUrl = url + "&email=" + email;
        if (isSendCooldownExpired(thisUrl)) {
            CommonUtils.showToast("发送中，请稍后...");
            sendPdfRequest(thisUrl);
        } else {
            Logger.log("发送时间间隔小于30分钟");
            showMessageDialog("文件发送成功，请3分钟后检查邮箱。如未收到，请检查输入的邮箱账户是否正确。");
        }
    }

    private void sendPdfRequest(final String url) {
        requestUrl(url, new BaseFragmentActivity.ResultCallback() {
            @Override
            public void onResult(String result) {
                Logger.log("返回值:" + result);
                // The time is recorded only when a reply arrives, whatever its content, so
                // repeated taps before the reply are not throttled.
                recordSendTime(url);
                showMessageDialog("文件发送成功，请3分钟后检查邮箱。如未收到，请检查输入的邮箱账户是否正确。");
            }
        });
    }

    // message codes are sent by PdfLoader while downloading and showing a file
    private void handleLoadMessage(Message message) {
        String eventId;
        String value = currentFileName;
        switch (message.what) {
            case PdfLoader.MSG_START:
                showLoadingMessage("文件下载完成，展示中...");
                eventId = "PdfLoad_Showing";
                break;
            case PdfLoader.MSG_PROGRESS:
                // Progress returns early, updating the loading text without sending an analytics
                // event.
                showLoadingMessage("加载中..." + message.obj + "%");
                return;
            case PdfLoader.MSG_LOADED:
                dismissLoading();
                CommonUtils.onEvent("PdfLoad", "PdfLoad_Success", currentFileName);
                eventId = "PdfLoad_Time";
                // Whole seconds by integer division, e.g. 4,500 ms gives "4".
                value = "" + (System.currentTimeMillis() - loadStartTime)/1000L;
                break;
            case PdfLoader.MSG_LOAD_FAILED:
                dismissLoading();
                showMessageDialog("文件显示失败", "查看失败，请返回上一页后重新进入查看");
                eventId = "PdfLoad_ShowFaile";
                break;
            case PdfLoader.MSG_DOWNLOAD_FAILED:
                dismissLoading();
                showMessageDialog("文件下载失败", "请查看网络后重试");
                eventId = "PdfLoad_DownloadFaile";
                break;
            case PdfLoader.MSG_RENAME_FAILED:
                dismissLoading();
                showMessageDialog("文件重命名失败", "查看失败，请返回上一页后重新进入查看");
                eventId = "PdfLoad_RenameFaile";
                break;
            default:
                return;
        }
        CommonUtils.onEvent("PdfLoad", eventId, value);
    }

    private void recordSendTime(String url) {
        SharedPreferences prefs = BaseMainApplication.getInstance().getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        editor.putLong(url, now);
        editor.apply();
        editor.commit();
    }

    private void showEmailDialog(final String url) {
        EmailInputDialog dialog = EmailInputDialog.create(this);
        dialog.setListener(new EmailInputDialog.EmailSubmitListener() {
            @Override
            public void onSubmit(String text) {
                // Trimmed before validation, so surrounding spaces do not cause a rejection.
                String email = text.trim();
                if (PdfPagerActivity.isValidEmail(email)) {
                    sendPdfToEmail(email, url);
                } else {
                    CommonUtils.showToast("邮箱格式错误，请检查邮箱是否存在！");
                }
            }
        });
        dialog.show();
    }

    private void requestSendEmail(String url) {
        boolean isVip = UserManager.getInstance().isVip();
        if (isVip) {
            showEmailDialog(url);
        } else {
            showVipDialog();
        }
    }

    /**
     * 设置一个按钮，点击时将pdf下载到邮箱。
     */
    public void setDownloadButton(int buttonId, final String downloadUrl) {
        // If the layout has no view with that id, nothing is wired. downloadUrl is captured now,
        // so the caller must have its value ready before this call.
        View view = findViewById(buttonId);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestSendEmail(downloadUrl);
                }
            });
        }
    }

    /**
     * Takes urls before titles, the reverse of showPages; titles must be at least as long as urls,
     * since it is read at each urls index. Every PDF starts loading here, not on selection.
     */
    public void showZhenTiPages(ArrayList<String> urls, ArrayList<String> titles) {
        ArrayList<View> pages = new ArrayList<>();
        Context ctx = getActivity();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        for(int i=0;i<urls.size();i++) {
            View pageView = inflater.inflate(R.layout.layout_pdf_view, null);
            String pdfUrl = urls.get(i);
            setupPdfView(pdfUrl, pageView);
            pageView.setTag(titles.get(i));
            pages.add(pageView);
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(pages);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager);
    }

    public void showPages(ArrayList<String> titles, ArrayList<String> urls) {
        // Meant to run once per activity: pageUrls is replaced while pageViews is appended to, and
        // the two must stay aligned by index.
        pageUrls = urls;
        Context ctx = getActivity();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        for (int i=0;i< titles.size();i++) {
            // Pages start as empty containers; the PDF is inflated into one only when its tab is
            // selected.
            View pageView = inflater.inflate(R.layout.pdf_view_group, null);
            pageView.setTag(titles.get(i));
            pageViews.add(pageView);
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager);
        // ViewPager does not report the page it starts on, so page 0 is loaded by calling the
        // listener directly; titles therefore needs at least one entry.
        pageChangeListener.onPageSelected(0);
    }

    /**
     * 绑定ViewPager 以及 tabLayout
     * @param viewPager  ViewPager
     * @param tabLayout  SlidingTabLayout
     */
    public void bindViews(ViewPager viewPager, SlidingTabLayout tabLayout) {
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            ViewGroup group = (ViewGroup) pageViews.get(position);
            String pdfUrl = pageUrls.get(position);
            showPdfAt(group, pdfUrl, position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }
    };

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
