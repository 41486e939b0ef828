/*
 * Fakes the device's contacts with an in-process content provider registered under the
 * ContactsContract authority, then drives SettingActivity into ImportContactActivity and submits.
 * The test server's address book for the user must then hold all 23 entries, with the numbers
 * stripped of their spaces and dashes.
 */
package com.garvaro.mc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.garvaro.mc.AppTestBase;
import com.garvaro.mc.R;
import com.garvaro.mc.ui.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

import keyserver.KeyServer;

/** Importing the phone's contacts. */
public class ImportContactActivityTest extends AppTestBase {

    /** The device's contacts: 23 phone rows, numbers written with spaces and dashes. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns take the importer's projection as given; each row has two values, name then
            // number, so a projection of another length makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 1; i <= 23; i++) {
                // i = 7 gives "135 0007-0007", which without spaces and dashes is 13500070007, the
                // form the server's book is expected to hold.
                cursor.addRow(new Object[]{"朋友" + i, String.format("135 %04d-%04d", i, i)});
            }
            // The same 23 rows come back whatever uri, selection or order is asked.
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void importsTheDeviceContactsToTheAddressBook() throws Exception {
        // Registered before any screen queries contacts.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        grant(Manifest.permission.READ_CONTACTS);
        login("13300000004");
        SettingActivity setting = open(SettingActivity.class, new Intent());
        click(setting, R.id.ll_list_contact);
        ImportContactActivity importer = next(setting, ImportContactActivity.class);
        click(importer, R.id.submit);
        idleUntil(importer::isFinishing);
        assertEquals("导入成功", toast());
        // Name and number pairs go into a set, so a duplicated entry would bring the count below
        // 23.
        Set<String> phones = new HashSet<>();
        for (KeyServer.Contact contact : server.addressBook("13300000004")) {
            phones.add(contact.nickName + " " + contact.phone);
        }
        assertEquals(23, phones.size());
        assertTrue(phones.contains("朋友1 13500010001"));
        assertTrue(phones.contains("朋友23 13500230023"));
    }
}
