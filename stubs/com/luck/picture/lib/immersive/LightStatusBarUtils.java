// Stand-in for PictureSelector's com.luck.picture.lib.immersive.LightStatusBarUtils: dark status-bar icons on a
// light status bar (API 23+).
package com.luck.picture.lib.immersive;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public final class LightStatusBarUtils {

    public static void setLightStatusBar(Activity activity, boolean dark) {
        // Below API 23 nothing changes. PictureSelector's version also tries system-specific calls
        // for some device builds, which this stub does not make.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
