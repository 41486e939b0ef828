package com.garvaro.mc.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    /**
     * getUriForFile throws IllegalArgumentException for a file outside the paths configured for
     * this authority.
     */
    private static final String AUTHORITY = "com.garvaro.mc.fileprovider";

    /**
     * 图片和视频的后缀与类型，后缀为小写并带"."
     */
    public static final String[][] MIME_Video_IMAGE = {
            {".jpg", "image/jpeg"},
            {".jpeg", "image/jpeg"},
            {".png", "image/png"},
            {".gif", "image/gif"},
            {".bmp", "image/bmp"},
            {".webp", "image/webp"},
            {".mp4", "video/mp4"},
            {".3gp", "video/3gpp"},
            {".avi", "video/x-msvideo"},
            {".mov", "video/quicktime"},
            {".mkv", "video/x-matroska"},
            {".wmv", "video/x-ms-wmv"},
            {".flv", "video/x-flv"},
    };

    /**
     * 文件名的后缀（带"."），没有后缀时返回""
     */
    public static String getFileNameSuffix(String fileName) {
        int index = fileName.lastIndexOf('.');
        // A dot before the last separator belongs to a directory name, so "a.b/c" gives "", while
        // "x.tar.gz" gives ".gz".
        if (index < 0 || index < fileName.lastIndexOf(File.separatorChar)) {
            return "";
        }
        return fileName.substring(index);
    }

    /**
     * 文件大小（字节）
     */
    public static long getSize(String filePath) {
        return new File(filePath).length();
    }

    public static boolean isGif(String pictureType) {
        return "image/gif".equalsIgnoreCase(pictureType);
    }

    /**
     * 类型转为 图片1 视频2 音频3
     */
    public static int pictureToVideo(String pictureType) {
        return PictureMimeType.pictureToVideo(pictureType);
    }

    /**
     * 发送文件
     */
    public static void sendFile(Context context, File file) {
        List<Uri> uris = new ArrayList<>();
        uris.add(FileProvider.getUriForFile(context, AUTHORITY, file));
        share(context, uris, getMimeType(file.getName()), "发送文件");
    }

    /**
     * 发送图片，已加密的图片发送加密文件
     */
    public static void sendImage(Context context, List<LocalMedia> images) {
        List<Uri> uris = new ArrayList<>();
        for (LocalMedia image : images) {
            String path = image.getPath();
            // Encrypted media that has an encrypted path shares that file instead of the plain
            // path.
            if (image.getIsEncrpt() == 1 && image.getEncryptedFilePath() != null) {
                path = image.getEncryptedFilePath();
            }
            uris.add(FileProvider.getUriForFile(context, AUTHORITY, new File(path)));
        }
        share(context, uris, "image/*", "发送图片");
    }

    private static String getMimeType(String fileName) {
        String suffix = getFileNameSuffix(fileName).toLowerCase();
        for (String[] mime : MIME_Video_IMAGE) {
            if (mime[0].equals(suffix)) {
                return mime[1];
            }
        }
        return "*/*";
    }

    private static void share(Context context, List<Uri> uris, String type, String title) {
        Intent intent = new Intent();
        // One URI uses ACTION_SEND with a single stream; otherwise ACTION_SEND_MULTIPLE carries an
        // ArrayList of streams, and an empty list also takes that branch.
        if (uris.size() == 1) {
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(uris));
        }
        intent.setType(type);
        // Without this flag the receiving app could not open the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
