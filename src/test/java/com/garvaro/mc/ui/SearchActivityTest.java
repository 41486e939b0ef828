/*
 * Drives SearchActivity through the app's screens while checking files on disk, DataProvider rows
 * and the `server` object. importFile writes a file into a folder directory and registers its row.
 * A typed search then lists matches, and the lock button of a found row encrypts or decrypts that
 * file. Encryption is checked through the header of the .wymc file: its id must belong to the
 * logged-in phone and be confirmed by the server, and unsealed must give back the original text.
 * The second test runs the search from one folder and shows that a failed encryption leaves its
 * server id unconfirmed.
 */
package com.garvaro.mc.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garvaro.mc.AppTestBase;
import com.garvaro.mc.R;
import com.garvaro.mc.bean.FileBean;
import com.garvaro.mc.db.DataProvider;
import com.garvaro.mc.utils.FolderUtil;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Search: from the main screen (all folders) and from a folder, then encrypt and decrypt a found file. */
public class SearchActivityTest extends AppTestBase {

    @Test
    public void searchFromMainEncryptsAndDecryptsAFoundFile() throws Exception {
        MainActivity main = next(login("13500000001"), MainActivity.class);
        // Two files, so the search for 报告 has something to filter out: only 季度报告.txt contains that
        // term.
        File file = importFile("所有文件", "季度报告.txt", "年度数据");
        importFile("所有文件", "合同.doc", "x");
        click(main, R.id.left_back);
        SearchActivity search = next(main, SearchActivity.class);
        // An empty search is refused with a toast before anything is listed, and idle lets that
        // toast be posted.
        click(search, R.id.file_search);
        idle();
        assertEquals("请输入要搜索的内容", toast());

        RecyclerView list = search.findViewById(R.id.search_recyclerview);
        type(search, R.id.edt_content, "报告");
        click(search, R.id.file_search);
        // Results arrive asynchronously, so the test waits until exactly the one matching row is
        // listed.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("季度报告.txt", ((TextView) rowAt(list, 0).findViewById(R.id.item_filename)).getText().toString());

        rowAt(list, 0).findViewById(R.id.img_encrypt).performClick();
        // The encrypted file is the original path plus .wymc, and after encryption the plain file
        // no longer exists.
        File encrypted = new File(file.getPath() + ".wymc");
        idleUntil(() -> search.mEncrypteDecrypFileSuccessPopWindow != null);
        assertFalse(file.exists());
        byte[] bytes = Files.readAllBytes(encrypted.toPath());
        // The first 44 bytes of the encrypted file are a text header made of ENCRYPT_TAG followed
        // by the file id; the id is whatever remains after the tag.
        String header = new String(bytes, 0, 44, UTF_8);
        assertTrue(header.startsWith(FolderUtil.ENCRYPT_TAG));
        String fileId = header.substring(FolderUtil.ENCRYPT_TAG.length());
        assertEquals("13500000001", server.fileOwner(fileId));
        // The server's confirmation can arrive after the success popup opens, so it is awaited
        // rather than asserted at once.
        idleUntil(() -> server.fileConfirmed(fileId));
        assertEquals("年度数据", new String(unsealed(encrypted, fileId), UTF_8));

        // 确定 searches again; the row is now the encrypted file, and its lock decrypts it after the first-time hint
        popup().findViewById(R.id.pop_window_send_friend_sure2).performClick();
        // The reloaded row must show the encrypted name before its lock is tapped again.
        idleUntil(() -> ((TextView) rowAt(list, 0).findViewById(R.id.item_filename)).getText().toString()
                .equals("季度报告.txt.wymc"));
        rowAt(list, 0).findViewById(R.id.img_encrypt).performClick();
        // A first-time hint popup comes before decryption, and pop_window_unlock_know dismisses it
        // so decryption goes on.
        popup().findViewById(R.id.pop_window_unlock_know).performClick();
        idleUntil(() -> search.mEncrypteDecrypFileSuccessPopWindow != null);
        assertFalse(encrypted.exists());
        assertEquals("年度数据", new String(Files.readAllBytes(file.toPath()), UTF_8));
        // The database row found with the same search term must now be marked as not encrypted.
        assertEquals(0, DataProvider.queryFileNameInfoData(search, "报告", null).get(0).isEncrypt);
    }

    @Test
    public void searchFromAFolderFindsOnlyThatFoldersFiles() throws Exception {
        MainActivity main = next(login("13500000002"), MainActivity.class);
        importFile("所有文件", "发票一.pdf", "a");
        new File(FolderUtil.getDestPath() + "工作").mkdirs();
        importFile("工作", "发票二.pdf", "b");
        // folderBeanList must reach four entries, one of them 工作, before its row can be tapped.
        main.writeTask(false);
        idleUntil(() -> main.folderBeanList.size() == 4);
        RecyclerView folders = main.superRecyclerview;
        // Index of the 工作 row. It stays -1 if the folder is missing, and the last match wins if
        // the name repeats; adapter position i is taken to match folderBeanList index i.
        int work = -1;
        for (int i = 0; i < folders.getAdapter().getItemCount(); i++) {
            if (main.folderBeanList.get(i).folderName.equals("工作")) {
                work = i;
            }
        }
        rowAt(folders, work).findViewById(R.id.rl_item_root).performClick();
        AllFileActivity folder = next(main, AllFileActivity.class);
        // The search is started from inside the folder, so its results are limited to that folder.
        click(folder, R.id.right_btn);
        SearchActivity search = next(folder, SearchActivity.class);
        type(search, R.id.edt_content, "发票");
        click(search, R.id.file_search);
        RecyclerView list = search.findViewById(R.id.search_recyclerview);
        // The test waits for any row and then asserts exactly one, which shows that 发票一.pdf in
        // 所有文件 is not found from this folder.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("发票二.pdf", ((TextView) rowAt(list, 0).findViewById(R.id.item_filename)).getText().toString());

        // the found file is removed by another app: encryption fails, and the server is never told it succeeded
        List<String> known = server.fileIds();
        new File(FolderUtil.getDestPath() + "工作", "发票二.pdf").delete();
        rowAt(list, 0).findViewById(R.id.img_encrypt).performClick();
        idleUntil(() -> search.mEncrypteDecrypFileFailPopWindow != null);
        // Leaves time for a late confirmation to reach the server before checking that none came.
        Thread.sleep(300);
        List<String> reported = server.fileIds();
        // removeAll leaves only the ids issued during this attempt. Exactly one is expected, and
        // it must stay unconfirmed.
        reported.removeAll(known);
        assertEquals(1, reported.size());
        assertFalse(server.fileConfirmed(reported.get(0)));
    }

    /** A file in the folder and its row, as AllFileActivity's import makes them. */
    private static File importFile(String folderName, String name, String text) throws Exception {
        // The folder directory must already exist, because Files.write does not create missing
        // parents. This is why the second test creates 工作 before importing into it.
        File file = new File(FolderUtil.getDestPath() + folderName, name);
        Files.write(file.toPath(), text.getBytes(UTF_8));
        FileBean bean = new FileBean();
        bean.filePath = file.getPath();
        bean.fileName = name;
        bean.fileSize = file.length() + "";
        bean.folderName = folderName;
        bean.importTime = "2024-01-01 10:00";
        assertTrue(DataProvider.insertAllInfoData(app(), bean, null, 0, folderName));
        // Spaces successive imports at least 2 ms apart.
        Thread.sleep(2);
        return file;
    }
}
