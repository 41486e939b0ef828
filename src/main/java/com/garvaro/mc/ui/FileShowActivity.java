/*
 * Shows one file, named by the path and name extras of the launching Intent, and picks a view from
 * the name's extension. Image extensions try BitmapFactory and txt tries a UTF-8 read; when
 * decoding or reading fails, each falls through to the generic panel with name, size and an open
 * button. openFile shares the file through a FileProvider URI so that another app can display it.
 */
package com.garvaro.mc.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvaro.mc.R;
import com.garvaro.mc.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 查看文件：图片直接显示，文本文件显示内容，其他文件显示文件名和大小，点“打开”交给别的应用打开。
 */
public class FileShowActivity extends BaseActivity {
    private String name;
    private String path;
    /**
     * Defaults to empty, so a name without a dot matches neither isImage nor txt, and openFile
     * then finds no MIME type.
     */
    private String suffix = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_show);
        name = getIntent().getStringExtra("name");
        // path must be present, because new File(null) below throws NullPointerException.
        path = getIntent().getStringExtra("path");

        TextView title = findViewById(R.id.title);
        title.setText(name);
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        File file = new File(path);
        // Takes the text after the last dot in lower case, so "Photo.JPG" gives "jpg" and
        // "a.tar.gz" gives "gz"; a trailing dot gives an empty suffix.
        if (name != null && name.lastIndexOf(".") != -1) {
            suffix = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
        }
        if (isImage(suffix)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // decodeFile returns null for a missing or undecodable file, so a broken image drops
            // through to the generic panel instead of showing an empty view.
            if (bitmap != null) {
                ImageView imageView = findViewById(R.id.iv_file_image);
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
                // Returning here leaves the open button without a listener.
                return;
            }
        }
        if ("txt".equals(suffix)) {
            String content = readText(file);
            if (content != null) {
                TextView tvContent = findViewById(R.id.tv_file_content);
                tvContent.setText(content);
                findViewById(R.id.sv_file_content).setVisibility(View.VISIBLE);
                return;
            }
        }
        // 其他文件：显示名称和大小，用别的应用打开
        findViewById(R.id.ll_file_other).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_file_name)).setText(name);
        ((TextView) findViewById(R.id.tv_file_size)).setText(Formatter.formatFileSize(this, file.length()));
        findViewById(R.id.tv_file_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFile();
            }
        });
    }

    private boolean isImage(String suffix) {
        return "jpg".equals(suffix) || "jpeg".equals(suffix) || "png".equals(suffix)
                || "gif".equals(suffix) || "bmp".equals(suffix) || "webp".equals(suffix);
    }

    private String readText(File file) {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so each line gets "\n" back; a file that ends
                // without a newline gains one.
                builder.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // null tells onCreate to fall back to the generic panel.
            return null;
        }
        return builder.toString();
    }

    private void openFile() {
        File file = new File(path);
        // The authority must match a provider the app declares, and the file must lie under its
        // configured paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.garvaro.mc.fileprovider", file);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // Without this flag the receiving app cannot read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(this, "没有可以打开该文件的应用");
        }
    }
}
