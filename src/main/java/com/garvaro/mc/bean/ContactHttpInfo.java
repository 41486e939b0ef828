package com.garvaro.mc.bean;

import java.io.Serializable;

/**
 * A new address-book entry as the server takes it; the server gives the id.
 */
public class ContactHttpInfo implements Serializable {

    public String nickName;
    public String phone;
    public String company;
    public String email;

    /**
     * Copies name, phone and company; email is always sent as an empty string.
     */
    public ContactHttpInfo(ContactBean contactBean) {
        nickName = contactBean.getmName();
        phone = contactBean.getPhone();
        company = contactBean.getCompany();
        email = "";
    }
}
