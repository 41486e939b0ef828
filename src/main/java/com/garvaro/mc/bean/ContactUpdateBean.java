/*
 * Update payload copied from a ContactBean's id, name, phone and company; email is always set to
 * an empty string.
 */
package com.garvaro.mc.bean;

import java.io.Serializable;

public class ContactUpdateBean implements Serializable {

    public int id;
    public String nickName;
    public String phone;
    public String company;
    public String email;

    public ContactUpdateBean(ContactBean contactBean) {
        id = contactBean.getId();
        nickName = contactBean.getmName();
        phone = contactBean.getPhone();
        company = contactBean.getCompany();
        email = "";
    }

}
