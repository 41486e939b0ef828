/*
 * Checks where StartActivity sends the user on launch: to LoginActivity when nobody is logged in,
 * and to MainActivity once a login has stored the user and the keys.
 */
package com.garvaro.mc.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvaro.mc.AppTestBase;
import com.garvaro.mc.ui.MainActivity;

import org.junit.Test;

/** The start and the login. */
public class StartLoginTest extends AppTestBase {

    @Test
    public void startOpensLoginWhenNobodyIsLoggedIn() {
        StartActivity start = open(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        next(start, LoginActivity.class);
    }

    @Test
    public void loginStoresKeysAndUserAndOpensMain() throws Exception {
        LoginActivity login = login("13800000001");
        assertEquals("13800000001", app().getUserInfo().getPhone());
        assertNotNull(app().getKSinfo().ks);
        next(login, MainActivity.class);
        // Launched again after the login, StartActivity must skip the login screen, because the
        // user is still stored.
        StartActivity start = open(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
