/*
 * Drives the folder screen through the UI. Files are handed to MainActivity by a view intent and
 * imported into the app's folder under FolderUtil.getDestPath(). They are then opened, selected,
 * sent, cut and pasted, deleted to the bin and searched, with each step checked on screen, on disk
 * and in the database. The package-visible helpers row(), sdcardFile() and openFolder() are shared
 * with the other UI tests. openFolder() returns only once the file query has finished and any
 * handed-over file shows.
 */
package com.garvaro.mc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvaro.mc.AppTestBase;
import com.garvaro.mc.GApp;
import com.garvaro.mc.R;
import com.garvaro.mc.bean.FileBean;
import com.garvaro.mc.db.DataProvider;
import com.garvaro.mc.utils.FolderUtil;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The files of a folder (AllFileActivity, opened from MainActivity's folder row). */
public class AllFileActivityTest extends AppTestBase {

    /** The list's row (laid out afresh) that shows the file or folder name. */
    static View row(Activity activity, String name) {
        // Each screen keeps its list under its own id, and MainActivity's rows show the folder in
        // tv_name while the other screens use item_filename.
        RecyclerView list = activity.findViewById(activity instanceof SearchActivity ? R.id.search_recyclerview
                : activity instanceof MainActivity ? R.id.superRecyclerview : R.id.super_recyclerview);
        return findRow(list, activity instanceof MainActivity ? R.id.tv_name : R.id.item_filename, name);
    }

    static File sdcardFile(String name, String text) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        // The public Downloads directory may not exist yet; mkdirs() returning false when it does
        // is ignored.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Opens a folder from the main screen; with a file, the main screen was opened by another app handing it over. */
    static AllFileActivity openFolder(String folder, File handedOver) throws Exception {
        // With a file, an ACTION_VIEW intent carries its file URI, the way another app hands a
        // file over.
        Intent intent = handedOver == null ? new Intent() : new Intent(Intent.ACTION_VIEW, Uri.fromFile(handedOver));
        final MainActivity main = open(MainActivity.class, intent);
        // The folder row appears only after MainActivity has loaded its folders, so clicking
        // earlier would hit null.
        idleUntil(() -> row(main, folder) != null);
        row(main, folder).findViewById(R.id.rl_item_root).performClick();
        final AllFileActivity all = next(main, AllFileActivity.class);
        // Waits for the folder's query task and, for a handed-over file, for its row too, so
        // callers see the import done.
        idleUntil(() -> all.queryFileAsyncTask.getStatus() == AsyncTask.Status.FINISHED
                && (handedOver == null || row(all, handedOver.getName()) != null));
        return all;
    }

    private static List<String> dbNames(String folder) {
        List<String> names = new ArrayList<>();
        for (FileBean bean : DataProvider.queryFileInfoData(app(), folder)) {
            // Joining name and path with @ lets one string comparison check that a row both kept
            // its name and moved to the new path.
            names.add(bean.getFileName() + "@" + bean.getPath());
        }
        return names;
    }

    @Test
    public void filesAreListedOpenedAndSentOneAtATime() throws Exception {
        next(login("13600000001"), MainActivity.class);
        // The first import is finished at once, so the second opening lists two files: 合同.pdf and
        // 报告.txt.
        openFolder("所有文件", sdcardFile("合同.pdf", "%PDF-1.4")).finish();
        AllFileActivity all = openFolder("所有文件", sdcardFile("报告.txt", "第一季度"));
        String dir = FolderUtil.getDestPath() + "所有文件/";
        // The import copies the handed-over bytes into the app's 所有文件 folder.
        assertEquals("第一季度", new String(Files.readAllBytes(new File(dir + "报告.txt").toPath()), StandardCharsets.UTF_8));

        // a tap opens the file
        row(all, "报告.txt").findViewById(R.id.rl_item).performClick();
        FileShowActivity show = next(all, FileShowActivity.class);
        // The viewer's text ends with a newline that the source file does not have.
        assertEquals("第一季度\n", ((TextView) show.findViewById(R.id.tv_file_content)).getText().toString());

        // send: nothing selected, two selected, then one plain file asks first
        click(all, R.id.tv_file_send);
        assertEquals("请选择文件", toast());
        click(all, R.id.tv_file_select);
        row(all, "报告.txt").findViewById(R.id.rl_item).performClick();
        row(all, "合同.pdf").findViewById(R.id.rl_item).performClick();
        click(all, R.id.tv_file_send);
        assertEquals("每次只能发送一个文件", toast());
        // Tapping 合同.pdf again in select mode deselects it, leaving 报告.txt as the only selected
        // file.
        row(all, "合同.pdf").findViewById(R.id.rl_item).performClick();
        click(all, R.id.tv_file_send);
        View ask = popup();
        // A single unencrypted file is not sent at once; the popup asks first, and only its
        // confirm starts the share.
        assertEquals("文件“报告.txt”未加密，确定要发送吗？", ((TextView) ask.findViewById(R.id.pop_window_send_file_name)).getText().toString());
        ask.findViewById(R.id.pop_window_send_file_sure).performClick();
        Intent chooser = shadowOf(all).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("%E6%8A%A5%E5%91%8A.txt"));
    }

    @Test
    public void filesAreCutIntoAnotherFolderDeletedToTrashAndSearched() throws Exception {
        String root = FolderUtil.getDestPath();
        // Created on disk before login so the main screen lists 工作; the assertion requires the
        // directory not to exist yet.
        assertTrue(new File(root + "工作").mkdirs());
        next(login("13600000002"), MainActivity.class);
        openFolder("所有文件", sdcardFile("预算.xls", "预算")).finish();
        AllFileActivity all = openFolder("所有文件", sdcardFile("纪要.doc", "纪要"));

        // cut 预算.xls, paste it in 工作
        click(all, R.id.tv_file_select);
        row(all, "预算.xls").findViewById(R.id.rl_item).performClick();
        click(all, R.id.tv_file_cut);
        // Cut only records the path on GApp and shows the paste button; nothing moves until paste
        // is pressed in another folder.
        assertEquals(1, GApp.getInstance().getCutFilePath().size());
        assertEquals(View.VISIBLE, all.findViewById(R.id.tv_file_paste).getVisibility());
        all.finish();
        // The cut list lives on GApp, so it survives finishing this screen and opening another
        // folder.
        final AllFileActivity work = openFolder("工作", null);
        click(work, R.id.tv_file_paste);
        idleUntil(() -> row(work, "预算.xls") != null);
        assertFalse(new File(root + "所有文件/预算.xls").exists());
        assertEquals("预算", new String(Files.readAllBytes(new File(root + "工作/预算.xls").toPath()), StandardCharsets.UTF_8));
        // Paste moves the file on disk, rewrites its row to the new folder and path, and empties
        // the cut list.
        assertEquals("[预算.xls@" + root + "工作/预算.xls]", dbNames("工作").toString());
        assertTrue(GApp.getInstance().getCutFilePath().isEmpty());

        // delete: the file goes to the recycle bin
        click(work, R.id.tv_file_select);
        row(work, "预算.xls").findViewById(R.id.rl_item).performClick();
        click(work, R.id.tv_file_delete);
        assertNull(row(work, "预算.xls"));
        assertFalse(new File(root + "工作/预算.xls").exists());
        // Delete moves the file into 回收站 on disk and re-files its row there rather than dropping
        // it.
        assertTrue(new File(root + "回收站/预算.xls").isFile());
        assertEquals("[]", dbNames("工作").toString());
        assertEquals("[预算.xls@" + root + "回收站/预算.xls]", dbNames("回收站").toString());

        // search within a folder finds only that folder's files
        work.finish();
        all = openFolder("所有文件", null);
        click(all, R.id.right_btn);
        final SearchActivity search = next(all, SearchActivity.class);
        // A dot matches any name with an extension, so the absent 预算.xls row shows the search is
        // limited to 所有文件, which that file has left.
        type(search, R.id.edt_content, ".");
        click(search, R.id.file_search);
        idleUntil(() -> row(search, "纪要.doc") != null);
        assertNull(row(search, "预算.xls"));
    }
}
