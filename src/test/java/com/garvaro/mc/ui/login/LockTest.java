/*
 * Sets a 4-digit number password through SetPasswordActivity and a gesture password through
 * GesturePasswordActivity, each entered twice. Each test then calls unlockScreen on the app and
 * checks that only the stored password closes the unlock screen. storeUser gives each test a user
 * on which the passwords are saved. enter types a password and taps continue, and draw replays one
 * touch stroke across the 3x3 gesture grid.
 */
package com.garvaro.mc.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.garvaro.mc.AppTestBase;
import com.garvaro.mc.R;
import com.garvaro.mc.bean.UserInfo;
import com.wangnan.library.GestureLockView;

import org.junit.Before;
import org.junit.Test;

/** Setting the number and gesture passwords, and the unlock screens GApp opens with them. */
public class LockTest extends AppTestBase {

    @Before
    public void storeUser() {
        // The user has only a phone number, so both passwords start unset.
        UserInfo user = new UserInfo();
        user.phone = "13900000005";
        app().setUserInfo(user);
    }

    @Test
    public void numberPasswordIsSetTwiceAndOnlyItUnlocks() {
        SetPasswordActivity set = open(SetPasswordActivity.class, new Intent());
        enter(set, "123");
        // Fewer than four digits are refused with a toast.
        assertEquals("请输入4位数密码", toast());
        enter(set, "2468");
        enter(set, "2469");
        // A different second entry is rejected, and nothing is stored.
        assertEquals("两次密码输入不一致，请重新输入", toast());
        assertNull(app().getUserInfo().getPassword());
        // Entering 2468 once more completes the setting, so the first entry is kept after the
        // mismatch.
        enter(set, "2468");
        assertEquals("2468", app().getUserInfo().getPassword());
        assertTrue(set.isFinishing());

        app().unlockScreen();
        // unlockScreen starts InputPasswordActivity, which checks the typed digits without a
        // button press.
        InputPasswordActivity unlock = next(set, InputPasswordActivity.class);
        type(unlock, R.id.et_pwd, "1357");
        assertFalse(unlock.isFinishing());
        type(unlock, R.id.et_pwd, "2468");
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void gestureIsDrawnTwiceAndOnlyItUnlocks() {
        GesturePasswordActivity set = open(GesturePasswordActivity.class, new Intent().putExtra("type", 1));
        draw(set, 0, 1, 2, 5);
        assertEquals("请再次输入", toast());
        // A shorter second stroke does not match, and nothing is stored.
        draw(set, 0, 1, 2);
        assertNull(app().getUserInfo().getGesturePassword());
        draw(set, 0, 1, 2, 5);
        assertEquals("密码设置成功", toast());
        // The gesture is stored as its point indices in the order they were drawn.
        assertEquals("0125", app().getUserInfo().getGesturePassword());
        assertTrue(set.isFinishing());

        app().unlockScreen();
        GesturePasswordActivity unlock = next(set, GesturePasswordActivity.class);
        // The diagonal stroke 0, 4, 8 leaves the unlock screen open.
        draw(unlock, 0, 4, 8);
        assertFalse(unlock.isFinishing());
        draw(unlock, 0, 1, 2, 5);
        assertTrue(unlock.isFinishing());
    }

    private static void enter(SetPasswordActivity set, String password) {
        type(set, R.id.edt_password, password);
        click(set, R.id.tv_continue);
        // idle lets the resulting toast or finish be processed before the caller checks it.
        idle();
    }

    /** Drags a finger across the given points of the 3x3 grid (0-8, row by row), then lifts it. */
    private static void draw(Activity activity, int... points) {
        GestureLockView view = activity.findViewById(R.id.glv);
        // Each grid cell is a third of the view's width. Point 5 lies in column 5 % 3 = 2 and row
        // 5 / 3 = 1, so on a 300 px view it is touched at (250, 150).
        float cell = view.getWidth() / 3f;
        long now = SystemClock.uptimeMillis();
        // Sends points.length + 1 events: DOWN on the first point, MOVE on each later point, then
        // UP on the last point again through the clamped index. At least one point is needed,
        // because with none the index is -1 and the array access throws.
        for (int i = 0; i <= points.length; i++) {
            int point = points[Math.min(i, points.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    cell * (point % 3 + 0.5f), cell * (point / 3 + 0.5f), 0));
        }
        // Lets the view's result, such as a toast or finish, be processed before the caller
        // asserts.
        idle();
    }
}
