/*
 * Logs a user in with a phone number and password. The typed password is encrypted and sent to the
 * login endpoint. On a reply of "0" the credentials are saved in UserManager, and a second request
 * then checks VIP status. The screen closes once that VIP check answers, or at once on the skip
 * view, while the register button swaps it for RegisterActivity.
 */
package cn.galvelor.kaoyanzhengzhi.Login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.galvelor.app.Base.BaseFragmentActivity;
import cn.galvelor.app.util.CommonUtils;
import cn.galvelor.kaoyanzhengzhi.Base.BaseActivity;
import cn.galvelor.kaoyanzhengzhi.R;
import cn.galvelor.kaoyanzhengzhi.User.UserManager;

public class LoginActivity extends BaseActivity {
    /**
     * Kept in fields so the async response callback can save them; password holds the encrypted
     * form, not the typed text.
     */
    private String phone = null;
    private String password = null;

    private View.OnClickListener skipListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        findViewById(R.id.login_ok).setOnClickListener(loginListener);
        findViewById(R.id.login_regist).setOnClickListener(registerListener);
        findViewById(R.id.skip_view).setOnClickListener(skipListener);
    }

    /**
     * Runs only when UserManager reports a logged-in user; otherwise nothing is requested and the
     * activity stays open. A reply that CommonUtils judges as result code 0 marks the user VIP,
     * and finish() runs for any reply.
     */
    private void checkVipStatus() {
        if (UserManager.getInstance().isLoggedIn()) {
            String url = "http://203.0.113.10:8080/KYZhengZhiWeb/vipinfo?username=" + Uri.encode(UserManager.getInstance().getUsername());
            requestUrl(url, new BaseFragmentActivity.ResultCallback() {
                @Override
                public void onResult(String result) {
                    if (CommonUtils.isResultCode(result, 0)) {
                        UserManager.getInstance().setVip(true);
                    }
                    finish();
                }
            });
        }
    }

    private View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            attemptLogin();
        }
    };

    private void attemptLogin() {
        String username = getTextOfView(R.id.login_phone_number);
        String password = getTextOfView(R.id.login_password_one);
        // A null from getTextOfView stops the attempt with a toast; the phone number is checked
        // before the password.
        if (username == null) {
            CommonUtils.showToast("请输入正确的手机号");
            return;
        }
        if (password == null) {
            CommonUtils.showToast("密码输入错误");
            return;
        }
        this.phone = username;
        this.password = CommonUtils.encryptPassword(password);
        doLogin();

    }

    private void doLogin() {
        String url = "http://203.0.113.10:8080/KYZhengZhiWeb/login?username=" + Uri.encode(phone) + "&password=" + password;
        showLoading();
        requestUrl(url, new BaseFragmentActivity.ResultCallback() {
            @Override
            public void onResult(String result) {
                dismissLoading();
                // The server replies with the string "0", compared ignoring case, on success; any
                // other reply goes to showErrorMessage and the user stays on this screen.
                if (result.equalsIgnoreCase("0")) {
                    UserManager.getInstance().saveCredentials(phone, password, UserManager.TYPE_PHONE_ID);
                    UserManager.getInstance().setVerified(true);
                    CommonUtils.showToast("登录成功");
                    // finish() is left to the VIP callback, so the screen closes only after that
                    // second request answers.
                    checkVipStatus();
                } else {
                    showErrorMessage(result);
                }
            }
        });
    }


    private View.OnClickListener registerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            startActivity(intent);
            // Finishing here means pressing back on the register screen does not return to this
            // login screen.
            finish();
        }
    };
}
