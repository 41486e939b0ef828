/*
 * Exercises the screens reached from the login's agreement link and from the main screen's
 * top-right menu. The agreement, imprint and version pages are each checked to load a bundled
 * asset into their WebView. The settings screen is checked for its phone, cache size, cache
 * clearing and logout, and about for its version line. The friend recommendation's copy button is
 * checked last. The tests that log in use a different phone number each, and opening, clicking,
 * toasts and the next started activity come from AppTestBase.
 */
package com.garvaro.mc.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvaro.mc.AppTestBase;
import com.garvaro.mc.R;
import com.garvaro.mc.bean.UserInfo;
import com.garvaro.mc.ui.MainActivity;
import com.garvaro.mc.ui.login.LoginActivity;
import com.garvaro.mc.ui.web.ServiceWebActivity;
import com.garvaro.mc.ui.web.VersionActivity;
import com.garvaro.mc.ui.web.VersionWebActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** The web pages, the settings, about and the friend recommendation. */
public class SettingTest extends AppTestBase {

    @Test
    public void serviceAgreementLinkOnLoginShowsTheBundledPage() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.tv_server);
        assertShowsAsset(next(login, ServiceWebActivity.class), "service.html");
    }

    @Test
    public void settingsShowPhoneAndCacheClearItAndLogOut() throws Exception {
        // Writes a 2048-byte file under the cache directory before the settings screen opens, so
        // the size shown reads 2.0KB (2048 / 1024).
        File cached = new File(app().getCacheDir(), "pictures/a.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity setting = fromMenu("13900000002", R.id.pop_menu_setting, SettingActivity.class);
        assertEquals("13900000002", text(setting, R.id.tv_user_phone));
        assertEquals("2.0KB", text(setting, R.id.tv_cache_number));

        click(setting, R.id.ll_clear_cache);
        // The clear toast repeats the size found before deleting; afterwards the size label is
        // left empty rather than showing a zero size.
        assertEquals("成功清除2.0KB缓存", toast());
        assertFalse(cached.exists());
        assertEquals("", text(setting, R.id.tv_cache_number));
        // A second clear on the now-empty cache gives the nothing-to-clean toast instead of a
        // size.
        click(setting, R.id.ll_clear_cache);
        assertEquals("很干净，无需清理", toast());

        // The gesture and number password entries only toast that they are under construction and
        // open no screen.
        click(setting, R.id.ll_gesture_password);
        assertEquals("正在建设中", toast());
        click(setting, R.id.ll_number_password);
        assertEquals("正在建设中", toast());
        click(setting, R.id.ll_about);
        next(setting, AboutActivity.class);

        // Logging out goes back to LoginActivity and removes the stored user.
        click(setting, R.id.exit_count);
        next(setting, LoginActivity.class);
        assertNull(app().getUserInfo());
    }

    @Test
    public void aboutShowsVersionAndOpensItsThreePages() throws Exception {
        // Stores a user directly instead of logging in, and SettingActivity then opens without a
        // login.
        UserInfo user = new UserInfo();
        user.phone = "13900000003";
        app().setUserInfo(user);
        SettingActivity setting = open(SettingActivity.class, new Intent());
        click(setting, R.id.ll_about);
        AboutActivity about = next(setting, AboutActivity.class);
        // The expected version is read from the package manager, so both version assertions hold
        // for whatever versionName the build carries.
        String version = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
        assertEquals("版本号 ：" + version, text(about, R.id.about_app_version));

        click(about, R.id.rl_service_contract);
        assertShowsAsset(next(about, ServiceWebActivity.class), "service.html");
        click(about, R.id.about_imprint);
        assertShowsAsset(next(about, VersionWebActivity.class), "imprint.html");
        click(about, R.id.about_version_information);
        VersionActivity page = next(about, VersionActivity.class);
        assertShowsAsset(page, "version.html");
        assertEquals("当前版本：" + version, text(page, R.id.tv_version));
    }

    @Test
    public void friendRecommendCopiesTheInstallTextOnce() throws Exception {
        FriendCommend commend = fromMenu("13900000004", R.id.pop_menu_friend_recommend, FriendCommend.class);
        // One tap copies the copy_install_message string to the clipboard and toasts; after that
        // the button is no longer clickable, so the text is copied once.
        click(commend, R.id.btn_copy);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(app().getString(R.string.copy_install_message),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
        assertFalse(commend.findViewById(R.id.btn_copy).isClickable());
    }

    /** Logs in, opens the main screen and picks an item of its top-right menu. */
    private static <T extends Activity> T fromMenu(String phone, int item, Class<T> type) throws Exception {
        // login(phone) must end on MainActivity; right_btn opens the popup, the chosen item is
        // clicked in it, and the activity it starts is returned as type.
        MainActivity main = next(login(phone), MainActivity.class);
        click(main, R.id.right_btn);
        popup().findViewById(item).performClick();
        return next(main, type);
    }

    private static void assertShowsAsset(Activity page, String asset) throws Exception {
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/" + asset, shadowOf(web).getLastLoadedUrl());
        try (InputStream in = page.getAssets().open(asset)) {
            assertTrue(in.read() != -1);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks and lets ButterKnife's debouncing listener take the next click. */
}
