/*
 * Exercises MainActivity: the default folder list, a refresh that picks up a folder made outside
 * the screen, making and deleting folders, the storage permission path, the menu's screens, the
 * notification prompt and the update dialog. main logs in and waits for at least three folders,
 * and row finds the shown list item by folder name. The update test steers the version check
 * through keyserver.* system properties, which clearVersion removes after each test so they do not
 * reach the next one.
 */
package com.garvaro.mc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvaro.mc.AppTestBase;
import com.garvaro.mc.R;
import com.garvaro.mc.bean.FileBean;
import com.garvaro.mc.bean.FolderBean;
import com.garvaro.mc.db.DataProvider;
import com.garvaro.mc.ui.login.LoginActivity;
import com.garvaro.mc.ui.setting.FriendCommend;
import com.garvaro.mc.ui.setting.SettingActivity;
import com.garvaro.mc.utils.FolderUtil;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The folder list and the new-version check on the main screen. */
public class MainActivityTest extends AppTestBase {

    @After
    public void clearVersion() {
        // System properties live for the whole JVM, so each is cleared whether the test set it or
        // not.
        System.clearProperty("keyserver.lastVersion");
        System.clearProperty("keyserver.force");
        System.clearProperty("keyserver.reminder");
        System.clearProperty("keyserver.path");
    }

    private MainActivity main(String phone) throws Exception {
        final MainActivity main = next(login(phone), MainActivity.class);
        // Three is the default list, 所有文件, 我的相册 and 回收站; the list fills in after the screen opens,
        // hence the wait.
        idleUntil(() -> main.folderBeanList.size() >= 3);
        return main;
    }

    private static List<String> names(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (FolderBean bean : main.folderBeanList) {
            names.add(bean.folderName);
        }
        return names;
    }

    /** The row of the shown list that holds the folder's name. */
    private static View row(MainActivity main, String name) {
        return shownRow(main.superRecyclerview, R.id.tv_name, name);
    }

    private static void pullDown(View view) {
        // All three events share the down time t; the finger moves from y 10 to 300 to 600 within
        // 100 ms, a long downward drag.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void folderListIsMadeAndManaged() throws Exception {
        final MainActivity main = main("13700000001");
        String root = FolderUtil.getDestPath();
        assertTrue(names(main).containsAll(java.util.Arrays.asList("所有文件", "我的相册")));
        // 回收站 is kept last: third here, fourth after a folder is added, fifth after another.
        assertEquals("回收站", names(main).get(2));
        assertEquals("0项", ((TextView) row(main, "我的相册").findViewById(R.id.tv_size)).getText().toString());

        // a folder with a file, made elsewhere, shows with its count after pulling the list down
        assertTrue(new File(root + "旧资料").mkdirs());
        FileBean file = new FileBean();
        file.setFileName("a.txt");
        // The folder and a file row are made directly on disk and in the database, so the screen
        // only learns of them on refresh.
        assertTrue(DataProvider.insertAllInfoData(main, file, null, 0, "旧资料"));
        pullDown(main.findViewById(R.id.superRecyclerview));
        idleUntil(() -> main.folderBeanList.size() == 4);
        assertEquals("回收站", names(main).get(3));
        // The count comes from the database row, so one file reads 1项 though the folder on disk is
        // empty.
        assertEquals("1项", ((TextView) row(main, "旧资料").findViewById(R.id.tv_size)).getText().toString());

        // new folder: an empty name is refused, a name makes the folder
        click(main, R.id.ll_new_file);
        // Confirm with the name field still empty.
        popup().findViewById(R.id.folder_menu_tv_sure).performClick();
        assertEquals("文件名不能为空", toast());
        ((EditText) popup().findViewById(R.id.edt_new_folder)).setText("工作");
        popup().findViewById(R.id.folder_menu_tv_sure).performClick();
        idleUntil(() -> main.folderBeanList.size() == 5);
        assertTrue(new File(root + "工作").isDirectory());
        assertEquals("回收站", names(main).get(4));

        // a default folder or one with files can't be deleted, an empty own one can
        for (String name : new String[]{"所有文件", "旧资料"}) {
            // Reset for each name, so toast() returns this tap's message and not the last one.
            ShadowToast.reset();
            row(main, name).findViewById(R.id.delete_folder).performClick();
            assertEquals("删除失败，不能删除文件夹", toast());
            // A refused delete leaves the folder on disk.
            assertTrue(new File(root + name).isDirectory());
        }
        row(main, "工作").findViewById(R.id.delete_folder).performClick();
        // Deletion is checked at once, on disk and in the list, with no waiting.
        assertFalse(new File(root + "工作").exists());
        assertFalse(names(main).contains("工作"));
    }

    @Test
    public void storageGrantedWhenAskedListsTheFolders() throws Exception {
        LoginActivity login = login("13700000011");
        // Denied before MainActivity opens, so the list stays empty until the grant.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final MainActivity main = next(login, MainActivity.class);
        idle();
        assertEquals(0, main.folderBeanList.size());
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The permission answer is passed by hand with request code 123 and both entries granted,
        // then the list is expected to load.
        main.onRequestPermissionsResult(123, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idleUntil(() -> main.folderBeanList.size() == 3);
    }

    @Test
    public void searchAndMenuOpenTheirScreens() throws Exception {
        MainActivity main = main("13700000002");
        click(main, R.id.left_back);
        next(main, SearchActivity.class);
        click(main, R.id.right_btn);
        popup().findViewById(R.id.pop_menu_setting).performClick();
        next(main, SettingActivity.class);
        click(main, R.id.right_btn);
        popup().findViewById(R.id.pop_menu_friend_recommend).performClick();
        next(main, FriendCommend.class);
        // The camera is granted before the scanner item, which is started for a result.
        grant(android.Manifest.permission.CAMERA);
        click(main, R.id.right_btn);
        popup().findViewById(R.id.scanner_qr_code).performClick();
        idle();
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void notificationsOffPromptsToSettings() throws Exception {
        shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity main = main("13700000003");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The button closes the dialog and opens the notification settings for this package.
        dialog.findViewById(R.id.tv_go_set).performClick();
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(main.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void newVersionShowsUpdateDialog() throws Exception {
        // The test server reports version 9.9.9 with this message and download path.
        System.setProperty("keyserver.lastVersion", "9.9.9");
        System.setProperty("keyserver.reminder", "修复了一些问题");
        System.setProperty("keyserver.path", "http://127.0.0.1/mc-9.9.9.apk");
        final MainActivity main = main("13700000004");
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复了一些问题", shadowOf(dialog).getMessage().toString());
        // Without keyserver.force, the dialog can be dismissed.
        assertTrue(shadowOf(dialog).isCancelable());
        // The positive button opens the download path as a view intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1/mc-9.9.9.apk", intent.getDataString());

        // a forced update can't be put off
        System.setProperty("keyserver.force", "2");
        // With keyserver.force set, the check is run again by hand.
        main.checkUpdateVersion();
        // The first dialog stays the latest until the new one shows, so the wait is for a
        // different one.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
    }
}
