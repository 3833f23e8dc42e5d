/*
 * Shows the account and purchase screen, rendering login and VIP state from UserManager and
 * routing taps on the buy, login and exit views through one shared listener. A purchase fetches an
 * order string from the server, runs the Alipay SDK on a worker thread, and hands the result back
 * through payHandler. On success the handler marks the user VIP, reports the order and updates the
 * button. Logging out passes through two dialogs before cached data is cleared and UserManager is
 * reloaded from preferences. Login text is refreshed in onResume so it reflects a login completed
 * in RegisterActivity.
 */
package cn.galvelor.kaoyanzhengzhi.User;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.galvelor.app.Base.BaseFragmentActivity;
import cn.galvelor.app.Base.PricalyActivity;
import cn.galvelor.app.UI.DialogView;
import cn.galvelor.app.common.PayResult;
import cn.galvelor.app.util.Analytics;
import cn.galvelor.app.util.CommonUtils;
import cn.galvelor.kaoyanzhengzhi.Base.BaseActivity;
import cn.galvelor.kaoyanzhengzhi.Login.RegisterActivity;
import cn.galvelor.kaoyanzhengzhi.R;
import cn.galvelor.kaoyanzhengzhi.util.AppInfo;
import cn.galvelor.kaoyanzhengzhi.util.CacheUtils;
import cn.galvelor.kaoyanzhengzhi.util.HttpUtils;

import com.alipay.sdk.app.PayTask;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.params.ButtonParams;

import java.util.Map;

import org.json.JSONObject;

/**
 * Silences the lint warning raised by the anonymous Handler subclass below.
 */
@SuppressLint("HandlerLeak")
public class VIPInfoActivity extends BaseActivity {

    /**
     * Shared by the buy button, the login text and the exit view; the refresh methods attach or
     * detach it depending on login and VIP state.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_vip) {
                onVipButtonClick();
            } else if (id == R.id.login_info) {
                openRegister();
            } else if (id == R.id.user_exit) {
                exitAccount();
            }
        }
    };
    /**
     * Built with the no-argument constructor while the activity is being created, so it processes
     * messages on the main thread and may touch views once the worker thread in payWithAlipay
     * posts its result.
     */
    protected Handler payHandler = new Handler() {

        public void handleMessage(Message msg) {
            // Loading is dismissed for any message, including one whose what is not handled.
            dismissLoading();
            switch (msg.what) {
                case REQUEST_PAY:
                    // msg.obj is the map that payV2 returned.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    final String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // VIP is set in memory only; a later loadPreferences resets it to false.
                        UserManager.getInstance().setVip(true);
                        handlePayResult(resultInfo);
                        refreshVipButton();
                        CommonUtils.logEvent("User_Buy_Success");
                        Analytics.logPurchase(getActivity(), "VipInfoActivity");
                    } else {
                        showMessageDialog("购买失败", "如果您需要其他购买方式，请联系QQ群管理员获取帮助（QQ群：123456789）");
                    }
                    break;
            }
        }
    };

    /**
     * The only message code payHandler acts on.
     */
    private static final int REQUEST_PAY = 1;

    private void requestAlipayOrder() {
        String targetUrl = String.format("http://203.0.113.10:8080/KYZhengZhiWeb/alikey?username=%s", UserManager.getInstance().getUsername());
        showLoading();
        // The server's response string is passed unchanged to the SDK as the order info.
        requestUrl(targetUrl, new BaseFragmentActivity.ResultCallback() {
            @Override
            public void onResult(String result) {
                dismissLoading();
                payWithAlipay(result);
            }
        });
    }

    private void payWithAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                // payV2 blocks until the payment flow ends, which is why it runs on its own thread
                // and reports back through payHandler rather than touching views.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = REQUEST_PAY;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void openRegister() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    private void exitAccount() {
        if (UserManager.getInstance().isLoggedIn()) {
            showExitDialog();
        } else {
            Toast.makeText(this, "尚未登录，无法退出", Toast.LENGTH_LONG).show();
        }

    }

    private void setupPrivacyLink() {
        View view = findViewById(R.id.app_privacy);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VIPInfoActivity.this, PricalyActivity.class);
                intent.putExtra("URL", "https://www.app-site.example/KYZZ/kyzz-vivo-privacy.html");
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
            }
        });
    }

    private void setupExitButton() {
        View view = findViewById(R.id.user_exit);
        view.setOnClickListener(clickListener);
    }

    private void refreshLoginInfo() {
        TextView view = findViewById(R.id.login_info);

        // Both flags are required to show the account; verified is kept only in memory, so after a
        // restart the login prompt shows until setVerified(true) is called.
        if (UserManager.getInstance().isLoggedIn() && UserManager.getInstance().isVerified()) {
            // Removing the listener makes the text inert while logged in.
            view.setOnClickListener(null);
            view.setText("手机号登录(" + UserManager.getInstance().getUsername() + ")," + (UserManager.getInstance().isVip() ? "钻石会员" : "普通用户"));
        } else {
            view.setText("尚未登录，点击此处登录");
            view.setOnClickListener(clickListener);
        }
    }

    private void setupUserAgreementLink() {
        View view = findViewById(R.id.user_privacy);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VIPInfoActivity.this, PricalyActivity.class);
                intent.putExtra("URL", "https://www.app-site.example/KYZZ/kyzz-vivo-user.html");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });
    }

    private void refreshVipButton() {
        TextView button = findViewById(R.id.btn_vip);
        if (UserManager.getInstance().isVip()) {
            button.setText("已购买");
            button.setOnClickListener(null);
        } else {
            // When not VIP the button keeps its layout text and only gets the shared listener.
            button.setOnClickListener(clickListener);
        }
    }

    private void showVipTitle() {
        TextView vip_title = findViewById(R.id.vip_title);
        vip_title.setText("购买真题(可打印，仅" + UserManager.getInstance().getPrice() + "元)");
    }

    private void logoutUser() {
        CacheUtils.clearAllData(getActivity());
        // Reloading after the cache is cleared brings UserManager in line with what the stored
        // preferences now hold, and resets VIP to false.
        UserManager.getInstance().loadPreferences();
        refreshLoginInfo();
        refreshVipButton();
        Toast.makeText(this, "退出成功", Toast.LENGTH_LONG).show();
    }

    private void handlePayResult(final String payResult) {
        try {
            JSONObject result = new JSONObject(payResult);

            // If this key is absent, optJSONObject returns null and the next line throws; the
            // catch below then skips both uploads and the toast, just as it does for input that is
            // not JSON.
            JSONObject response = result.optJSONObject("alipay_trade_app_pay_response");
            String out_trade_no = response.optString("out_trade_no");
            String app_id = response.optString("app_id");
            String totalAmount = response.optString("total_amount");

            // Two records are sent: one to the app's own server and one through AppInfo.
            uploadPayRecord(UserManager.getInstance().getUsername(), out_trade_no, app_id, totalAmount);
            AppInfo.getInstance().sendPayRecord(AppInfo.PAY_ALIPAY, AppInfo.VIP_PACKAGE_NAME, out_trade_no, totalAmount);

            Toast.makeText(getActivity(), R.string.vip_buy_success, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadPayRecord(final String username, final String out_trade_no, final String app_id, final String totalAmount) {
        Runnable uploadRunnable = new Runnable() {

            @Override
            public void run() {
                String targetUrl = "http://203.0.113.10:8080/KYZhengZhiWeb/payAliAndroid";
                // Form body in which the trade number travels as key and the amount as totalmount.
                String payContent = String.format("username=%s&key=%s&appid=%s&totalmount=%s", username, out_trade_no, app_id, totalAmount);
                HttpUtils.httpPost(targetUrl, payContent);
            }
        };

        // The post's return value is never read; the record is sent and forgotten.
        Thread uploadThread = new Thread(uploadRunnable);
        uploadThread.start();
    }


    private void showLogoutConfirm() {
        DialogView dialogView = DialogView.create(getActivity(), "登录提示", "如有任何需要，请加QQ群咨询，客服QQ群号:123456789\n或者发送邮件到客服邮箱，客服邮箱:service@app-site.example", getString(R.string.com_cancel), "退出登录");
        dialogView.setOnConfirmListener(new DialogView.OnConfirmListener() {
            @Override
            public void onConfirm() {
                logoutUser();
            }
        });
        dialogView.show();
    }

    private void requestCancelAccount() {
        // Only shows contact instructions; nothing here deletes the account.
        showMessageDialog("注销账户将删除用户所有信息，包括注册信息和会员信息，您将用于无法使用该账户，除非重新注册。如果确定需要注销，请加QQ群并联系管理员进行确认，客服QQ群号:123456789");
    }


    /**
     * Cancel does nothing itself, the neutral button leads to account cancellation and the
     * positive button to a second logout confirmation.
     */
    private void showExitDialog() {
        final CircleDialog.Builder builder = new CircleDialog.Builder();
        builder.setTitle("退出或注销").setText("退出或注册账户将无法使用软件中的更多功能，你确定要这么做吗？")
                .setNegative("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setNeutral("确定注销", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestCancelAccount();
                    }
                })
                .configNeutral(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams buttonParams) {
                        // The neutral and positive buttons share the same light grey text colour.
                        buttonParams.textColor = Color.argb(255, 200, 200, 200);
                    }
                })
                .setPositive("确定退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLogoutConfirm();
                    }
                })
        .configPositive(new ConfigButton() {
            @Override
            public void onConfig(ButtonParams buttonParams) {
                buttonParams.textColor = Color.argb(255, 200, 200, 200);
            }
        })
        .show(getSupportFragmentManager());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_vipinfo);

        setupBackButton(R.id.back_to_pre);
        refreshVipButton();
        setupExitButton();
        showVipTitle();
        Analytics.logPageView("VIPInfoActivity");
        setupPrivacyLink();
        setupUserAgreementLink();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the text updates when the user returns from RegisterActivity.
        refreshLoginInfo();
        super.onResume();
    }

    /**
     * Users who are not logged in or not verified are sent to registration; an existing VIP only
     * gets a notice and a button refresh; anyone else starts the order request.
     */
    private void onVipButtonClick() {
        if (UserManager.getInstance().isLoggedIn() && UserManager.getInstance().isVerified()) {
            if (UserManager.getInstance().isVip()) {
                CommonUtils.showMessage("已购买");
                refreshVipButton();
            } else {
                requestAlipayOrder();
            }
        } else {
            openRegister();
            CommonUtils.showMessage("请先注册登录");
        }
    }
}
