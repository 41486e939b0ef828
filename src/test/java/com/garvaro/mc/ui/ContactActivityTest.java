/*
 * Covers ContactActivity in both its roles. As the grant screen, opened after encrypting an
 * imported file, it lists the uploaded address book under pinyin letter headers. It sends the
 * chosen friend to the stub key server as the file's receiver and returns the encrypted file's
 * path. A second login as that friend then decrypts a copy back to the original bytes. As the
 * friend manager, opened from settings, it adds, edits and deletes friends through
 * AddFriendActivity and long-press menus, each change checked in the stub server's address book.
 */
package com.garvaro.mc.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garvaro.mc.AppTestBase;
import com.garvaro.mc.R;
import com.garvaro.mc.bean.ContactBean;
import com.garvaro.mc.ui.adapter.ContactAdapter;
import com.garvaro.mc.ui.login.LoginActivity;
import com.garvaro.mc.ui.setting.SettingActivity;
import com.garvaro.mc.util.ContactInfoListHelper;
import com.garvaro.mc.utils.FolderUtil;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import keyserver.KeyServer;

/** Granting friends a file and managing friends. */
public class ContactActivityTest extends AppTestBase {

    @Test
    public void grantFriendAFileAndTheFriendDecryptsIt() throws Exception {
        String me = "13300000001";
        String friend = "13300000002";
        LoginActivity login = login(me);
        next(login, MainActivity.class);
        List<ContactBean> book = new ArrayList<>();
        // Ten contacts get phones 13500000000 to 13500000009 from the index; with the friend that
        // makes the 11 the upload callback must return.
        String[] names = {"王五", "阿明", "白云", "陈晨", "邓丽", "方方", "高山", "黄河", "李四", "123"};
        for (int i = 0; i < names.length; i++) {
            book.add(new ContactBean("1350000000" + i, names[i], ""));
        }
        book.add(new ContactBean(friend, "张三", ""));
        final List<ContactBean> uploaded = new ArrayList<>();
        // The upload is asynchronous; its success callback collects the stored list, and errors
        // are ignored, so only the wait below can fail.
        new ContactInfoListHelper(login, new ContactInfoListHelper.GetListener() {
            @Override
            public void success(List<ContactBean> infos) {
                uploaded.addAll(infos);
            }

            @Override
            public void error(String msg) {
            }
        }).insertInfoList(book);
        idleUntil(() -> uploaded.size() == 11);

        // a file handed to 所有文件, encrypted there; the offer to grant friends is taken
        File plain = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "合同.txt");
        plain.getParentFile().mkdirs();
        byte[] text = "甲方乙方合同正文".getBytes(StandardCharsets.UTF_8);
        Files.write(plain.toPath(), text);
        AllFileActivity files = openFolder(plain);
        // Encrypting the imported file is what offers to grant friends, and the popup field is set
        // once encryption is done.
        fileRow(files).findViewById(R.id.img_encrypt).performClick();
        idleUntil(() -> files.mSendFriendPopWindow != null);
        popupClick(R.id.pop_window_send_friend_sure);
        ContactActivity contacts = next(files, ContactActivity.class);
        // The grant screen receives the file's id, and the stub server already records the
        // logged-in user as its owner.
        String fileId = contacts.getIntent().getStringExtra("fileId");
        assertEquals(me, server.fileOwner(fileId));

        // sorted by pinyin under letter headers; the index bar scrolls to a letter
        idleUntil(() -> row(contacts, "阿明") != null);
        ContactAdapter adapter = (ContactAdapter) contacts.superRecyclerView.getAdapter();
        // Eleven contacts, each under its own header: A at 0, 阿明 1, B 2, 白云 3, C 4, 陈晨 5, D 6,
        // then F, G, H, L, W and Z in pairs up to 19, and # at 20 with 123 at 21, giving 22 items.
        assertEquals(22, adapter.getItemCount());
        assertEquals(20, adapter.getScrollPosition("#"));
        // 张三 sits at 19, below the laid-out rows, so row() cannot find it until the bar scrolls to
        // Z.
        assertNull(row(contacts, "张三"));
        ViewGroup letters = contacts.findViewById(R.id.letter_view);
        letters.getChildAt(4).performClick(); // D
        idle();
        LinearLayoutManager layout = (LinearLayoutManager) contacts.superRecyclerView.getLayoutManager();
        // The D header becomes the first visible row, matching the adapter's position for D.
        assertEquals(6, layout.findFirstVisibleItemPosition());
        assertEquals(6, adapter.getScrollPosition("D"));
        letters.getChildAt(26).performClick(); // Z

        // Tapping a contact selects it; submit sends the grant and closes the screen.
        row(contacts, "张三").performClick();
        click(contacts, R.id.submit);
        idleUntil(contacts::isFinishing);
        assertEquals("好友授权成功", toast());
        assertEquals(Collections.singletonList(friend), server.fileReceivers(fileId));
        // Result code 100 carries the encrypted file's path in the filePath extra back to the
        // folder screen.
        assertEquals(100, shadowOf(contacts).getResultCode());
        String encrypted = shadowOf(contacts).getResultIntent().getStringExtra("filePath");

        // opened again from the file's contact icon: the granted friend comes preselected
        idle();
        // Reopened for the same file, the grant screen preloads the already granted friend into
        // selectFriendList.
        fileRow(files).findViewById(R.id.img_contact).performClick();
        ContactActivity again = next(files, ContactActivity.class);
        idleUntil(() -> !again.selectFriendList.isEmpty() && again.superRecyclerView.getAdapter().getItemCount() == 22);

        // 好友管理 from the title bar adds a friend; back on the grant screen the friend is listed
        click(again, R.id.right_btn);
        ContactActivity manage = next(again, ContactActivity.class);
        saveFriend(manage, startAdd(manage), "刘备", "13300000004");
        // Robolectric does not pause or resume the screen underneath here, so the test does it
        // around finishing the manager; the wait below expects the resumed grant list to show 刘备.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(again);
        manage.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(again);
        idleUntil(() -> findRow(again.superRecyclerView, R.id.contact_name, "刘备") != null);
        click(again, R.id.submit);
        idleUntil(again::isFinishing);
        // Submitting the same selection leaves the receivers unchanged, since listing a new friend
        // does not grant them the file.
        assertEquals(Collections.singletonList(friend), server.fileReceivers(fileId));

        // the friend's phone gets the encrypted file and decrypts it with the key the server now hands out
        File received = new File(plain.getParentFile(), "合同.txt.wymc");
        Files.copy(new File(encrypted).toPath(), received.toPath());
        FolderUtil.delete(files, FolderUtil.getDestPath()); // the other phone has none of the owner's files
        // Ends the owner's session so the next login runs as the friend.
        app().exitLogin();
        next(login(friend), MainActivity.class);
        AllFileActivity friendFiles = openFolder(received);
        // On an encrypted row the same icon decrypts; the notice popup is dismissed, and the wait
        // for the success popup below marks decryption as done.
        fileRow(friendFiles).findViewById(R.id.img_encrypt).performClick();
        idle();
        popupClick(R.id.pop_window_unlock_know);
        File decrypted = new File(FolderUtil.getDestPath() + "所有文件", "合同.txt");
        idleUntil(() -> friendFiles.mDecrypFileSuccessPopWindow != null);
        // The decrypted file must match the original bytes exactly.
        assertArrayEquals(text, Files.readAllBytes(decrypted.toPath()));
    }

    /** 所有文件 opened with a file to import, as MainActivity opens it. */
    private static AllFileActivity openFolder(File file) throws Exception {
        // Sets the same extras MainActivity sets: the folder path, its name and the external file
        // to import.
        Intent intent = new Intent(app(), AllFileActivity.class);
        intent.putExtra("path", FolderUtil.getDestPath() + "所有文件");
        intent.putExtra("folderName", "所有文件");
        intent.putExtra("externalFilePath", file.getAbsolutePath());
        AllFileActivity files = open(AllFileActivity.class, intent);
        // Returns once the imported file's row is laid out.
        idleUntil(() -> fileRow(files) != null);
        return files;
    }

    private static View fileRow(AllFileActivity files) {
        idle();
        ViewGroup list = files.superRecyclerview;
        // Only the first laid-out row is read, since each folder here holds just the one imported
        // file.
        return list.getChildCount() == 0 ? null : list.getChildAt(0);
    }

    private static void popupClick(int id) {
        // Idling lets the click's work run before the next step.
        popup().findViewById(id).performClick();
        idle();
    }

    @Test
    public void manageFriendsAddEditDeleteSelectAll() throws Exception {
        String me = "13300000003";
        login(me);
        SettingActivity setting = open(SettingActivity.class, new Intent());
        click(setting, R.id.ll_friend_manager);
        ContactActivity contacts = next(setting, ContactActivity.class);
        // Opened from settings, the screen is in manage mode, titled 好友管理.
        assertEquals("好友管理", ((TextView) contacts.findViewById(R.id.title)).getText().toString());

        // add: the refusals, then three friends
        click(contacts, R.id.tv_add);
        AddFriendActivity add = next(contacts, AddFriendActivity.class);
        // Checks run in order: empty name, empty phone, then phone format, and the ten-digit
        // 2330000000 fails the format check.
        click(add, R.id.tv_delect);
        assertEquals("姓名不能为空", toast());
        type(add, R.id.edt_username, "张三");
        click(add, R.id.tv_delect);
        assertEquals("手机号不能为空", toast());
        type(add, R.id.edt_userphone, "2330000000");
        click(add, R.id.tv_delect);
        assertEquals("手机号格式不正确，请重新输入!", toast());
        // The form already opened above is reused for the first valid friend.
        saveFriend(contacts, add, "张三", "13300000007");
        saveFriend(contacts, startAdd(contacts), "李四", "13300000008");
        saveFriend(contacts, startAdd(contacts), "王五", "13300000009");
        // The stub server keeps friends in the order they were added.
        assertEquals(Arrays.asList("张三", "李四", "王五"), bookNames(me));
        idleUntil(() -> row(contacts, "王五") != null);

        // edit from the long-press menu
        row(contacts, "李四").performLongClick();
        menuItem(contacts, "修改").performClick();
        // Edit opens the add form prefilled with the chosen friend's details.
        AddFriendActivity edit = next(contacts, AddFriendActivity.class);
        assertEquals("13300000008", ((TextView) edit.findViewById(R.id.edt_userphone)).getText().toString());
        saveFriend(contacts, edit, "李四四", "13300000006");
        // The edited friend keeps its place, second in the book, with the new phone.
        assertEquals("13300000006", server.addressBook(me).get(1).phone);
        assertEquals(Arrays.asList("张三", "李四四", "王五"), bookNames(me));
        idleUntil(() -> row(contacts, "李四四") != null);

        // delete from the long-press menu
        row(contacts, "张三").performLongClick();
        menuItem(contacts, "删除").performClick();
        // The delete is asynchronous, so the test waits on the server's count.
        idleUntil(() -> server.addressBook(me).size() == 2);
        assertEquals(Arrays.asList("李四四", "王五"), bookNames(me));

        // delete the selected: nothing selected is refused, one selected goes
        idleUntil(() -> row(contacts, "张三") == null);
        // In manage mode a tap selects a row; tv_delect with nothing selected is refused with a
        // toast.
        click(contacts, R.id.tv_delect);
        assertEquals("请先选择要删除的数据", toast());
        row(contacts, "王五").performClick();
        click(contacts, R.id.tv_delect);
        idleUntil(() -> server.addressBook(me).size() == 1);
        assertEquals(Arrays.asList("李四四"), bookNames(me));
        idleUntil(() -> row(contacts, "王五") == null);

        // select all, delete the selected
        saveFriend(contacts, startAdd(contacts), "赵六", "13300000005");
        idleUntil(() -> row(contacts, "赵六") != null);
        // Select all, then delete, must empty both the server book and the list.
        click(contacts, R.id.tv_all_select);
        click(contacts, R.id.tv_delect);
        idleUntil(() -> server.addressBook(me).isEmpty() && contacts.superRecyclerView.getAdapter().getItemCount() == 0);
    }

    private static AddFriendActivity startAdd(ContactActivity contacts) {
        click(contacts, R.id.tv_add);
        return next(contacts, AddFriendActivity.class);
    }

    /** Fills the form, saves, and hands AddFriendActivity's result back to the list. */
    private static void saveFriend(ContactActivity contacts, AddFriendActivity add, String name, String phone) throws Exception {
        type(add, R.id.edt_username, name);
        type(add, R.id.edt_userphone, phone);
        click(add, R.id.tv_delect);
        idleUntil(add::isFinishing);
        // AddFriendActivity finishes with result code 2 after a successful save.
        assertEquals(2, shadowOf(add).getResultCode());
        // Robolectric does not deliver the result by itself, so it is handed to the list with code
        // 2 and the form's result intent, matched against the earlier request for
        // AddFriendActivity.
        shadowOf(contacts).receiveResult(new Intent(contacts, AddFriendActivity.class), 2, shadowOf(add).getResultIntent());
    }

    private static List<String> bookNames(String phone) {
        List<String> list = new ArrayList<>();
        // Nicknames in the order the stub server stores them.
        for (KeyServer.Contact contact : server.addressBook(phone)) {
            list.add(contact.nickName);
        }
        return list;
    }

    /** The list row showing a contact's name, or null. */
    static View row(ContactActivity contacts, String name) {
        // Idles first so the list is laid out; only laid-out children are searched, so off-screen
        // contacts give null.
        idle();
        ViewGroup list = contacts.superRecyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.contact_name);
            // contentEquals compares against any CharSequence, so styled text still matches.
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A menu entry of the long-press menu (added to the window's decor view). */
    private static View menuItem(ContactActivity contacts, String text) {
        idle();
        View item = find(contacts.getWindow().getDecorView(), text);
        assertNotNull("no menu item " + text, item);
        return item;
    }

    private static View find(View view, String text) {
        // Depth-first search; the first tv_menu TextView with that text wins, and anything else
        // yields null.
        if (view instanceof TextView && view.getId() == R.id.tv_menu && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
