/*
 * Drives LoginActivity under Robolectric in two tests. The first checks the toast each refused
 * login leaves and that a wrong SMS code stores no user. The second checks that tapping the
 * captcha image changes the code CodeUtils holds, and that the code button counts down. open,
 * click, type, toast and idleUntil come from AppTestBase. The refusals in the first test come in a
 * fixed order, and each step fixes the input the previous toast complained about.
 */
package com.garvaro.mc.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvaro.mc.AppTestBase;
import com.garvaro.mc.R;
import com.garvaro.mc.utils.CodeUtils;

import org.junit.Test;

import java.time.Duration;

/** LoginActivity's refusals, the captcha renewal and the SMS code countdown. */
public class LoginRulesTest extends AppTestBase {

    /**
     * Eleven digits long; the ten-digit number typed first is refused as malformed by both the
     * code button and the login button.
     */
    private static final String PHONE = "13900000001";

    @Test
    public void loginRefusesEachMissingOrWrongInput() throws Exception {
        final LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.tv_get_code);
        assertEquals("请输入手机号", toast());
        type(login, R.id.username, "1390000000");
        click(login, R.id.tv_get_code);
        assertEquals("手机号输入不正确", toast());
        click(login, R.id.tv_login);
        assertEquals("手机号输入不正确", toast());

        type(login, R.id.username, PHONE);
        click(login, R.id.tv_login);
        assertEquals("请输入图形码", toast());
        type(login, R.id.edt_imcode, "????");
        click(login, R.id.tv_login);
        assertEquals("图形码错误，请重新输入", toast());
        // The current captcha typed in upper case still passes, since the next toast is already
        // about the missing SMS code.
        type(login, R.id.edt_imcode, CodeUtils.getInstance().getCode().toUpperCase());
        click(login, R.id.tv_login);
        assertEquals("请输入手机验证码", toast());
        type(login, R.id.password, "123456");
        click(login, R.id.tv_login);
        assertEquals("请阅读并同意无忧密服务协议", toast());
        ((CheckBox) login.findViewById(R.id.check)).setChecked(true);
        click(login, R.id.tv_login);
        // Every field is filled and the agreement ticked, but no code was requested yet, and this
        // refusal is read at once without idling.
        assertEquals("验证码输入错误，请重新输入", toast());

        click(login, R.id.tv_get_code);
        // Requesting a code sets login.ksBean once the answer arrives; the code the test server
        // sent to PHONE is then read back from it.
        idleUntil(() -> login.ksBean != null);
        String code = server.lastCode(PHONE);
        // Picks a six-digit code that surely differs from the sent one: 000000, or 111111 when
        // 000000 was the code sent.
        type(login, R.id.password, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.tv_login);
        // This refusal only comes after the asynchronous check, so it is awaited with idleUntil
        // instead of read at once like the earlier ones.
        idleUntil(() -> "验证码输入不正确".equals(toast()));
        assertNull(app().getUserInfo());
    }

    @Test
    public void captchaTapRenewsItAndCodeButtonCountsDownSixtySeconds() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        String first = CodeUtils.getInstance().getCode();
        click(login, R.id.image_code);
        assertNotEquals(first, CodeUtils.getInstance().getCode());

        TextView button = login.findViewById(R.id.tv_get_code);
        type(login, R.id.username, PHONE);
        // The property is set only around the click that starts the timer and cleared in finally,
        // so it cannot leak into later tests even if the click throws.
        System.setProperty("robolectric.useRealCountDownTimer", "true");
        try {
            click(login, R.id.tv_get_code);
        } finally {
            System.clearProperty("robolectric.useRealCountDownTimer");
        }
        assertEquals("60s", button.getText().toString());
        // After 25 s of main-looper time the label moves from 60s to 35s; 36 s more (61 s in all)
        // passes the 60 s mark, so the label goes back to the get_phone_code string.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals("35s", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(36));
        assertEquals(login.getString(R.string.get_phone_code), button.getText().toString());
    }

    /** Clicks and lets ButterKnife's debouncing listener take the next click. */
}
