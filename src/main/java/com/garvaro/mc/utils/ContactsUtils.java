/*
 * Two contact helpers. One turns Chinese characters into lowercase toneless pinyin through
 * pinyin4j; the other reads every phone row from the system contacts provider into ContactBean
 * objects.
 */
package com.garvaro.mc.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.garvaro.mc.bean.ContactBean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

public class ContactsUtils {

    /**
     * 汉字转成小写无声调拼音，如 "张三a" 得 "zhangsana"；非汉字原样保留
     */
    public static String getPingYin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder output = new StringBuilder();
        for (char c : inputString.toCharArray()) {
            String[] pinyin = null;
            // Only characters in U+4E00..U+9FA5 are looked up. Letters, digits and other symbols
            // skip the lookup and are appended unchanged.
            if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) {
                try {
                    // For a character with several readings only pinyin[0] is used below; WITH_V
                    // writes ü as v.
                    pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            }
            // A null or empty result, including after a format exception, keeps the original
            // character.
            if (pinyin != null && pinyin.length > 0) {
                output.append(pinyin[0]);
            } else {
                output.append(c);
            }
        }
        return output.toString();
    }

    /**
     * 读取手机通讯录：每个号码一条（姓名、号码），号码去掉空格和横线
     */
    public static List<ContactBean> getAllContacts(Context context) {
        List<ContactBean> contacts = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // This queries the Phone data rows, so a contact with two numbers yields two beans. With
        // no selection and no sort order, every row is read in the provider's default order.
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String phone = cursor.getString(1);
                // Rows without a number are skipped; a null name is passed through as it is.
                if (phone == null) {
                    continue;
                }
                // For example, "138 0013-8000" becomes "13800138000"; other characters such as +
                // or parentheses stay.
                phone = phone.replace(" ", "").replace("-", "");
                contacts.add(new ContactBean(phone, name, ""));
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }
}
