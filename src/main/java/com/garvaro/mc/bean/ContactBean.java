/*
 * Serializable contact entry for a list, holding name, phone, company, item type, id and a
 * selection flag. Each constructor fills a different subset of fields, and the fields it skips
 * keep Java defaults: id 0, type 0, strings null, isSelect false.
 */
package com.garvaro.mc.bean;

import com.garvaro.mc.ui.adapter.ContactAdapter;

import java.io.Serializable;

public class ContactBean implements Serializable{

    public String mName;
    public String mPhone;
    public String mCompany;
    public int mType;
    public int id;
    public boolean isSelect = false;

    public ContactBean(){}

    public ContactBean(int id, String phone, String name, String company) {
        this.id = id;
        mName = name;
        mPhone = phone;
        mCompany = company;
    }

    /**
     * Sets only the name and the type, leaving phone and company null, so an item built this way
     * carries no contact details.
     */
    public ContactBean(String name, int type) {
        this.mName = name;
        this.mType = type;
    }

    public ContactBean(String phone, String name, String company) {
        mName = name;
        mPhone = phone;
        mCompany = company;
    }

    /**
     * Copies a server list entry and marks it as a contact row by storing the ordinal of
     * ITEM_TYPE_CONTACT, so reordering that enum changes the stored value.
     */
    public ContactBean(ContactResponseBean.ListBean relationsBean) {
        this.id = relationsBean.getId();
        this.mName = relationsBean.getNickName();
        this.mPhone = relationsBean.getPhone();
        this.mCompany = relationsBean.getCompany();
        this.mType = ContactAdapter.ITEM_TYPE.ITEM_TYPE_CONTACT.ordinal();
        this.isSelect = false;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String mCompany) {
        this.mCompany = mCompany;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getmName() {
        return mName;
    }

    public int getmType() {
        return mType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
