/*
 * Screen that shows a help page from the app's bundled assets in a WebView and closes itself when
 * the back image is tapped. Because it extends AllActivity, the shared helper fields are set up
 * before its own onCreate code runs.
 */
package com.zallazo.wuqi.mlbx.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zallazo.wuqi.mlbx.R;
import com.zallazo.wuqi.mlbx.util.AllActivity;

/**
 * Help page opened from the main menu; shows a bundled HTML file from the app's assets.
 */
public class HelpActivity extends AllActivity implements View.OnClickListener {

    private ImageView backBtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        backBtn = (ImageView) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);

        // 读取帮助说明的HTML
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/help.html");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                finish();
                break;
            }
        }
    }
}
