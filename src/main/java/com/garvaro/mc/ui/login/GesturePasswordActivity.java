/*
 * Lets the user either check or set a gesture pattern drawn on a GestureLockView, with the mode
 * taken from the "type" intent extra. onComplete receives each finished pattern as a string. In
 * check mode (0), a pattern equal to the one stored in UserInfo closes the screen. In set mode
 * (1), the first pattern is held in firstPassword, and a second matching one is saved back through
 * GApp. The right button closes the screen without saving anything.
 */
package com.garvaro.mc.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garvaro.mc.GApp;
import com.garvaro.mc.R;
import com.garvaro.mc.bean.UserInfo;
import com.garvaro.mc.ui.BaseActivity;
import com.garvaro.mc.utils.ToastUtil;
import com.wangnan.library.GestureLockView;
import com.wangnan.library.listener.OnGestureLockListener;
import com.wangnan.library.painter.JDFinancePainter;

public class GesturePasswordActivity extends BaseActivity implements OnGestureLockListener {

    ImageView leftBack;
    TextView title;
    ImageView rightBtn;
    TextView text;
    GestureLockView mGestureLockView;
    public String firstPassword;
    /**
     * 0 checks against the stored pattern and 1 records a new one; any other value makes
     * onComplete ignore every drawing.
     */
    public int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_password);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            // A missing extra falls back to 0, so the screen checks the pattern by default.
            type = getIntent().getIntExtra("type", 0);
        }
        title.setText(getResources().getString(R.string.setting_gesture_password));
        mGestureLockView.setPainter(new JDFinancePainter());
        mGestureLockView.setGestureLockListener(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onProgress(String progress) {

    }

    @Override
    public void onComplete(String password) {
        if (type == 0) {
            // A mismatch does nothing here: the view is neither cleared nor marked as wrong, so
            // the user simply draws again.
            if (GApp.getInstance().getUserInfo().getGesturePassword().equals(password)) {
                finish();
            }
        } else if (type == 1) {
            // An empty firstPassword means this is the first drawing; it is kept and the grid
            // cleared so the user can draw it again to confirm.
            if (TextUtils.isEmpty(firstPassword)) {
                firstPassword = password;
                mGestureLockView.clearView();
                ToastUtil.show(this,"请再次输入");
            } else if (firstPassword.equals(password)) {
                ToastUtil.show(this,"密码设置成功");
                UserInfo userInfo = GApp.getInstance().getUserInfo();
                userInfo.gesturePassword = firstPassword;
                GApp.getInstance().setUserInfo(userInfo);
                finish();
            } else {
                // firstPassword is kept after a mismatch, so the next drawing is compared with the
                // same first pattern rather than starting over.
                mGestureLockView.showErrorStatus(400L);
            }
        }
    }
}
