/*
 * Drives AllFileActivity under Robolectric to lock a plain file in 所有文件 into a .wymc copy, unlock
 * it, and import copies of a locked file under other names and users. encrypt and decrypt tap a
 * row's lock icon and wait on the activity's popups; dbRow and shownFiles then read the outcome
 * from the database and from disk. Each test logs in and reaches MainActivity before openFolder
 * places a file and opens the folder. Disk contents, row flags and the test server's records are
 * asserted together, so a change in any of them shows.
 */
package com.garvaro.mc.ui;

import static com.garvaro.mc.ui.AllFileActivityTest.openFolder;
import static com.garvaro.mc.ui.AllFileActivityTest.row;
import static com.garvaro.mc.ui.AllFileActivityTest.sdcardFile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garvaro.mc.AppTestBase;
import com.garvaro.mc.R;
import com.garvaro.mc.bean.FileBean;
import com.garvaro.mc.db.DataProvider;
import com.garvaro.mc.ui.login.LoginActivity;
import com.garvaro.mc.utils.FolderUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Set;

/** Encrypting a file, decrypting it and importing someone else's encrypted file (AllFileActivity). */
public class EncryptTest extends AppTestBase {

    /**
     * Folder name with its trailing slash, so dir() + name is a file path; dbRow queries the same
     * folder by the name without the slash.
     */
    private static final String DIR = "所有文件/";

    private static String dir() {
        return FolderUtil.getDestPath() + DIR;
    }

    private static byte[] read(String name) throws Exception {
        return Files.readAllBytes(Paths.get(dir() + name));
    }

    /** The current user's row of the folder for a file name. */
    private static FileBean dbRow(String name) {
        // Linear scan of the folder's rows; the first row whose file name is equal wins, so with
        // duplicate names a later row is never returned.
        for (FileBean bean : DataProvider.queryFileInfoData(app(), "所有文件")) {
            if (name.equals(bean.getFileName())) {
                return bean;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String shownFiles() {
        // Names come straight from disk, not from the list adapter, so renames and deletions the
        // activity made are seen; if the folder is missing, list() returns null and the sort
        // throws NullPointerException.
        String[] names = new File(dir()).list();
        // Sorted so the string does not depend on the file system's order, e.g. "[报告.txt.wymc]"
        // for one file.
        Arrays.sort(names);
        return Arrays.toString(names);
    }

    /** Taps the lock of a plain file and waits for the offer to grant friends; returns the file id. */
    private static String encrypt(AllFileActivity all, String name) throws Exception {
        row(all, name).findViewById(R.id.img_encrypt).performClick();
        // The grant-friends button is waited for before the row is read, and the id comes from the
        // row under the encrypted name, the name plus .wymc.
        idleUntil(() -> popup().findViewById(R.id.pop_window_send_friend_sure) != null);
        return dbRow(name + ".wymc").getEncryptFileId();
    }

    /** Taps the lock of an encrypted file, through the first-time hint when it shows; returns the popup's title. */
    private static String decrypt(AllFileActivity all, String name, boolean hint) throws Exception {
        row(all, name).findViewById(R.id.img_encrypt).performClick();
        // The hint's presence is asserted, not only handled: callers pass true for a user's first
        // unlock in a test and false after.
        assertEquals(hint, popup().findViewById(R.id.pop_window_unlock_know) != null);
        if (hint) {
            popup().findViewById(R.id.pop_window_unlock_know).performClick();
        }
        // The result popup follows the hint, so its title is read once hint_title exists; the
        // tests expect 解密成功 on success and 解密失败 on failure.
        idleUntil(() -> popup().findViewById(R.id.hint_title) != null);
        return ((TextView) popup().findViewById(R.id.hint_title)).getText().toString();
    }

    @Test
    public void encryptWritesHeaderAndCiphertextAndRegistersTheKey() throws Exception {
        next(login("13600000003"), MainActivity.class);
        AllFileActivity all = openFolder("所有文件", sdcardFile("报告.txt", "第一季度营收"));
        String id = encrypt(all, "报告.txt");

        assertEquals("[报告.txt.wymc]", shownFiles());
        // unsealed reads the .wymc file back with this id, and it must yield the original UTF-8
        // text.
        assertEquals("第一季度营收", new String(unsealed(new File(dir() + "报告.txt.wymc"), id), StandardCharsets.UTF_8));
        assertEquals("13600000003", server.fileOwner(id));
        // Confirmation reaches the server later than the popup, so it is polled rather than
        // asserted at once.
        idleUntil(() -> server.fileConfirmed(id));
        FileBean row = dbRow("报告.txt.wymc");
        assertEquals(dir() + "报告.txt.wymc", row.getPath());
        // The three flags are joined into one string so a mismatch shows all of them; the owner
        // gets 1 for encrypted, decryptionPermissions and changeFriendLookPermission.
        assertEquals("1 1 1", row.isEncrypt() + " " + row.decryptionPermissions + " " + row.changeFriendLookPermission);

        // the offer to grant friends opens the contact list for this file
        popup().findViewById(R.id.pop_window_send_friend_sure).performClick();
        // The contact list is started for a result, so it is taken from the for-result queue.
        ShadowActivity.IntentForResult grant = shadowOf(all).getNextStartedActivityForResult();
        assertEquals(ContactActivity.class.getName(), grant.intent.getComponent().getClassName());
        assertEquals(0, grant.intent.getIntExtra("type", -1));
        assertEquals(id, grant.intent.getStringExtra("fileId"));
    }

    @Test
    public void decryptRestoresThePlainFileAndAFailureLeavesItEncrypted() throws Exception {
        next(login("13600000005"), MainActivity.class);
        final AllFileActivity all = openFolder("所有文件", sdcardFile("报告.txt", "第二季度"));
        encrypt(all, "报告.txt");
        popup().findViewById(R.id.pop_window_send_friend_cancel).performClick();
        idleUntil(() -> row(all, "报告.txt.wymc") != null);

        assertEquals("解密成功", decrypt(all, "报告.txt.wymc", true));
        assertEquals("[报告.txt]", shownFiles());
        assertEquals("第二季度", new String(read("报告.txt"), StandardCharsets.UTF_8));
        assertEquals(0, dbRow("报告.txt").isEncrypt());
        popup().findViewById(R.id.pop_window_send_friend_sure2).performClick();
        idleUntil(() -> row(all, "报告.txt") != null);

        // a damaged file: the failure popup, and the file stays encrypted under its name
        encrypt(all, "报告.txt");
        popup().findViewById(R.id.pop_window_send_friend_cancel).performClick();
        idleUntil(() -> row(all, "报告.txt.wymc") != null);
        byte[] bytes = read("报告.txt.wymc");
        // Dropping the last byte, e.g. 40 bytes down to 39, is enough to make the decrypt fail.
        byte[] damaged = Arrays.copyOf(bytes, bytes.length - 1);
        Files.write(Paths.get(dir() + "报告.txt.wymc"), damaged);
        assertEquals("解密失败", decrypt(all, "报告.txt.wymc", false));
        assertEquals("[报告.txt.wymc]", shownFiles());
        // A failed decrypt writes nothing back: the damaged bytes are still there, unchanged.
        assertArrayEquals(damaged, read("报告.txt.wymc"));
        assertEquals(1, dbRow("报告.txt.wymc").isEncrypt());
    }

    @Test
    public void importedFileTakesItsRightsFromTheServer() throws Exception {
        next(login("13600000006"), MainActivity.class);
        AllFileActivity all = openFolder("所有文件", sdcardFile("方案.txt", "方案"));
        String id = encrypt(all, "方案.txt");
        popup().findViewById(R.id.pop_window_send_friend_cancel).performClick();
        all.finish();
        byte[] bytes = read("方案.txt.wymc");
        // An empty sdcard file is made and overwritten with the sealed bytes, giving the same
        // ciphertext under a new name.
        File own = sdcardFile("方案副本.txt.wymc", "");
        Files.write(own.toPath(), bytes);
        openFolder("所有文件", own).finish();
        FileBean row = dbRow("方案副本.txt.wymc");
        // The copy takes the original's encrypt id and, for the owner, all three rights.
        assertEquals(id + " 1 1 1", row.getEncryptFileId() + " " + row.isEncrypt() + " " + row.decryptionPermissions + " " + row.changeFriendLookPermission);

        // user B gets A's file: encrypted, no rights; it neither opens nor decrypts ("09")
        File fromA = sdcardFile("来自同事.txt.wymc", "");
        Files.write(fromA.toPath(), bytes);
        LoginActivity loginB = login("13600000007");
        // Waits until the app's user info holds B's phone, so B's login has replaced A's before
        // MainActivity opens.
        idleUntil(() -> "13600000007".equals(app().getUserInfo().getPhone()));
        next(loginB, MainActivity.class);
        all = openFolder("所有文件", fromA);
        row = dbRow("来自同事.txt.wymc");
        // Same id and still encrypted, but 0 for both rights since B is not the owner.
        assertEquals(id + " 1 0 0", row.getEncryptFileId() + " " + row.isEncrypt() + " " + row.decryptionPermissions + " " + row.changeFriendLookPermission);
        row(all, "来自同事.txt.wymc").findViewById(R.id.rl_item).performClick();
        assertEquals("无访问权限", toast());
        Intent started = shadowOf(all).getNextStartedActivity();
        assertTrue(started == null || !new ComponentName(all, FileShowActivity.class).equals(started.getComponent()));
        assertEquals("解密失败", decrypt(all, "来自同事.txt.wymc", true));
        assertEquals("您没有该文件的解密权限", ((TextView) popup().findViewById(R.id.pop_window_fail_reason)).getText().toString());
        assertArrayEquals(bytes, read("来自同事.txt.wymc"));
        all.finish();

        // logged out (no key session): the copy is still recorded, as encrypted; the import threads end
        app().setKSInfo(null);
        File offline = sdcardFile("离线.txt.wymc", "");
        Files.write(offline.toPath(), bytes);
        // Threads alive before the import; threadsLeft below is given this snapshot and
        // AllFileActivity, and the wait ends when it reports none left.
        Set<Thread> older = Thread.getAllStackTraces().keySet();
        openFolder("所有文件", offline).finish();
        assertEquals(1, dbRow("离线.txt.wymc").isEncrypt());
        // they keep their looper for the toasts' 3.5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        idleUntil(() -> !threadsLeft(AllFileActivity.class, older));
    }
}
