/*
 * Contract for saving one contact and reading it back; the read reports through a listener
 * callback instead of a return value.
 */
package com.garvaro.mc.bean;

import android.content.Context;

/**
 * @Description:用户信息
 */
public interface SaveUserContactInfo {
    public void saveUserContactInfo(Context context, ContactBean contactBean);

    public void getUserContactInfo(Context context,GetUserContactInfoListener getUserContactInfoListener);

    public interface GetUserContactInfoListener{
        public void getUserContactInfoListener(ContactBean contactBean);
    }
}
