/*
 * Shows the version screen. It sets the title, makes the back control finish the activity, fills
 * the installed version name from BaseUtil, and loads bundled release notes into a WebView.
 */
package com.garvaro.mc.ui.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvaro.mc.R;
import com.garvaro.mc.ui.BaseActivity;
import com.garvaro.mc.utils.BaseUtil;

/**
 * 版本信息页面：当前版本号和版本说明，说明随应用一起打包在 assets/version.html。
 */
public class VersionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        ((TextView) findViewById(R.id.title)).setText("版本信息");
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_version)).setText("当前版本：" + BaseUtil.getVersionName(this));
        // When getVersionName fails it returns an empty string, and the label above then shows
        // only its prefix. The notes below come from the APK's assets, not the network.
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl("file:///android_asset/version.html");
    }
}
