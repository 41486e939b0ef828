/*
 * Sets a four-digit number password in two steps on one screen. The first tap on continue checks
 * the entry, keeps it in password, clears the field and switches the labels to a confirmation
 * prompt by setting type to 1. The second tap compares the new entry and, on a match, stores it in
 * the current UserInfo through GApp and closes. Cancel closes without saving.
 */
package com.garvaro.mc.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garvaro.mc.GApp;
import com.garvaro.mc.R;
import com.garvaro.mc.bean.UserInfo;
import com.garvaro.mc.ui.BaseActivity;
import com.garvaro.mc.utils.ToastUtil;

public class SetPasswordActivity extends BaseActivity {

    ImageView leftBack;
    TextView title;
    ImageView rightBtn;
    EditText edtPassword;
    TextView hintText;
    TextView tvPasswordHint;
    TextView tvContinue;
    TextView tvCancel;
    public String password;
    /**
     * 0 while taking the first entry and 1 while confirming; it is never set back to 0, so after a
     * mismatch the user must match the first entry again.
     */
    public int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        ButterKnife.bind(this);
        leftBack.setVisibility(View.GONE);
        title.setText(getResources().getString(R.string.setting_number_password));
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_continue:
                if (type == 0) {
                    String checkPassword = edtPassword.getText().toString().trim();
                    if (TextUtils.isEmpty(checkPassword)) {
                        ToastUtil.show(this, "请输入密码");
                        return;
                    }
                    // Only the length is checked here, e.g. "0123" passes while "012" or "01234"
                    // stops with a prompt.
                    if (checkPassword.length() != 4) {
                        ToastUtil.show(this, "请输入4位数密码");
                        return;
                    }
                    password = checkPassword;
                    // Clearing the field lets the same EditText take the confirmation entry.
                    edtPassword.setText("");
                    hintText.setVisibility(View.GONE);
                    tvContinue.setText(getResources().getString(R.string.main_sure2));
                    tvPasswordHint.setText(getResources().getString(R.string.input_affirm_password));
                    type = 1;
                } else if (type == 1) {
                    // On a mismatch, type stays 1 and the typed text is kept, so only the
                    // confirmation needs correcting.
                    if (!edtPassword.getText().toString().trim().equals(password)) {
                        ToastUtil.show(this, "两次密码输入不一致，请重新输入");
                        return;
                    }
                    // The existing UserInfo is changed in place and written back, so its other
                    // data, such as the phone, is kept.
                    UserInfo userInfo = GApp.getInstance().getUserInfo();
                    userInfo.setPassword(password);
                    GApp.getInstance().setUserInfo(userInfo);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
