/*
 * Application subclass that starts the app's libraries and holds process-wide session state.
 * onCreate stores the singleton, starts crash reporting and the QbSdk web environment, and sets a
 * VM policy. It then wires two background detectors, activity resume callbacks and a screen-off
 * receiver, before configuring the HTTP client. The logged-in user and the key record are cached
 * in fields and loaded lazily from SharedPreferences as Gson JSON; setters write the preference
 * first and then reload, and logout blanks both. Time in the background runs from onTrimMemory or
 * screen-off to the next activity resume, and a gap over three minutes opens the gesture or number
 * password screen.
 */
package com.garvaro.mc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import com.garvaro.mc.bean.FileBean;
import com.garvaro.mc.bean.KSBean;
import com.garvaro.mc.bean.UserInfo;
import com.garvaro.mc.ui.login.GesturePasswordActivity;
import com.garvaro.mc.ui.login.InputPasswordActivity;
import com.garvaro.mc.ui.login.LoginActivity;
import com.garvaro.mc.utils.ActivityManager;
import com.garvaro.mc.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;

import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class GApp extends Application {

    /**
     * Set at the start of onCreate and returned by getInstance(), so it is null until the
     * Application has been created.
     */
    public static GApp instance;

    private UserInfo userInfo;
    private KSBean ksBean;

    /**
     * A static set shared across the process; setCutFilePath replaces its contents, not the
     * reference, so every holder of this set sees the change. FileBean does not override equals or
     * hashCode, so entries are told apart by object identity.
     */
    public static HashSet<FileBean> cutFilePath = new HashSet<>();
    public static List<String> cutFileName = new ArrayList<>();

    /**
     * Set true by onTrimMemory or the screen-off receiver and reset by the next activity resume;
     * being static, any class can read it.
     */
    public static boolean isBackground = false;

    private long forReturnFrontime;
    /**
     * Milliseconds when the app last left the foreground; on resume it is subtracted from
     * forReturnFrontime.
     */
    private long forBackGroundTime;
    public static String Empty = "";
    public static String IMAGE_SUFFIX = ".wymc";
    public static String IMAGE_SUFFIX_OTACM = ".wymc..octet-stream";

    public static String TAG = "GApp";
    /**
     * Built from the same builder as the client handed to OkGo, but it is a separate instance.
     */
    OkHttpClient oHttpClient;

    /**
     * In-memory copy of the preference flag; setUnlockPopwindow updates both, while
     * getUnlockPopwindow reads only the preference.
     */
    public boolean isFirstShowUnlockPopWindow = true;


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any initializer runs, so code reached during startup can already use
        // getInstance().
        instance = this;
        // 初始化crash report
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Both callbacks only log, and startup does not wait for the web environment to finish
        // loading.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean b) {
                Log.d(TAG, "内核加载失败");

            }

            @Override
            public void onCoreInitFinished() {
                Log.d(TAG, "内核加载成功");

            }
        });
        initPhotoError();
        // Both detectors are registered before any activity resumes; otherwise the first return
        // from the background would go unnoticed.
        listenForForeground();
        //绑定锁屏广播
        listenForScreenTurningOff();
        initOkGo();

        // These storage locations are only logged; nothing else in the class uses them.
        String storageState = Environment.getExternalStorageState();
        String rootPath = Environment.getRootDirectory().getPath();
        String path = Environment.getExternalStorageDirectory().getPath();
        String dataPath = Environment.getDataDirectory().getPath();
        Log.d(TAG, "---" + storageState);
        Log.d(TAG, "---" + rootPath);
        Log.d(TAG, "---" + path);
        Log.d(TAG, "---" + dataPath);
    }


    /**
     * Configures the shared HTTP client for OkGo: body-level logging, 60-second read, write and
     * connect timeouts, and cookies kept in a database so sessions survive restarts. It also
     * initializes the QR scanner display settings and the push SDK, so those start only through
     * this call.
     */
    private void initOkGo() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //添加全局拦截器
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor("OkGo");
        httpLoggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        httpLoggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(httpLoggingInterceptor);

        //全局的读取超时时间
        builder.readTimeout(60000, TimeUnit.MILLISECONDS); //全局的写入超时时间
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS); //全局的连接超时时间
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);//使用数据库保持cookie
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(GApp.this)));

        //zxing
        ZXingLibrary.initDisplayOpinion(this);//初始化 zxing

        PushManager.getInstance().initialize(this);

        oHttpClient = builder.build();

        // init(this) has to come before the chained setters. Responses are never cached, and
        // failed requests are not retried because the retry count is 0.
        OkGo.getInstance().init(this)                           //必须调用初始化
                .setOkHttpClient(builder.build())               //必须设置OkHttpClient
                .setCacheMode(CacheMode.NO_CACHE)               //全局统一缓存模式，不使用缓存
                .setCacheTime(-1)     //全局统一缓存时间，永不过期
                .setRetryCount(0);
    }


    private void initPhotoError() {
        //android 7.0系统解决拍照的问题
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    public static GApp getInstance() {
        return instance;
    }

    /**
     * Loads the user lazily: the first call parses the JSON stored under "userInfo" and caches the
     * result, and later calls return that cache until setUserInfo or loginOut clears it. Returns
     * null when the stored text yields no object.
     */
    public UserInfo getUserInfo() {
        if(userInfo == null) {
            userInfo = new Gson().fromJson((String) SharedPreferencesUtils.getParam(this, "userInfo",
                    Empty),UserInfo.class);
        }
        return userInfo;
    }

    /**
     * Persists first, then drops and reloads the cache, so the cached object is the one Gson
     * parses back from storage, not the caller's instance; later edits to info are not reflected.
     */
    public void setUserInfo(UserInfo info) {
        SharedPreferencesUtils.setParam(this, "userInfo",
                new Gson().toJson(info));
        userInfo = null;
        getUserInfo();
    }

    /**
     * Same write-then-reload pattern as setUserInfo, but the reload goes through getKSinfo. A null
     * bean is stored as the JSON text null, so saving one ends with the re-login dialog.
     */
    public void setKSInfo(KSBean bean) {
        SharedPreferencesUtils.setParam(this, "ks",
                new Gson().toJson(bean));
        ksBean = null;
        getKSinfo();
    }

    /**
     * Lazily parses the key record stored under "ks". When nothing parses, it shows the re-login
     * dialog through aginLogin and still returns null, so callers must handle a null result.
     */
    public KSBean getKSinfo() {
        if(ksBean == null) {
            ksBean = new Gson().fromJson((String) SharedPreferencesUtils.getParam(this, "ks",
                    Empty),KSBean.class);
        }
        if(ksBean == null) {
            aginLogin();
            return ksBean;
        }
        return ksBean;
    }

    /**
     * Reads the persisted flag and defaults to true when it was never saved; the
     * isFirstShowUnlockPopWindow field is not consulted.
     */
    public boolean getUnlockPopwindow() {
        return (boolean) SharedPreferencesUtils.getParam(this, "isFirstShowUnlock", true);
    }

    public void setUnlockPopwindow(boolean isFirstShowUnlockPopWindow) {
        SharedPreferencesUtils.setParam(this, "isFirstShowUnlock",
                isFirstShowUnlockPopWindow);
        this.isFirstShowUnlockPopWindow = isFirstShowUnlockPopWindow;
    }

    /**
     * Shows a dialog on the current activity whose only button runs exitLogin, so the user cannot
     * leave it without being logged out.
     */
    public void aginLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityManager.getInstance().getCurrentActivity());
        AlertDialog dialog = builder.setMessage("账户信息已退出登录").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitLogin();
            }
        }).create();
        // With cancelable false, neither the back key nor a touch outside closes the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Clears the stored credentials, then starts LoginActivity. NEW_TASK is required to start an
     * activity from the Application context, and CLEAR_TASK removes the existing back stack so
     * Back cannot return to logged-in screens.
     */
    public void exitLogin() {
        loginOut();
        Intent intent = new Intent(GApp.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Blanks both stored entries and clears both caches, so the next getter calls read storage
     * again instead of returning old objects.
     */
    public void loginOut() {
        SharedPreferencesUtils.setParam(this, "userInfo",
                Empty);
        SharedPreferencesUtils.setParam(this, "ks",
                Empty);
        userInfo = null;
        ksBean = null;
    }

    //设置剪切的文件
    public void setCutFilePath(HashSet<FileBean> files) {
        // Empties the shared set and copies in the given files; entries that are the same object
        // collapse to one. Passing cutFilePath itself leaves the set empty, because it is cleared
        // before the copy.
        this.cutFilePath.clear();
        this.cutFilePath.addAll(files);
    }

    public void clearCutFilePath() {
        this.cutFilePath.clear();
    }

    public HashSet<FileBean> getCutFilePath() {
        return cutFilePath;
    }

    /**
     * TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI has left the screen, and it is taken
     * as the moment the app went to the background; other trim levels are ignored.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) { //程序切到后台
            forBackGroundTime = System.currentTimeMillis();
            isBackground = true;
        }
    }


    /*监听程序从后台回到前台*/
    private void listenForForeground() {

        // Only onActivityResumed does any work; the other callbacks are empty because the
        // interface requires them.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only the first resume after a background event is timed, because the flag is
                // cleared here and later resumes skip the check.
                if (isBackground) {
                    forReturnFrontime = System.currentTimeMillis();
                    isBackground = false;
                    // The threshold is 180000 ms. Backgrounded at 1,000,000 and resumed at
                    // 1,200,000 gives 200,000, which exceeds it and opens the unlock screen;
                    // resumed at 1,150,000 gives 150,000, and nothing happens.
                    if ((forReturnFrontime - forBackGroundTime) > (1000 * 60 * 3)) {//如果在后台停留超过了3分钟
                        unlockScreen();
                    }

                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

    }

    /*监听锁屏*/
    private void listenForScreenTurningOff() {

        //动态注册锁屏广播
        IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // ACTION_SCREEN_OFF reaches only receivers registered at runtime, which is why it is
        // registered here. Turning the screen off counts as going to the background even while an
        // activity stays in front, so a long screen-off also leads to the unlock screen.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                forBackGroundTime = System.currentTimeMillis();
                isBackground = true;
            }
        }, screenOffFilter);

    }

    /*解锁屏幕*/
    public void unlockScreen() {
        // A gesture password takes precedence over the number password, and no screen opens when
        // the user is missing or has neither. NEW_TASK is needed because these activities are
        // started from the Application context.
        UserInfo userInfo = GApp.getInstance().getUserInfo();
        if (userInfo != null) {
            if (userInfo.getGesturePassword() != null) {
                Intent intent = new Intent(this, GesturePasswordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type", 0);
                startActivity(intent);
            } else if (userInfo.getPassword() != null) {
                Intent intent = new Intent(this, InputPasswordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("numberPassword", userInfo.getPassword());
                startActivity(intent);
            }
        }
    }


}
