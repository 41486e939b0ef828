/*
 * Name and phone pair usable as a set or map key; nulls become empty strings, so equals never
 * meets a null field.
 */
package com.garvaro.mc.bean;

public class ContactNode {
    public String name;
    public String phone;

    public ContactNode(String name, String phone) {
        this.name = "";
        this.phone = "";
        this.name = name == null ? "" : name;
        this.phone = phone == null ? "" : phone;
    }

    /**
     * Hashes the joined text, so ("ab","c") and ("a","bc") share a hash, but equals still tells
     * them apart.
     */
    public int hashCode() {
        return (this.name + this.phone).hashCode();
    }

    public boolean equals(Object o) {
        if (o instanceof ContactNode) {
            ContactNode n = (ContactNode) o;
            if (n.name.equals(this.name) && n.phone.equals(this.phone)) {
                return true;
            }
        }
        return false;
    }
}
