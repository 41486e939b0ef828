/*
 * Static helpers that read device and package facts: the Android ID from secure settings, the
 * wlan0 hardware address as colon-separated hex, and the installed version name. The address and
 * version helpers return an empty string instead of throwing.
 */
package com.garvaro.mc.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;

public class BaseUtil {

    /**
     * 设备标识：ANDROID_ID
     */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * wlan0 的 MAC 地址，如 "aa:bb:cc:dd:ee:ff"；取不到时返回空串
     */
    public static String getMacAddress(Context context) {
        try {
            // Only the interface named wlan0 (case ignored) is read. If no such interface exists,
            // or listing fails, the method falls through and returns "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // %02x pads each byte to two lowercase hex digits, and Formatter treats a byte
                    // as unsigned, so 0xAB prints "ab" rather than a negative value.
                    sb.append(String.format("%02x:", b));
                }
                if (sb.length() > 0) {
                    // Drops the trailing colon left by the loop; for a zero-length address the
                    // builder stays empty and "" is returned.
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 当前版本名，如 "1.0.0"
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
