/*
 * Binds FileBean search results into rows that show the file name, size and import time. A
 * file-type icon is picked from the name's extension, and encryption and contact icons are picked
 * from three permission flags. Taps on either icon go with the bound position to the onItemClick
 * callback, which tells them apart by the view.
 */
package com.garvaro.mc.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvaro.mc.R;
import com.garvaro.mc.bean.FileBean;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.util.List;

public class SearchAdapter extends SuperBaseAdapter<FileBean> {
    public static String TAG = "SearchAdapter";
    private List<FileBean> mDataList;
    private Context mContext;
    public onItemClick onItemClick;

    public SearchAdapter(Context context, List<FileBean> dataList) {
        super(context, dataList);
        this.mContext = context;
        this.mDataList = dataList;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final FileBean fileBean, final int position) {
        Log.d(TAG, "---convert------" + position);
        ImageView item_icom = baseViewHolder.getView(R.id.item_icom);
        TextView item_filename = baseViewHolder.getView(R.id.item_filename);
        TextView item_size_date = baseViewHolder.getView(R.id.item_size_date);
        // A null entry returns after the views are looked up but before any of them is set.
        if (fileBean == null) {
            return;
        }
        item_filename.setText(fileBean.fileName);
        item_size_date.setText(fileBean.getSize() + " | " + fileBean.importTime);
        int fileTypeImageId = R.mipmap.allfile_item_unkown;
        // The extension starts at the last dot, so "a.b.docx" yields ".docx" and gets the doc
        // icon. Matching is case-sensitive, so ".DOCX" falls through to the unknown icon, like any
        // extension not listed.
        if (fileBean.fileName.lastIndexOf(".") != -1) {
            String fileType = fileBean.fileName.substring(fileBean.fileName.lastIndexOf("."));
            Log.d("devlog", "---convert--" + fileType);
            if (fileType.endsWith(".txt")) {
                fileTypeImageId = R.mipmap.allfile_item_icon7;
            } else if (fileType.endsWith(".doc") || fileType.endsWith(".docx")) {
                fileTypeImageId = R.mipmap.allfile_item_icon1;
            } else if (fileType.endsWith(".xls") || fileType.endsWith(".xlsx")) {
                fileTypeImageId = R.mipmap.allfile_item_icon3;
            } else if (fileType.endsWith(".pdf") || fileType.endsWith(".pdfx")) {
                fileTypeImageId = R.mipmap.allfile_item_icon2;
            } else if (fileType.endsWith(".rar")) {
                fileTypeImageId = R.mipmap.allfile_item_icon4;
            } else if (fileType.endsWith(".zip")) {
                fileTypeImageId = R.mipmap.allfile_item_icon5;
            } else if (fileType.endsWith(".htm") || fileType.endsWith(".html")) {
                fileTypeImageId = R.mipmap.allfile_item_icon6;
            }
        }
        // The type icon is set as the background, not the image. A name without a dot keeps the unknown icon.
        item_icom.setBackgroundResource(fileTypeImageId);

        ImageView imgContact = baseViewHolder.getView(R.id.img_contact);
        ImageView imgEncrypt = baseViewHolder.getView(R.id.img_encrypt);

        // Encrypted with decryption permission gives the locked icon, with the contact icon
        // depending on changeFriendLookPermission being 1. Encrypted without permission gives the
        // unknown-lock icon, and not encrypted gives the open lock. In every case except an
        // encrypted, permitted file whose changeFriendLookPermission is 1, the contact icon is
        // icon5.
        int isEncrpt = fileBean.isEncrypt;
        int decryptionPermissions = fileBean.decryptionPermissions;
        int changeFriendLookPermission = fileBean.changeFriendLookPermission;
        if (isEncrpt == 1) {
            if (decryptionPermissions == 1) {
                imgEncrypt.setImageResource(R.mipmap.allfile_icon6_lock);
                if (changeFriendLookPermission == 1) {
                    imgContact.setImageResource(R.mipmap.allfile_icon4);
                } else {
                    imgContact.setImageResource(R.mipmap.allfile_icon5);
                }
            } else {
                imgEncrypt.setImageResource(R.mipmap.allfile_icon6_lock_unknow);
                imgContact.setImageResource(R.mipmap.allfile_icon5);
            }
        } else {
            imgEncrypt.setImageResource(R.mipmap.allfile_icon6_nolock);
            imgContact.setImageResource(R.mipmap.allfile_icon5);
        }
        // Both icons use the same callback with the row position captured at bind time.
        // onItemClick is called with no null check, so it has to be set through setOnItemClick
        // before any tap.
        imgEncrypt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onClick(v, position);
            }
        });


        imgContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onClick(v, position);
            }
        });
    }


    public void setOnItemClick(onItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * One layout for all results, whatever the viewType or item.
     */
    @Override
    protected int getItemViewLayoutId(int viewType, FileBean item) {
        return R.layout.adapter_search_item;
    }

    public interface onItemClick {
        void onClick(View view, int position);
    }
}
