/*
 * Stores one ContactBean as Gson JSON in SharedPreferences under a single fixed key, so each save
 * overwrites the previous contact.
 */
package com.garvaro.mc.bean;

import android.content.Context;

import com.garvaro.mc.utils.SharedPreferencesUtils;
import com.google.gson.Gson;

/**
 * @Description:使用sp保存用户的信息
 */
public class LocalSaveUserContactInfo implements SaveUserContactInfo {

    String key = "USERCONTACTINFO";

    @Override
    public void saveUserContactInfo(Context context, ContactBean contactBean) {
        SharedPreferencesUtils.setParam(context, key,
                new Gson().toJson(contactBean));
    }

    @Override
    public void getUserContactInfo(Context context, GetUserContactInfoListener getUserContactInfoListener) {
        String json = (String) SharedPreferencesUtils.getParam(context, key,
                "");
        ContactBean contactBean = null;
        try {
            // Gson throws on a malformed stored value; the exception is caught, and the listener
            // gets null instead.
            contactBean = new Gson().fromJson(json,ContactBean.class);
        } catch (Exception e) {
            contactBean = null;
        }
        // The listener is always called, synchronously on the caller's thread, even when the
        // contact is null.
        getUserContactInfoListener.getUserContactInfoListener(contactBean);
    }
}
