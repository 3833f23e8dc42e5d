/*
 * Shows the list of must-memorize articles. On the first resume it takes the article list from
 * BiBeiCache, wires the PDF button and builds a list whose rows show each article's chapters as
 * clickable text views tagged with the chapter name. A click looks that name up across all
 * articles. Chapters of the first article open for everyone; the others open only for VIP users,
 * and everyone else gets the VIP dialog from VipBaseFragment. Every resume calls
 * notifyDataSetChanged, so progress text and chapter colours are redrawn when the user comes back.
 */
package cn.galvelor.kaoyanzhengzhi.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.galvelor.app.util.Logger;
import cn.galvelor.kaoyanzhengzhi.BiBei.BiBeiActvity;
import cn.galvelor.kaoyanzhengzhi.BiBei.data.BiBeiArticle;
import cn.galvelor.kaoyanzhengzhi.BiBei.data.BiBeiChapter;
import cn.galvelor.kaoyanzhengzhi.Base.ApiUrls;
import cn.galvelor.kaoyanzhengzhi.Base.VipBaseFragment;
import cn.galvelor.kaoyanzhengzhi.PDF.PdfContainActivity;
import cn.galvelor.kaoyanzhengzhi.R;
import cn.galvelor.kaoyanzhengzhi.User.UserManager;
import cn.galvelor.kaoyanzhengzhi.data.BiBeiCache;

import java.util.ArrayList;

public class BiBeiFragment extends VipBaseFragment {
    private BaseAdapter adapter;
    /**
     * Null means setup has not run yet; onResume uses this as its first-run flag.
     */
    private ArrayList<BiBeiArticle> groups=null;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bibei_main_layout, null);

    }

    @Override
    public void onResume() {
        // Runs only after onCreateView, since the setup calls getView(). groups is loaded before
        // initList because the adapter reads it.
        if (groups ==null) {
            loadGroups();
            initPdfButton();
            initList();
        }
        // adapter is non-null here because the first resume created it.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    private void initList() {
        adapter=new BiBeiAdapter();
        ListView listView=(ListView)getView().findViewById(R.id.list_bibei);
        listView.setAdapter(adapter);
    }

    private void loadGroups() {
        // The adapter reads this list directly in getCount and getView, with no copy.
        groups = BiBeiCache.getInstance().getItems();



    }
    private void initPdfButton() {
        getView().findViewById(R.id.to_pdf_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(), PdfContainActivity.class);
                i.putExtra(PdfContainActivity.EXTRA_PDF_URL,"http://203.0.113.10:8080/KYZhengZhiWeb/pdfurl?pdf=bibei");
                // Passes the ApiUrls group URL as the download address, alongside the viewer URL.
                i.putExtra(PdfContainActivity.EXTRA_DOWNLOAD_URL, ApiUrls.getBibeiGroupUrl());

                startActivity(i);
            }
        });
    }

    protected View.OnClickListener chapterClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the chapter name that bindArticle set on the clicked text view.
            String tag=(String)v.getTag();
            openChapterByTag(tag);
        }
    };

    /**
     * Linear search over all articles and chapters. The first chapter whose name equals the tag
     * wins, so a name repeated across articles resolves to the earlier article. With no match,
     * nothing happens.
     */
    private void openChapterByTag(String tag) {
        int groupCount=groups.size();
        for (int i=0;i<groupCount;i++){
            BiBeiArticle g=groups.get(i);
            int chapterCount=g.getChapters().size();
            for (int j=0;j<chapterCount;j++){
                BiBeiChapter chapter=g.getChapters().get(j);
                if (chapter.getName().equals(tag)){
                    // only the first group is free
                    if (i!=0 && ! UserManager.getInstance().isVip()){
                        showVipDialog();
                    }else {
                        openChapter(chapter);
                    }
                    return;
                }

            }
        }

    }
    private void openChapter(BiBeiChapter chapter) {
        Logger.log(chapter.getName());
    Intent i=new Intent(getActivity(),BiBeiActvity.class);
        // Only the chapter name is passed, so BiBeiActvity has to find the chapter by name.
        i.putExtra(BiBeiActvity.EXTRA_CHAPTER_NAME,chapter.getName());
        startActivity(i);

    }

    private class BiBeiAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // One row per article.
            return groups.size();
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
            if (convertView==null){
                // A recycled row keeps its inflated layout; only its contents are rebound below.
                convertView= LayoutInflater.from(getActivity()).inflate(R.layout.bibei_list_item_layot,null);
            }
            bindArticle(convertView,groups.get(position),position);
            return convertView;
        }
        private void bindArticle(View root,BiBeiArticle article,int position){
            int defaultColor=0xff6c6c6c;
            LinearLayout list=(LinearLayout)root.findViewById(R.id.list_item_s);
            // A recycled row still holds the previous article's chapter views, so they are removed
            // before rebuilding.
            list.removeAllViews();
            ((TextView)root.findViewById(R.id.title)).setText(article.getName());

            TextView tv=(TextView) root.findViewById(R.id.complete);
            tv.setText(article.getProgress());
            tv.setTextColor(Color.BLUE);

            ImageView free=(ImageView) root.findViewById(R.id.free);
            // The free badge shows only on row 0, matching the access rule in openChapterByTag.
            free.setVisibility(position==0 ? View.VISIBLE: View.GONE);
            for (int i=0;i<article.getChapters().size();i++){
                BiBeiChapter chapter=article.getChapters().get(i);
                // A fresh text view is inflated for every chapter on every bind; views inside a
                // row are not reused.
                TextView textView=(TextView) LayoutInflater.from(getActivity()).inflate(R.layout.bibei_list_content,null);
                textView.setOnClickListener(chapterClickListener);
                textView.setText(chapter.getName());
                textView.setTag(chapter.getName());
                list.addView(textView);
                // Completed chapters use the same color as the progress text. Others use defaultColor.
                textView.setTextColor(chapter.isCompleted()? Color.BLUE:defaultColor);


            }


        }
    }


}
