/*
 * Carries the decrypted address-book list as one ListBean per contact; both classes expose only
 * getters, so their fields are set from outside any constructor, the way a field-based JSON parser
 * fills them.
 */
package com.garvaro.mc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The decrypted answer of the address-book list call: {"list":[{"id":..,"nickName":..,...}]}.
 */
public class ContactResponseBean implements Serializable {

    /**
     * Stays null when the parsed JSON has no list key, so callers check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {

        private int id;
        private String nickName;
        private String phone;
        private String company;

        public int getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPhone() {
            return phone;
        }

        public String getCompany() {
            return company;
        }
    }
}
