/*
 * Checks how files another app hands over with ACTION_VIEW or ACTION_SEND end up in the app's
 * folders. handedOver writes each incoming file under the external Download folder, and the test
 * opens StartActivity or MainActivity with an intent pointing at it. Pictures land in 我的相册 and are
 * checked on disk, in the image table and in the album row's count; a sent file is held until a
 * folder is opened and lands there. In these tests a sealed picture named with .wymc is decrypted
 * when a key session exists, and otherwise recorded as encrypted.
 */
package com.garvaro.mc.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.garvaro.mc.AppTestBase;
import com.garvaro.mc.R;
import com.garvaro.mc.bean.FileBean;
import com.garvaro.mc.db.DataProvider;
import com.garvaro.mc.ui.login.StartActivity;
import com.garvaro.mc.utils.FolderUtil;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** A file handed over by another app. */
public class ExternalFileTest extends AppTestBase {

    /**
     * mkdirs leaves an existing folder alone and FileOutputStream truncates, so the same name can
     * be handed over again with new bytes.
     */
    private static File handedOver(String name, byte[] bytes) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    @Test
    public void pictureOpenedWithTheAppGoesIntoTheAlbum() throws Exception {
        login("13700000005");
        // Begins with the JPEG start marker; the rest is filler, and only the copy's bytes are
        // compared, never decoded.
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4};
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(handedOver("照片.jpg", bytes)), "image/jpeg");
        final MainActivity main = next(open(StartActivity.class, view), MainActivity.class);
        idleUntil(() -> "图片导入成功".equals(toast()));
        File copy = new File(FolderUtil.getDestPath() + "我的相册/照片.jpg");
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        List<LocalMedia> rows = DataProvider.queryImageInfoData(main, "我的相册");
        assertEquals(1, rows.size());
        assertEquals(copy.getPath(), rows.get(0).getPath());
        // The album's count refreshes after the toast, so it is polled: one picture reads 1项.
        idleUntil(() -> "1项".equals(((TextView) shownRow(main.superRecyclerview, R.id.tv_name, "我的相册")
                .findViewById(R.id.tv_size)).getText().toString()));

        // the next picture handed to the running screen is imported, not the first one again
        ShadowToast.reset();
        Intent second = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(handedOver("月亮.png", bytes)), "image/png");
        // Called directly, as when the running screen is given a new intent.
        main.onNewIntent(second);
        idleUntil(() -> "图片导入成功".equals(toast()));
        // Two rows and 月亮.png on disk show the new intent was read, not the first one.
        assertEquals(2, DataProvider.queryImageInfoData(main, "我的相册").size());
        assertTrue(new File(FolderUtil.getDestPath() + "我的相册/月亮.png").exists());
    }

    @Test
    public void encryptedPictureIsImportedWithItsKeyOrWithoutASession() throws Exception {
        next(login("13700000010"), MainActivity.class);
        AllFileActivity all = AllFileActivityTest.openFolder("所有文件", AllFileActivityTest.sdcardFile("夜.txt", "猫头鹰"));
        AllFileActivityTest.row(all, "夜.txt").findViewById(R.id.img_encrypt).performClick();
        idleUntil(() -> popup().findViewById(R.id.pop_window_send_friend_sure) != null);
        // the confirmation's answer, which renews the session, has been handled
        idleUntil(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("确认文件加密成功   解密ID成功后重新设置原始的加密ks")));
        String path = FolderUtil.getDestPath() + "所有文件/夜.txt.wymc";
        // These sealed bytes are handed over three times under different names.
        byte[] sealed = Files.readAllBytes(new File(path).toPath());

        // the owner's picture handed over encrypted is decrypted on import; no key reaches the log
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(handedOver("夜.png.wymc", sealed)), "image/png");
        final MainActivity main = open(MainActivity.class, view);
        idleUntil(() -> DataProvider.queryImageInfoData(main, "我的相册").size() == 1);
        File plain = new File(FolderUtil.getDestPath() + "我的相册/夜.png");
        assertEquals("猫头鹰", new String(Files.readAllBytes(plain.toPath()), StandardCharsets.UTF_8));
        // notLogged gets the key the test server holds for the encrypt id that
        // FolderUtil.isEncrypt reads from the original .wymc file.
        notLogged(server.fileKey(FolderUtil.isEncrypt(path).encryptId));

        // a copy named without .wymc has no other name to decrypt into: it is kept as it came
        open(MainActivity.class, view.setDataAndType(Uri.fromFile(handedOver("夜副本.png", sealed)), "image/png"));
        // The same intent object is reused with new data, so each open carries only the latest
        // file.
        idleUntil(() -> DataProvider.queryImageInfoData(main, "我的相册").size() == 2);
        assertArrayEquals(sealed, Files.readAllBytes(new File(FolderUtil.getDestPath() + "我的相册/夜副本.png").toPath()));

        // logged out (no key session): the copy is still recorded, as an encrypted picture
        app().setKSInfo(null);
        open(MainActivity.class, view.setDataAndType(Uri.fromFile(handedOver("晨.png.wymc", sealed)), "image/png"));
        idleUntil(() -> DataProvider.queryImageInfoData(main, "我的相册").size() == 3);
        assertEquals(1, DataProvider.queryImageInfoData(main, "我的相册").get(0).getIsEncrpt());
    }

    @Test
    public void otherFileSentToTheAppIsImportedIntoTheNextFolderOpened() throws Exception {
        login("13700000006");
        byte[] bytes = "合同 v2".getBytes(StandardCharsets.UTF_8);
        // A content URI under the app's FileProvider authority, the form a shared stream arrives
        // in, instead of a file URI.
        Uri uri = FileProvider.getUriForFile(app(), "com.garvaro.mc.fileprovider", handedOver("合同.txt", bytes));
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, uri);
        final MainActivity main = open(MainActivity.class, send);
        // With no folder chosen yet, the screen asks for one by toast at once.
        assertEquals("请手动选择目录导入!", toast());
        // Three rows is the default list, reached before a row can be tapped.
        idleUntil(() -> main.folderBeanList.size() == 3);
        View row = shownRow(main.superRecyclerview, R.id.tv_name, "所有文件").findViewById(R.id.rl_item_root);
        row.performClick();
        final AllFileActivity folder = next(main, AllFileActivity.class);
        idleUntil(() -> "文件导入成功".equals(toast()));
        File copy = new File(FolderUtil.getDestPath() + "所有文件/合同.txt");
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        List<FileBean> rows = DataProvider.queryFileInfoData(folder, "所有文件");
        assertEquals(1, rows.size());
        assertEquals(copy.getPath(), rows.get(0).filePath);
        // only the next folder opened imports it
        row.performClick();
        // A second tap starts the folder without the externalFilePath extra, so the pending file
        // is handed on once.
        assertEquals(null, shadowOf(main).getNextStartedActivity().getStringExtra("externalFilePath"));
    }
}
