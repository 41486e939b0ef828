/*
 * Exercises the app's SQLite layer. One test checks the created schema column by column. The
 * others insert rows through DataProvider under different user phones and check that every query,
 * count and delete sees only the current user's rows, picks the right row by time, and copes with
 * a single quote in folder and file names. user() swaps the logged-in phone between steps, and
 * insertFile() spaces inserts apart in time.
 */
package com.garvaro.mc.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvaro.mc.AppTestBase;
import com.garvaro.mc.bean.AllFileInfo;
import com.garvaro.mc.bean.FileBean;
import com.garvaro.mc.bean.UserInfo;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;

import java.util.List;

/** DatabaseHelper and DataProvider: the schema, rows per user, the trash query, names with a quote. */
public class DatabaseTest extends AppTestBase {

    @Test
    public void schemaIsCreatedOnFirstUseFromTheResource() {
        // Dropping the file makes getReadableDatabase() create it anew, so the schema comes from
        // the creation path and not from a database an earlier test left behind.
        app().deleteDatabase(DatabaseHelper.DB_NAME);
        SQLiteDatabase db = new DatabaseHelper(app()).getReadableDatabase();
        // table_info lists columns in declaration order, so the joined string checks both the
        // names and their order.
        assertEquals("Id phone name company", columns(db, DatabaseHelper.CONTACT_TABLE));
        assertEquals("Id phone importTime fileObjectInfo imageObjectInfo folderName type lastFolderName fileName",
                columns(db, DatabaseHelper.ALL_TABLE));
        db.close();
    }

    @Test
    public void rowsAreSeenOnlyByTheUserWhoImportedThem() throws Exception {
        user("13500000004");
        insertFile("所有文件", "a.txt");
        LocalMedia media = new LocalMedia();
        media.setName("p.jpg");
        // The picture path: no FileBean, a LocalMedia and type 1.
        assertTrue(DataProvider.insertAllInfoData(app(), null, media, 1, "我的相册"));
        user("13500000005");
        insertFile("所有文件", "a2.txt");
        // Under 13500000005 only its own a2.txt is visible; the a.txt and album picture of
        // 13500000004 sit in the same tables under another phone.
        assertEquals("a2.txt", DataProvider.queryFileInfoData(app(), "所有文件").get(0).fileName);
        assertEquals(1, DataProvider.queryAllInfoData(app(), "所有文件").size());
        assertEquals(1, DataProvider.getFolderCount(app(), "所有文件"));
        assertEquals(0, DataProvider.queryImageInfoData(app(), "我的相册").size());
        // The name search with a null folder still matches only this user's a2.txt, not the other
        // user's a.txt.
        assertEquals("a2.txt", DataProvider.queryFileNameInfoData(app(), "a", null).get(0).fileName);
        assertEquals(1, DataProvider.queryFileNameInfoData(app(), "a", null).size());
        user("13500000004");
        assertEquals("p.jpg", DataProvider.queryImageInfoData(app(), "我的相册").get(0).getName());
    }

    @Test
    public void trashQueryDeletesOnlyTheUsersNewestRowOfThatNameInTheBin() throws Exception {
        user("13500000007");
        insertFile("回收站", "a.txt");
        user("13500000006");
        insertFile("所有文件", "a.txt");
        insertFile("回收站", "a.txt");
        // Read while this user's bin holds a single row, so get(0) is the older of the two a.txt
        // entries.
        int older = DataProvider.queryFileInfoData(app(), "回收站").get(0).Id;
        insertFile("回收站", "a.txt");
        insertFile("回收站", "b.txt");
        assertTrue(DataProvider.queryDeleteTrashData(app(), "回收站", "a.txt"));
        List<FileBean> bin = DataProvider.queryFileInfoData(app(), "回收站");
        // Results come newest first: b.txt, then the surviving older a.txt, because the newer
        // a.txt was the one deleted; the same name in 所有文件 and in the bin of 13500000007 is left
        // alone.
        assertEquals(2, bin.size());
        assertEquals("b.txt", bin.get(0).fileName);
        assertEquals(older, bin.get(1).Id);
        assertEquals(1, DataProvider.getFolderCount(app(), "所有文件"));
        user("13500000007");
        assertEquals(1, DataProvider.getFolderCount(app(), "回收站"));
    }

    @Test
    public void namesWithASingleQuoteAreStoredFoundMovedAndTrashed() throws Exception {
        user("13500000008");
        insertFile("Bob's", "it's.txt");
        assertEquals(1, DataProvider.getFolderCount(app(), "Bob's"));
        FileBean bean = DataProvider.queryFileNameInfoData(app(), "it's", "Bob's").get(0);
        assertEquals("it's.txt", bean.fileName);
        // Moves the row to 回收站 and records Bob's as the folder it came from, which the next query
        // reads back.
        assertTrue(DataProvider.updateFileData(app(), bean.Id, "回收站", "Bob's", bean));
        AllFileInfo row = DataProvider.queryAllInfoData(app(), "回收站").get(0);
        assertEquals("Bob's", row.lastFolderName);
        assertEquals("it's.txt", row.fileName);
        assertTrue(DataProvider.queryDeleteTrashData(app(), "回收站", "it's.txt"));
        assertEquals(0, DataProvider.getFolderCount(app(), "回收站"));
    }

    /**
     * Only the phone is set, and every DataProvider result in these tests depends on it.
     */
    private static void user(String phone) {
        UserInfo info = new UserInfo();
        info.phone = phone;
        app().setUserInfo(info);
    }

    private static void insertFile(String folderName, String name) throws Exception {
        FileBean bean = new FileBean();
        bean.fileName = name;
        bean.folderName = folderName;
        assertTrue(DataProvider.insertAllInfoData(app(), bean, null, 0, folderName));
        // Keeps consecutive inserts apart in time, so the newest-first order asserted above is not
        // left to ties.
        Thread.sleep(2);
    }

    private static String columns(SQLiteDatabase db, String table) {
        StringBuilder names = new StringBuilder();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (cursor.moveToNext()) {
            names.append(names.length() > 0 ? " " : "").append(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return names.toString();
    }
}
