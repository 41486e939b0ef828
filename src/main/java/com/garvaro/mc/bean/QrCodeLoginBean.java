package com.garvaro.mc.bean;

import java.io.Serializable;

/**
 * Parsed from the PC's QR code (mac, ks0, timeStamp); phone and appType are added before it is
 * sent back encrypted to confirm the login.
 */
public class QrCodeLoginBean implements Serializable {

    private String mac;
    private String ks0;
    private String timeStamp;
    private String phone;
    private int appType;

    public String getMac() {
        return mac;
    }

    public String getKs0() {
        return ks0;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }
}
