/*
 * Builds the SQL strings and ContentValues for the ContactInfo and AllFileInfo tables and passes
 * them to DatabaseHelper's static methods, which use the shared database and map rows back to
 * beans. Each AllFileInfo read, count or delete by name is limited to rows whose phone equals the
 * logged-in user's phone from GApp, so rows written for one user are hidden from another. Folder
 * and file names pass through DatabaseHelper.escapeSql before being placed inside quoted literals.
 * AllFileInfo queries return rows newest first by importTime.
 */
package com.garvaro.mc.db;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.garvaro.mc.GApp;
import com.garvaro.mc.bean.AllFileInfo;
import com.garvaro.mc.bean.ContactBean;
import com.garvaro.mc.bean.FileBean;
import com.garvaro.mc.utils.JsonUtil;
import com.garvaro.mc.utils.TimeUtil;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class DataProvider {

    /**
     * Returns all contact rows unfiltered and unordered; an empty list when there are no rows or
     * the read fails.
     */
    public static List<ContactBean> queryAllContact(Context context){
        return DatabaseHelper.queryAllContact(context,"select * from ContactInfo",ContactBean.class,new TypeToken<ContactBean>() {
        }.getType());
    }

    /**
     * Only phone, name and company are written; Id is left to the table. Returns false when a
     * contact with the same phone already exists, so phone works as the uniqueness key.
     */
    public static boolean insertContactData(Context context, ContactBean contactInfo){
        ContentValues cv = new ContentValues();
        cv.put("phone",contactInfo.getPhone());
        cv.put("name",contactInfo.getmName());
        cv.put("company",contactInfo.getCompany());
        return DatabaseHelper.insertContactData(context, "ContactInfo", cv,contactInfo.getPhone());
    }

    public static boolean deleteContactData(Context context, int id){
        return DatabaseHelper.deleteData(context,"ContactInfo",id);
    }

    /**
     * type chooses where fileName comes from: 0 takes the FileBean's name, 1 the LocalMedia's
     * name, and any other value writes no fileName. Both objects are stored as JSON whatever the
     * type, and the row is stamped with the current time and the user's phone, which the queries
     * below filter on.
     */
    public static boolean insertAllInfoData(Context context, FileBean fileBean, LocalMedia localMedia,int type,String folderName){
        ContentValues cv = new ContentValues();
        cv.put("importTime", TimeUtil.getCurrentTimeMill());
        cv.put("folderName", folderName);
        if (type == 0){
            cv.put("fileName", fileBean.getFileName());
        }else if (type == 1){
            cv.put("fileName", localMedia.getName());
        }
        cv.put("fileObjectInfo", JsonUtil.parseObjectToJsonString(fileBean));
        cv.put("imageObjectInfo", JsonUtil.parseObjectToJsonString(localMedia));
        cv.put("type",type);
        cv.put("phone", GApp.getInstance().getUserInfo().getPhone());
        return DatabaseHelper.insertData(context, "AllFileInfo", cv);
    }

    /**
     * Same filter and order as the next two methods; only the mapping differs, with each row's
     * fileObjectInfo JSON becoming a FileBean carrying the row Id.
     */
    public static List<FileBean> queryFileInfoData(Context context,String folderName){
        StringBuilder sb = new StringBuilder();
        sb.append("select * from AllFileInfo where folderName = '");
        sb.append(DatabaseHelper.escapeSql(folderName));
        sb.append("' and phone = '");
        sb.append(GApp.getInstance().getUserInfo().phone);
        sb.append("' order by importTime desc ");
        return DatabaseHelper.queryFileInfo(context,sb.toString());
    }

    /**
     * Maps imageObjectInfo to LocalMedia; rows whose imageObjectInfo is empty are dropped.
     */
    public static List<LocalMedia> queryImageInfoData(Context context,String folderName){
        StringBuilder sb = new StringBuilder();
        sb.append("select * from AllFileInfo where folderName = '");
        sb.append(DatabaseHelper.escapeSql(folderName));
        sb.append("' and phone = '");
        sb.append(GApp.getInstance().getUserInfo().phone);
        sb.append("' order by importTime desc ");
        return DatabaseHelper.queryImageInfo(context,sb.toString());
    }

    /**
     * 查询当前用户在指定目录下的所有记录
     */
    public static List<AllFileInfo> queryAllInfoData(Context context,String folderName){
        // Unlike the two queries above, rows come back with every column raw and the JSON
        // unparsed.
        StringBuilder sb = new StringBuilder();
        sb.append("select * from AllFileInfo where folderName = '");
        sb.append(DatabaseHelper.escapeSql(folderName));
        sb.append("' and phone = '");
        sb.append(GApp.getInstance().getUserInfo().phone);
        sb.append("' order by importTime desc ");
        return DatabaseHelper.getAllFileData(context,sb.toString());
    }
    /**
     * 按文件名模糊搜索文件（type = 0），folderName 为空时搜索所有目录
     */
    public static List<FileBean> queryFileNameInfoData(Context context,String fileName,String folderName){
        // Both branches keep only type 0 rows of the current user and wrap fileName in %, so it
        // matches anywhere in the name: "rep" finds "report.pdf" and "q1rep".
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(folderName)){
            sb.append("select * from AllFileInfo where type = 0 and phone = '").append(GApp.getInstance().getUserInfo().phone).append("' and fileName like '%");
            sb.append(DatabaseHelper.escapeSql(fileName));
            sb.append("%' order by importTime desc");
        }else {
            sb.append("select * from AllFileInfo where type = 0 and phone = '").append(GApp.getInstance().getUserInfo().phone).append("' and fileName like '%");
            sb.append(DatabaseHelper.escapeSql(fileName));
            sb.append("%' and folderName = '").append(DatabaseHelper.escapeSql(folderName)).append("' order by importTime desc");
        }
        return DatabaseHelper.queryFileInfo(context,sb.toString());
    }

    /**
     * Deletes by row Id alone, without the phone filter; returns true even when no such row
     * existed.
     */
    public static boolean deleteAllInfoData(Context context, int id){
        return DatabaseHelper.deleteData(context,"AllFileInfo",id);
    }

    /**
     * 根据id更新所在目录和图片信息
     */
    public static boolean updateImageData(Context context,int id,String folderName,String lastFolderName, LocalMedia localMedia){
        // Writes folderName, lastFolderName and the image JSON in one update; returns true even
        // when id matches no row.
        return DatabaseHelper.updateData(context,"AllFileInfo",id,folderName,lastFolderName,"imageObjectInfo",JsonUtil.parseObjectToJsonString(localMedia));
    }

    /**
     * 根据id更新所在目录和文件信息
     */
    public static boolean updateFileData(Context context,int id,String folderName,String lastFolderName, FileBean fileBean){
        // Same update as updateImageData but replaces fileObjectInfo, leaving imageObjectInfo
        // untouched.
        return DatabaseHelper.updateData(context,"AllFileInfo",id,folderName,lastFolderName,"fileObjectInfo",JsonUtil.parseObjectToJsonString(fileBean));
    }

    public static int getFolderCount(Context context,String folderName){
        // The result is the number of the user's rows in the folder; the order by does not change
        // it.
        return DatabaseHelper.queryFolderCount(context,"select * from AllFileInfo where folderName = '"+DatabaseHelper.escapeSql(folderName)+"' and phone = '"+GApp.getInstance().getUserInfo().phone+"' order by importTime desc ");
    }

    public static boolean queryDeleteTrashData(Context context,String folderName,String fileName){
        // Removes only the newest row matching folder and fileName, because DatabaseHelper deletes
        // just the first cursor row; returns true when nothing matched and false only on an error.
        StringBuilder sb = new StringBuilder();
        sb.append("select * from AllFileInfo where folderName = '");
        sb.append(DatabaseHelper.escapeSql(folderName));
        sb.append("' and phone = '");
        sb.append(GApp.getInstance().getUserInfo().phone);
        sb.append("' and fileName = '");
        sb.append(DatabaseHelper.escapeSql(fileName));
        sb.append("' order by importTime desc ");
        return DatabaseHelper.queryDeleteTrashData(context,sb.toString(),"AllFileInfo");
    }
}
