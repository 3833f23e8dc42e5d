/*
 * Shows current-affairs article links fetched from a server. On resume with no content yet,
 * loadContent runs the HTTP request on a new thread. parseAndShow then posts the parsing and list
 * setup to the fragment's Handler. The first item is free, and any other item needs VIP or else
 * the VIP dialog opens. A click hands the title and URL to ArticleActivity through its static
 * fields, not through Intent extras.
 */
package cn.galvelor.kaoyanzhengzhi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.galvelor.kaoyanzhengzhi.util.HttpUtils;
import cn.galvelor.app.util.Logger;
import cn.galvelor.kaoyanzhengzhi.Activity.ArticleActivity;
import cn.galvelor.kaoyanzhengzhi.Base.VipBaseFragment;
import cn.galvelor.kaoyanzhengzhi.R;
import cn.galvelor.kaoyanzhengzhi.User.UserManager;
import cn.galvelor.kaoyanzhengzhi.data.LinkItem;

import java.util.ArrayList;

public class ShiZhenFragment extends VipBaseFragment {
    /**
     * Stays null until the request returns, so each resume before then starts another request.
     */
    private String content;
    /**
     * Kept because getView() may return null when the posted work runs; showList falls back to it.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_fg_shizhen, container, false);
        return rootView;
    }

    /**
     * new Handler() binds to the Looper of the thread that constructs the fragment, and
     * parseAndShow's work runs there.
     */
    private Handler handler=new Handler();

    private void loadContent() {
        Runnable r=new Runnable() {
            @Override
            public void run() {
                String req="http://203.0.113.10:8080/KYZhengZhiWeb/shizheng";
                // A blocking network call, which is why it runs on the background thread.
                content= HttpUtils.httpGet(req,"");
                Logger.log("时政内容："+ content);
                parseAndShow(content);


            }
        };
        Thread t=new Thread(r);
        t.start();
    }

    // Parses on the main thread and then fills the list.
    protected void parseAndShow(String text) {
        Runnable r=new Runnable() {
            @Override
            public void run() {
                // Replaces the whole list. The adapter and the click listener read the field at
                // call time, so they see the new items.
                articles=LinkItem.parseList(text);
                showList();


            }
        };
        handler.post(r);

    }
    private ArrayList<LinkItem> articles=new ArrayList<LinkItem>();
    private void showList() {
        View parent=getView();
        if (parent==null){
            parent=rootView;
        }
        if (parent!=null){
            ListView list=(ListView)parent.findViewById(R.id.shizheng_list);
            // A new adapter is set on every call, so the list is rebuilt from the current
            // articles.
            list.setAdapter(new ShiZhenAdapter());
            list.setOnItemClickListener(itemClickListener);
        }
    }
    private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Position 0 is free for everyone; any other position needs VIP.
            if (i==0 || UserManager.getInstance().isVip()) {
                LinkItem item = articles.get(i);
                // Static fields are set before the activity starts, because ArticleActivity gets
                // its data from them.
                ArticleActivity.articleTitle = item.getTitle();
                ArticleActivity.articleUrl = item.getUrl();
                // getActivity() is null when the fragment is detached, and then nothing opens.
                if (getActivity() != null) {
                    Intent newAc = new Intent(getActivity(), ArticleActivity.class);
                    startActivity(newAc);
                }
            }else{
                showVipDialog();
            }
        }
    };


    @Override
    public void onResume() {
        if (content==null) {
            loadContent();
        }

        super.onResume();
    }
    private class ShiZhenAdapter extends BaseAdapter{

        @Override
        public int getCount() {

            return articles.size();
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
            LinkItem item = articles.get(position);
            if (convertView==null){
                convertView= LayoutInflater.from(getActivity()).inflate(R.layout.layout_sz_list_itme, null);
            }
            if (convertView!=null){
                TextView tv=(TextView) convertView.findViewById(R.id.month_title);
                tv.setText(item.getTitle());
                tv=(TextView) convertView.findViewById(R.id.month_detail);
                tv.setText(item.getDetail());
                // Badge only at position 0, matching the click rule.
                convertView.findViewById(R.id.free).setVisibility(position==0 ? View.VISIBLE :View.GONE);
            }
            return convertView;
        }
    }


}
