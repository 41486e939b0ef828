/*
 * Checks that GApp starts a lock screen on return only after the app was hidden for strictly more
 * than 180000 ms, and that it picks the gesture screen when a gesture password exists and the
 * number screen otherwise. It also checks that the logged-out dialog on the contacts screen sends
 * the user back to login. Time is moved on with away.
 */
package com.garvaro.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.garvaro.mc.bean.UserInfo;
import com.garvaro.mc.ui.ContactActivity;
import com.garvaro.mc.ui.MainActivity;
import com.garvaro.mc.ui.login.GesturePasswordActivity;
import com.garvaro.mc.ui.login.InputPasswordActivity;
import com.garvaro.mc.ui.login.LoginActivity;
import com.garvaro.mc.ui.setting.AboutActivity;
import com.garvaro.mc.ui.setting.SettingActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The auto-lock and lost keys. The app's classes are instrumented here so that GApp's
 * System.currentTimeMillis follows Robolectric's clock, which idleFor moves on.
 */
@Config(instrumentedPackages = "com.garvaro.mc")
public class GAppTest extends AppTestBase {

    /**
     * System property value in place before this class ran, or null if none was set.
     */
    private static String earlierServer;

    /**
     * This sandbox starts its own key server; the address the default sandbox set is put back
     * afterwards for its screens that read HttpApi later. Hides AppTestBase.startServer.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        // Read before the base method replaces the property with this class's own server address.
        earlierServer = System.getProperty("mc.server");
        AppTestBase.startServer();
    }

    @AfterClass
    public static void restoreServer() {
        // Without an earlier value, this class's server address stays in the property.
        if (earlierServer != null) {
            System.setProperty("mc.server", earlierServer);
        }
    }

    @Test
    public void backAfterScreenOffForMoreThanThreeMinutesShowsTheGestureLock() throws Exception {
        // A real login through the stub server, so MainActivity has a logged-in user.
        LoginActivity login = login("13900000006");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        // A gesture password is set and then stored again through setUserInfo, so the lock screen
        // chosen on return is the gesture one.
        UserInfo user = app().getUserInfo();
        user.gesturePassword = "0125";
        app().setUserInfo(user);

        // The screen-off broadcast stands for the hidden state here instead of onTrimMemory.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        main.pause().stop();
        // Just over three minutes, so the strict limit is passed.
        away(Duration.ofMinutes(3).plusSeconds(1));
        main.restart().resume();
        Intent lock = shadowOf(app()).getNextStartedActivity();
        assertEquals(GesturePasswordActivity.class.getName(), lock.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check; 0 is the value expected on a
        // lock at return.
        assertEquals(0, lock.getIntExtra("type", -1));
    }

    @Test
    public void lockNeedsUiHiddenAndStrictlyMoreThan180000Ms() {
        // The user has a number password and no gesture password, so the number screen is
        // expected.
        UserInfo user = new UserInfo();
        user.phone = "13900000007";
        user.password = "2468";
        app().setUserInfo(user);
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup();

        app().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // Exactly 180000 ms is not enough; the limit is strict.
        away(Duration.ofMillis(180000));
        about.pause().resume();
        assertNull(shadowOf(app()).getNextStartedActivity());

        // A memory level other than UI_HIDDEN does not start the timer, so even four minutes away
        // brings no lock.
        app().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        away(Duration.ofMinutes(4));
        about.pause().resume();
        assertNull(shadowOf(app()).getNextStartedActivity());

        app().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        away(Duration.ofMillis(180001));
        about.pause().resume();
        Intent lock = shadowOf(app()).getNextStartedActivity();
        assertEquals(InputPasswordActivity.class.getName(), lock.getComponent().getClassName());
        // The lock screen gets the stored number password as an extra to compare against.
        assertEquals("2468", lock.getStringExtra("numberPassword"));
        // A second resume with no new hidden period starts nothing, so the lock appears once per
        // absence.
        about.pause().resume();
        assertNull(shadowOf(app()).getNextStartedActivity());

        // With a gesture password added, the same absence now opens the gesture screen instead.
        user.gesturePassword = "0125";
        app().setUserInfo(user);
        app().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        away(Duration.ofMillis(180001));
        about.pause().resume();
        assertEquals(GesturePasswordActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lostKeysDialogLogsOutToLogin() {
        // A user with only a phone number set, enough for the settings screen to open contacts.
        UserInfo user = new UserInfo();
        user.phone = "13900000008";
        app().setUserInfo(user);
        SettingActivity setting = open(SettingActivity.class, new Intent());
        click(setting, R.id.ll_friend_manager);
        next(setting, ContactActivity.class);
        // Opening the contacts screen for this user shows the logged-out dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("账户信息已退出登录", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog logs out; idle lets the posted work run before the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // Logging out also clears the user held by the app.
        assertNull(app().getUserInfo());
    }

    private static void away(Duration time) {
        // Moves the main looper's clock on by the given time and runs the tasks that fall due on
        // the way.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}
