/*
 * Opens the local SQLite database through one lazily created SQLiteOpenHelper and offers static
 * query, insert, update and delete helpers that take finished SQL strings or ContentValues. The
 * schema is created once from a semicolon-separated script held in a string resource. Each public
 * helper gets the shared instance, runs its statement, closes only the cursor and catches every
 * exception, turning failures into the rows read so far, a zero count or false. AllFileInfo rows
 * are turned back into FileBean or LocalMedia by parsing the JSON columns and copying the row Id
 * onto the result, so later updates and deletes can target that row.
 */
package com.garvaro.mc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.garvaro.mc.R;
import com.garvaro.mc.bean.AllFileInfo;
import com.garvaro.mc.bean.ContactBean;
import com.garvaro.mc.bean.FileBean;
import com.garvaro.mc.utils.JsonUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * One database file holds both the contact and the file tables, opened at schema version 1.
     */
    public static final String DB_NAME = "Contacts";

    public static final String CONTACT_TABLE = "ContactInfo";

    public static final String ALL_TABLE = "AllFileInfo";

    public static String TAG = "DatabaseHelper";
    /**
     * The shared helper returned by getInstance; the stored context is what onCreate uses to read
     * the schema script.
     */
    private static DatabaseHelper mDatabaseHelper = null;
    private static Context mContext = null;

    /**
     * Each construction replaces the static context, so the most recently created helper's context
     * is the one onCreate reads from.
     */
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The script is split on every ';', so no statement in it may hold a semicolon inside a
        // string literal.
        String script = mContext.getString(R.string.DB_INSERT);
        String[] statements = script.split(";");
        // If a statement throws SQLException it is only logged and the transaction stays unmarked,
        // so endTransaction rolls back the tables created before it.
        db.beginTransaction();
        try {
            execMultipleSQL(db, statements);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Empty: with the version fixed at 1 this is not reached; raising the version would call it
     * and leave the schema as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVesion, int newVersion) {

    }


    private void execMultipleSQL(SQLiteDatabase db, String[] sqls) {
        for (String sql : sqls) {
            // Skips blank fragments, such as the empty piece after a trailing ';' in the script.
            if (sql.trim().length() > 0) {
                db.execSQL(sql);
            }
        }
    }


    public static DatabaseHelper getInstance(Context context) {
        // The first caller's context is kept; later calls return the same instance and ignore
        // their argument.
        if (mDatabaseHelper == null)
            mDatabaseHelper = new DatabaseHelper(context);
        return mDatabaseHelper;
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    static String escapeSql(String value) {
        // Doubles each single quote so the value can sit inside a '...' literal, e.g. it's becomes
        // it''s; null stays null.
        return value == null ? null : value.replace("'", "''");
    }


    public static <T> List<T> queryAllContact(Context context, String selectsql, Class<T> c, Type listType) {
        List<T> contactInfos = new ArrayList<T>();
        try {
            DatabaseHelper openHelper = DatabaseHelper.getInstance(context);
            SQLiteDatabase db = openHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectsql, null);
            while (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("Id"));
                String phone = cursor.getString(cursor.getColumnIndex("phone"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String company = cursor.getString(cursor.getColumnIndex("company"));
                // Each row's Id, phone, name and company build a ContactBean cast to T; the cast
                // is unchecked, so the list is only readable when T is ContactBean or a supertype.
                T bean = (T) new ContactBean(id,phone,name,company);
                contactInfos.add(bean);
            }
            releaseConnect(db, cursor);
        } catch (Exception e) {
            // On any exception the error is logged and the rows read so far are returned.
            Log.e(TAG, "querySingleField Exception:" + e.getMessage());
        }
        return contactInfos;
    }

    public static List<FileBean> queryFileInfo(Context context,String selectsql){
        List<FileBean> list = new ArrayList<>();
        try {
            DatabaseHelper openHelper = DatabaseHelper.getInstance(context);
            SQLiteDatabase db = openHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectsql, null);
            while (cursor != null && cursor.moveToNext()) {
                String fileObjectInfo = cursor.getString(cursor.getColumnIndex("fileObjectInfo"));
                int id = cursor.getInt(cursor.getColumnIndex("Id"));
                FileBean fileInfo = JsonUtil.parseJsonStringToObject(fileObjectInfo,FileBean.class);
                // The row Id overwrites any Id from the JSON, so the bean can later address its
                // row through updateFileData or deleteAllInfoData.
                fileInfo.Id = id;
                list.add(fileInfo);
            }
            releaseConnect(db,cursor);
        } catch (Exception e) {
            // Any exception ends the scan early; the rows added before it are still returned.
            e.printStackTrace();
        }
        return list;
    }

    public static List<LocalMedia> queryImageInfo(Context context,String selectsql){
        List<LocalMedia> list = new ArrayList<>();
        try {
            DatabaseHelper openHelper = DatabaseHelper.getInstance(context);
            SQLiteDatabase db = openHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectsql, null);
            while (cursor != null && cursor.moveToNext()) {
                String imageObjectInfo = cursor.getString(cursor.getColumnIndex("imageObjectInfo"));
                // Rows with null or empty image JSON are skipped, so the result can be shorter
                // than the row count.
                if (TextUtils.isEmpty(imageObjectInfo)){
                    continue;
                }
                int id = cursor.getInt(cursor.getColumnIndex("Id"));
                LocalMedia localMedia = JsonUtil.parseJsonStringToObject(imageObjectInfo,LocalMedia.class);
                // As in queryFileInfo, the row Id replaces any id from the JSON so updateImageData
                // can address the row.
                localMedia.setId(id);
                list.add(localMedia);
            }
            releaseConnect(db,cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<AllFileInfo> getAllFileData(Context context,String selectsql){
        List<AllFileInfo> list = new ArrayList<>();
        try {
            // Each column is returned as stored, JSON strings included, and importTime is read as
            // text.
            SQLiteDatabase db = getInstance(context).getReadableDatabase();
            Cursor cursor = db.rawQuery(selectsql, null);
            while (cursor != null && cursor.moveToNext()) {
                AllFileInfo allFileInfo = new AllFileInfo();
                allFileInfo.Id = cursor.getInt(cursor.getColumnIndex("Id"));
                allFileInfo.phone = cursor.getString(cursor.getColumnIndex("phone"));
                allFileInfo.importTime = cursor.getString(cursor.getColumnIndex("importTime"));
                allFileInfo.fileObjectInfo = cursor.getString(cursor.getColumnIndex("fileObjectInfo"));
                allFileInfo.imageObjectInfo = cursor.getString(cursor.getColumnIndex("imageObjectInfo"));
                allFileInfo.folderName = cursor.getString(cursor.getColumnIndex("folderName"));
                allFileInfo.type = cursor.getInt(cursor.getColumnIndex("type"));
                allFileInfo.lastFolderName = cursor.getString(cursor.getColumnIndex("lastFolderName"));
                allFileInfo.fileName = cursor.getString(cursor.getColumnIndex("fileName"));
                list.add(allFileInfo);
            }
            releaseConnect(db, cursor);
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }
    public static int queryFolderCount(Context context,String selectsql){
        int count = 0;
        try {
            SQLiteDatabase db = getInstance(context).getReadableDatabase();
            Cursor cursor = db.rawQuery(selectsql, null);
            // The count comes from fetching the whole result set; 0 is returned when the query
            // fails.
            count = cursor.getCount();
            releaseConnect(db, cursor);
        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    public static boolean insertData(Context context, String tableName, ContentValues cv){
        boolean ret = false;
        try {
            SQLiteDatabase db = getInstance(context).getWritableDatabase();
            long rowId = db.insert(tableName, null, cv);
            // SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
            // success.
            if (rowId > 0) {
                ret = true;
            }
            releaseConnect(db);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean insertContactData(Context context, String tableName, ContentValues cv,String phone){
        boolean ret = false;
        try {
            SQLiteDatabase db = getInstance(context).getWritableDatabase();
            // Looks up an existing contact by phone first, escaping the phone because it sits
            // inside a quoted literal.
            Cursor cursor = db.rawQuery("select Id from " + tableName + " where phone ='" + escapeSql(phone) + "' order by Id asc", null);
            // Inserts only when no row has this phone; a duplicate returns false without writing,
            // and a failed insert also leaves false.
            if (cursor == null || cursor.getCount() < 1){
                long rowId = db.insert(tableName, null, cv);
                if (rowId > 0) {
                    ret = true;
                }
            }else {
                Log.d(TAG,"联系人数据已存在!");
                releaseConnect(db, cursor);
                return false;
            }
            releaseConnect(db, cursor);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean updateData(Context context,String tableName,int id,String folderName,String lastFolderName,String filedName,String filedValue){
        // Stays true unless an exception occurs, so an id matching no row still reports success.
        boolean ret = true;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getInstance(context).getWritableDatabase();
            StringBuilder query = new StringBuilder().append("select Id from ").append(tableName).append(" where ").append("Id").append(" ='").append(id).append("' order by Id asc");
            cursor = db.rawQuery(query.toString(), null);
            if (cursor != null && cursor.getCount() >= 1) {
                // filedName is placed as a bare column name, so it must be a fixed identifier such
                // as imageObjectInfo or fileObjectInfo, while the values are escaped and quoted.
                // For id 7, folder B and last folder A it gives update AllFileInfo set folderName
                // = 'B' , imageObjectInfo = '…' , lastFolderName = 'A'  where Id =7.
                StringBuilder updateSql = new StringBuilder().append("update ").append(tableName).append(" set folderName = ").append("'").append(escapeSql(folderName)).append("'")
                        .append(" , ").append(filedName).append(" = ").append("'").append(escapeSql(filedValue)).append("' , ")
                        .append("lastFolderName")
                        .append(" = ").append("'").append(escapeSql(lastFolderName)).append("'  where ")
                        .append("Id").append(" =").append(id);
                db.execSQL(updateSql.toString());
            }
        }catch (Exception e){
            ret = false;
            e.printStackTrace();
            return ret;
        }
        try {
            releaseConnect(db, cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean deleteData(Context context, String tableName, int id){
        // As in updateData, success is reported even when no row has this id.
        boolean ret = true;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getInstance(context).getWritableDatabase();
            StringBuilder query = new StringBuilder().append("select Id from ").append(tableName).append(" where ").append("Id").append(" ='").append(id).append("' order by Id asc");
            cursor = db.rawQuery(query.toString(), null);
            if (cursor != null && cursor.getCount() >= 1){
                // The subquery picks at most one row with this Id, so one call removes at most one
                // row.
                StringBuilder deleteSql = new StringBuilder()
                        .append("delete from ")
                        .append(tableName)
                        .append(" where ").append("Id =").append("(")
                        .append("select Id from ").append(tableName).append(" where ").append("Id").append(" ='").append(id).append("' order by Id asc limit 1")
                        .append(" )");
                db.execSQL(deleteSql.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
            ret = false;
            return ret;
        }
        try {
            releaseConnect(db, cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean queryDeleteTrashData(Context context, String sql,String tableName){
        boolean ret = true;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getInstance(context).getWritableDatabase();
            // The caller supplies the full select and only its first row is used; with the
            // importTime desc order built in DataProvider.queryDeleteTrashData, that is the newest
            // match.
            cursor = db.rawQuery(sql,null);
            Log.d(TAG,"queryDeleteTrashData---"+cursor.getCount());
            if (cursor != null&&cursor.getCount()>=1){
                if (cursor.moveToFirst()){
                    // The Id is read from the matched row, so the caller's select must return the
                    // Id column.
                    String dbMoveSql = "delete from " + tableName + " where Id = '" + cursor.getInt(cursor.getColumnIndex("Id")) + "'";
                    db.execSQL(dbMoveSql);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            ret = false;
            return ret;
        }
        try {
            releaseConnect(db, cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * Only the cursor is closed: the one database stays open for the other threads using it.
     */
    private static void releaseConnect(SQLiteDatabase db, Cursor cursor) throws SQLiteException {
        if(cursor != null){
            cursor.close();
        }
    }
    /**
     * No cursor to close here, so nothing is done and the database stays open.
     */
    private static void releaseConnect(SQLiteDatabase db) throws SQLiteException {
    }
}
