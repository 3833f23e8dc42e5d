/*
 * Fetches a JSON array of resource entries over HTTP on a background thread, groups them by
 * category, and shows one list page per category in a ViewPager with sliding tabs. Tapping a row
 * opens ResPdfActivity with the row's name plus ".pdf". The fields viewPager and groups are shared
 * state between the lifecycle callbacks: onCreateView clears viewPager, and onResume either
 * fetches data (no groups yet) or rebuilds pages from the groups already held, so a recreated view
 * never triggers a second request.
 */
package cn.galvelor.kaoyanzhengzhi.res;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.galvelor.app.util.Logger;
import cn.galvelor.kaoyanzhengzhi.Base.BaseFragment;
import cn.galvelor.kaoyanzhengzhi.R;
import cn.galvelor.kaoyanzhengzhi.UI.ViewPagerAdapter;
import cn.galvelor.kaoyanzhengzhi.util.HttpUtils;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResFragment extends BaseFragment
{
    /**
     * Null means the current view has no pages yet; onResume uses this as its signal to build or
     * load.
     */
    private ViewPager viewPager = null;
    /**
     * Stays null until the first response is parsed, then survives view recreation so later views
     * reuse it without a new request.
     */
    private ArrayList<ResGroup> groups = null;
    /**
     * Written by the loader thread, then read by the posted runnable only for logging.
     */
    private String responseText = null;

    /**
     * Bound to the looper of the thread that constructs the fragment, and onDataReceived relies on
     * it to run view work on that thread.
     */
    private Handler handler = new Handler();

    private View.OnClickListener openPdfListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View view) {
            // The name is taken back from the row's displayed text, so for example a row showing
            // "Chapter1" opens "Chapter1.pdf".
            String fileName = ((TextView)view.findViewById(R.id.file_name)).getText()+".pdf";
            Intent intent = new Intent(getActivity(), ResPdfActivity.class);
            intent.putExtra(ResPdfActivity.EXTRA_FILE_NAME, fileName);
            startActivity(intent);
        }
    };

    // Items are grouped by category; the last group with a matching category receives the item.
    private void addToGroup(ResItem item) {
        // Categories match ignoring case, so "Math" and "math" share one group, which keeps the
        // spelling of the first item seen.
        ResGroup goalGroup = null;
        for(int i=0; i<groups.size(); i++) {
            ResGroup group = groups.get(i);
            if(group.getCategory().equalsIgnoreCase(item.getCategory())) {
                goalGroup = group;
            }
        }
        // A category seen for the first time is appended, so group order (and later tab order)
        // follows first appearance in the response.
        if(goalGroup == null) {
            ResGroup group = new ResGroup(item.getCategory());
            group.add(item);
            groups.add(group);
        }else{
            goalGroup.add(item);
        }
    }

    private void loadData() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The network call runs on the new thread and the result is stored in the field
                // before it is handed over.
                responseText = HttpUtils.httpGet("http://203.0.113.10:8080/KYZhengZhiWeb/res","vCode=1");
                onDataReceived(responseText);
            }
        };
        // Each call starts a fresh thread, and its result is posted back even if the fragment has
        // left the screen.
        new Thread(runnable).start();
    }

    private void setupTabs() {
        SlidingTabLayout layout = (SlidingTabLayout) getView().findViewById(R.id.res_sliding_tablayout);
        layout.setViewPager(viewPager);
    }

    // Called from the loader thread; the UI work is posted to the main thread. If the view is
    // gone by then, the groups are kept and onResume builds the pages.
    private void onDataReceived(String result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.log(responseText);
                // Parsing happens before the view check so that the groups are stored even when no
                // view exists to show them.
                parseResponse(result);
                if (getView() == null) return;
                buildPages();
                showTabs();
            }
        });

    }

    private void parseResponse(String s) {
        // The list is replaced on each parse. If a JSONException interrupts parsing, the entries
        // before the failing one stay grouped, and if the text is not an array, no groups and no
        // pages result.
        this.groups = new ArrayList<>();
        try{
            JSONObject object = null;
            JSONArray jsonArray = new JSONArray(s);
            for(int i=0; i<jsonArray.length(); i++) {
                object = jsonArray.getJSONObject(i);
                ResItem resItem = new ResItem(object);
                addToGroup(resItem);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void buildPages() {
        ArrayList<View> views = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        for(int i=0; i<groups.size(); i++) {
            View view = inflater.inflate(R.layout.zt_list_pager_layout, null);
            ListView listView = (ListView)view.findViewById(R.id.list);
            bindList(listView, groups.get(i));
            view.setTag(groups.get(i).getCategory());
            views.add(view);
        }
        // The pager is looked up on the current view each time because a recreated view holds a
        // new pager; assigning it also tells onResume that pages exist.
        viewPager = (ViewPager)getView().findViewById(R.id.res_pagers);
        viewPager.setAdapter(new ViewPagerAdapter(views));
        viewPager.setCurrentItem(0);
    }

    private void bindList(ListView listView, ResGroup group) {
        listView.setAdapter(new FileAdapter(group.getItems()));
    }

    private void showTabs() {
        setupTabs();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new view has no pages yet; onResume builds them.
        viewPager = null;
        return inflater.inflate(R.layout.layout_fg_res, null);
    }

    @Override
    public void onResume() {
        // There are three cases: pages already built (nothing to do), no data yet (fetch), or data
        // held for a new view (rebuild without a request).
        if(viewPager == null) {
            if(groups == null) {
                loadData();
            }else{
                buildPages();
                showTabs();
            }
        }
        super.onResume();
    }

    /**
     * Binds each ResItem's name and three features to a row; getItem and getItemId return null and
     * 0 for every position.
     */
    private class FileAdapter extends BaseAdapter {
        private ArrayList<ResItem> items = new ArrayList<>();
        public FileAdapter(ArrayList<ResItem> s) {
            items = s;
        }
        @Override
        public int getCount() {
            return items.size();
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
            ResItem item = items.get(position);
            View view = convertView;
            // The click listener is attached only when a row is inflated; recycled rows keep it,
            // while their text is rebound on every call.
            if(view == null) {
                view = getLayoutInflater().inflate(R.layout.res_list_item_view, null);
                view.setOnClickListener(openPdfListener);
            }
            ((TextView)view.findViewById(R.id.file_name)).setText(item.getName());
            ((TextView)view.findViewById(R.id.feature_1)).setText(item.getFeature1());
            ((TextView)view.findViewById(R.id.feature_2)).setText(item.getFeature2());
            ((TextView)view.findViewById(R.id.feature_3)).setText(item.getFeature3());
            return view;
        }
    }
}
