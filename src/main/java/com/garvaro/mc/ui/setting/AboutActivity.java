/*
 * Shows the About screen: onCreate sets the layout, binds the annotated fields, sets the title and
 * fills the version text from BaseUtil.getVersionName. Taps on the back arrow, imprint, version
 * information and service contract rows all land in onViewClicked, which either finishes the
 * activity or starts the matching screen.
 */
package com.garvaro.mc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garvaro.mc.R;
import com.garvaro.mc.ui.BaseActivity;
import com.garvaro.mc.ui.web.ServiceWebActivity;
import com.garvaro.mc.ui.web.VersionActivity;
import com.garvaro.mc.ui.web.VersionWebActivity;
import com.garvaro.mc.utils.BaseUtil;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.left_back)
    ImageView leftImg;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.about_app_version)
    TextView aboutAppVersion;
    @BindView(R.id.rl_service_contract)
    RelativeLayout rlServiceContract;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must follow setContentView, since the views it looks up exist only once the
        // layout is inflated; the setText calls below would otherwise hit null fields.
        ButterKnife.bind(this);
        title.setText("关于");
        aboutAppVersion.setText("版本号 ："+ BaseUtil.getVersionName(this));
    }


    @OnClick({R.id.left_back, R.id.about_imprint,R.id.about_version_information, R.id.rl_service_contract})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.about_imprint:
                intent = new Intent(this, VersionWebActivity.class);
                startActivity(intent);
                break;
            case R.id.about_version_information:
                intent = new Intent(this, VersionActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_service_contract:
                intent = new Intent(this, ServiceWebActivity.class);
                // Only the service contract row adds an extra, a "type" of "service", to its
                // intent; the other rows start their screens with a bare intent.
                intent.putExtra("type","service");
                startActivity(intent);
                break;
        }
    }
}
