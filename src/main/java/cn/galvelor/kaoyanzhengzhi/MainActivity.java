/*
 * Links five tab views to five fragments by array position: TAB_IDS[i] selects fragments[i].
 * selectTab hides the shown fragment, shows or adds the chosen one in one transaction applied at
 * once, then recolours the tab texts. current keeps the shown index and is -1 until onCreate
 * selects the first tab. Each create also records the first launch and sends an open record.
 */
package cn.galvelor.kaoyanzhengzhi;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.galvelor.kaoyanzhengzhi.Base.MineMainActicity;
import cn.galvelor.kaoyanzhengzhi.fragment.BiBeiFragment;
import cn.galvelor.kaoyanzhengzhi.fragment.CuoTiFragment;
import cn.galvelor.kaoyanzhengzhi.fragment.ShiZhenFragment;
import cn.galvelor.kaoyanzhengzhi.fragment.ZTViewFragment;
import cn.galvelor.kaoyanzhengzhi.fragment.ZhuanXiangFragment;
import cn.galvelor.kaoyanzhengzhi.util.AppInfo;

/**
 * The main screen: five tabs, each showing its fragment. A fragment is added the first time its
 * tab is chosen and then only shown or hidden, so it keeps its state.
 */
public class MainActivity extends MineMainActicity {
    /**
     * Must stay in the same order as fragments, since index i of both arrays names one tab.
     */
    private static final int[] TAB_IDS = {R.id.tab_zhenti, R.id.tab_zhuanxiang, R.id.tab_bibei, R.id.tab_shizheng, R.id.tab_cuoti};

    private final Fragment[] fragments = {new ZTViewFragment(), new ZhuanXiangFragment(), new BiBeiFragment(), new ShiZhenFragment(), new CuoTiFragment()};
    /**
     * -1 means nothing is shown yet, so the first selectTab has no fragment to hide.
     */
    private int current = -1;

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < TAB_IDS.length; i++) {
                if (TAB_IDS[i] == v.getId()) {
                    selectTab(i);
                }
            }
        }
    };

    private void selectTab(int index) {
        // A tap on the tab already shown does nothing, so no empty transaction is committed.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.main_container, fragments[index]);
        }
        // commitNow applies the change before returning, so isAdded is already true on the next
        // call and a fragment is never added twice.
        transaction.commitNow();
        current = index;
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(i == index ? Color.BLUE : Color.DKGRAY);
        }
    }

    @Override
    protected String getPageName() {
        return "MainActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(tabClickListener);
        }
        selectTab(0);

        AppInfo.getInstance().recordFirstLaunch();
        AppInfo.getInstance().sendOpenRecord();
    }
}
