/*
 * Runs phone-number login. On creation it registers with the push SDK, draws a graphic captcha and
 * asks for storage and install permissions. Requesting a phone code validates the number, starts a
 * 60-second countdown that also blocks repeat requests, and keeps the returned KSBean. Logging in
 * checks the number, captcha, phone code and agreement box, derives ks0 from "phone:code",
 * encrypts a device description with it and posts it with ksBean.ksId. A successful reply is
 * decrypted with the same ks0 and saved through GApp, and then MainActivity opens.
 */
package com.garvaro.mc.ui.login;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garvaro.mc.GApp;
import com.garvaro.mc.R;
import com.garvaro.mc.bean.DeviceBean;
import com.garvaro.mc.bean.KSBean;
import com.garvaro.mc.bean.UserInfo;
import com.garvaro.mc.bean.response.EncryptCodeResponse;
import com.garvaro.mc.bean.response.PhoneCodeResponse;
import com.garvaro.mc.encrypt.AES;
import com.garvaro.mc.net.HttpApi;
import com.garvaro.mc.net.HttpResponseListener;
import com.garvaro.mc.net.NetRequest;
import com.garvaro.mc.ui.BaseActivity;
import com.garvaro.mc.ui.MainActivity;
import com.garvaro.mc.ui.web.ServiceWebActivity;
import com.garvaro.mc.utils.BaseUtil;
import com.garvaro.mc.utils.CodeUtils;
import com.garvaro.mc.utils.FolderUtil;
import com.garvaro.mc.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.regex.Pattern;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class LoginActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = "LoginActivity";
    EditText username;
    LinearLayout llPhone;
    EditText edtImcode;
    ImageView imageCode;
    LinearLayout llImageCode;
    EditText password;
    TextView tvGetCode;
    LinearLayout llPhoneCode;
    LinearLayout center;
    CheckBox checkBox;
    TextView tvLogin;
    /**
     * Derived in decypyData and used both to encrypt the login body and to decrypt its reply, so
     * it must not change between the two.
     */
    public String ks0;
    CodeUtils codeUtils;
    String codeImageStr;
    String userPhone;
    String userPhoneCode;
    /**
     * Stays null until a phone-code request succeeds, and login refuses to continue while it is
     * null.
     */
    public KSBean ksBean;//获取验证码返回的实体
    CountDownTimer timer;//验证码倒计时，进行中不再发送
    /**
     * Matches exactly eleven digits starting with 1, e.g. a 1 followed by ten digits passes, while
     * ten digits, or eleven starting with 2, fail.
     */
    private static final Pattern pattern = Pattern.compile("^1\\d{10}$");
    private static final int RC_WRITE_PERM = 123;
    private static final int RC_INSTALL_PERM = 124;
    private static final int RC_CONTACT_PERM = 0x1111;//1*16^3+1*16^2+1*16+1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        PushManager.getInstance().initialize(this);
        codeUtils = CodeUtils.getInstance();
        // Draws the first captcha; codeUtils keeps its code, and checkImageCode later compares the
        // user's entry against it.
        getImageCode();
        writeTask();
        installTask();
    }

    /**
     * 检查安装权限
     */
    @AfterPermissionGranted(RC_INSTALL_PERM)
    public void installTask () {
        String[] perms = {Manifest.permission.REQUEST_INSTALL_PACKAGES};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.install_permission),
                    RC_INSTALL_PERM, perms);
        }

    }

    /**
     * 检查存储权限
     */
    @AfterPermissionGranted(RC_WRITE_PERM)
    public void writeTask() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.write_permission), RC_WRITE_PERM, perms);
        }else {
            FolderUtil.createFolder(this);
        }
    }

    /**
     * 检查通讯录权限
     */
    @AfterPermissionGranted(RC_CONTACT_PERM)
    public void checkContactPermission () {
        String[] perms = {Manifest.permission.READ_CONTACTS};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.read_contact_permission),
                    RC_CONTACT_PERM, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only the storage request code is handled here; grants for the other codes rely on their
        // annotated methods.
        if (requestCode == RC_WRITE_PERM) {
            Log.i(TAG, "文件读取权限申请成功");
            writeTask();

        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == RC_WRITE_PERM) {
            Log.i(TAG, "文件读取权限申请失败");

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops onTick from writing to tvGetCode after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_code://图形验证码
                getImageCode();
                break;
            case R.id.tv_get_code://获取手机验证码
                getPhoneCode();
                break;
            case R.id.tv_login://登录
                checkImageCode();
                break;
            case R.id.tv_server://无忧密隐私协议
                Intent intent = new Intent(this, ServiceWebActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * verify cellphone number
     */
    public static boolean isCellPhone(String number) {
        // Throws NullPointerException on null input; both callers pass trimmed EditText text,
        // which is never null.
        return pattern.matcher(number).matches();
    }

    /**
     * 请求手机验证码
     */
    public void getPhoneCode() {
        userPhone = username.getText().toString().trim();
        if (TextUtils.isEmpty(userPhone)) {
            ToastUtil.show(LoginActivity.this, "请输入手机号");
            return;
        }
        if (!isCellPhone(userPhone)) {
            ToastUtil.show(LoginActivity.this, "手机号输入不正确");
            return;
        }
        //请求参数
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone", userPhone);
        jsonObject.addProperty("appType", 1);

        // The phone number and app type 1 are filled into the HttpApi.SNED_CODE format to build
        // the request URL.
        String url = String.format(HttpApi.SNED_CODE, userPhone, 1);
        // A non-null timer means a countdown is still running, so a repeat tap stops here without
        // sending a second request; the phone checks above still run first.
        if (timer != null) {
            return;
        }
        //添加60s定时器
        timer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                //每接收到一次回调就会执行一次该方法回调间隔是构造方法传入的第二个参数
                tvGetCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            //倒计时结束后回调的方法
            public void onFinish() {
                tvGetCode.setText(getResources().getString(R.string.get_phone_code));//还原文字
                // Clearing timer is what lets the next tap send a new code.
                timer = null;
            }
        };
        timer.start();//不要忘记启动倒计时

        NetRequest.postNormal2(url, new HttpResponseListener<PhoneCodeResponse>(LoginActivity.this, false) {
            @Override
            public void success(PhoneCodeResponse phoneCodeResponse) {
                // ksBean is replaced only on a successful reply; a failed one keeps any value from
                // an earlier request.
                if (phoneCodeResponse != null && phoneCodeResponse.Success(phoneCodeResponse)) {
                    Log.d(TAG, "请求成功-------" + phoneCodeResponse.data);
                    ksBean = phoneCodeResponse.data;
                }
            }

            @Override
            public void error(Response<PhoneCodeResponse> response) {
                ToastUtil.show(LoginActivity.this, "--请求失败---:" + response.code());
            }
        });
    }

    /**
     * 设置图形验证码
     */
    public void getImageCode() {
        // Each call makes a new captcha, so codeUtils.getCode() then refers to the image just
        // shown.
        Bitmap bitmap = codeUtils.createBitmap();
        imageCode.setImageBitmap(bitmap);
    }


    /**
     * 判断图形验证码是否 一致
     */
    public void checkImageCode() {
        userPhone = username.getText().toString().trim();
        codeImageStr = edtImcode.getText().toString().trim();
        userPhoneCode = password.getText().toString().trim();
        if (userPhone == null || TextUtils.isEmpty(userPhone)) {
            ToastUtil.show(LoginActivity.this, "请输入手机号");
            return;
        }
        if (!isCellPhone(userPhone)) {
            ToastUtil.show(LoginActivity.this, "手机号输入不正确");
            return;
        }
        if (codeImageStr == null || TextUtils.isEmpty(codeImageStr)) {
            ToastUtil.show(LoginActivity.this, "请输入图形码");
            return;
        }
        // Compared without regard to case, so "aB3d" matches "AB3D"; a wrong captcha stops here,
        // before any network call.
        if (!codeUtils.getCode().equalsIgnoreCase(codeImageStr)) {
            ToastUtil.show(LoginActivity.this, "图形码错误，请重新输入");
            return;
        } else {
            if (userPhoneCode == null || TextUtils.isEmpty(userPhoneCode)) {
                ToastUtil.show(LoginActivity.this, "请输入手机验证码");
                return;
            }
            if (!checkBox.isChecked()) {
                ToastUtil.show(LoginActivity.this, "请阅读并同意无忧密服务协议");
                return;
            }
            login();
        }
    }


    /**
     * MD5加密得到ks0
     */
    public void decypyData() {

        // For example, phone P and code 123456 hash the string "P:123456"; the same ks0 later
        // decrypts the login reply.
        ks0 = AES.MD5(userPhone + ":" + userPhoneCode);//md5加密
    }

    /**
     * 登录
     */
    public void login() {
        // ks0 is derived before the ksBean check, so it always reflects the inputs just validated.
        decypyData();
        if (ksBean == null) {
            ToastUtil.show(LoginActivity.this, "验证码输入错误，请重新输入");
            return;
        }
        DeviceBean bean = new DeviceBean();
        bean.deviceType = "1";
        bean.mac = BaseUtil.getDeviceID(LoginActivity.this);
        bean.clientId = PushManager.getInstance().getClientid(LoginActivity.this);
        String content = new Gson().toJson(bean);
        Log.i(TAG, "----加密前的数据  " + content + "");
        // When ks0 is empty, the device JSON is sent without encryption.
        if (!ks0.isEmpty()) {
            content = AES.encrypt(ks0, content);
        }

        Log.i(TAG, "----加密后的数据  " + content + "");
        //请求参数
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ksId", ksBean.ksId);
        jsonObject.addProperty("content", content);
        // Both ksId and the possibly encrypted content are placed into the URL through the
        // HttpApi.LOGINV2 format.
        String url = String.format(HttpApi.LOGINV2, ksBean.ksId, content);
        NetRequest.postNormal2(url, new HttpResponseListener<EncryptCodeResponse>(LoginActivity.this, false) {
            @Override
            public void success(EncryptCodeResponse encryptCodeResponse) {
                Log.d(TAG, "登录请求成功-------" + (encryptCodeResponse != null ? encryptCodeResponse.data : null));
                if (encryptCodeResponse != null && encryptCodeResponse.Success(encryptCodeResponse)) {
                    // Decrypts with the same ks0 that encrypted the request, then parses the plain
                    // text as a KSBean.
                    String data = AES.decrypt(ks0, encryptCodeResponse.data);
                    Gson gson = new Gson();
                    saveUserInfo(gson.fromJson(data, KSBean.class));
                } else if (encryptCodeResponse != null && encryptCodeResponse.code.equals("05")) {
                    ToastUtil.show(LoginActivity.this, "验证码输入不正确");
                } else {
                    ToastUtil.show(LoginActivity.this, "网络请求错误！");
                }
            }

            @Override
            public void error(Response<EncryptCodeResponse> response) {
                ToastUtil.show(LoginActivity.this, "--登录请求失败---:" + response.code());
            }
        });
    }

    /**
     * 保存用户信息
     */
    public void saveUserInfo(KSBean ksBean) {
        GApp.getInstance().setKSInfo(ksBean);
        // A new UserInfo holding only the phone is stored when none exists or when the stored
        // phone differs; logging in again with the same phone keeps the existing record, including
        // any saved passwords.
        if (GApp.getInstance().getUserInfo() == null) {
            UserInfo userInfo = new UserInfo();
            userInfo.phone = userPhone;
            GApp.getInstance().setUserInfo(userInfo);
        } else {
            if (!userPhone.equals(GApp.getInstance().getUserInfo().getPhone())) {
                UserInfo userInfo = new UserInfo();
                userInfo.phone = userPhone;
                GApp.getInstance().setUserInfo(userInfo);
            }
        }
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        // Finishing removes the login screen, so going back from MainActivity does not return
        // here.
        finish();
    }
}
