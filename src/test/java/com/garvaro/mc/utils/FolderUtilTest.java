/*
 * Checks FolderUtil's encrypted-file handling on files in a JUnit temporary folder. encrypted()
 * encrypts 20000 bytes with a fixed key and AES.VECTOR, then puts the 44-byte tag-plus-id header
 * in front. The tests read the header back with isEncrypt and strip it with deleteMessage into a
 * second file. They then decrypt that body with aesDescryptionFile, either keeping or replacing
 * the encrypted file. Each test lists the folder to check which files are left behind.
 */
package com.garvaro.mc.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvaro.mc.bean.response.EncryptBean;
import com.garvaro.mc.encrypt.AES;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The encrypted file format: "#MC_ENCRYPT#" + 32-char file id + AES/CBC ciphertext of the file. */
public class FolderUtilTest {

    /**
     * Fixed 32-character key used for encryption and for the correct decryption; the wrong-key
     * test passes a different 32-character string.
     */
    private static final String KD = "00112233445566778899aabbccddeeff";
    private static final String FILE_ID = "0123456789abcdef0123456789abcdef";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final byte[] plain = new byte[20000];

    private File file(String name, byte[] bytes) throws Exception {
        File file = new File(dir.getRoot(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Encrypts and adds the header the way the screens do; returns the file. */
    private File encrypted(String name) throws Exception {
        Arrays.fill(plain, (byte) 7);
        // With its last byte set to 1 the content is not uniform, so a decryption that lost or
        // changed the final byte would fail the array comparisons.
        plain[19999] = 1;
        File file = file(name, plain);
        // The ciphertext ends up in the original file: after this call and the header call, the
        // folder holds only that name, as the first test checks.
        assertTrue(FolderUtil.aesEncryptionFile(null, KD, AES.VECTOR, file.getPath(), dir.getRoot() + "/加密" + name, true));
        // The header is ENCRYPT_TAG followed by the 32-character FILE_ID, 44 bytes in UTF-8.
        assertTrue(FolderUtil.addHeaderMessage(FolderUtil.ENCRYPT_TAG + FILE_ID, null, file.getPath(), dir.getRoot().getPath(), "addHeader" + name));
        return file;
    }

    private String[] names() {
        String[] names = dir.getRoot().list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void headerAndCiphertextRoundTrip() throws Exception {
        File file = encrypted("a.doc");
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertEquals(FolderUtil.ENCRYPT_TAG + FILE_ID, new String(bytes, 0, 44, StandardCharsets.UTF_8));
        // 44 header bytes plus a ciphertext one 16-byte AES block longer than the 20000 plain
        // bytes.
        assertEquals(44 + 20000 + 16, bytes.length);
        assertEquals("[a.doc]", Arrays.toString(names()));
        EncryptBean bean = FolderUtil.isEncrypt(file.getPath());
        assertEquals(1, bean.isEncrypt);
        assertEquals(FILE_ID, bean.encryptId);

        String stripped = dir.getRoot() + "/删除字符a.doc";
        // Writes the bytes after the 44-byte header to stripped, as the next assertion compares.
        assertTrue(FolderUtil.deleteMessage(null, file.getPath(), stripped));
        assertArrayEquals(Arrays.copyOfRange(bytes, 44, bytes.length), Files.readAllBytes(new File(stripped).toPath()));
        // keep: the encrypted file stays, the plain bytes land in the stripped file
        File copy = file("copy", bytes);
        assertTrue(FolderUtil.deleteMessage(null, copy.getPath(), copy + ".body"));
        // With keep true, the stripped body is decrypted in place: the .body file ends up with the
        // plain bytes while copy keeps its encrypted bytes, as the two assertions below show.
        assertTrue(FolderUtil.aesDescryptionFile(null, KD, AES.VECTOR, copy.getPath(), copy + ".body", true));
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        assertArrayEquals(plain, Files.readAllBytes(new File(copy + ".body").toPath()));
        // replace: the plain bytes take the encrypted file's place and nothing else is left
        assertTrue(FolderUtil.aesDescryptionFile(null, KD, AES.VECTOR, file.getPath(), stripped, false));
        assertArrayEquals(plain, Files.readAllBytes(file.toPath()));
        assertEquals("[a.doc, copy, copy.body]", Arrays.toString(names()));
    }

    @Test
    public void fileWithoutHeaderIsPlain() throws Exception {
        // Starts with the tag but is only 16 bytes, shorter than the 44-byte header, so it counts
        // as plain.
        File plainFile = file("b.txt", "#MC_ENCRYPT#0123".getBytes(StandardCharsets.UTF_8));
        // Holds the full header shifted by one byte, which does not count; the tag has to start at
        // byte 0.
        File longPlain = file("c.txt", ("x" + FolderUtil.ENCRYPT_TAG + FILE_ID).getBytes(StandardCharsets.UTF_8));
        assertEquals(0, FolderUtil.isEncrypt(plainFile.getPath()).isEncrypt);
        assertEquals(0, FolderUtil.isEncrypt(longPlain.getPath()).isEncrypt);
        // A missing file also reports 0 instead of throwing.
        assertEquals(0, FolderUtil.isEncrypt(dir.getRoot() + "/missing").isEncrypt);
        // deleteMessage refuses a file without a header and creates no output file, as the folder
        // listing shows.
        assertFalse(FolderUtil.deleteMessage(null, longPlain.getPath(), dir.getRoot() + "/out"));
        assertEquals("[b.txt, c.txt]", Arrays.toString(names()));
    }

    @Test
    public void wrongKeyLeavesEncryptedFileAndNoTemporaryFiles() throws Exception {
        File file = encrypted("d.pdf");
        byte[] bytes = Files.readAllBytes(file.toPath());
        String stripped = dir.getRoot() + "/删除字符d.pdf";
        assertTrue(FolderUtil.deleteMessage(null, file.getPath(), stripped));
        // The wrong key makes decryption return false; the encrypted file keeps its bytes, the
        // stripped file is gone, and no temporary file remains, leaving only d.pdf.
        assertFalse(FolderUtil.aesDescryptionFile(null, "ffeeddccbbaa99887766554433221100", AES.VECTOR, file.getPath(), stripped, false));
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        assertEquals("[d.pdf]", Arrays.toString(names()));
    }
}
