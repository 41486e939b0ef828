/*
 * Checks the recycle bin screen against files and pictures put there in two ways: through the
 * delete actions of a folder and the album, and by inserting bin rows straight into the table.
 * Each bin row carries its record as JSON in fileObjectInfo or imageObjectInfo, with type 0 for a
 * file and 1 for a picture, and lastFolderName naming the folder to return to. Restore must move
 * the file back and re-file its row. Delete must remove both, and a failed restore must leave the
 * file in the bin.
 */
package com.garvaro.mc.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.support.v7.widget.RecyclerView;

import com.garvaro.mc.AppTestBase;
import com.garvaro.mc.R;
import com.garvaro.mc.bean.AllFileInfo;
import com.garvaro.mc.bean.FileBean;
import com.garvaro.mc.db.DataProvider;
import com.garvaro.mc.db.DatabaseHelper;
import com.garvaro.mc.ui.image.ImageViewActivity2;
import com.garvaro.mc.utils.FolderUtil;
import com.garvaro.mc.utils.JsonUtil;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The recycle bin: what AllFileActivity and the album delete shows there; restore and delete for good. */
public class DraftsActivityTest extends AppTestBase {

    @Test
    public void trashedFileIsRestoredAndTrashedImageDeletedForGood() throws Exception {
        MainActivity main = next(login("13500000003"), MainActivity.class);
        String root = FolderUtil.getDestPath();
        // Each file's content is its own path; the folder must already exist, since Files.write
        // creates no parent directories.
        File doc = write(root + "所有文件/旧合同.doc");
        FileBean bean = new FileBean();
        bean.filePath = doc.getPath();
        bean.fileName = doc.getName();
        bean.folderName = "所有文件";
        assertTrue(DataProvider.insertAllInfoData(app(), bean, null, 0, "所有文件"));
        File photo = write(root + "我的相册/猫.jpg");
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        // The encrypted path is the plain path itself, so the file a restore looks for exists.
        media.setEncryptedFilePath(photo.getPath());
        media.setName(photo.getName());
        media.setEncryptedName(photo.getName());
        media.setFolderName("我的相册");
        assertTrue(DataProvider.insertAllInfoData(app(), null, media, 1, "我的相册"));
        // Waits for the main screen's folder load, because openFolder() picks rows by their index
        // in folderBeanList.
        idleUntil(() -> main.folderBeanList.size() == 3);

        // deleted from the folder (swipe menu) and from the album (long-press menu)
        AllFileActivity folder = openFolder(main, "所有文件", AllFileActivity.class);
        idleUntil(() -> folder.superRecyclerview.getAdapter().getItemCount() == 1);
        // The swipe menu's delete on the only row sends the document to the bin.
        rowAt(folder.superRecyclerview, 0).findViewById(R.id.delete_file).performClick();
        ImageViewActivity2 album = openFolder(main, "我的相册", ImageViewActivity2.class);
        RecyclerView images = album.findViewById(R.id.image_list);
        idleUntil(() -> images.getAdapter().getItemCount() == 1);
        // A long press opens a popup whose delete entry sends the picture to the bin.
        rowAt(images, 0).findViewById(R.id.root_view).performLongClick();
        popup().findViewById(R.id.pop_menu_delete_image).performClick();
        // Both originals leave their folders at once.
        assertFalse(doc.exists());
        assertFalse(photo.exists());

        DraftsActivity drafts = openFolder(main, "回收站", DraftsActivity.class);
        RecyclerView list = drafts.superRecyclerview;
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        shownRow(list, R.id.item_filename, "旧合同.doc").findViewById(R.id.tv_recover).performClick();
        assertTrue(doc.exists());
        // Restore moves the document out of 回收站 and gives it a 所有文件 row whose path is the
        // original.
        assertFalse(new File(root + "回收站/旧合同.doc").exists());
        List<AllFileInfo> back = DataProvider.queryAllInfoData(app(), "所有文件");
        assertEquals(1, back.size());
        assertEquals(doc.getPath(), DataProvider.queryFileInfoData(app(), "所有文件").get(0).getPath());

        shownRow(list, R.id.item_filename, "猫.jpg").findViewById(R.id.tv_delete).performClick();
        // Deleting for good empties the list and removes the bin copy and every row of the
        // picture.
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(new File(root + "回收站/猫.jpg").exists());
        assertEquals(0, DataProvider.queryAllInfoData(app(), "回收站").size());
        assertEquals(0, DataProvider.queryAllInfoData(app(), "我的相册").size());
    }

    @Test
    public void failedRestoreMovesNothingAndEachRowActsOnItsOwnDraft() throws Exception {
        MainActivity main = next(login("13500000004"), MainActivity.class);
        idleUntil(() -> main.folderBeanList.size() == 3);
        String root = FolderUtil.getDestPath();
        // Import times 1, 2 and 3 order the rows: an unparsable record, the document, then the
        // picture.
        trashed(1, 0, "所有文件", "{", null);
        File doc = write(root + "回收站/报价.doc");
        FileBean bean = new FileBean();
        bean.filePath = doc.getPath();
        bean.fileName = doc.getName();
        bean.folderName = "回收站";
        trashed(2, 0, "所有文件", JsonUtil.parseObjectToJsonString(bean), null);
        File dog = write(root + "回收站/狗.jpg");
        LocalMedia media = new LocalMedia();
        media.setPath(dog.getPath());
        media.setName(dog.getName());
        // The encrypted path names a file that is never written, and that is what makes this
        // restore fail.
        media.setEncryptedFilePath(dog.getPath() + ".wymc");
        media.setEncryptedName("狗.jpg.wymc");
        trashed(3, 1, "我的相册", null, JsonUtil.parseObjectToJsonString(media));

        DraftsActivity drafts = openFolder(main, "回收站", DraftsActivity.class);
        RecyclerView list = drafts.superRecyclerview;
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // the picture's encrypted copy is gone: the restore fails and the picture stays in the bin
        shownRow(list, R.id.item_filename, "狗.jpg").findViewById(R.id.tv_recover).performClick();
        assertEquals("文件恢复失败!", toast());
        // After the failure the picture is still in the bin and nothing has reached 我的相册.
        assertTrue(dog.exists());
        assertFalse(new File(root + "我的相册/狗.jpg").exists());

        // the unreadable record takes the restored document's row, and its delete leaves the document alone
        shownRow(list, R.id.item_filename, "报价.doc").findViewById(R.id.tv_recover).performClick();
        File restored = new File(root + "所有文件/报价.doc");
        assertTrue(restored.exists());
        shownRow(list, R.id.item_filename, "报价.doc").findViewById(R.id.tv_delete).performClick();
        assertTrue(restored.exists());
        // Exactly one 所有文件 row remains, the restored document's.
        assertEquals(1, DataProvider.queryFileInfoData(app(), "所有文件").size());
    }

    /** A row of the recycle bin as the delete of a folder or the album leaves it. */
    private static void trashed(long time, int type, String from, String file, String image) {
        ContentValues cv = new ContentValues();
        cv.put("importTime", time);
        cv.put("folderName", "回收站");
        cv.put("lastFolderName", from);
        cv.put("fileObjectInfo", file);
        cv.put("imageObjectInfo", image);
        cv.put("type", type);
        // Stamped with the current user's phone so this user's bin query returns it.
        cv.put("phone", app().getUserInfo().getPhone());
        // Inserted through DatabaseHelper rather than DataProvider, so any text, even malformed
        // JSON, is stored as given.
        assertTrue(DatabaseHelper.insertData(app(), "AllFileInfo", cv));
    }

    private <T extends Activity> T openFolder(MainActivity main, String name, Class<T> type) {
        // Clicks the main list's row at the same index as the matching folder bean, so that row
        // must be laid out.
        for (int i = 0; i < main.folderBeanList.size(); i++) {
            if (main.folderBeanList.get(i).folderName.equals(name)) {
                rowAt(main.superRecyclerview, i).findViewById(R.id.rl_item_root).performClick();
            }
        }
        // Returns the activity the click started, expected to be of the given type.
        return next(main, type);
    }

    private static File write(String path) throws Exception {
        File file = new File(path);
        Files.write(file.toPath(), path.getBytes(UTF_8));
        return file;
    }
}
