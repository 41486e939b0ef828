/*
 * Covers logging a PC in by QR code and by push message. frame renders a QR code to a temp PNG and
 * puts its path in the mc.capture.frame property, which clearFrame removes after each test.
 * Robolectric does not pass results between activities on its own, so scan opens the scanner from
 * the start request and feeds its result back to MainActivity by hand. The push test starts
 * PushIntentService with a payload and checks whether QrCodeLoginActivity is opened or a
 * notification is posted.
 */
package com.garvaro.mc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;

import com.garvaro.mc.AppTestBase;
import com.garvaro.mc.R;
import com.garvaro.mc.push.PushIntentService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/** QR login for the PC and its push message. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrLoginTest extends AppTestBase {

    /**
     * One %s for the mac; ks0 and timeStamp are fixed, so e.g. AA-01 gives a complete login code,
     * and the code below without ks0 is refused.
     */
    private static final String CODE = "{\"mac\":\"%s\",\"ks0\":\"k0\",\"timeStamp\":\"1700000000\"}";

    @After
    public void clearFrame() {
        System.clearProperty("mc.capture.frame");
    }

    /** Points the camera stand-in at a PNG of a QR code holding {@code text}. */
    private static void frame(String text) throws Exception {
        // A 300 by 300 matrix; each set module becomes a black pixel and every other one white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        File png = File.createTempFile("qrcode", ".png");
        // Removed when the JVM exits; each call makes a new file.
        png.deleteOnExit();
        ImageIO.write(image, "png", png);
        System.setProperty("mc.capture.frame", png.getPath());
    }

    /** Scans through the main screen's menu and hands the scanner's result back to it. */
    private static void scan(MainActivity main) {
        click(main, R.id.right_btn);
        popup().findViewById(R.id.scanner_qr_code).performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Drains the plain started-activity queue too, so later getNextStartedActivity checks see
        // only what follows the scan.
        shadowOf(main).getNextStartedActivity();
        // The scanner is built from the request's own intent, so it gets the extras MainActivity
        // sent.
        Activity capture = open(CaptureActivity.class, request.intent);
        shadowOf(main).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void scannedCodeLogsThePcIn() throws Exception {
        grant(android.Manifest.permission.CAMERA);
        MainActivity main = next(login("13700000007"), MainActivity.class);
        // Cleared so next() after the scan finds the confirm screen, not earlier starts.
        shadowOf(main).clearNextStartedActivities();
        frame(String.format(CODE, "AA-01"));
        scan(main);
        final QrCodeLoginActivity confirm = next(main, QrCodeLoginActivity.class);
        click(confirm, R.id.tv_login);
        idleUntil(confirm::isFinishing);
        assertEquals("登录成功", toast());
        // Exactly one login for this mac and phone.
        assertEquals(1, server.qrLogins().stream().filter(l -> l.mac.equals("AA-01") && l.phone.equals("13700000007")).count());

        // a code that is not a login code, or lacks a field, is refused
        for (String bad : new String[]{"http://example.com", "{\"mac\":\"AA-02\",\"timeStamp\":\"1\"}"}) {
            ShadowToast.reset();
            frame(bad);
            scan(main);
            assertEquals("二维码解析失败", toast());
            // No confirm screen was started for a refused code.
            assertNull(shadowOf(main).getNextStartedActivity());
        }

        // cancel and close leave without logging in
        for (int id : new int[]{R.id.tv_cancel_login, R.id.tv_close}) {
            frame(String.format(CODE, "AA-03"));
            scan(main);
            QrCodeLoginActivity other = next(main, QrCodeLoginActivity.class);
            click(other, id);
            idle();
            assertTrue(other.isFinishing());
        }
        // Only the first code logged in; cancel and close added none.
        assertEquals(0, server.qrLogins().stream().filter(l -> !l.mac.equals("AA-01")).count());
    }

    private static void push(String payload) {
        // The payload goes in as UTF-8 bytes beside task and message ids.
        Intent intent = new Intent().putExtra("taskid", "t1").putExtra("messageid", "m1")
                .putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
        // One startCommand with flags 0 and start id 1 delivers the intent once per call.
        Robolectric.buildService(PushIntentService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void pushMessageOpensLoginOrNotifies() throws Exception {
        login("13700000008");
        // Cleared so the next started activity is the push's.
        shadowOf(app()).clearNextStartedActivities();
        String data = "{\"mac\":\"BB-01\",\"phone\":\"13700000008\",\"timeStamp\":\"1700000000\"}";
        push(data);
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(QrCodeLoginActivity.class.getName(), opened.getComponent().getClassName());
        // The raw payload is passed on unchanged in the data extra.
        assertEquals(data, opened.getStringExtra("data"));

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        // malformed payloads are dropped
        for (String bad : new String[]{"", "not json", "{\"mac\":\"\",\"phone\":\"1\",\"timeStamp\":\"1\"}"}) {
            push(bad);
            assertNull(shadowOf(app()).getNextStartedActivity());
        }

        // After TRIM_MEMORY_UI_HIDDEN the same data posts a notification instead of starting the
        // screen, as the asserts below show.
        app().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        push("not json");
        // The malformed payload posted nothing.
        assertEquals(0, notifications.size());
        push(data);
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("PC登录提示", shadowOf(notification).getContentText().toString());
        // The notification's pending intent targets the confirm screen.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(QrCodeLoginActivity.class.getName(), tapped.getComponent().getClassName());
        // a later login message replaces the notification, with its own data
        String later = data.replace("BB-01", "BB-02");
        push(later);
        // Still one notification, now carrying the later data.
        assertEquals(1, notifications.size());
        tapped = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(later, tapped.getStringExtra("data"));
        // the login screen opened from the notification takes the notification away
        open(QrCodeLoginActivity.class, tapped);
        assertEquals(0, notifications.size());
    }
}
