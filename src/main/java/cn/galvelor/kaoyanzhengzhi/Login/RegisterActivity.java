/*
 * Registers a new account from a phone number and a password typed twice. Input is validated, and
 * the first password is encrypted and kept in fields before being sent to the register endpoint. A
 * reply of "0" saves the credentials in UserManager, logs a registration event and record, and
 * closes the screen. One shared listener routes the login, skip and confirm buttons, while the
 * privacy link opens a separate page.
 */
package cn.galvelor.kaoyanzhengzhi.Login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.galvelor.app.Base.BaseFragmentActivity;
import cn.galvelor.app.Base.PricalyActivity;
import cn.galvelor.app.util.CommonUtils;
import cn.galvelor.kaoyanzhengzhi.R;
import cn.galvelor.kaoyanzhengzhi.User.UserManager;
import cn.galvelor.kaoyanzhengzhi.util.AppInfo;

public class RegisterActivity extends BaseFragmentActivity {
    /**
     * Filled only by validateInputs so that the async callback in sendRegisterRequest can save
     * them; password is the encrypted value.
     */
    private String phone = null;
    private String password = null;

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.register_login:
                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // opening the login page also closes this one
                case R.id.skip_view:
                    finish();
                    break;
                case R.id.register_ok:
                    tryRegister();
                    break;
            }
        }
    };

    /**
     * Checks in a fixed order: a null phone number first, then matching passwords. Only on success
     * are phone and the encrypted first password stored, so sendRegisterRequest must not run
     * unless this returned true.
     */
    private boolean validateInputs() {
        String tel = getTextOfView(R.id.register_phone_number);
        if (tel == null) {
            CommonUtils.showToast("请输入正确的手机号码");
            return false;
        } else if (passwordsMatch()) {
            this.phone = tel;
            this.password = CommonUtils.encryptPassword(getTextOfView(R.id.register_password_one));
            return true;
        } else {
            CommonUtils.showToast("两次输入的密码不同，请重新输入");
            return false;
        }
    }

    private View.OnClickListener privacyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openPrivacyPage();
        }
    };

    private void initPrivacyLink() {
        findViewById(R.id.user_privacy).setOnClickListener(privacyListener);
    }

    /**
     * Either field being null counts as a mismatch, so leaving both password fields empty shows
     * the mismatch toast rather than passing.
     */
    private boolean passwordsMatch() {
        String p1 = getTextOfView(R.id.register_password_one);
        String p2 = getTextOfView(R.id.register_password_two);
        if (p1 != null && p2 != null) {
            return p1.equals(p2);
        } else {
            return false;
        }
    }

    /**
     * Validation gates the request; a failed check has already shown its own toast.
     */
    private void tryRegister() {
        if (validateInputs()) {
            sendRegisterRequest();
        }
    }

    private void openPrivacyPage() {
        Intent intent = new Intent(this, PricalyActivity.class);
        startActivity(intent);
    }

    private void sendRegisterRequest() {
        final String url = "http://203.0.113.10:8080/KYZhengZhiWeb/register?username=" + Uri.encode(phone) + "&password=" + password;
        showLoading();
        requestUrl(url, new BaseFragmentActivity.ResultCallback() {
            @Override
            public void onResult(String result) {
                dismissLoading();
                // Only the reply "0", ignoring case, counts as success; other replies go to
                // showErrorMessage and the screen stays open for another try.
                if (result.equalsIgnoreCase("0")) {
                    UserManager.getInstance().saveCredentials(phone, password, UserManager.TYPE_PHONE_ID);
                    UserManager.getInstance().setVerified(true);
                    CommonUtils.showToast("注册成功");
                    CommonUtils.logEvent("User_Register");
                    AppInfo.getInstance().sendRegisterRecord();
                    finish();

                } else {
                    showErrorMessage(result);
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three buttons share buttonListener, which tells them apart by view id.
        setContentView(R.layout.layout_register);
        findViewById(R.id.register_login).setOnClickListener(buttonListener);
        findViewById(R.id.register_ok).setOnClickListener(buttonListener);
        findViewById(R.id.skip_view).setOnClickListener(buttonListener);
        initPrivacyLink();
    }
}
