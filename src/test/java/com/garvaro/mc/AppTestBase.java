package com.garvaro.mc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garvaro.mc.db.DatabaseHelper;
import com.garvaro.mc.encrypt.AES;
import com.garvaro.mc.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import keyserver.KeyServer;

/**
 * Shared steps of the tests: the stub key server on loopback (one per sandbox, before HttpApi
 * is loaded), storage permission, waiting for server answers, and logging in through LoginActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static KeyServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = KeyServer.start(0);
            System.setProperty("mc.server", server.baseUrl());
        }
    }

    @Before
    public void freshProcessState() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The process-wide database helper would otherwise keep the previous test's database.
        Field helper = DatabaseHelper.class.getDeclaredField("mDatabaseHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        // FileProvider caches its roots, which hold the previous test's storage folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void dropStatics() {
        // ButterKnife re-enables clicks from a posted task; run it before the next test.
        idle();
        GApp.cutFilePath.clear();
        GApp.isBackground = false;
    }

    protected static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    protected static GApp app() {
        return (GApp) RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached in 15 s");
    }

    /** Whether a thread, other than the older ones, still runs one of the screen's background jobs (its anonymous threads). */
    protected static boolean threadsLeft(Class<? extends Activity> screen, Set<Thread> older) {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (older.contains(thread.getKey())) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(screen.getName() + "$")) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The activity that {@code from} started, checked to be {@code type}, then opened. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        // ButterKnife ignores the next click until the main looper has run.
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asserts that no log message of this test holds {@code secret}. */
    protected static void notLogged(String secret) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg != null && item.msg.contains(secret));
        }
    }

    /** The content of the latest popup window. */
    protected static View popup() {
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    /** The list, measured and laid out on a 480 x 1600 screen so that its rows are there. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** The laid-out list's row at the adapter position. */
    protected static View rowAt(RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The laid-out list's row whose text view {@code textId} shows {@code text}, or null. */
    protected static View findRow(RecyclerView list, int textId, String text) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(textId);
            if (tv != null && text.equals(tv.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** As {@link #findRow}, asserting that the row is there. */
    protected static View shownRow(RecyclerView list, int textId, String text) {
        View row = findRow(list, textId, text);
        assertNotNull("no row " + text, row);
        return row;
    }

    /**
     * An encrypted file's body: asserts the header "#MC_ENCRYPT#" + {@code id}, then decrypts the rest
     * with the server's key for {@code id} (AES/CBC/PKCS5Padding, AES.VECTOR).
     */
    protected static byte[] unsealed(File file, String id) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        byte[] header = ("#MC_ENCRYPT#" + id).getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(header, Arrays.copyOf(bytes, header.length));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(server.fileKey(id).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AES.VECTOR.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(bytes, header.length, bytes.length - header.length);
    }

    /**
     * Logs in as {@code phone} the way a user does: captcha, SMS code from the server's outbox,
     * agreement ticked, login. Returns the login screen, which has started MainActivity.
     */
    protected static LoginActivity login(final String phone) throws Exception {
        final LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.username, phone);
        click(login, R.id.tv_get_code);
        idleUntil(() -> login.ksBean != null);
        type(login, R.id.edt_imcode, com.garvaro.mc.utils.CodeUtils.getInstance().getCode());
        type(login, R.id.password, server.lastCode(phone));
        ((CheckBox) login.findViewById(R.id.check)).setChecked(true);
        click(login, R.id.tv_login);
        idleUntil(() -> app().getUserInfo() != null && phone.equals(app().getUserInfo().getPhone()));
        return login;
    }
}
