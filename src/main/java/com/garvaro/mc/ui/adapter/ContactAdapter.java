/*
 * Recycler adapter for a contact list that mixes letter header rows and contact rows in one list.
 * Each bean's mType is compared with the ITEM_TYPE ordinals to tell the two kinds apart. Header
 * rows only show their letter. Contact rows show name, phone and a check icon that follows
 * isSelect. Tapping a contact toggles its selection, updates the caller's selection list and calls
 * OnItemClick.ItemClick. getScrollPosition returns the index of a row by its name.
 */
package com.garvaro.mc.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.garvaro.mc.R;
import com.garvaro.mc.bean.ContactBean;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.util.List;

public class ContactAdapter extends SuperBaseAdapter<ContactBean> {
    private List<ContactBean> mListBean;
    private Context mContext;
    /**
     * A list owned by the caller and changed in place by row taps: a contact is added when
     * selected, and its first equal entry is removed when deselected.
     */
    private List<ContactBean> mSelectBean;
    /**
     * When true the check icon is hidden, but a tap still toggles the selection.
     */
    private boolean mIsImportContact;
    public ContactAdapter.OnItemClick onItemClick;
    public ContactAdapter(Context context, List<ContactBean> data, List<ContactBean> selectBean, boolean isImportContact) {
        super(context, data);
        this.mContext = context;
        this.mListBean = data;
        this.mSelectBean = selectBean;
        mIsImportContact = isImportContact;
    }

    @Override
    protected int getItemViewLayoutId(int position, ContactBean contactBean) {
        // Only mType chooses the layout: 0 (ITEM_TYPE_CHARACTER) gives the letter layout, and any
        // other value gives the contact layout.
        if (contactBean.getmType() == ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal()) {//字母
            return R.layout.adapter_contact_item_character;
        } else {//联系人
            return R.layout.adapter_contact_item_contact;
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, final ContactBean item, final int position) {
        if (item.getmType() == ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal()) {//字母
            holder.setText(R.id.character, item.getmName());
        } else {//联系人
            holder.setText(R.id.contact_name, item.getmName());
            holder.setText(R.id.phone_number, item.getPhone());
            if (item.isSelect) {
                holder.getView(R.id.img_select).setBackgroundResource(R.mipmap.chose_yese_icon);
            } else {
                holder.getView(R.id.img_select).setBackgroundResource(R.mipmap.chose_no_icon);
            }
            holder.getView(R.id.root_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The toggle writes isSelect on the bean itself, so the state survives
                    // recycling and the next convert() shows the same icon.
                    if (item.isSelect()) {
                        item.setSelect(false);
                        mSelectBean.remove(item);
                        holder.getView(R.id.img_select).setBackgroundResource(R.mipmap.chose_no_icon);
                    } else {
                        item.setSelect(true);
                        mSelectBean.add(item);
                        holder.getView(R.id.img_select).setBackgroundResource(R.mipmap.chose_yese_icon);
                    }
                    Log.i("zoujian", "选择---" + mSelectBean.size());
                    if (onItemClick != null)
                        onItemClick.ItemClick();
                }
            });
            // Returning true consumes the long press, so the tap listener above does not also
            // fire.
            holder.getView(R.id.root_view).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClick.ItemLongClick(v,item);
                    return true;
                }
            });
            if (mIsImportContact) {
                holder.getView(R.id.img_select).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.img_select).setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return mListBean.size();
    }

    /**
     * The ordinals are what mType is compared with, so reordering these constants changes which
     * rows count as headers.
     */
    public enum ITEM_TYPE {
        //字母
        ITEM_TYPE_CHARACTER,
        //联系人
        ITEM_TYPE_CONTACT
    }
    public interface OnItemClick{
        void ItemClick();
        void ItemLongClick(View v,ContactBean contactBean);
    }
    public void setOnItemClick(OnItemClick onItemClick){
        this.onItemClick = onItemClick;
    }
    /**
     * A linear scan over names that matches contact rows as well as headers. For "B" in [A, Alice,
     * B, Bob] it returns 2, and an absent name gives -1.
     */
    public int getScrollPosition(String character){
        for (int i =0; i<mListBean.size() ;i++){
            if (mListBean.get(i).getmName().equals(character))
            return i;
        }
        return -1;
    }
}
