/*
 * Handles messages from the push SDK and turns QR-login payloads into either a notification or an
 * open login screen. onReceiveMessageData acknowledges each message and decodes the payload bytes
 * as JSON into a QrCodeLoginBean. It acts only when mac, phone and timeStamp are all non-empty.
 * The static GApp.isBackground flag, read when the message arrives, picks the route. In the
 * background, sendNotification builds a notification whose tap opens QrCodeLoginActivity. In the
 * foreground, that activity is started directly. Both routes pass the raw JSON as the "data"
 * extra. The other SDK callbacks are left empty.
 */
package com.garvaro.mc.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.garvaro.mc.GApp;
import com.garvaro.mc.R;
import com.garvaro.mc.bean.QrCodeLoginBean;
import com.garvaro.mc.ui.QrCodeLoginActivity;
import com.garvaro.mc.utils.LogUtil;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class PushIntentService extends GTIntentService {

    String TAG = PushIntentService.class.getName();
    public PushIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        String taskid = gtTransmitMessage.getTaskId();
        String messageid = gtTransmitMessage.getMessageId();
        byte[] payload = gtTransmitMessage.getPayload();
        // The feedback goes out before the payload is checked, so a message is acknowledged even
        // when its payload is null or fails to parse.
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        if (payload != null) {
            String data = new String(payload); // json 数据格式为 {"mac":...,"phone":...,"timeStamp":...}
            LogUtil.i(TAG,"data: "+data);
            // The flag is read once per message, so a state change during parsing does not change
            // the route already chosen.
            if(GApp.isBackground){
                LogUtil.i(TAG,"isBackground: "+GApp.isBackground);
                //后台应用收到通知
                try {
                    Gson gson = new Gson();
                    // Gson returns null for an empty payload string, so the getMac call below
                    // throws NullPointerException; the catch logs it like malformed JSON.
                    QrCodeLoginBean qrCodeLoginBean = gson.fromJson(data, QrCodeLoginBean.class);
                    // If any of the three fields is missing or empty, the message is dropped with
                    // no log beyond the data line above.
                    if(!TextUtils.isEmpty(qrCodeLoginBean.getMac())&&!TextUtils.isEmpty(qrCodeLoginBean.getPhone())&&!TextUtils.isEmpty(qrCodeLoginBean.getTimeStamp())){
                        Log.i("sample_dev", "onReceiveMessageData: "+data);
                        sendNotification("无忧密存","PC登录提示",data);
                        LogUtil.i(TAG,"sendNotification: ");
                    }
                }catch (Exception e){
                    LogUtil.i(TAG,"Exception1: "+e.toString());
                }

            }else{
                //前台界面直接跳转到调用页面
                try {
                    Gson gson = new Gson();
                    QrCodeLoginBean qrCodeLoginBean = gson.fromJson(data, QrCodeLoginBean.class);
                    if(!TextUtils.isEmpty(qrCodeLoginBean.getMac())&&!TextUtils.isEmpty(qrCodeLoginBean.getPhone())&&!TextUtils.isEmpty(qrCodeLoginBean.getTimeStamp())){
                        // The service is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to
                        // start one from its application context.
                        Intent intent = new Intent(getApplicationContext(), QrCodeLoginActivity.class);
                        intent.putExtra("data", data);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        LogUtil.i(TAG,"startActivity:");
                    }
                }catch (Exception e){
                    LogUtil.i(TAG,"Exception2: "+e.toString());
                }
            }
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    /**
     * The same ID names the channel created on Android O and later and is set on the builder on
     * every version.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "kad_channel_id";
    /**
     * Only called on API 26 and above. setSound(null, null) leaves the channel silent, and from O
     * onward channel settings override the builder's sound defaults.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel createNotificationChannel(String channelID, String channelNAME) {
        NotificationChannel channel = new NotificationChannel(channelID, channelNAME,
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setLightColor(Color.RED);
        channel.enableLights(true);
        channel.setShowBadge(true);
        channel.enableVibration(true);
        channel.setSound(null, null);
        return channel;
    }
    /**
     * Any failure is logged and swallowed, so the push callback never sees it.
     */
    private void sendNotification(String title , String text,String data) {
        try {
            // The same Intent is used for the direct launch attempt and for the notification's tap
            // action. Its "id" extra matches the notification ID passed to notify below.
            Intent intent = new Intent(getApplicationContext(), QrCodeLoginActivity.class);
            intent.putExtra("data", data);
            intent.putExtra("id", 0x3E70);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The screen is launched directly first; if the platform refuses the launch, the
            // failure is ignored and the notification is still posted.
            try{
                startActivity(intent);
            }catch (Exception e){

            }

            // With request code 0 and FLAG_UPDATE_CURRENT, each new notification replaces the
            // extras of the existing PendingIntent, so a tap carries the latest payload.
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager mNotificationManager = (NotificationManager)  getSystemService(  Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotificationManager.createNotificationChannel(createNotificationChannel(NOTIFICATION_CHANNEL_ID, "kad"));
                mBuilder = new NotificationCompat.Builder(getApplicationContext(),  NOTIFICATION_CHANNEL_ID);
            } else {
                // The empty channel ID is only reached below O, where channels do not exist.
                mBuilder = new NotificationCompat.Builder(getApplicationContext(),
                        "");
            }
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            // The second setDefaults call replaces the first, so the final defaults are sound and
            // vibrate only. On O and later, the silent channel governs sound instead.
            mBuilder.setDefaults(Notification.DEFAULT_ALL)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            // A fixed notification ID means each new login prompt replaces the previous one
            // instead of stacking.
            mNotificationManager.notify(0x3E70, mBuilder.build());
            LogUtil.i(TAG,"notify ");
        }catch (Exception e){
            LogUtil.i(TAG,"Exception 3 "+e.toString());
        }
    }

}
