/*
 * Gives the current time, either as local-time text for display or as epoch milliseconds.
 */
package com.garvaro.mc.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * 显示用的导入时间，如 "2019-05-20 14:03:12"
     */
    public static String getCurrentTime() {
        // A new formatter is made on each call, so threads that call this share no
        // SimpleDateFormat state.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 当前毫秒数，数据库按它排序
     */
    public static long getCurrentTimeMill() {
        return System.currentTimeMillis();
    }
}
