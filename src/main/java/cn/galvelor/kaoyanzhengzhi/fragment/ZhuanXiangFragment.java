/*
 * Shows a list of topic chapters and a button that opens a PDF list. The first onResume loads the
 * chapters with ExamChapter.loadAll, attaches the adapter and wires the PDF button. The adapter
 * and the click listener index the same subjects list. Each row shows a chapter title, with a free
 * badge only on row 0. A click on row 0, or on any row by a VIP user, starts TestDescribleActivity
 * with the row index; other clicks show the VIP dialog.
 */
package cn.galvelor.kaoyanzhengzhi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.galvelor.kaoyanzhengzhi.Base.ApiUrls;
import cn.galvelor.kaoyanzhengzhi.Base.VipBaseFragment;
import cn.galvelor.kaoyanzhengzhi.Exam.TestDescribleActivity;
import cn.galvelor.kaoyanzhengzhi.PDF.PdfContainActivity;
import cn.galvelor.kaoyanzhengzhi.R;
import cn.galvelor.kaoyanzhengzhi.User.UserManager;
import cn.galvelor.kaoyanzhengzhi.chapter.ExamChapter;

import java.util.ArrayList;

public class ZhuanXiangFragment extends VipBaseFragment {

    /**
     * Stays null until the first onResume call, so it also records whether the list and buttons have
     * been set up.
     */
    private ArrayList<ExamChapter> subjects = null;

    private void setupPdfButton() {
        getView().findViewById(R.id.to_pdf_list).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PdfContainActivity.class);
                // The viewer gets a fixed page address plus a download address taken from ApiUrls.
                intent.putExtra(PdfContainActivity.EXTRA_PDF_URL, "http://203.0.113.10:8080/KYZhengZhiWeb/pdfurl?pdf=zhuanxiang");
                intent.putExtra(PdfContainActivity.EXTRA_DOWNLOAD_URL, ApiUrls.getZhuanxiangGroupUrl());
                startActivity(intent);
            }
        });
    }

    private void setupListView() {
        ListView lv = (ListView) getView().findViewById(R.id.zhuanxiang_listview);
        lv.setAdapter(new ZhuanXiangAdapter());
    }

    private class ZhuanXiangAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Relies on onResume having filled subjects before the adapter is attached.
            return subjects.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.layout_zx_list_item, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.title);
            tv.setText(subjects.get(position).getTitle());
            // Only row 0 is free, matching the click check; hiding the badge otherwise clears it
            // from a recycled row.
            if (position == 0) {
                convertView.findViewById(R.id.free).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.free).setVisibility(View.GONE);
            }
            // The listener and tag are set on every bind because a recycled row must carry the
            // position it now shows.
            convertView.setOnClickListener(itemClickListener);
            convertView.setTag(position);
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // Defers to BaseAdapter, so every row shares one view type and any recycled row fits
            // any position.
            return super.getItemViewType(position);
        }

    }

    private OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int tag = (Integer) v.getTag();
            // only the first entry is open to non-VIP users
            if (tag != 0 && !UserManager.getInstance().isVip()) {
                showVipDialog();
                return;
            }
            openDescription(tag);
        }
    };

    private void openDescription(int idx) {
        Intent intent = new Intent(getActivity(), TestDescribleActivity.class);
        // The index is the list position, which is also the chapter's index in subjects.
        intent.putExtra(TestDescribleActivity.EXTRA_ZHUANXIANG_INDEX, idx);
        this.startActivity(intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fg_zhuanxiang, container, false);
    }

    @Override
    public void onResume() {
        // Setup happens once; later resumes reuse the existing adapter and listeners.
        if (subjects == null) {
            subjects = ExamChapter.loadAll();
            setupListView();
            setupPdfButton();
        }
        // The parent onResume still runs on every call, including calls after setup is done.
        super.onResume();
    }
}
