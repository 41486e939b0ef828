/*
 * Subclasses the push SDK's PushService without adding state, so the SDK's service runs under this
 * app's own class.
 */
package com.garvaro.mc.push;

import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.PushService;

public class MyPushService extends PushService {


    public MyPushService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
