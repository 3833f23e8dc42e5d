/*
 * Past-exam screen. On the first resume it loads the ExamYear list from ExamRepository and builds
 * a ViewPager with two pages, a list of tests and a grid of papers, both backed by the same items.
 * It links a SlidingTabLayout to the pager and wires the VIP and Taobao buttons. Each row or cell
 * carries its position as its tag. List clicks open TestDescribleActivity and grid clicks open
 * PdfZhenTiActivity, each with that index; index 0 is free and the others need VIP or else the VIP
 * dialog opens. pager doubles as the flag that setup has already run.
 */
package cn.galvelor.kaoyanzhengzhi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.galvelor.app.util.Analytics;
import cn.galvelor.kaoyanzhengzhi.Activity.TaoBaoActivity;
import cn.galvelor.kaoyanzhengzhi.Base.VipBaseFragment;
import cn.galvelor.kaoyanzhengzhi.Exam.TestDescribleActivity;
import cn.galvelor.kaoyanzhengzhi.PDF.PdfZhenTiActivity;
import cn.galvelor.kaoyanzhengzhi.R;
import cn.galvelor.kaoyanzhengzhi.UI.ViewPagerAdapter;
import cn.galvelor.kaoyanzhengzhi.User.UserManager;
import cn.galvelor.kaoyanzhengzhi.User.VIPInfoActivity;
import cn.galvelor.kaoyanzhengzhi.question.ExamRepository;
import cn.galvelor.kaoyanzhengzhi.question.ExamYear;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

public class ZTViewFragment extends VipBaseFragment {
    private ViewPager pager=null;
    private ArrayList<ExamYear> items=new ArrayList<>();
    /**
     * Size cached for both adapters' getCount; set together with items in onResume.
     */
    private int itemCount=0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.zt_viewpager_layout, container, false);
    }


    private View.OnClickListener examClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer position set in ListAdapter.getView; it is unboxed for the
            // comparison with 0.
            Integer index= (Integer) v.getTag();
                if (index!=0 && !UserManager.getInstance().isVip()) {
                    showVipDialog();

                }else {
                    Intent i=new Intent(getActivity(),TestDescribleActivity.class);
                    // The index is the item's position in ExamRepository's years list.
                    i.putExtra(TestDescribleActivity.EXTRA_EXAM_INDEX,index);
                    startActivity(i);
                }
        }
    };
    private View.OnClickListener paperClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same free-or-VIP rule as the list, using the position tag set in
            // GridAdapter.getView.
            Integer index= (Integer) v.getTag();
            if (index!=0 && !UserManager.getInstance().isVip()) {
                showVipDialog();
            }else {
                Intent i = new Intent(getActivity(), PdfZhenTiActivity.class);
                i.putExtra(PdfZhenTiActivity.EXTRA_ZHENTI_INDEX, index);
                startActivity(i);

            }
        }
    };


    private View createWebTab() {
        View v=getLayoutInflater().inflate(R.layout.taobao_home_layout,null);
        v.setTag("纸质");
        WebView webView=(WebView)v.findViewById(R.id.web_taobao);
        webView.loadUrl("http://doc.example/GKZT/taobao/taobao.html");

        v.findViewById(R.id.to_taobao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTaobaoClick();
            }
        });
        return v;
    }

    private class GridAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The item is read before inflating, so position must be below itemCount.
            ExamYear exam = items.get(position);
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.zt_grid_item_view, null);
            }
            TextView mv = (TextView) convertView.findViewById(R.id.name);
            mv.setText(exam.getExamTitle());
            // The listener and tag are set again on every bind, so a recycled cell always carries
            // its current position.
            convertView.setOnClickListener(paperClickListener);
            convertView.setTag(position);
            // Free badge only at position 0, matching the click rule.
            convertView.findViewById(R.id.free).setVisibility(position==0?View.VISIBLE:View.GONE);
            return convertView;
        }
    }



    private void setupGrid(View parentView){

        GridView grid=(GridView) parentView.findViewById(R.id.grid);
        grid.setAdapter(new GridAdapter());
    }
    private void setupList(View parentView){

        ListView list=(ListView) parentView.findViewById(R.id.list);
        list.setAdapter(new ListAdapter());
    }


    private void setupTabs() {
        // Needs pager to already hold its adapter, which is why initPagerAndTabs calls
        // setupPagerAdapter first.
        SlidingTabLayout tab=(SlidingTabLayout) getView().findViewById(R.id.sliding_tablayout);
        tab.setViewPager(pager);
    }

    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return itemCount;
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
            ExamYear exam = items.get(position);
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.zt_list_item_view, null);
            }
            TextView name = (TextView) convertView.findViewById(R.id.name);
            // The list shows getTestTitle, while the grid shows getExamTitle for the same
            // ExamYear.
            name.setText(exam.getTestTitle());
            convertView.setTag(position);
            convertView.setOnClickListener(examClickListener);
            convertView.findViewById(R.id.free).setVisibility(position==0?View.VISIBLE:View.GONE);

            return convertView;


        }
    }
    private void setupPagerAdapter() {
        pager = (ViewPager) getView().findViewById(R.id.pager);

        ArrayList<View> listTabViews = new ArrayList<>();
        LayoutInflater mInflater = getLayoutInflater();

        View list_tab = mInflater.inflate(R.layout.zt_list_pager_layout, null);
        list_tab.setTag("真题");

        View grid_tab = mInflater.inflate(R.layout.zt_grid_pager_layout, null);
        grid_tab.setTag("试卷");

        setupList(list_tab);
        setupGrid(grid_tab);
        // Order decides page order: page 0 is the test list and page 1 is the paper grid.
        listTabViews.add(list_tab);
        listTabViews.add(grid_tab);


        ViewPagerAdapter mAdapter = new ViewPagerAdapter(listTabViews);
        pager.setAdapter(mAdapter);
        // Opens on the test list page.
        pager.setCurrentItem(0);
    }

    private void initPagerAndTabs(){
        setupPagerAdapter();
        setupTabs();
    }

    private void setupVip() {
        getView().findViewById(R.id.vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the analytics event before opening the VIP info screen.
                Analytics.onEvent("ZhenTiFragmentToUserInfo");
                Intent vipIntent=new Intent(getActivity(), VIPInfoActivity.class);
                startActivity(vipIntent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // pager is null only until the first setup, so later resumes skip all of this.
        if (pager==null) {
            // itemCount is taken right after loading, before the adapters are created, so their
            // first getCount sees the real size.
            items = ExamRepository.getInstance().getYears();
            itemCount = items.size();
            initPagerAndTabs();
            setupVip();
            setupTaobao();
        }

    }
    private void setupTaobao() {
        // The Taobao button is looked up in the fragment's root view.
        getView().findViewById(R.id.to_taobao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTaobao();
            }
        });
    }

    private void openTaobao(){
        Intent i=new Intent(getActivity(), TaoBaoActivity.class);
        startActivity(i);

    }

    private void onTaobaoClick() {
    }
}
