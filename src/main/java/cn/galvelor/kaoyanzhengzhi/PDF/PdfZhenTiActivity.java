/*
 * Shows the papers of one exam year as PDF tabs. The intent gives an index into ExamRepository's
 * years, and each paper's title and PDF path become a tab. Every page loads up front through
 * showZhenTiPages, and the download button targets the group URL from ApiUrls.
 */
package cn.galvelor.kaoyanzhengzhi.PDF;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.galvelor.app.util.StatusBarHelper;
import cn.galvelor.kaoyanzhengzhi.Base.ApiUrls;
import cn.galvelor.kaoyanzhengzhi.R;
import cn.galvelor.kaoyanzhengzhi.question.ExamPaper;
import cn.galvelor.kaoyanzhengzhi.question.ExamRepository;
import cn.galvelor.kaoyanzhengzhi.question.ExamYear;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

/**
 * 显示网络PDF的Pager Activity。
 */
public class PdfZhenTiActivity extends PdfPagerActivity {
    private ExamYear zhenTi;

    public static final String EXTRA_ZHENTI_INDEX ="PDF_ZHENTI_INDEX";

    private void readZhenTiIndex() {
        Intent intent = getIntent();
        // Callers must put a valid position into getYears() under EXTRA_ZHENTI_INDEX.
        int index = intent.getIntExtra(EXTRA_ZHENTI_INDEX, -1);
        zhenTi = ExamRepository.getInstance().getYears().get(index);
    }
    private void loadZhenTiPages() {
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        // Builds parallel lists in paper order, then passes urls first, matching showZhenTiPages'
        // parameter order.
        for (int index=0;index<zhenTi.getPapers().size();index++) {
            ExamPaper paper = zhenTi.getPapers().get(index);
            titles.add(paper.getTitle());
            urls.add(paper.getPdfPath());
        }
        showZhenTiPages(urls, titles);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_zhengti_layout);
        StatusBarHelper.setStatusBar(this, true, Color.WHITE);
        bindViews((ViewPager) findViewById(R.id.pdf_pager),
                (SlidingTabLayout) findViewById(R.id.sliding_tablayout));
        // bindViews has to run before loadZhenTiPages, which sets the adapter on the bound pager.
        readZhenTiIndex();
        loadZhenTiPages();
        setDownloadButton(R.id.to_download, ApiUrls.getShijuanGroupUrl());
    }
}
