/*
 * Plain serializable record of a device's client id, type and MAC.
 */
package com.garvaro.mc.bean;

import java.io.Serializable;

public class DeviceBean implements Serializable {

    public String clientId;

    public String deviceType;

    public String mac;

}
