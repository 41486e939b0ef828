package com.garvaro.mc.bean;

import java.io.Serializable;

/**
 * GApp stores this as JSON under the "userInfo" preference. password is the 4-digit unlock code,
 * gesturePassword the drawn one; both stay null until set.
 */
public class UserInfo implements Serializable {

    public String phone;
    public String password;
    public String gesturePassword;

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGesturePassword() {
        return gesturePassword;
    }
}
