package cn.galvelor.kaoyanzhengzhi.Activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import cn.galvelor.kaoyanzhengzhi.Base.BaseActivity;
import cn.galvelor.kaoyanzhengzhi.R;

/**
 * Shows one 时政 article: articleTitle and the page at articleUrl, both set by the list before
 * it starts this screen.
 */
public class ArticleActivity extends BaseActivity {
    public static String articleTitle;
    public static String articleUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_web_page);
        setupBackButton(R.id.back_to_pre);
        ((TextView) findViewById(R.id.title)).setText(articleTitle);
        ((WebView) findViewById(R.id.web_view)).loadUrl(articleUrl);
    }
}
