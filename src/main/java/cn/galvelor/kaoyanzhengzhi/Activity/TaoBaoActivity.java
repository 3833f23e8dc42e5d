/*
 * Shows the shop page inside the app and, on the button, hands the same address to another app to
 * open, so buying happens outside this app.
 */
package cn.galvelor.kaoyanzhengzhi.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.galvelor.kaoyanzhengzhi.Base.BaseActivity;
import cn.galvelor.kaoyanzhengzhi.R;

/**
 * The shop page for the printed papers; the button opens it in the browser to buy.
 */
public class TaoBaoActivity extends BaseActivity {
    private static final String SHOP_URL = "http://doc.example/GKZT/taobao/taobao.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taobao_home_layout);
        ((WebView) findViewById(R.id.web_taobao)).loadUrl(SHOP_URL);
        findViewById(R.id.to_taobao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with an http address goes to whichever app the system picks for web
                // links, not to the web view above.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SHOP_URL)));
            }
        });
    }
}
