/*
 * Uploads a 23-contact address book through ContactInfoListHelper, which answers with the reloaded
 * list through success or with a message through error. The test records each answer, with null
 * standing for an error, and compares it with the address book the test server keeps for the
 * phone. A second upload with one nameless contact checks that only the batch holding it is lost.
 * A one-contact upload without a name checks the error path.
 */
package com.garvaro.mc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvaro.mc.AppTestBase;
import com.garvaro.mc.bean.ContactBean;
import com.garvaro.mc.ui.login.LoginActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import keyserver.KeyServer;

/** Uploading an address book in batches of 10, then reloading it. */
public class ContactInfoListHelperTest extends AppTestBase {

    @Test
    public void uploadsInBatchesOfTenAndReloadsTheList() throws Exception {
        LoginActivity login = login("13300000005");
        final List<List<ContactBean>> answers = new ArrayList<>();
        ContactInfoListHelper helper = new ContactInfoListHelper(login, new ContactInfoListHelper.GetListener() {
            @Override
            public void success(List<ContactBean> infos) {
                answers.add(infos);
            }

            @Override
            public void error(String msg) {
                answers.add(null);
            }
        });
        List<ContactBean> contacts = new ArrayList<>();
        // Numbers 13500000001 to 13500000023 (135, then i padded to eight digits); 23 contacts
        // make batches of 10, 10 and 3.
        for (int i = 1; i <= 23; i++) {
            contacts.add(new ContactBean(String.format("135%08d", i), "联系人" + i, ""));
        }
        helper.insertInfoList(contacts);
        idleUntil(() -> !answers.isEmpty());
        assertEquals(23, answers.get(0).size());
        List<KeyServer.Contact> book = server.addressBook("13300000005");
        assertEquals(23, book.size());

        // the server refuses a whole batch with a nameless contact: only the 2nd batch (11..20) is lost
        answers.clear();
        // Index 14 is 联系人15, in the second batch; the first and third batches still add 10 + 3 =
        // 13 entries, so the book grows from 23 to 36.
        contacts.get(14).mName = "";
        helper.insertInfoList(contacts);
        idleUntil(() -> !answers.isEmpty());
        book = server.addressBook("13300000005");
        assertEquals(23 + 13, book.size());
        Set<String> arrived = new HashSet<>();
        // Entries 23 to 35 are the ones the second upload added; the first 23 come from the first
        // upload.
        for (KeyServer.Contact contact : book.subList(23, 36)) {
            arrived.add(contact.nickName);
        }
        assertTrue(arrived.containsAll(Arrays.asList("联系人1", "联系人10", "联系人21", "联系人23")));
        assertFalse(arrived.contains("联系人11") || arrived.contains("联系人20"));
        // A partly refused upload still ends in success, with the reloaded list of all 36 entries.
        assertEquals(36, answers.get(0).size());

        // an upload whose only batch the server refuses is reported as failed
        answers.clear();
        helper.insertInfoList(new ArrayList<>(Arrays.asList(new ContactBean("13599999999", "", ""))));
        idleUntil(() -> !answers.isEmpty());
        assertNull(answers.get(0));
    }
}
