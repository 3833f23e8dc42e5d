/*
 * Fills the shared web page layout in one of two ways, chosen by whether the starting intent
 * carries a URL extra, with the back button closing the screen.
 */
package cn.galvelor.app.Base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.galvelor.kaoyanzhengzhi.R;

/**
 * Shows the web page given by the extras URL and title; without them, the app's privacy text.
 */
public class PricalyActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_web_page);
        setupBackButton(R.id.back_to_pre);

        // Both extras are optional and read independently: a URL without a title still gets the
        // privacy heading.
        String url = getIntent().getStringExtra("URL");
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title)).setText(title == null ? "隐私政策" : title);
        if (url == null) {
            // Hiding the web view lets the static content text take its place; with a URL,
            // content_text keeps whatever the layout gives it.
            findViewById(R.id.web_view).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.content_text)).setText(R.string.pricaly_detail_str);
        } else {
            ((WebView) findViewById(R.id.web_view)).loadUrl(url);
        }
    }
}
