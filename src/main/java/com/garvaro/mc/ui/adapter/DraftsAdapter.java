/*
 * Shows stored draft records as rows and lets the user restore or delete each one. Every
 * AllFileInfo holds a file or an image as JSON text: type 0 parses to a FileBean, and any other
 * type is shown as a LocalMedia. Restore moves the files on disk into the folder named by
 * lastFolderName under FolderUtil.getDestPath(), then updates the record through DataProvider, and
 * moves the files back if that update fails. Delete removes the record first and the files after.
 * Both actions drop the item from the shared list and refresh the whole adapter.
 */
package com.garvaro.mc.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garvaro.mc.R;
import com.garvaro.mc.bean.AllFileInfo;
import com.garvaro.mc.bean.FileBean;
import com.garvaro.mc.db.DataProvider;
import com.garvaro.mc.utils.FolderUtil;
import com.garvaro.mc.utils.JsonUtil;
import com.garvaro.mc.utils.ToastUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.io.File;
import java.util.List;

public class DraftsAdapter extends SuperBaseAdapter<AllFileInfo> {

    public static String TAG = "DraftsAdapter";

    private Context mContext;
    /**
     * This is the same list object handed to the superclass constructor; the click handlers remove
     * entries from it and then call notifyDataSetChanged.
     */
    private List<AllFileInfo> mDataList;
    /**
     * Passed unchanged to DataProvider.updateFileData and updateImageData, next to the record's
     * own lastFolderName.
     */
    private String folerName;


    public DraftsAdapter(Context mContext, List<AllFileInfo> list, String folerName) {
        super(mContext, list);
        this.mDataList = list;
        this.mContext = mContext;
        this.folerName = folerName;
    }


    @Override
    protected int getItemViewLayoutId(int position, AllFileInfo item) {
        return R.layout.adapter_drafts_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, final AllFileInfo item, final int position) {
        ImageView item_icom = holder.getView(R.id.item_icom);
        TextView item_filename = holder.getView(R.id.item_filename);
        TextView item_size_date = holder.getView(R.id.item_size_date);

        // Both JSON fields are parsed on every bind, whatever the type, and only the one that
        // matches item.type is used; they are final so the click listeners below can capture them.
        final FileBean fileBean = JsonUtil.parseJsonStringToObject(item.fileObjectInfo, FileBean.class);
        final LocalMedia localMedia = JsonUtil.parseJsonStringToObject(item.imageObjectInfo, LocalMedia.class);
        // A recycled row must not keep the listeners of the draft it showed before.
        holder.getView(R.id.tv_recover).setOnClickListener(null);
        holder.getView(R.id.tv_delete).setOnClickListener(null);

        // Any nonzero type is displayed as an image here, but the restore handler acts only on
        // type 1.
        if (item.type == 0) {
            if (fileBean == null) {
                // If the JSON does not parse, this row gets no new text, icon or click listeners.
                return;
            }
            item_filename.setText(fileBean.fileName);
            item_size_date.setText(fileBean.getSize() + " | " + fileBean.importTime);

            // A name with no dot sets no background here, so the row keeps whatever background its
            // view already had.
            if (fileBean.fileName.lastIndexOf(".") != -1) {
                // The suffix keeps its dot, so "report.docx" gives ".docx" and matches the Word
                // branch; the match is case-sensitive, so ".PDF" or ".png" keeps the unknown icon.
                String suffix = fileBean.fileName.substring(fileBean.fileName.lastIndexOf("."));
                Log.d("zoujian", "---convert--" + suffix);
                int id = R.mipmap.allfile_item_unkown;
                if (suffix.endsWith(".txt")) {
                    id = R.mipmap.allfile_item_icon7;
                } else if (suffix.endsWith(".doc") || suffix.endsWith(".docx")) {
                    id = R.mipmap.allfile_item_icon1;
                } else if (suffix.endsWith(".xls") || suffix.endsWith(".xlsx")) {
                    id = R.mipmap.allfile_item_icon3;

                } else if (suffix.endsWith(".pdf") || suffix.endsWith(".pdfx")) {
                    id = R.mipmap.allfile_item_icon2;
                } else if (suffix.endsWith(".rar")) {
                    id = R.mipmap.allfile_item_icon4;

                } else if (suffix.endsWith(".zip")) {
                    id = R.mipmap.allfile_item_icon5;
                } else if (suffix.endsWith(".htm") || suffix.endsWith(".html")) {
                    id = R.mipmap.allfile_item_icon6;
                }

                item_icom.setBackgroundResource(id);
            }
        } else {
            if (localMedia == null) {
                return;
            }
            item_size_date.setText(localMedia.getImageSize() + " | " +localMedia.getAddTime());
            // An encrypted image with decryption permission 1 is shown like a plain image; with
            // any other permission value it gets fixed text and the lock icon, and no file is
            // loaded.
            if (localMedia.getIsEncrpt() == 1) {
                if (localMedia.getDecryptionPermissions() == 1) {
                    item_filename.setText(localMedia.getName());

                    RequestOptions options = new RequestOptions();
                    options.diskCacheStrategy(DiskCacheStrategy.ALL);
                    options.centerCrop();
                    options.placeholder(R.mipmap.photo_icon_lock);
                    // The placeholder is the lock icon, so the lock shows until the decoded bitmap
                    // arrives; disk caching ALL keeps it for later binds.
                    Glide.with(mContext)
                            .asBitmap()
                            .load(Uri.fromFile(new File(localMedia.getPath())))
                            .apply(options)
                            .into(item_icom);
                } else {
                    item_filename.setText("无访问权限图片");
                    item_icom.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.photo_icon_lock));

                }
            } else {
                item_filename.setText(localMedia.getName());
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                options.centerCrop();
                options.placeholder(R.mipmap.photo_icon_lock);
                Glide.with(mContext)
                        .asBitmap()
                        .load(Uri.fromFile(new File(localMedia.getPath())))
                        .apply(options)
                        .into(item_icom);
            }
        }


        holder.getView(R.id.tv_recover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String lastFolderName = item.lastFolderName;
                if (item.type == 0 && fileBean != null) {
                    String sourcePath = fileBean.getPath();
                    // The target is plain concatenation of getDestPath(), the folder name, the
                    // separator and the file name; no separator is added after getDestPath(), so
                    // it has to end with one.
                    String dirPath = FolderUtil.getDestPath() + lastFolderName + File.separator + fileBean.getFileName();
                    Log.d(TAG, "sourcePath  :" + sourcePath + "  dirPath " + dirPath);
                    // The file is moved before the record is touched, so a failed move leaves both
                    // the disk and the database as they were.
                    boolean resultPath = FolderUtil.changeDirectory(mContext, sourcePath, dirPath, false);
                    if (resultPath) {
                        fileBean.setPath(dirPath);
                        fileBean.setFolderName(lastFolderName);

                        boolean upSuccess = DataProvider.updateFileData(mContext, item.Id, lastFolderName, folerName, fileBean);
                        if (upSuccess) {
                            mDataList.remove(item);
                            notifyDataSetChanged();
                        } else {
                            // Moving the file back keeps the disk in line with the record, which
                            // still points at sourcePath.
                            FolderUtil.changeDirectory(mContext, dirPath, sourcePath, false);
                        }

                    } else {
                        ToastUtil.show(mContext,"恢复不成功!");
                    }

                    // Returning here means the toast at the end is shown only when neither branch
                    // ran.
                    return;
                }
                if (item.type == 1 && localMedia != null) {
                    String sourcePath = localMedia.getPath();
                    String dirPath = FolderUtil.getDestPath() + lastFolderName + File.separator + localMedia.getName();
                    // resultEncryptPath starts true so that an image with no separate encrypted
                    // file still passes the check below.
                    boolean resultPath = false, resultEncryptPath = true;


                    String encodeSourcePath = localMedia.getEncryptedFilePath();
                    String encodeDirPath = FolderUtil.getDestPath() + lastFolderName + File.separator + localMedia.getEncryptedName();


                    resultPath = FolderUtil.changeDirectory(mContext, sourcePath, dirPath, false);
                    // The encrypted copy is moved only when it exists as a different path; an
                    // equal path means there is one file, and it has already been moved.
                    if (encodeSourcePath != null && !sourcePath.equals(encodeSourcePath)) {
                        resultEncryptPath = FolderUtil.changeDirectory(mContext, encodeSourcePath, encodeDirPath, false);
                    }


                    if (resultPath == true && resultEncryptPath == true) {
                        localMedia.setPath(dirPath);
                        localMedia.setEncryptedFilePath(encodeDirPath);
                        localMedia.setFolderName(lastFolderName);


                        boolean upSuccess = DataProvider.updateImageData(mContext, item.Id, lastFolderName, folerName, localMedia);
                        if (upSuccess) {
                            mDataList.remove(item);
                            notifyDataSetChanged();
                        } else {
                            FolderUtil.changeDirectory(mContext, dirPath, sourcePath, false);
                            // Both successful moves are reversed, so the files go back to the
                            // paths the unchanged record names.
                            if (encodeSourcePath != null && !sourcePath.equals(encodeSourcePath) && resultEncryptPath == true) {
                                FolderUtil.changeDirectory(mContext, encodeDirPath, encodeSourcePath, false);
                            }
                        }


                    } else {
                        // Whichever move succeeded is undone, so the files stay where the record says.
                        if (resultPath) {
                            FolderUtil.changeDirectory(mContext, dirPath, sourcePath, false);
                        }
                        if (resultEncryptPath && encodeSourcePath != null && !sourcePath.equals(encodeSourcePath)) {
                            FolderUtil.changeDirectory(mContext, encodeDirPath, encodeSourcePath, false);
                        }
                        ToastUtil.show(mContext,"文件恢复失败!");
                    }

                    return;
                }
                // Reached when the JSON for the item's type did not parse, or the type is neither
                // 0 nor 1.
                ToastUtil.show(mContext,"文件恢复失败!");



            }
        });



        holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = "";
                String encryptPath = "";

                if (item.type == 0 && fileBean != null) {
                    path = fileBean.getPath();
                } else if (item.type == 1 && localMedia != null) {
                    path = localMedia.getPath();
                    encryptPath = localMedia.getEncryptedFilePath();
                } else {
                    // Nothing is deleted when the JSON for the item's type did not parse.
                    return;
                }



                // An empty path skips the whole deletion silently, with no toast.
                if (!TextUtils.isEmpty(path)) {
                    // The record is removed first, and the files are deleted only after that
                    // succeeds, so a failed database delete leaves both in place. The row is then
                    // removed whatever FolderUtil.delete returns.
                    boolean del = DataProvider.deleteAllInfoData(mContext, item.Id);
                    if (del) {
                        FolderUtil.delete(mContext, path);
                        if (!TextUtils.isEmpty(encryptPath)) {
                            FolderUtil.delete(mContext, encryptPath);
                        }
                        mDataList.remove(item);
                        notifyDataSetChanged();
                    } else {
                        ToastUtil.show(mContext,"文件删除失败!");
                    }
                }
            }
        });
    }
}
