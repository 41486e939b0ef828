/*
 * Confirms a login request passed in through the launching intent. onCreate cancels the
 * notification whose id came in the intent. It also parses the "data" extra into a
 * QrCodeLoginBean, giving it app type 1 and the current user's phone when a user is known. Tapping
 * the login view calls login(), which checks the bean, turns it into JSON, AES-encrypts that with
 * the key from getKSinfo() and posts the ciphertext with the key id through NetRequest. Both
 * network outcomes show a toast and close the activity, and the cancel and close views close it at
 * once.
 */
package com.garvaro.mc.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.garvaro.mc.GApp;
import com.garvaro.mc.R;
import com.garvaro.mc.bean.KSBean;
import com.garvaro.mc.bean.QrCodeLoginBean;
import com.garvaro.mc.bean.UserInfo;
import com.garvaro.mc.bean.response.EncryptCodeResponse;
import com.garvaro.mc.encrypt.AES;
import com.garvaro.mc.net.HttpApi;
import com.garvaro.mc.net.HttpResponseListener;
import com.garvaro.mc.net.NetRequest;
import com.garvaro.mc.utils.LogUtil;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;

public class QrCodeLoginActivity extends AppCompatActivity {
    String TAG = QrCodeLoginActivity.class.getName();

    // Bound by QrCodeLoginActivity_ViewBinding
    TextView tv_cancel_login;
    TextView tv_close;
    TextView tv_login;
    /**
     * Stays null when the intent has no "data" extra, and login() then stops with a toast instead
     * of sending anything.
     */
    private QrCodeLoginBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate Success");
        setContentView(R.layout.activity_qr_code_login);
        ButterKnife.bind(QrCodeLoginActivity.this);
        String data = getIntent().getStringExtra("data");
        // An id of 0, which is also the default when the extra is missing, means there is no
        // notification to cancel.
        int notifyID = getIntent().getIntExtra("id", 0);
        if (notifyID != 0) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notifyID);
        }
        if (!TextUtils.isEmpty(data)) {
            // Gson fills the bean from the JSON keys, and the phone set below replaces the JSON's
            // phone only when a user is logged in; otherwise the JSON's own value is kept.
            bean = new Gson().fromJson(data, QrCodeLoginBean.class);
            bean.setAppType(1);
            UserInfo userInfo = GApp.getInstance().getUserInfo();
            if (userInfo != null)
                bean.setPhone(userInfo.getPhone());
        }


    }


    /**
     * The generated binding routes all three text views here, and an id not listed falls through
     * the switch and does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_cancel_login:
            case R.id.tv_close:
                finish();
                break;
        }
    }

    private void login() {
        if (bean == null) {
            Toast.makeText(getApplicationContext(), "信息错误，登录失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // A missing timestamp, mac or phone aborts before any request, so no bean with empty
        // fields is encrypted or sent.
        if (bean == null || TextUtils.isEmpty(bean.getTimeStamp()) || TextUtils.isEmpty(bean.getMac()) || TextUtils.isEmpty(bean.getPhone())) {
            Toast.makeText(getApplicationContext(), "信息错误，登录失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The key and its id are used together: ks encrypts the JSON and ksId goes into the URL
        // next to the ciphertext.
        KSBean kSinfo = GApp.getInstance().getKSinfo();
        String encrypt = AES.encrypt(kSinfo.ks, new Gson().toJson(bean));
        LogUtil.i(TAG, "request json " + new Gson().toJson(bean));
        LogUtil.i(TAG, "request content " + encrypt);
        // The QRCODE_LOGIN format is filled in order with ksId and the ciphertext, and the
        // listener's success and error callbacks below run on this activity.
        NetRequest.postNormal2(String.format(HttpApi.QRCODE_LOGIN, kSinfo.ksId, encrypt), new HttpResponseListener<EncryptCodeResponse>(QrCodeLoginActivity.this, false) {

            @Override
            public void success(EncryptCodeResponse encryptCodeResponse) {
                LogUtil.i(TAG, "request success ");

                Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void error(Response<EncryptCodeResponse> response) {
                LogUtil.i(TAG, "request error " + response.getException().toString());

                Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
                finish();

            }
        });
    }

}
