/*
 * Recycler adapter for a file list. Each row shows an icon chosen from the file name's extension,
 * a size and time line, and lock and contact icons set from the file's encryption and permission
 * flags. In select mode (canSelect) rows show a check mark and swipe is off. Tapping a row then
 * toggles its selected flag in the data list and in the HashSet shared with the caller, then calls
 * onBottomChange. Outside select mode a tap opens FileShowActivity, unless the file is encrypted
 * without decrypt permission. Contact, lock and delete taps are passed to the ItemOnClicker with
 * the row position.
 */
package com.garvaro.mc.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.garvaro.mc.R;
import com.garvaro.mc.bean.FileBean;
import com.garvaro.mc.ui.FileShowActivity;
import com.garvaro.mc.utils.SwipeMenuLayout;
import com.garvaro.mc.utils.ToastUtil;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.util.HashSet;
import java.util.List;

public class AllFileAdapter extends SuperBaseAdapter<FileBean> {
    private List<FileBean> mDataList;
    private Context mContext;
    private ItemOnClicker mOnClickListener;
    /**
     * Owned by the caller and shared by reference. convert() and the row tap both add and remove
     * entries, so it follows the isSelect flags of rows that have been bound or tapped.
     */
    private HashSet<FileBean> mSelectItemBean;
    private boolean canSelect;
    private View.OnLongClickListener mOnLongClickListener;

    public AllFileAdapter(Context context, List<FileBean> data, boolean canSelect, HashSet<FileBean> mSelectItemBean) {
        super(context, data);
        this.mDataList = data;
        mContext = context;
        this.canSelect = canSelect;
        this.mSelectItemBean = mSelectItemBean;
    }

    /**
     * Row taps read the new value at once, but the check mark and swipe state change only when
     * rows are bound again.
     */
    public void setCanSelect(boolean canSelec) {
        canSelect = canSelec;
    }

    @Override
    protected int getItemViewLayoutId(int position, FileBean fileBean) {
        return R.layout.adapter_allfile_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, FileBean item, int position) {
        if (item == null) return;
        ImageView icom = holder.getView(R.id.item_icom);
        SwipeMenuLayout menuLayout = holder.getView(R.id.swipeMenu);
        String fileName = item.getFileName();
        // A name without a dot gets the unknown icon.
        icom.setBackgroundResource(R.mipmap.allfile_item_unkown);
        // Only the part from the last dot is tested: "report.v2.docx" becomes ".docx" and gets the
        // doc icon. The test is case-sensitive, so "a.PDF" keeps the unknown icon.
        if (fileName.lastIndexOf(".") != -1) {
            fileName = fileName.substring(fileName.lastIndexOf("."));
            Log.d("zoujian", "---convert--" + fileName);
            int resourceId = R.mipmap.allfile_item_unkown;//未知类型
            if (fileName.endsWith(".txt")) {
                resourceId = R.mipmap.allfile_item_icon7;
            } else if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
                resourceId = R.mipmap.allfile_item_icon1;
            } else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
                resourceId = R.mipmap.allfile_item_icon3;
            } else if (fileName.endsWith(".pdf") || fileName.endsWith(".pdfx")) {
                resourceId = R.mipmap.allfile_item_icon2;
            } else if (fileName.endsWith(".rar")) {
                resourceId = R.mipmap.allfile_item_icon4;
            } else if (fileName.endsWith(".zip")) {
                resourceId = R.mipmap.allfile_item_icon5;
            } else if (fileName.endsWith(".htm") || fileName.endsWith(".html")) {
                resourceId = R.mipmap.allfile_item_icon6;
            }
            icom.setBackgroundResource(resourceId);
        }
        ImageView select = holder.getView(R.id.item_select);
        if (canSelect) {
            select.setVisibility(View.VISIBLE);
            // Binding also brings the shared set in line with the flag, so a selected row that
            // scrolls into view is added to the set again.
            if (item.isSelect()) {
                mSelectItemBean.add(item);
                select.setBackgroundResource(R.mipmap.chose_yese_icon);
            } else {
                mSelectItemBean.remove(item);
                select.setBackgroundResource(R.mipmap.chose_no_icon);
            }
            // Swipe is off in select mode and on otherwise.
            menuLayout.setSwipeEnable(false);
        } else {
            select.setVisibility(View.GONE);
            menuLayout.setSwipeEnable(true);
        }

        ImageView img_contact = holder.getView(R.id.img_contact);
        ImageView img_encrypt = holder.getView(R.id.img_encrypt);
        // There are three outcomes: encrypted with decrypt permission, encrypted without it, and
        // unencrypted. Only the first can show allfile_icon4, and only when
        // changeFriendLookPermission is 1.
        if (item.isEncrypt() == 1) {//已加密
            if (item.decryptionPermissions == 1) {//有解密权限
                img_encrypt.setImageResource(R.mipmap.allfile_icon6_lock);
                if (item.changeFriendLookPermission == 1) {//联系人可看
                    img_contact.setImageResource(R.mipmap.allfile_icon4);
                } else {//联系人不可看
                    img_contact.setImageResource(R.mipmap.allfile_icon5);
                }
            } else {//没有解密权限
                img_encrypt.setImageResource(R.mipmap.allfile_icon6_lock_unknow);
                img_contact.setImageResource(R.mipmap.allfile_icon5);
            }
        } else {//未加密
            img_encrypt.setImageResource(R.mipmap.allfile_icon6_nolock);
            img_contact.setImageResource(R.mipmap.allfile_icon5);
        }
        holder.setText(R.id.item_size_date, item.getSize() + " | " + item.getTime());
        holder.setText(R.id.item_filename, item.getFileName());
        // Listeners are rebuilt on every bind and capture that bind's item and position, so they
        // act on whatever row the recycled holder now shows.
        holder.getView(R.id.img_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改文件权限
                mOnClickListener.onClick(v, position);
            }
        });
        holder.getView(R.id.img_encrypt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加密
                mOnClickListener.onClick(v, position);
            }
        });
        holder.getView(R.id.delete_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除
                mOnClickListener.onClick(v, position);
                // The swipe menu is closed after the delete is passed on, so the row does not stay
                // open when the holder is reused.
                menuLayout.quickClose();
            }
        });
        // All rows share one long-click listener, which is null until setItemOnLongClickListener
        // is called.
        holder.getView(R.id.rl_item).setOnLongClickListener(mOnLongClickListener);
        holder.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canSelect) {
                    if (item.isSelect()) {
                        mSelectItemBean.remove(item);
                        // Both the captured item and the data-list entry at position are updated;
                        // they are the same object as long as the list has not changed since the
                        // bind.
                        mDataList.get(position).setSelect(false);
                        select.setBackgroundResource(R.mipmap.chose_no_icon);
                    } else {
                        mDataList.get(position).setSelect(true);
                        mSelectItemBean.add(item);
                        select.setBackgroundResource(R.mipmap.chose_yese_icon);
                    }
                    if (mOnClickListener != null)
                        mOnClickListener.onBottomChange();
                } else {
                    // This follows the same rule as the lock icon. Encrypted with
                    // decryptionPermissions 0 gives a toast and no navigation, while encrypted
                    // with permission 1, or unencrypted, opens the viewer with the name and path
                    // extras.
                    if (item.isEncrypt == 1 && item.decryptionPermissions == 0) {
                        ToastUtil.show(mContext, "无访问权限");
                        return;
                    }
                    Intent intent = new Intent(mContext, FileShowActivity.class);
                    intent.putExtra("name", item.getFileName());
                    intent.putExtra("path", item.getPath());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    public void setItemOnClickListener(ItemOnClicker mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public void setItemOnLongClickListener(View.OnLongClickListener listener) {
        mOnLongClickListener = listener;
    }

    public interface ItemOnClicker {
        void onClick(View v, int position);

        void onBottomChange();
    }
}
