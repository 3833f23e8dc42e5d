/*
 * Shows a set of PDFs whose list is fetched at runtime. The intent gives the list URL and a
 * download URL, and the JSON reply is parsed into PdfInfo items. Their titles and URLs are handed
 * to the parent's showPages, which loads each tab only when it is selected. The email download
 * button is wired here, along with a buy button that opens TaoBaoActivity.
 */
package cn.galvelor.kaoyanzhengzhi.PDF;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.galvelor.app.Base.BaseFragmentActivity;
import cn.galvelor.app.util.StatusBarHelper;
import cn.galvelor.kaoyanzhengzhi.Activity.TaoBaoActivity;
import cn.galvelor.kaoyanzhengzhi.R;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import org.json.JSONArray;

public class PdfContainActivity extends PdfPagerActivity {
    public static final String EXTRA_PDF_URL = "pdf_url" ;

    public static final String EXTRA_DOWNLOAD_URL = "download_url";

    private String downloadUrl = null;

    private String pdfUrl = null;

    private ArrayList<PdfInfo> pdfItems = new ArrayList<>();

    /**
     * The reply is parsed and shown inside the callback, so pages appear only after the request
     * answers.
     */
    private void fetchPdfList(String url) {
        requestUrl(url, new BaseFragmentActivity.ResultCallback() {
            @Override
            public void onResult(String result) {
                parsePdfItems(result);
                showPdfPages();
            }
        });
    }


    private void readIntentExtras() {
        Intent intent = getIntent();
        downloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
        pdfUrl = intent.getStringExtra(EXTRA_PDF_URL);
        fetchPdfList(pdfUrl);
    }

    /**
     * 获取套卷的试卷列表数据
     * @param result  JSON String of PdfInfo.
     */
    private void parsePdfItems(String result) {
        // Cleared first so a later fetch replaces rather than extends the list. If parsing throws,
        // the items added before the failure are kept, and a reply that is not a JSON array leaves
        // the list empty.
        pdfItems.clear();
        try {
            JSONArray array = new JSONArray(result);
            int size = array.length();
            for (int i=0;i<size;i++) {
                PdfInfo info = new PdfInfo(array.optJSONObject(i));
                pdfItems.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupBuyButton() {
        findViewById(R.id.buy_dayin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TaoBaoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Splits the items into two parallel lists in the same order, so tab i shows title i and loads
     * URL i.
     */
    private void showPdfPages() {
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        for (int index = 0; index< pdfItems.size(); index++) {
            PdfInfo info = pdfItems.get(index);
            titles.add(info.getTitle());
            urls.add(info.getUrl());
        }
        showPages(titles, urls);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_zhengti_layout);
        StatusBarHelper.setStatusBar(this, true, Color.WHITE);
        bindViews((ViewPager) findViewById(R.id.pdf_pager),
                (SlidingTabLayout) findViewById(R.id.sliding_tablayout));
        // Must run before setDownloadButton, which captures downloadUrl at call time; bindViews
        // comes first because showPages uses the bound pager.
        readIntentExtras();
        setDownloadButton(R.id.to_download, downloadUrl);
        setupBuyButton();
    }
}
