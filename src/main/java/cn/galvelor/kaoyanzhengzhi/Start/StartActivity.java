/*
 * Entry screen that gates the app on privacy consent. On create it opens MainActivity at once if
 * consent is already stored; otherwise it shows a dialog where agreeing records consent,
 * initialises the application's SDKs and opens MainActivity, and refusing closes this activity.
 */
package cn.galvelor.kaoyanzhengzhi.Start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.galvelor.app.BaseMainApplication;
import cn.galvelor.app.UI.PricalyDialogView;
import cn.galvelor.app.util.CommonUtils;
import cn.galvelor.kaoyanzhengzhi.MainActivity;
import cn.galvelor.kaoyanzhengzhi.MainApplication;
import cn.galvelor.kaoyanzhengzhi.R;

public class StartActivity extends Activity {

    private PricalyDialogView privacyDialog = null;

    private void checkPrivacyAgreed() {
        //检查
        if (CommonUtils.isPrivacyAgreed() == false) {
            showPrivacyDialog();
        }else{
            openMainActivity();
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the start screen, so pressing back in MainActivity does not return
        // here.
        finish();
    }

    public void showPrivacyDialog() {
        privacyDialog = PricalyDialogView.create(StartActivity.this, R.string.pricaly_detail_str);
        privacyDialog.setOnRefuseListener(new PricalyDialogView.OnRefuseListener() {
            @Override
            public void onRefuse() {
                privacyDialog.dismiss();
                finish();
            }
        });
        privacyDialog.setOnAgreeListener(new PricalyDialogView.OnAgreeListener() {
            @Override
            public void onAgree() {
                //初始化SDK
                CommonUtils.onPrivacyAgreed();
                ((MainApplication) BaseMainApplication.getInstance()).initSdks();
                privacyDialog.dismiss();
                openMainActivity();
            }
        });
        privacyDialog.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_start);
        checkPrivacyAgreed();
    }
}
