/*
 * Callback base for NetRequest: the constructor may open a modal loading dialog at once, and
 * dismissDialog closes it just before success or error runs.
 */
package com.garvaro.mc.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.lzy.okgo.model.Response;

/**
 * 网络请求回调，T 为服务器返回的JSON解析后的类型；两个回调都在主线程执行。
 * showDialog 为 true 时请求期间显示加载框。
 */
public abstract class HttpResponseListener<T> {

    private ProgressDialog dialog;

    public HttpResponseListener(Context context, boolean showDialog) {
        // Only an Activity that is not finishing can host the dialog; any other context skips it
        // and dialog stays null.
        if (showDialog && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("加载中...");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public abstract void success(T t);

    public abstract void error(Response<T> response);

    /**
     * 请求结束，关闭加载框
     */
    void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
