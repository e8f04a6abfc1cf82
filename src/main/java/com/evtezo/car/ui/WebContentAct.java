package com.evtezo.car.ui;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evtezo.car.R;

/**
 * Shows the page at KEY_URL under the title KEY_TITLE; without a title the page's own title is
 * shown once it has loaded.
 */
public class WebContentAct extends BaseAct {

    private String url;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_web_content);
        final String title = getIntent().getStringExtra("KEY_TITLE");
        // With no title the bar is empty until the page reports its own.
        setToolBar(R.mipmap.ic_back, title == null ? "" : title);
        WebView webView = $(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title passed in always wins over the page's title.
                if (title == null) {
                    ((TextView) $(R.id.titleTv)).setText(pageTitle);
                }
            }
        });
        url = getIntent().getStringExtra("KEY_URL");
        // Without a URL the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * A message push (3010) carries no link, so it opens the message list; a screen that has no
     * page of its own closes behind it.
     */
    @Override
    public void processExtraData() {
        push(MessageAct.class);
        if (url == null) {
            pop();
        }
    }
}
