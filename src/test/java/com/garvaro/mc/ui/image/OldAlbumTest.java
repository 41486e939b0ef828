/*
 * Checks ImageViewActivity, opened with a folder's path and name as extras, on a folder holding
 * one PNG and one text file. cell addresses grid cells by adapter position, and popupTitle reads
 * hint_title from the popup currently shown. One test walks selection mode through several steps:
 * preview, a refused decryption of a plain picture, and encryption into a copy named dog00.png
 * that is checked against the server and unsealed. It goes on with a refused re-encryption,
 * decryption in place, and two failures, one for a deleted source and one for a cleared key
 * session.
 */
package com.garvaro.mc.ui.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.garvaro.mc.AppTestBase;
import com.garvaro.mc.R;
import com.garvaro.mc.utils.FolderUtil;
import com.luck.picture.lib.PicturePreviewActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The older album screen (ImageViewActivity), opened directly on a folder: list, preview, encrypt, decrypt. */
public class OldAlbumTest extends AppTestBase {

    private static View cell(ImageViewActivity album, int position, int id) {
        // The grid child index is used as the adapter position, which holds while the cells are
        // laid out from the first one.
        return laidOut(album.superRecyclerView).getChildAt(position).findViewById(id);
    }

    private static String popupTitle() {
        return ((TextView) popup().findViewById(R.id.hint_title)).getText().toString();
    }

    @Test
    public void listsPicturesOfTheFolderAndEncryptsAndDecryptsThem() throws Exception {
        // Only the login is needed here; the album is opened directly on the folder.
        login("13400000003");
        File dir = new File(FolderUtil.getDestPath() + "旅行");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        File plain = new File(dir, "dog.png");
        try (FileOutputStream out = new FileOutputStream(plain)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        byte[] png = Files.readAllBytes(plain.toPath());
        // A non-image file sits beside the picture so the listing can be shown to skip it.
        Files.write(new File(dir, "note.txt").toPath(), "不是图片".getBytes(StandardCharsets.UTF_8));

        Intent intent = new Intent().putExtra("path", dir.getPath()).putExtra("folderName", "旅行");
        final ImageViewActivity album = open(ImageViewActivity.class, intent);
        // A single item means note.txt is not listed.
        idleUntil(() -> album.mRecyclerAdapter.getItemCount() == 1);
        assertEquals("dog.png", album.mRecyclerAdapter.imageItemList.get(0).getName());
        cell(album, 0, R.id.root_view).performClick();
        next(album, PicturePreviewActivity.class);

        // decrypting a plain picture is refused; encrypting writes the encrypted copy dog00.png beside it
        click(album, R.id.tv_file_select);
        cell(album, 0, R.id.ll_check).performClick();
        // Decrypting a picture that is not encrypted is refused with a toast.
        click(album, R.id.tv_file_decode);
        assertEquals("请选择需要解密的文件", toast());
        // Selection mode is entered again and the picture is ticked anew before encrypting.
        click(album, R.id.tv_file_select);
        cell(album, 0, R.id.ll_check).performClick();
        click(album, R.id.tv_file_ecode);
        idleUntil(() -> album.mSendFriendPopWindow != null);
        assertEquals("加密成功", popupTitle());
        // The copy's name puts 00 before the extension, so dog.png becomes dog00.png.
        File sealed = new File(dir, "dog00.png");
        // isEncrypt reads the encryption id from the copy's header.
        final String id = FolderUtil.isEncrypt(sealed.getPath()).encryptId;
        assertEquals("13400000003", server.fileOwner(id));
        idleUntil(() -> server.fileConfirmed(id));
        assertArrayEquals(png, unsealed(sealed, id));
        assertArrayEquals(png, Files.readAllBytes(plain.toPath()));
        String[] names = dir.list();
        Arrays.sort(names);
        // The sorted listing shows that the plain picture was kept, the copy was added and nothing
        // else was written.
        assertEquals("[dog.png, dog00.png, note.txt]", Arrays.toString(names));

        // the list shows the encrypted copy: encrypting it again is refused, decrypting turns it back into the picture
        popup().findViewById(R.id.pop_window_send_friend_sure2).performClick();
        // After 确定 the reloaded list holds both pictures, and the copy at position 1 is flagged
        // encrypted.
        idleUntil(() -> album.mRecyclerAdapter.getItemCount() == 2);
        assertEquals(1, album.mRecyclerAdapter.imageItemList.get(1).getIsEncrpt());
        click(album, R.id.tv_file_select);
        cell(album, 1, R.id.ll_check).performClick();
        click(album, R.id.tv_file_ecode);
        // A picture that is already encrypted is refused for encryption.
        assertEquals("请选择需要加密的文件", toast());
        click(album, R.id.tv_file_select);
        cell(album, 1, R.id.ll_check).performClick();
        click(album, R.id.tv_file_decode);
        idleUntil(() -> album.mSendFriendPopWindow != null);
        assertEquals("解密成功", popupTitle());
        // Decryption rewrites dog00.png in place, under the same name, with the original PNG
        // bytes.
        assertArrayEquals(png, Files.readAllBytes(sealed.toPath()));

        // a picture removed meanwhile by another app: the failure popup, not the success one
        popup().findViewById(R.id.pop_window_send_friend_sure2).performClick();
        // The reload must show dog00.png as no longer encrypted before dog.png, at position 0, is
        // deleted.
        idleUntil(() -> album.mRecyclerAdapter.getItemCount() == 2 && album.mRecyclerAdapter.imageItemList.get(1).getIsEncrpt() == 0);
        assertEquals("dog.png", album.mRecyclerAdapter.imageItemList.get(0).getName());
        plain.delete();
        click(album, R.id.tv_file_select);
        cell(album, 0, R.id.ll_check).performClick();
        // Encrypting a file that is gone from disk ends in the 加密失败 popup.
        click(album, R.id.tv_file_ecode);
        idleUntil(() -> album.mOperationFailPopWindow != null);
        assertEquals("加密失败", popupTitle());

        // logged out (no key session): the failure popup again, not a progress popup left open
        popup().findViewById(R.id.pop_window_fail_sure).performClick();
        // Once setKSInfo(null) removes the key session, encrypting the item at position 1 must
        // also end in the failure popup.
        app().setKSInfo(null);
        click(album, R.id.tv_file_select);
        cell(album, 1, R.id.ll_check).performClick();
        click(album, R.id.tv_file_ecode);
        idleUntil(() -> album.mOperationFailPopWindow != null);
    }
}
