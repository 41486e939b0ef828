package com.garvaro.mc.util;

import static org.junit.Assert.assertEquals;

import com.garvaro.mc.bean.ContactBean;
import com.garvaro.mc.ui.adapter.ContactAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The address book's order: by pinyin initial, one letter header per group, non-letters under one "#" last. */
public class SortUtilTest {

    @Test
    public void sortsByPinyinInitialWithLetterHeadersAndHashLast() {
        List<ContactBean> contacts = new ArrayList<>();
        String[] names = {"张三", "123", "bob", "李四", "阿明", "Zoe", "@home", "王五", "李四"};
        for (int i = 0; i < names.length; i++) {
            contacts.add(new ContactBean(i + 1, "1330000000" + i, names[i], ""));
        }

        List<ContactBean> sorted = SortUtil.sort(contacts);

        List<String> shown = new ArrayList<>();
        for (ContactBean bean : sorted) {
            boolean header = bean.getmType() == ContactAdapter.ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal();
            shown.add(header ? "[" + bean.getmName() + "]" : bean.getmName());
        }
        assertEquals(Arrays.asList("[A]", "阿明", "[B]", "bob", "[L]", "李四", "李四", "[W]", "王五",
                "[Z]", "张三", "Zoe", "[#]", "123", "@home"), shown);
        // the two 李四 stay two rows, each its own contact
        assertEquals(4, sorted.get(5).id);
        assertEquals(9, sorted.get(6).id);
    }
}
