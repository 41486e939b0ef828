// Stand-in for PictureSelector's com.luck.picture.lib.tools.DateUtils: a duration in milliseconds as "mm:ss".
package com.luck.picture.lib.tools;

import java.util.Locale;

public final class DateUtils {

    public static String timeParse(long duration) {
        long seconds = duration / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
