// Stand-in for the QR scanner library's com.uuzuche.lib_zxing.activity.ZXingLibrary: the library's set-up call.
// The real one measures the screen for the camera preview; CaptureActivity here has no preview, so nothing is kept.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
    }
}
