/*
 * Shows the service agreement screen. It sets the title, makes the back control finish the
 * activity, and loads a bundled HTML asset into the layout's WebView.
 */
package com.garvaro.mc.ui.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvaro.mc.R;
import com.garvaro.mc.ui.BaseActivity;

/**
 * 服务协议页面，登录页和关于页都从这里打开。内容随应用一起打包在 assets/service.html。
 */
public class ServiceWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.title)).setText("服务协议");
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl("file:///android_asset/service.html");
    }
}
