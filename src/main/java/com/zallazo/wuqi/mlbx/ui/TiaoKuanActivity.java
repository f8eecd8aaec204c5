/*
 * Shows HtmlPage.html from the app's assets in a WebView and closes when the back icon is tapped;
 * RegActivity opens it from its checkbox text.
 */
package com.zallazo.wuqi.mlbx.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zallazo.wuqi.mlbx.R;
import com.zallazo.wuqi.mlbx.util.AllActivity;

public class TiaoKuanActivity extends AllActivity implements View.OnClickListener {

    private ImageView RegBack = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiaokuan);

        RegBack = (ImageView) findViewById(R.id.reg_back);
        RegBack.setOnClickListener(this);

        // 读取条款的HTML
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/HtmlPage.html");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_back: {
                finish();
                break;
            }
        }
    }
}
