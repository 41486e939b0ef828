/*
 * Manages the app's folder tree under external storage and its encrypted-file format. Header
 * edits, covering encryption, decryption and moves swap a finished file into place through moveTo,
 * which deletes the target, tries a rename, and falls back to copy-then-delete. The encrypted
 * format is built in separate calls: aesEncryptionFile produces the ciphertext and
 * addHeaderMessage prepends ENCRYPT_TAG plus a 32-character id. Reading reverses this with
 * isEncrypt, deleteMessage and aesDescryptionFile.
 */
package com.garvaro.mc.utils;

import android.content.Context;
import android.os.Environment;

import com.garvaro.mc.bean.response.EncryptBean;
import com.garvaro.mc.encrypt.AES;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * 应用的目录：外部存储/GarvaroMC/ 下的 所有文件、我的相册、回收站 及用户新建的文件夹。
 * 加密文件格式：文件头 ENCRYPT_TAG + 32位文件编号，后面是文件内容的 AES/CBC/PKCS5Padding 密文（密钥kd，向量AES.VECTOR）。
 */
public class FolderUtil {

    /**
     * The tag's UTF-8 length (12 bytes) plus FILE_ID_LENGTH gives the 44 bytes that isEncrypt
     * reads and deleteMessage skips.
     */
    public static final String ENCRYPT_TAG = "#MC_ENCRYPT#";//加密文件的头部标识
    /**
     * Matches newFileEncryptName, since a UUID without its four dashes is 32 hex characters.
     */
    private static final int FILE_ID_LENGTH = 32;//文件编号长度
    private static final String ROOT_FOLDER = "GarvaroMC";
    private static final String TEMP_SUFFIX = ".tmp";
    private static final String[] DEFAULT_FOLDERS = {"所有文件", "我的相册", "回收站"};

    /**
     * 根目录，以分隔符结尾：getDestPath() + "我的相册" 即相册目录
     */
    public static String getDestPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ROOT_FOLDER + File.separator;
    }

    /**
     * 创建默认的文件夹
     */
    public static void createFolder(Context context) {
        for (String name : DEFAULT_FOLDERS) {
            // mkdirs returns false for folders that already exist and that result is ignored, so
            // repeated calls change nothing.
            new File(getDestPath() + name).mkdirs();
        }
    }

    /**
     * 新建文件夹，已存在则失败
     */
    public static boolean createUserNewFolder(Context context, String folderName) {
        File folder = new File(getDestPath() + folderName);
        // The existence check shows a toast and returns false. mkdirs can still fail, for example
        // without storage permission, and then returns false with no toast.
        if (folder.exists()) {
            ToastUtil.show(context, "文件夹已存在");
            return false;
        }
        return folder.mkdirs();
    }

    /**
     * 根目录下的所有文件夹，按名称排序
     */
    public static File[] queryRootAllFile(Context context) {
        return queryFile(getDestPath());
    }

    /**
     * 目录下的所有文件
     */
    public static File[] queryFile(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return new File[0];
        }
        // Files sort by abstract path name, so entries of one directory come back in path order. A
        // missing or unreadable path yields an empty array, not null.
        Arrays.sort(files);
        return files;
    }

    /**
     * 拷贝文件到目录 newPath 下，命名为 newName
     *
     * @param isCover  目标已存在时是否覆盖
     * @param isDelete 拷贝成功后是否删除源文件
     */
    public static boolean copyFile(Context context, String oldPath, String newPath, String newName, boolean isCover, boolean isDelete) {
        File oldFile = new File(oldPath);
        File newFile = new File(newPath, newName);
        // Only regular files are copied, and an existing target without isCover fails before
        // anything is written.
        if (!oldFile.isFile() || (newFile.exists() && !isCover)) {
            return false;
        }
        newFile.getParentFile().mkdirs();
        try {
            // copy with a skip of 0 writes the whole source; if it fails, the partial target is
            // deleted.
            copy(new FileInputStream(oldFile), newFile, 0);
        } catch (IOException e) {
            e.printStackTrace();
            newFile.delete();
            return false;
        }
        if (isDelete) {
            oldFile.delete();
        }
        return true;
    }

    /**
     * 导入外部文件，同名文件已存在时不导入
     */
    public static boolean copyFileExtranle(Context context, String oldPath, String newPath, String newName) {
        return copyFile(context, oldPath, newPath, newName, false, false);
    }

    /**
     * 移动文件
     *
     * @param isCover 目标已存在时是否覆盖
     */
    public static boolean changeDirectory(Context context, String oldPath, String newPath, boolean isCover) {
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        // exists() also lets directories through, and moveTo's rename can move them whole.
        if (!oldFile.exists() || (newFile.exists() && !isCover)) {
            return false;
        }
        newFile.getParentFile().mkdirs();
        return moveTo(oldFile, newFile);
    }

    /**
     * 删除文件或文件夹
     */
    public static boolean delete(Context context, String path) {
        return deleteFile(new File(path));
    }

    /**
     * 新的加密文件编号
     */
    public static String newFileEncryptName(Context context) {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 给文件加上头部：先写入 dirPath/tempName，再替换 filePath
     */
    public static boolean addHeaderMessage(String message, Context context, String filePath, String dirPath, String tempName) {
        File file = new File(filePath);
        // The header and then the original bytes go to the temp file first, and only then does
        // moveTo replace filePath. A failed write removes the temp and leaves the original as it
        // was.
        File temp = new File(dirPath, tempName);
        try {
            OutputStream out = new FileOutputStream(temp);
            try {
                out.write(message.getBytes(StandardCharsets.UTF_8));
                copy(new FileInputStream(file), out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            temp.delete();
            return false;
        }
        return moveTo(temp, file);
    }

    /**
     * 去掉加密文件的头部，把其后的密文写到 newPath，源文件不变
     */
    public static boolean deleteMessage(Context context, String filePath, String newPath) {
        // Non-encrypted or unreadable files return false without creating newPath.
        if (isEncrypt(filePath).isEncrypt != 1) {
            return false;
        }
        File newFile = new File(newPath);
        try {
            // Skipping headerLength() bytes leaves only the ciphertext: 44 bytes for the 12-byte
            // tag and the 32-character id.
            copy(new FileInputStream(filePath), newFile, headerLength());
        } catch (IOException e) {
            e.printStackTrace();
            newFile.delete();
            return false;
        }
        return true;
    }

    /**
     * 读取文件头部，是加密文件则 isEncrypt 为1并带上文件编号，否则为0
     */
    public static EncryptBean isEncrypt(String filePath) {
        EncryptBean encryptBean = new EncryptBean();
        encryptBean.isEncrypt = 0;
        byte[] header = new byte[headerLength()];
        try {
            InputStream in = new FileInputStream(filePath);
            try {
                int count = 0;
                int len;
                // read may return fewer bytes than asked, so the loop repeats until the header is
                // full or the stream ends.
                while (count < header.length && (len = in.read(header, count, header.length - count)) != -1) {
                    count += len;
                }
                String head = new String(header, 0, count, StandardCharsets.UTF_8);
                // A file shorter than the header, or one starting with other bytes, stays at
                // isEncrypt 0, and so does one that throws an IOException.
                if (count == header.length && head.startsWith(ENCRYPT_TAG)) {
                    encryptBean.isEncrypt = 1;
                    encryptBean.encryptId = head.substring(ENCRYPT_TAG.length());
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encryptBean;
    }

    /**
     * 加密文件：把 filePath 的密文写到 newPath
     *
     * @param isCover true：密文再替换 filePath（newPath 只是临时文件）；false：保留 filePath，密文留在 newPath
     */
    public static boolean aesEncryptionFile(Context context, String key, String vector, String filePath, String newPath, boolean isCover) {
        File newFile = new File(newPath);
        if (!cipherFile(Cipher.ENCRYPT_MODE, key, vector, new File(filePath), newFile)) {
            return false;
        }
        // With isCover false the ciphertext stays at newPath and true is returned; with isCover
        // true it replaces filePath through moveTo.
        return !isCover || moveTo(newFile, new File(filePath));
    }

    /**
     * 解密文件：newPath 是 deleteMessage 写出的去掉头部的密文，解密后删除
     *
     * @param isKeep true：保留加密的 filePath，明文写到 newPath；false：明文替换 filePath，newPath 不再保留
     */
    public static boolean aesDescryptionFile(Context context, String key, String vector, String filePath, String newPath, boolean isKeep) {
        File newFile = new File(newPath);
        // Plaintext goes to newPath + ".tmp" first, because newPath is the cipher input while
        // decryption runs.
        File plainFile = new File(newPath + TEMP_SUFFIX);
        boolean result = cipherFile(Cipher.DECRYPT_MODE, key, vector, newFile, plainFile);
        newFile.delete();
        if (result) {
            // With isKeep true the plaintext is renamed onto the now-free newPath; otherwise it
            // replaces the encrypted filePath.
            result = moveTo(plainFile, isKeep ? newFile : new File(filePath));
        }
        // Removes the temp if moveTo failed; after a successful rename the temp no longer exists.
        plainFile.delete();
        return result;
    }

    private static int headerLength() {
        return ENCRYPT_TAG.getBytes(StandardCharsets.UTF_8).length + FILE_ID_LENGTH;
    }

    private static boolean cipherFile(int mode, String key, String vector, File inFile, File outFile) {
        try {
            // Any failure, whether building the Cipher, a padding error in doFinal or an IO error,
            // deletes outFile and returns false.
            Cipher cipher = AES.cipher(mode, key, vector);
            InputStream in = new FileInputStream(inFile);
            try {
                OutputStream out = new FileOutputStream(outFile);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        // update may hold back a partial block and return null or an empty array;
                        // doFinal writes the remaining bytes with the padding.
                        byte[] bytes = cipher.update(buffer, 0, len);
                        if (bytes != null) {
                            out.write(bytes);
                        }
                    }
                    out.write(cipher.doFinal());
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            outFile.delete();
            return false;
        }
    }

    /**
     * 跳过 in 的前 skip 个字节，其余写入 outFile
     */
    private static void copy(InputStream in, File outFile, long skip) throws IOException {
        try {
            // skip may skip fewer bytes than asked, so it repeats. A non-positive result, for
            // example at end of stream, stops early and copying starts from there.
            while (skip > 0) {
                long skipped = in.skip(skip);
                if (skipped <= 0) {
                    break;
                }
                skip -= skipped;
            }
            OutputStream out = new FileOutputStream(outFile);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            // Both copy helpers close the input they are given, so callers pass a fresh stream
            // each time.
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
    }

    /**
     * 用 from 替换 to，不能直接改名时拷贝后删除
     */
    private static boolean moveTo(File from, File to) {
        // An existing target, file or directory tree, is deleted first; if that fails, nothing is
        // moved.
        if (to.exists() && !deleteFile(to)) {
            return false;
        }
        // renameTo fails across mount points, so copy-and-delete is the fallback.
        if (from.renameTo(to)) {
            return true;
        }
        try {
            copy(new FileInputStream(from), to, 0);
        } catch (IOException e) {
            e.printStackTrace();
            to.delete();
            return false;
        }
        return deleteFile(from);
    }

    private static boolean deleteFile(File file) {
        // listFiles returns null for a plain file, which ends the recursion. Child results are
        // ignored, and the final delete fails if anything is left inside.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
