package cn.galvelor.kaoyanzhengzhi.Base;

import android.content.Intent;

import cn.galvelor.app.UI.DialogView;
import cn.galvelor.app.util.Analytics;
import cn.galvelor.kaoyanzhengzhi.R;
import cn.galvelor.kaoyanzhengzhi.User.UserManager;
import cn.galvelor.kaoyanzhengzhi.User.VIPInfoActivity;

/**
 * Base of the screens that offer membership: the VIP dialog and the member page.
 */
public abstract class MineMainActicity extends BaseActivity {

    protected abstract String getPageName();

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.logPageView(getPageName());
    }

    /**
     * The price is put in by replacing the literal "12元" of vip_tip.
     */
    public void showVipDialog() {
        showTipDialog(getString(R.string.vip_tip).replace("12元", UserManager.getInstance().getPrice() + "元")).setOnConfirmListener(new DialogView.OnConfirmListener() {
            @Override
            public void onConfirm() {
                showVipPage();
            }
        });
    }

    public void showVipPage() {
        startActivity(new Intent(this, VIPInfoActivity.class));
    }
}
