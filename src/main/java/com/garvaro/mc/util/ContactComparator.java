/*
 * Orders strings by their upper-cased first character alone: A–Z letters sort before anything
 * else, then by character code, and strings with the same first letter compare as 0.
 */
package com.garvaro.mc.util;

import java.util.Comparator;

/**
 * 联系人名称拼音排序类
 */
public class ContactComparator implements Comparator<String> {

    @Override
    public int compare(String s1, String s2) {
        String az1 = ("" + s1.charAt(0)).toUpperCase();
        String az2 = ("" + s2.charAt(0)).toUpperCase();

        // A one-character String's hashCode is its char value, so "B" gives 66; the input must be
        // non-empty or charAt(0) throws.
        int hash1 = az1.hashCode();
        int hash2 = az2.hashCode();
        boolean isAZ1 = hash1 >= "A".hashCode() && hash1 <= "Z".hashCode();
        boolean isAZ2 = hash2 >= "A".hashCode() && hash2 <= "Z".hashCode();
        if (isAZ1 && !isAZ2)
            return -1;
        else if (!isAZ1 && isAZ2)
            return 1;
        else {
            return hash1 - hash2;
        }
    }
}
