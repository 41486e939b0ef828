/*
 * Builds the list an index-style contact view shows: contacts ordered by the pinyin first letter
 * of their name, each letter group preceded by a header bean, and all non-letter names under one
 * final "#" header.
 */
package com.garvaro.mc.util;

import com.garvaro.mc.bean.ContactBean;
import com.garvaro.mc.ui.adapter.ContactAdapter;
import com.garvaro.mc.utils.ContactsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SortUtil {

    public static List<ContactBean> sort(List<ContactBean> tempList) {
        List<String> tempSortList = new ArrayList<>();
        List<ContactBean> sortList = new ArrayList<>();
        List<String> sortKeys = new ArrayList<>();
        Map<String, ContactBean> beanMap = new HashMap<>();

        for (int i = 0; i < tempList.size(); i++) {
            String name = tempList.get(i).mName != null ? tempList.get(i).mName : "";
            // Appending the id after a separator keeps keys unique, so two contacts don't overwrite
            // each other in beanMap, even when a name ends in digits.
            String key = ContactsUtils.getPingYin(name) + "@" + tempList.get(i).id;
            beanMap.put(key, tempList.get(i));
            tempSortList.add(key);
        }

        // ContactComparator looks only at the first character, and Collections.sort is stable, so
        // contacts with the same initial keep their input order.
        Collections.sort(tempSortList, new ContactComparator());

        for (int i = 0; i < tempSortList.size(); i++) {
            String key = tempSortList.get(i);
            // E.g. keys li@1, zhang@2 and 1a@3 yield headers L, Z and #, each inserted before its
            // first contact.
            String spelling = ("" + key.charAt(0)).toUpperCase(Locale.ENGLISH);
            if(!sortKeys.contains(spelling)) {
                if (spelling.hashCode() >= "A".hashCode() && spelling.hashCode() <= "Z".hashCode()) {//A-Z字母
                    sortKeys.add(spelling);
                    sortList.add(new ContactBean(spelling, ContactAdapter.ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal()));
                } else if (!sortKeys.contains("#")) {
                    sortKeys.add("#");
                    sortList.add(new ContactBean("#", ContactAdapter.ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal()));
                }
            }
            ContactBean info = beanMap.get(key);
            // Contacts are tagged as contact rows so the adapter can tell them apart from headers.
            info.setmType(ContactAdapter.ITEM_TYPE.ITEM_TYPE_CONTACT.ordinal());
            sortList.add(info);
        }

        return sortList;
    }
}
