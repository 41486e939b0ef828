/*
 * Exercises ImageViewActivity2, reached from the 我的相册 row of the main screen. Pictures are written
 * to public storage, chosen in the PictureSelector picker and copied into the album folder under
 * FolderUtil.getDestPath(). The helpers form a chain: album logs in and opens the screen, picture
 * writes a real image and returns its exact bytes, pick runs the picker round trip, and cell maps
 * a picture name to a view in its grid cell through the adapter's imageItemList. The assertions
 * compare bytes on disk, DataProvider rows of the folder, server ownership and confirmation of
 * encryption ids, and which popup field the activity has set.
 */
package com.garvaro.mc.ui.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvaro.mc.AppTestBase;
import com.garvaro.mc.R;
import com.garvaro.mc.bean.AllFileInfo;
import com.garvaro.mc.bean.KSBean;
import com.garvaro.mc.db.DataProvider;
import com.garvaro.mc.ui.DraftsActivity;
import com.garvaro.mc.ui.MainActivity;
import com.garvaro.mc.utils.FolderUtil;
import com.luck.picture.lib.PicturePreviewActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The album (ImageViewActivity2): gallery import, preview, select, send, recycle bin, encrypt and decrypt. */
public class AlbumTest extends AppTestBase {

    /** The album opened from the main screen's 我的相册 row. */
    static ImageViewActivity2 album(String phone) throws Exception {
        // Waits for at least three folders, because the 我的相册 row is looked up among the rows
        // already shown.
        final MainActivity main = next(login(phone), MainActivity.class);
        idleUntil(() -> main.folderBeanList.size() >= 3);
        shownRow(main.findViewById(R.id.superRecyclerview), R.id.tv_name, "我的相册")
                .findViewById(R.id.rl_item_root).performClick();
        return next(main, ImageViewActivity2.class);
    }

    /** The first text view under {@code root} whose text contains {@code text}. */
    static View find(View root, String text) {
        // Search is depth-first, parent before children and children in index order. Matching is
        // by substring, so a name also matches any longer text that contains it.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when nothing matches, so a caller that clicks the result then fails with a
        // NullPointerException.
        return null;
    }

    /** A real picture (PNG, or JPEG for a .jpg name) in the device's public {@code folder}. */
    static byte[] picture(String folder, String name, int color) throws Exception {
        // The name may include a subdirectory, as in Camera/sun.jpg, so the parent directory is
        // created first.
        File file = new File(Environment.getExternalStoragePublicDirectory(folder), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only names ending in .jpg become JPEG, and the PNG format ignores the quality of 90.
            // The returned bytes are read back from disk, so they are exactly what later byte
            // comparisons must match.
            bitmap.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
        }
        return Files.readAllBytes(file.toPath());
    }

    /** Taps the add button, ticks the pictures in the picker, confirms and hands the result back. */
    static void pick(final ImageViewActivity2 album, String... names) throws Exception {
        click(album, R.id.right_btn);
        // The add button must start the picker for a result with CHOOSE_REQUEST, and that same
        // intent is then used to open the picker.
        ShadowActivity.IntentForResult request = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, request.requestCode);
        PictureSelectorActivity picker = open(PictureSelectorActivity.class, request.intent);
        for (String name : names) {
            // Each picture is ticked by clicking the first view whose text contains its name.
            find(picker.getWindow().getDecorView(), name).performClick();
        }
        find(picker.getWindow().getDecorView(), "确定").performClick();
        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and data to the album as its activity result.
        shadowOf(album).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // This waits for at least as many items as were picked, not for the list to grow. When
        // pictures are already listed it can pass before the new ones appear, so callers then wait
        // on the database rows.
        idleUntil(() -> album.mRecyclerAdapter.imageItemList.size() >= names.length);
    }


    /** View {@code id} of the grid cell that shows the picture {@code name}. */
    static View cell(ImageViewActivity2 album, String name, int id) {
        List<LocalMedia> items = album.mRecyclerAdapter.imageItemList;
        ViewGroup grid = laidOut(album.superRecyclerView);
        // Position i in imageItemList is taken to be child i of the laid-out grid. This holds only
        // while the first item is the first child and every cell up to i is laid out.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getName().equals(name)) {
                return grid.getChildAt(i).findViewById(id);
            }
        }
        // A name that is not listed fails the test instead of returning null.
        throw new AssertionError("no cell " + name);
    }

    static List<LocalMedia> rows(Activity activity, String folder) {
        // Rows are read from the database, not from the adapter.
        return DataProvider.queryImageInfoData(activity, folder);
    }

    @Test
    public void importPreviewSelectSendAndTrash() throws Exception {
        final ImageViewActivity2 album = album("13400000001");
        // One PNG in Pictures and one JPEG under DCIM/Camera, so the import takes files from two
        // public folders.
        byte[] png = picture(Environment.DIRECTORY_PICTURES, "beach.png", Color.BLUE);
        byte[] jpg = picture(Environment.DIRECTORY_DCIM, "Camera/sun.jpg", Color.YELLOW);
        pick(album, "beach.png", "sun.jpg");
        String dir = FolderUtil.getDestPath() + "我的相册" + File.separator;
        // The imports are byte-for-byte copies in the album's own directory, and each has its own
        // database row.
        assertArrayEquals(png, Files.readAllBytes(new File(dir + "beach.png").toPath()));
        assertArrayEquals(jpg, Files.readAllBytes(new File(dir + "sun.jpg").toPath()));
        assertEquals(2, rows(album, "我的相册").size());

        // preview
        cell(album, "sun.jpg", R.id.root_view).performClick();
        PicturePreviewActivity preview = next(album, PicturePreviewActivity.class);
        // The preview's counter contains /2, meaning one of two pictures.
        assertTrue(find(preview.getWindow().getDecorView(), "/2") != null);

        // send: nothing or two selected is refused; one goes to the share sheet as a content uri
        click(album, R.id.tv_file_send);
        assertEquals("请选择图片再操作", toast());
        // tv_file_select enters selection mode. With both pictures ticked, send refuses to share
        // more than one file.
        click(album, R.id.tv_file_select);
        cell(album, "beach.png", R.id.ll_check).performClick();
        cell(album, "sun.jpg", R.id.ll_check).performClick();
        click(album, R.id.tv_file_send);
        assertEquals("每次只能发送一个文件", toast());
        // Unticking beach.png leaves sun.jpg as the only selection.
        cell(album, "beach.png", R.id.ll_check).performClick();
        // no more pictures are ticked than the adapter allows
        album.mRecyclerAdapter.maxSelect = 1;
        cell(album, "beach.png", R.id.ll_check).performClick();
        assertEquals(1, album.mRecyclerAdapter.imageSelectList.size());
        click(album, R.id.tv_file_send);
        // Send opens a chooser that wraps an ACTION_SEND intent, and its stream extra is a content
        // uri.
        Intent chooser = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        try (InputStream in = album.getContentResolver().openInputStream(uri)) {
            // The buffer is one byte longer than the picture, so a stream carrying extra bytes
            // would make read return more than jpg.length.
            byte[] shared = new byte[jpg.length + 1];
            assertEquals(jpg.length, in.read(shared));
            assertArrayEquals(jpg, Arrays.copyOf(shared, jpg.length));
        }

        // select and delete: moved to the recycle bin, its row follows and remembers the album
        click(album, R.id.tv_file_select);
        cell(album, "beach.png", R.id.ll_check).performClick();
        click(album, R.id.tv_file_delete);
        // The file is moved unchanged into 回收站. The album keeps only the sun.jpg row, and the 回收站
        // row records 我的相册 as lastFolderName.
        assertFalse(new File(dir + "beach.png").exists());
        assertArrayEquals(png, Files.readAllBytes(new File(FolderUtil.getDestPath() + "回收站/beach.png").toPath()));
        assertEquals("sun.jpg", rows(album, "我的相册").get(0).getName());
        AllFileInfo trashed = DataProvider.queryAllInfoData(album, "回收站").get(0);
        assertEquals("beach.png", trashed.fileName);
        assertEquals("我的相册", trashed.lastFolderName);
        assertEquals(1, album.mRecyclerAdapter.imageItemList.size());
    }

    @Test
    public void encryptThenDecryptPicture() throws Exception {
        final ImageViewActivity2 album = album("13400000002");
        byte[] png = picture(Environment.DIRECTORY_PICTURES, "cat.png", Color.RED);
        pick(album, "cat.png");
        // The encrypted copy's path is the picture's path plus .wymc, in the same directory.
        final File plain = new File(FolderUtil.getDestPath() + "我的相册/cat.png");
        final File sealed = new File(plain.getPath() + ".wymc");

        // the lock button of an open picture encrypts it with a key from the server
        cell(album, "cat.png", R.id.img_status).performClick();
        // mSendFriendPopWindow is set when the success popup opens, which marks the end of
        // encryption.
        idleUntil(() -> album.mSendFriendPopWindow != null);
        // The row is flagged encrypted and carries the id that the server assigned to this phone's
        // user.
        assertEquals(1, rows(album, "我的相册").get(0).getIsEncrpt());
        final String id = rows(album, "我的相册").get(0).getEncrptId();
        assertEquals("13400000002", server.fileOwner(id));
        idleUntil(() -> server.fileConfirmed(id));
        assertArrayEquals(png, unsealed(sealed, id));
        // Unlike encryption started from search, the plain picture stays on disk.
        assertArrayEquals(png, Files.readAllBytes(plain.toPath()));
        View popup = popup();
        assertEquals("加密成功", ((TextView) popup.findViewById(R.id.hint_title)).getText().toString());
        // The current item object is kept so a reload can be detected by identity: after 确定 the
        // adapter holds a different LocalMedia at position 0.
        final LocalMedia shown = album.mRecyclerAdapter.imageItemList.get(0);
        popup.findViewById(R.id.pop_window_send_friend_sure2).performClick();
        idleUntil(() -> album.mRecyclerAdapter.imageItemList.get(0) != shown);

        // the lock of an encrypted picture opens the menu; 解密 asks the server and drops the encrypted copy
        cell(album, "cat.png", R.id.img_status).performClick();
        popup().findViewById(R.id.pop_menu_decrypte_image).performClick();
        // Advancing the main looper clock by two seconds runs messages that were posted with a
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idleUntil(() -> album.mSendFriendPopWindow != null);
        assertEquals(0, rows(album, "我的相册").get(0).getIsEncrpt());
        // Decryption removes the .wymc copy, clears the row's flag and leaves the plain picture
        // byte-identical.
        assertFalse(sealed.exists());
        assertArrayEquals(png, Files.readAllBytes(plain.toPath()));
        popup = popup();
        assertEquals("解密成功", ((TextView) popup.findViewById(R.id.hint_title)).getText().toString());

        // the decrypted picture, deleted from the long-press menu, comes back from the recycle bin
        cell(album, "cat.png", R.id.root_view).performLongClick();
        popup().findViewById(R.id.pop_menu_delete_image).performClick();
        assertFalse(plain.exists());
        // DraftsActivity is opened as the recycle bin, with the folder name, its path and trash
        // set to true.
        Intent intent = new Intent().putExtra("folderName", "回收站").putExtra("path", FolderUtil.getDestPath() + "回收站");
        final DraftsActivity drafts = open(DraftsActivity.class, intent.putExtra("trash", true));
        final RecyclerView trash = drafts.findViewById(R.id.super_recyclerview);
        // The trash list loads asynchronously. Recovering cat.png puts the same bytes back in the
        // album folder and restores its single row.
        idleUntil(() -> findRow(trash, R.id.item_filename, "cat.png") != null);
        findRow(trash, R.id.item_filename, "cat.png").findViewById(R.id.tv_recover).performClick();
        assertArrayEquals(png, Files.readAllBytes(plain.toPath()));
        assertEquals(1, rows(album, "我的相册").size());
    }

    @Test
    public void encryptedCopiesImportedWithoutAnswerAreKeptAndDecryptLater() throws Exception {
        final ImageViewActivity2 album = album("13400000005");
        byte[] png = picture(Environment.DIRECTORY_PICTURES, "owl.png", Color.GREEN);
        pick(album, "owl.png");
        cell(album, "owl.png", R.id.img_status).performClick();
        idleUntil(() -> album.mSendFriendPopWindow != null);
        String dir = FolderUtil.getDestPath() + "我的相册" + File.separator;
        // These encrypted bytes are reused below as copies that arrive from outside the album.
        byte[] sealed = Files.readAllBytes(new File(dir + "owl.png.wymc").toPath());
        popup().findViewById(R.id.pop_window_send_friend_sure2).performClick();
        // the confirmation's answer, which renews the session, has been handled
        idleUntil(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("确认文件加密成功 上报ID成功后返回的数据")));

        // the key session has lapsed: copies from the gallery and from another app are still recorded
        KSBean session = app().getKSinfo();
        KSBean lapsed = new KSBean();
        lapsed.ksId = session.ksId + 1000;
        lapsed.ks = session.ks;
        app().setKSInfo(lapsed);
        // The encrypted bytes, saved under a plain .png name in Pictures, are imported through the
        // picker.
        Files.write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "owl-copy.png").toPath(), sealed);
        pick(album, "owl-copy.png");
        // pick can return while only one item is listed, so the second row is awaited in the
        // database.
        idleUntil(() -> rows(album, "我的相册").size() == 2);
        File shared = new File(Environment.getExternalStorageDirectory(), "Download/owl2.png.wymc");
        shared.getParentFile().mkdirs();
        Files.write(shared.toPath(), sealed);
        // Viewing a .wymc file in Download through MainActivity adds a third row to 我的相册.
        open(MainActivity.class, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(shared), "image/png"));
        idleUntil(() -> rows(album, "我的相册").size() == 3);
        // and the album's background threads have ended
        idleUntil(() -> !threadsLeft(ImageViewActivity2.class, Collections.emptySet()));

        // back in session, the shared copy, its row's only file, decrypts into the picture
        app().setKSInfo(session);
        // The list is reloaded by calling getFileContent directly, and three items are expected.
        album.getFileContent();
        idleUntil(() -> album.mRecyclerAdapter.imageItemList.size() == 3);
        // Decrypting owl2.png.wymc writes owl2.png into the album directory and removes the
        // encrypted name.
        cell(album, "owl2.png.wymc", R.id.img_status).performClick();
        popup().findViewById(R.id.pop_menu_decrypte_image).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idleUntil(() -> album.mSendFriendPopWindow != null);
        assertArrayEquals(png, Files.readAllBytes(new File(dir + "owl2.png").toPath()));
        assertFalse(new File(dir + "owl2.png.wymc").exists());

        // a picture whose key the server never had: decrypting it ends in the failure popup
        popup().findViewById(R.id.pop_window_send_friend_sure2).performClick();
        byte[] stranger = sealed.clone();
        // The 32 bytes right after ENCRYPT_TAG are overwritten with 'f'. The header then names an
        // id the server never issued, while the rest of the file stays the sealed content.
        Arrays.fill(stranger, FolderUtil.ENCRYPT_TAG.length(), FolderUtil.ENCRYPT_TAG.length() + 32, (byte) 'f');
        Files.write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "stranger.png").toPath(), stranger);
        pick(album, "stranger.png");
        idleUntil(() -> album.mRecyclerAdapter.imageItemList.size() == 4);
        cell(album, "stranger.png", R.id.img_status).performClick();
        popup().findViewById(R.id.pop_menu_decrypte_image).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // mOperationFailPopWindow being set marks the failure popup.
        idleUntil(() -> album.mOperationFailPopWindow != null);
    }
}
