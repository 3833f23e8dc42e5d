package cn.galvelor.app.Base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.galvelor.app.UI.DialogView;
import cn.galvelor.kaoyanzhengzhi.util.HttpUtils;

/**
 * Base of the app's screens: server requests off the main thread, the loading indicator,
 * message dialogs and small view helpers.
 */
public class BaseFragmentActivity extends FragmentActivity {
    private ProgressDialog loadingDialog;

    /**
     * GETs the url on a new thread and hands the answer ("" on failure) to the callback on the
     * main thread.
     */
    public void requestUrl(final String url, final ResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                int query = url.indexOf('?');
                final String result = query < 0 ? HttpUtils.httpGet(url, "")
                        : HttpUtils.httpGet(url.substring(0, query), url.substring(query + 1));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }.start();
    }

    public void showLoading() {
        showLoadingMessage("加载中...");
    }

    public void showLoadingMessage(String text) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(text);
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showMessageDialog(String text) {
        showMessageDialog("提示", text);
    }

    public void showMessageDialog(String title, String text) {
        DialogView.create(this, title, text, null, "确定").show();
    }

    /**
     * Shows the server's message; an empty answer means the request failed.
     */
    public void showErrorMessage(String result) {
        showMessageDialog(TextUtils.isEmpty(result) ? "网络连接失败，请稍后重试" : result);
    }

    public DialogView showTipDialog(String text) {
        DialogView dialog = DialogView.create(this, "提示", text, "取消", "确定");
        dialog.show();
        return dialog;
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * The trimmed text of a TextView or EditText, or null when it is empty.
     */
    public String getTextOfView(int id) {
        String text = ((TextView) findViewById(id)).getText().toString().trim();
        return text.length() == 0 ? null : text;
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public void setupBackButton(int id) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public interface ResultCallback {
        void onResult(String result);
    }
}
