/*
 * Lists the app's root folders, imports files that other apps send in, and starts the update
 * check, permission requests and QR-code login scan. An incoming intent flows through getData,
 * getFileFromUri and checkFileType2 to importPhoto, which copies the file on a worker thread.
 * initFileInfo then either inserts a record directly or, for files FolderUtil.isEncrypt flags,
 * goes through checkFileOwners and bindData before insertImageInfo. A successful insert, a created
 * folder, a refresh or a resume starts QueryFolderListTask, whose result replaces folderBeanList
 * in querySuccess. externalFilePath is shared by the import path and the list click handler, which
 * forwards it to AllFileActivity and clears it.
 */
package com.garvaro.mc.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garvaro.mc.GApp;
import com.garvaro.mc.R;
import com.garvaro.mc.bean.DecrypteMoreBean;
import com.garvaro.mc.bean.FolderBean;
import com.garvaro.mc.bean.KSBean;
import com.garvaro.mc.bean.QrCodeLoginBean;
import com.garvaro.mc.bean.RequiresBean;
import com.garvaro.mc.bean.response.EncryptBean;
import com.garvaro.mc.bean.response.EncryptCodeResponse;
import com.garvaro.mc.bean.response.RequireDecryptMoreKDResponse;
import com.garvaro.mc.bean.response.UpdateVersionResponseBean;
import com.garvaro.mc.db.DataProvider;
import com.garvaro.mc.encrypt.AES;
import com.garvaro.mc.net.HttpApi;
import com.garvaro.mc.net.HttpResponseListener;
import com.garvaro.mc.net.NetRequest;
import com.garvaro.mc.ui.adapter.MainAdapter;
import com.garvaro.mc.ui.image.ImageViewActivity2;
import com.garvaro.mc.ui.setting.FriendCommend;
import com.garvaro.mc.ui.setting.SettingActivity;
import com.garvaro.mc.utils.BaseUtil;
import com.garvaro.mc.utils.CustomPopWindow;
import com.garvaro.mc.utils.FileUtil;
import com.garvaro.mc.utils.FolderUtil;
import com.garvaro.mc.utils.TimeUtil;
import com.garvaro.mc.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kcode.lib.UpdateWrapper;
import com.kcode.lib.bean.VersionModel;
import com.kcode.lib.utils.NetWorkUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.lzy.okgo.model.Response;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.left_back)
    ImageView leftBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_btn)
    ImageView rightBtn;
    @BindView(R.id.superRecyclerview)
    SuperRecyclerView superRecyclerview;
    @BindView(R.id.rootView)
    LinearLayout rootView;
    private static final int RC_WRITE_PERM = 123;
    private static final int RC_INSTALL_PERM = 124;
    private static String TAG = "MainActivity";
    /**
     * Backing list that MainAdapter holds by reference. querySuccess refills it with clear and
     * addAll instead of assigning a new list, so the adapter keeps seeing the same object.
     */
    public List<FolderBean> folderBeanList = new ArrayList<>();
    MainAdapter mainAdapter;

    @BindView(R.id.img_search_icon)
    ImageView imgSearchIcon;
    @BindView(R.id.edt_search_text)
    EditText edtSearchText;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;

    /**
     * Path of a file received from another app. It is volatile because importPhoto's worker thread
     * sets it to null while the UI thread reads it in the list click handler. While it is
     * non-empty, the 回收站 folder refuses to open and other folders forward it to AllFileActivity.
     */
    public volatile String externalFilePath = "";

    private ParcelFileDescriptor inputPFD;

    /**
     * Set each time showNewFolderMenu inflates its popup, so the shared listener always reads the
     * current input field.
     */
    EditText edtNewFileName;
    /**
     * Kept as fields so the shared listener can dismiss whichever popup is showing before it
     * navigates.
     */
    CustomPopWindow mCustomPopWindow;
    CustomPopWindow mListPopWindow;
    /**
     * Request code for CaptureActivity; onActivityResult matches on it to pick up the scanned QR
     * text.
     */
    private int LOGIN_BY_QRCODE = 0x5B7;

    /**
     * Request code that tags startTakePhotoByPermissions and is checked in the permission
     * callbacks.
     */
    private static final int CAMERA_PERM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // getData runs before ButterKnife.bind and initRecyclerView. The import it may start runs
        // on a worker thread and reaches mainAdapter only later, through QueryFolderListTask's
        // onPostExecute.
        getData();
        Log.i(TAG, BaseUtil.getDeviceID(this) + "----deviceId----");
        Log.i(TAG, BaseUtil.getMacAddress(this) + "----madAddress----");
        ButterKnife.bind(this);
        leftBack.setImageResource(R.mipmap.common_search_icon);
        title.setText(getResources().getString(R.string.main));
        rightBtn.setImageResource(R.mipmap.homepage_more_icon);
        rightBtn.setVisibility(View.VISIBLE);
        initRecyclerView();
        // Passing true also creates the app folders through FolderUtil.createFolder before the
        // list loads. If write permission is missing, the call only requests it, and the grant
        // callbacks repeat this step.
        writeTask(true);
        checkUpdateVersion();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Install permission is requested only from Android O, the first level where
            // REQUEST_INSTALL_PACKAGES is a runtime check.
            installTask();
        }
        // Camera permission is asked for up front; scannerQrCode asks again through RxPermissions
        // when the scan is started.
        startTakePhotoByPermissions();

        //检查通知栏权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            checkNotificationEnabled();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so getData reads the file just shared
        // rather than the one that launched the activity.
        setIntent(intent);
        getData();
    }

    /**
     * 检查手机通知栏权限是否开启
     */
    private void checkNotificationEnabled() {
        if (!isNotificationEnabled(this)) {
            // Only a disabled state leads to the dialog; enabled notifications pass silently.
            goSetting();
        }
    }

    /**
     * 弹出提示框，然后跳到应用设置界面
     */
    private void goSetting() {
        View dialog = LayoutInflater.from(this).inflate(R.layout.dialog_go_setting, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so the dialog closes only through one of its two buttons.
        alertDialog.setCancelable(false);
        alertDialog.show();
        // The custom layout is set on the window after show(), because the dialog window exists
        // only then. The findViewById calls below must come after this step to find tv_go_set and
        // tv_cancel.
        alertDialog.getWindow().setContentView(dialog);
        alertDialog.findViewById(R.id.tv_go_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Android O and later take the package through the documented EXTRA_APP_PACKAGE.
                // Lollipop to Nougat use the "app_package" and "app_uid" extras. Older levels fall
                // back to the app details page, addressed by a package: URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", getApplicationInfo().uid);
                } else {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                }
                // NEW_TASK makes the settings screen open as its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
        alertDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 获取通知权限
     */
    public boolean isNotificationEnabled(Context context) {

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        return notificationManagerCompat.areNotificationsEnabled();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes false, so coming back reloads folder counts without re-creating the folders. It
        // still requests write permission if that is missing.
        writeTask(false);
    }

    public void getData() {
        // Nothing is imported when there is no intent, and nothing is imported when no path can be
        // resolved from it.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Log.d(TAG, "-----fileName-----" + intent.getAction());
        Log.d(TAG, "-----fileName-----" + intent.getType());
        Uri data = intent.getData();
        // A VIEW intent carries the file as its data URI; a share carries it in EXTRA_STREAM,
        // which is read only when the data is null.
        if (data == null) {
            if (intent.getExtras() != null) {
                data = intent.getExtras().getParcelable(Intent.EXTRA_STREAM);
            }
            Log.d(TAG, "-----fileName-----" + data);
        }
        externalFilePath = intent.getStringExtra("externalFilePath");
        // The path is resolved from the URI by getFileFromUri. A null URI yields null, which the
        // empty check below stops.
        externalFilePath = getFileFromUri(this, data);
        if (TextUtils.isEmpty(externalFilePath)) {
            return;
        }
        checkFileType2(externalFilePath);
    }

    /**
     * 过滤加密的 .WYMC文件不是jpg 或 mp4等文件 的文件，加密文件也要过滤调
     */
    public void checkFileType2(String filePath) {
        // Every accepted file is copied into FolderUtil.getDestPath() plus the 我的相册 folder.
        String targetPath = FolderUtil.getDestPath() + "我的相册";
        int cut = 0;
        // The name is cut from the field externalFilePath, which getData has just set to the same
        // value as filePath.
        cut = externalFilePath.lastIndexOf(File.separator);
        String fileName = externalFilePath.substring(cut + 1);
        // Drops the first ".wymc" and everything after it to reach the underlying name. For
        // "clip.mp4.wymc", realName is "clip.mp4", while the copy keeps the full fileName.
        int index = fileName.indexOf(".wymc");
        String realName = fileName;
        if (index > -1) {
            realName = fileName.substring(0, index);
        }
        // Lower-cased before it is compared with the first column of FileUtil.MIME_Video_IMAGE.
        String realSuffix = FileUtil.getFileNameSuffix(realName).toLowerCase();
        Log.d(TAG, "-----fileName-----" + fileName);
        Log.d(TAG, "-----realSuffix-----" + realSuffix);
        boolean checkRes = false;
        // The first matching row starts one import; break keeps a second row from starting another
        // copy.
        for (int i = 0; i < FileUtil.MIME_Video_IMAGE.length; i++) {
            if (realSuffix.equals(FileUtil.MIME_Video_IMAGE[i][0])) {
                checkRes = true;
                importPhoto(MainActivity.this, filePath, targetPath, fileName);
                break;
            }
        }
        // A suffix outside the table gets only a toast, and nothing is copied.
        if (!checkRes) {
            ToastUtil.show(MainActivity.this, "请手动选择目录导入!");
        }
    }

    /**
     * 判断导入的文件是否是图片或视频，不是则不导入
     */
    public void checkFileType(String filePath) {
        // The suffix is taken from filePath, while the stored name comes from externalFilePath.
        String suffix = FileUtil.getFileNameSuffix(filePath).toLowerCase();
        String fileName = null;
        int index = 0;
        index = externalFilePath.lastIndexOf(File.separator);
        fileName = externalFilePath.substring(index + 1);
        String targetPath = FolderUtil.getDestPath() + "我的相册";
        boolean checkRes = false;
        Log.d(TAG, "-----fileName-----" + fileName);
        // The else branch runs only when the name contains both ".mc" and ".bin". Every other name
        // goes through the suffix table.
        if (!fileName.contains(".mc") || !fileName.contains(".bin")) {
            for (int i = 0; i < FileUtil.MIME_Video_IMAGE.length; i++) {
                if (suffix.equals(FileUtil.MIME_Video_IMAGE[i][0])) {
                    checkRes = true;
                    importPhoto(MainActivity.this, filePath, targetPath, fileName);
                    break;
                }
            }
        } else {
            int i = fileName.indexOf(".mc");
            if (i > -1) {
                // Rebuilds the name as the text before the first ".mc" plus ".mc.bin". For
                // example, "photo.mc.bin(1)" becomes "photo.mc.bin".
                fileName = fileName.substring(0, i) + ".mc.bin";
            }
            Log.d(TAG, "checkFileType--" + fileName);
            // In this branch the file is imported whatever its suffix.
            importPhoto(MainActivity.this, filePath, targetPath, fileName);
            checkRes = true;
        }
        if (!checkRes) {
            ToastUtil.show(MainActivity.this, "请手动选择目录导入!");
        }
    }


    /**
     * 准备导入图片相册的操作
     */
    public void importPhoto(Context context, String srcPath, String newPath, String newFileName) {
        // The copy runs on a worker thread. Looper.prepare gives that thread a message queue, so
        // the toasts raised later on it through insertImageInfo can be shown.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Looper.prepare();
                Log.d(TAG, "---" + newPath + "  " + newFileName);
                // Copies srcPath into newPath under newFileName; only a true result leads on to
                // the database record.
                boolean isSuccess = FolderUtil.copyFileExtranle(context, srcPath, newPath, newFileName);
                // Cleared whether or not the copy worked, so the list click handler stops
                // forwarding it and the recycle bin opens again.
                externalFilePath = null;
                if (isSuccess) {
                    Log.d(TAG, "---文件复制成功-----开始数据初始化操作" + newPath + "  " + newFileName);
                    initFileInfo(context, newPath, newFileName);
                }
                // The looper only has to outlive this thread's toast (at most 3.5 s), then the thread ends.
                new Handler().postDelayed(Looper.myLooper()::quitSafely, 3500);
                Looper.loop();
            }
        }.start();
    }


    /**
     * 数据库保存相册相册的相关信息，并且判断如果是已经加密过的文件则要去查询有没有相关权限，以及checkd的密钥是什么
     */
    public void initFileInfo(Context context, String targetPath, String newFileName) {
        LocalMedia localMedia = new LocalMedia();
        // Path and encrypted path both start as the imported copy. decrypteLocalMedia may later
        // move path and name to a decrypted copy.
        String filePath = targetPath + File.separator + newFileName;
        localMedia.setPath(filePath);
        localMedia.setEncryptedFilePath(filePath);
        localMedia.setName(newFileName);
        localMedia.setEncryptedName(newFileName);
        localMedia.setImageSize(FileUtil.getSize(filePath));
        localMedia.setFolderName("我的相册");
        localMedia.setAddTime(TimeUtil.getCurrentTime());
        // FolderUtil.isEncrypt inspects the copied file. isEncrypt equal to 1 marks it encrypted,
        // and encryptId is the identifier sent to the server.
        EncryptBean encryptBean = FolderUtil.isEncrypt(filePath);
        //如果是加密的文件
        if (encryptBean.isEncrypt == 1) {
            Log.d(TAG, "initFileInfo--是加密文件");
            //需要查询网络
            localMedia.setIsEncrpt(1);
            localMedia.setEncrptId(encryptBean.encryptId);
            // When online, the server is asked about the file. When offline, the record is stored
            // still encrypted and no decryption is tried.
            if (NetWorkUtils.getNetworkStatus(context)) {
                // A one-element list lets the batch call checkFileOwners be reused for one file,
                // so the size check always passes here.
                List<LocalMedia> localMediaList = new ArrayList<>();
                localMediaList.add(localMedia);
                //查询网络信息
                if (localMediaList.size() > 0) {
                    checkFileOwners(context, localMediaList);
                }
            } else {
                //直接存入数据库
                insertImageInfo(context, localMedia);
            }
        } else {
            Log.d(TAG, "initFileInfo--不是加密文件");
            localMedia.setIsEncrpt(0);
            //直接存入数据库
            insertImageInfo(context, localMedia);
        }
    }


    /**
     * 将数据插入表
     */
    public void insertImageInfo(Context context, LocalMedia localMedia) {
        Log.d(TAG, "insertImageInfo-----");
        // Stores the record under the 我的相册 folder. A false result means no row was written.
        boolean isInserted = DataProvider.insertAllInfoData(MainActivity.this, null, localMedia, 1, "我的相册");
        Log.d(TAG, "数据库插入是否成功-----" + isInserted + "   " + localMedia.getPath());
        if (isInserted) {
            ToastUtil.show(context, "图片导入成功");
            // context must be a MainActivity because of this cast; every caller in this class
            // passes one through importPhoto.
            new QueryFolderListTask((MainActivity) context).execute();
        } else {
            ToastUtil.show(context, "图片导入失败");
            // On failure the copied file at the record's current path is removed, so no file is
            // left on disk without a database row.
            File file = new File(localMedia.getPath());
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }


    /**
     * 批量请求文件的所有者的信息
     */
    public void checkFileOwners(Context context, List<LocalMedia> localMediaList) {
        // With no app-wide KSBean, no request is made and the file is stored unchanged.
        KSBean ksbean = GApp.getInstance().getKSinfo();
        RequiresBean requiresBean = new RequiresBean();
        List<String> fileIds = new ArrayList<>();
        //获取encrptId
        for (LocalMedia localMedia : localMediaList) {
            fileIds.add(localMedia.getEncrptId());
        }
        requiresBean.fileIds = fileIds;
        if (ksbean != null) {
            String decryptContent = new Gson().toJson(requiresBean);
            Log.d(TAG, "---批量请求网络解密KD   未加密前的请求数据--   " + decryptContent);

            // The JSON is passed with ksbean.ks to AES.encrypt, and the result goes into the
            // HttpApi.REQUIRE_KD_FILES URL together with ksId.
            String newContent = AES.encrypt(ksbean.ks, decryptContent);
            Log.d(TAG, "---批量请求网络解密KD   加密后的数据--   " + newContent);

            NetRequest.postNormal2(String.format(HttpApi.REQUIRE_KD_FILES, ksbean.ksId, newContent), new HttpResponseListener<EncryptCodeResponse>(this, false) {
                @Override
                public void success(EncryptCodeResponse response) {
                    if (response != null) {
                        // The reply is decrypted with the same ksbean captured before the request,
                        // even if the app-wide KSBean changes meanwhile.
                        String resedata = AES.decrypt(ksbean.ks, response.data);
                        Log.d(TAG, "--批量请求网络解密KD  解密ID成功后返回的数据--  " + (resedata != null));
                        // Gson returns null for a null string, so a failed decrypt reaches the
                        // null branch below instead of throwing here.
                        RequireDecryptMoreKDResponse requireDecryptMoreKDResponse = new Gson().fromJson(resedata, RequireDecryptMoreKDResponse.class);
                        if (requireDecryptMoreKDResponse != null) {
                            // A reply with a non-empty ks and a positive ksId replaces the
                            // app-wide KSBean, which later requests will use.
                            if (requireDecryptMoreKDResponse.ks != null && !requireDecryptMoreKDResponse.ks.isEmpty() && requireDecryptMoreKDResponse.ksId > 0) {
                                Log.d(TAG, "--批量请求网络解密KD   解密ID成功后重新设置原始的加密ks  --  ksId " + requireDecryptMoreKDResponse.ksId);
                                //设置原始的ks
                                KSBean ksBean = new KSBean();
                                ksBean.ksId = requireDecryptMoreKDResponse.ksId;
                                ksBean.ks = requireDecryptMoreKDResponse.ks;
                                GApp.getInstance().setKSInfo(ksBean);
                            }
                            // Type 0 carries the returned files for matching. A null response, a
                            // null parse, an empty list, an error, or a missing KSBean all end in
                            // type 1, which stores the media as they are.
                            if (requireDecryptMoreKDResponse.files != null && requireDecryptMoreKDResponse.files.size() > 0) {
                                Log.d(TAG, "--批量请求网络解密KD  查看加密的files --  " + requireDecryptMoreKDResponse.files.size());
                                bindData(context, localMediaList, requireDecryptMoreKDResponse.files, 0);
                            } else {
                                bindData(context, localMediaList, null, 1);
                            }
                        } else {
                            bindData(context, localMediaList, null, 1);
                        }
                    } else {
                        //直接存入数据库，不请求网络
                        bindData(context, localMediaList, null, 1);
                    }
                }

                @Override
                public void error(Response response) {
                    bindData(context, localMediaList, null, 1);
                }
            });
        } else {
            //没有登录信息，直接存入数据库
            bindData(context, localMediaList, null, 1);
        }
    }

    /**
     * 将文件信息进行解密，绑定到对应的信息
     */
    public void bindData(Context context, List<LocalMedia> localMediaList, List<DecrypteMoreBean> decrypteMoreBeans, int type) {
        // Runs the matching, decryption and inserts on a fresh worker thread with its own looper,
        // as importPhoto does, so insertImageInfo's toasts have a queue.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Looper.prepare();
                if (type == 0) {
                    // Pairs each returned entry with the media whose encrptId equals its fileId.
                    // Only matched media are inserted in this branch, and a fileId returned twice
                    // inserts the same media twice.
                    for (DecrypteMoreBean decrypteMoreBean : decrypteMoreBeans) {
                        for (LocalMedia localMedia : localMediaList) {
                            if (decrypteMoreBean.fileId.equals(localMedia.getEncrptId())) {
                                //存在自己文件夹下文件
                                if (decrypteMoreBean.kd != null) {
                                    //本地加密解密-----拥有解密权限
                                    decrypteLocalMedia(context, localMedia, decrypteMoreBean.kd);
                                }
                                // isFileOwner equal to "1" sets the flag for changing friends'
                                // viewing permission; a record without that flag is still
                                // inserted.
                                if (decrypteMoreBean.isFileOwner.equals("1")) {
                                    //拥有是否可以允许别人查看自己权限
                                    localMedia.setChangeFriendLookPermission(1);
                                }
                                insertImageInfo(context, localMedia);
                            }
                        }
                    }
                } else {
                    // Type 1 ignores decrypteMoreBeans, so the null passed by checkFileOwners
                    // never reaches the loop above.
                    for (LocalMedia localMedia : localMediaList) {
                        insertImageInfo(context, localMedia);
                    }
                }

                // The looper only has to outlive this thread's toasts (at most 3.5 s), then the thread ends.
                new Handler().postDelayed(Looper.myLooper()::quitSafely, 3500);
                Looper.loop();
            }
        }.start();
    }


    /**
     * 解密文件的内容
     */
    public void decrypteLocalMedia(Context context, LocalMedia localMedia, String kd) {
        String srcFile = localMedia.getPath();
        // Removes both GApp suffix constants wherever they occur in the name. A name with neither
        // constant stays the same.
        String fileName = localMedia.getName().replace(GApp.IMAGE_SUFFIX_OTACM, "")
                .replace(GApp.IMAGE_SUFFIX, "");
        String targetFile = localMedia.getPath();
        // The directory part is everything before the last "/", and the decrypted copy is written
        // beside the source.
        int targetIndex = targetFile.lastIndexOf("/");
        if (targetIndex != 1) {
            targetFile = targetFile.substring(0, targetIndex);
        }
        // The check below short-circuits. FolderUtil.deleteMessage runs only when the target
        // differs from the source, and FolderUtil.aesDescryptionFile runs only when deleteMessage
        // returns true. If any step fails, the record keeps its encrypted path and name.
        targetFile = targetFile + File.separator + fileName;
        //名字里没有加密后缀时解密目标就是源文件，不解密以免覆盖唯一的一份
        if (!targetFile.equals(srcFile) && FolderUtil.deleteMessage(context, srcFile, targetFile)
                && FolderUtil.aesDescryptionFile(context, kd, AES.VECTOR, srcFile, targetFile, true)) {
            //如果解密成功
            localMedia.setDecryptionPermissions(1);
            // encryptedFilePath and encryptedName keep the source values set in initFileInfo, so
            // the record points at both copies.
            localMedia.setPath(targetFile);
            localMedia.setName(fileName);
        }
    }


    /**
     * 检查更新APK
     */
    public void checkUpdateVersion() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appType", "1");
        jsonObject.addProperty("deviceType", "1");
        jsonObject.addProperty("version", BaseUtil.getVersionName(this));
        // The three values go into the HttpApi.UPDATE_VERSION URL through String.format: "1", "1"
        // and the installed version name.
        NetRequest.postNormal2(String.format(HttpApi.UPDATE_VERSION, "1", "1", BaseUtil.getVersionName(this)), new HttpResponseListener<UpdateVersionResponseBean>(MainActivity.this, false) {
            @Override
            public void success(UpdateVersionResponseBean updateVersionResponseBean) {
                // Success(data) must pass and isUpdate must report a different version before any
                // dialog is built.
                if (updateVersionResponseBean != null && updateVersionResponseBean.Success(updateVersionResponseBean.data)) {
                    if (isUpdate(updateVersionResponseBean.data.lastVersion)) {
                        final VersionModel versionModel = new VersionModel();
                        versionModel.setVersionName(updateVersionResponseBean.data.lastVersion);
                        // A force value of "2" makes the update mandatory; any other value makes
                        // it optional.
                        if (updateVersionResponseBean.data.force.equals("2")) {
                            versionModel.setForce(true);
                        } else {
                            versionModel.setForce(false);
                        }
                        // An empty reminder is replaced by the default text "内容更新".
                        if (TextUtils.isEmpty(updateVersionResponseBean.data.reminder)) {
                            versionModel.setContent("内容更新");
                        } else {
                            versionModel.setContent(updateVersionResponseBean.data.reminder);
                        }
                        versionModel.setUrl(updateVersionResponseBean.data.path);
                        // UpdateWrapper opens its own update screen for the VersionModel, with its
                        // toasts turned off.
                        new UpdateWrapper.Builder(MainActivity.this).setNotificationIcon(R.mipmap.ic_launcher).setIsShowToast(false).build().openActivity(versionModel);
                    }
                }
            }

            // A failed check is ignored; the user sees nothing.
            @Override
            public void error(Response<UpdateVersionResponseBean> response) {
            }
        });
    }

    /**
     * 查询检测用户APP是否是最新的，不是则提醒用户升级。
     */
    private boolean isUpdate(String serviceVersionName) {
        //服务器上的最新版本不为空，不为0.0.0，且和本地版本不相同
        if (!TextUtils.isEmpty(serviceVersionName) && !"0.0.0".equals(serviceVersionName) && !serviceVersionName.equals(BaseUtil.getVersionName(this))) {
            // The versions are compared for inequality, not order. A server "1.2.0" against a
            // local "1.3.0" still returns true.
            return true;
        } else {
            return false;
        }
    }


    /**
     * 初始化recyclerview
     */
    public void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Vertical list with pull-to-refresh on and load-more off.
        superRecyclerview.setLayoutManager(layoutManager);
        superRecyclerview.setRefreshEnabled(true);
        superRecyclerview.setLoadMoreEnabled(false);
        superRecyclerview.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the list without creating folders. completeRefresh stops the
                // spinner at once, while QueryFolderListTask is still running.
                writeTask(false);
                superRecyclerview.completeRefresh();
            }

            @Override
            public void onLoadMore() {
                // Load-more is disabled, so this only resets the footer state if it is ever
                // triggered.
                superRecyclerview.completeLoadMore();
            }
        });
        // The adapter shares folderBeanList, so querySuccess and the delete branch change what it
        // shows just by editing the list.
        mainAdapter = new MainAdapter(this, folderBeanList);
        mainAdapter.setOnItemClick(new MainAdapter.OnItemClicker() {
            @Override
            public void onClick(View layout, int position) {
                // The clicked view's id picks the action: the row root opens a folder, and
                // delete_folder tries to remove one.
                switch (layout.getId()) {
                    case R.id.rl_item_root:
                        // 我的相册 opens ImageViewActivity2 and does not forward or clear
                        // externalFilePath.
                        if (folderBeanList.get(position).folderName.equals("我的相册")) {
                            Intent intent = new Intent(MainActivity.this, ImageViewActivity2.class);
                            intent.putExtra("path", folderBeanList.get(position).folderPath);
                            intent.putExtra("folderName", folderBeanList.get(position).folderName);
                            intent.putExtra("trash", false);
                            startActivity(intent);
                        } else if (folderBeanList.get(position).folderName.equals("回收站")) {
                            // The recycle bin opens as DraftsActivity with trash set to true, but
                            // only when no external file is waiting.
                            if (TextUtils.isEmpty(externalFilePath)) {
                                Intent intent = new Intent(MainActivity.this, DraftsActivity.class);
                                intent.putExtra("path", folderBeanList.get(position).folderPath);
                                intent.putExtra("folderName", folderBeanList.get(position).folderName);
                                intent.putExtra("trash", true);
                                startActivity(intent);
                            } else {
                                ToastUtil.show(MainActivity.this, "不能打开");
                            }
                        } else {
                            // Every other folder opens AllFileActivity with the pending external
                            // path. The path is cleared before startActivity, so it is handed over
                            // only once.
                            Intent intent = new Intent(MainActivity.this, AllFileActivity.class);
                            intent.putExtra("path", folderBeanList.get(position).folderPath);
                            intent.putExtra("folderName", folderBeanList.get(position).folderName);
                            intent.putExtra("externalFilePath", externalFilePath);
                            intent.putExtra("trash", false);
                            externalFilePath = null;
                            startActivity(intent);
                        }
                        break;
                    case R.id.delete_folder:
                        // Only an empty folder can be deleted, and never 所有文件, 我的相册 or 回收站.
                        // folderSize is counted only for directories in getAppRootFolder.
                        if ((folderBeanList.get(position).folderSize <= 0) && !folderBeanList.get(position).folderName.equals("所有文件") &&
                                !folderBeanList.get(position).folderName.equals("我的相册") && !folderBeanList.get(position).folderName.equals("回收站")) {
                            boolean isSuccess = FolderUtil.delete(MainActivity.this, folderBeanList.get(position).folderPath);
                            if (isSuccess) {
                                // The row is removed from the list directly, with no new query,
                                // once FolderUtil.delete reports success.
                                folderBeanList.remove(position);
                                mainAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.show(MainActivity.this, "删除失败，不能删除文件夹");
                        }
                        break;
                }
            }
        });
        superRecyclerview.setAdapter(mainAdapter);
    }

    @OnClick({R.id.left_back, R.id.right_btn, R.id.ll_new_file})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_back:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.right_btn:
                //显示的setting
                showPopMenu();
                break;
            case R.id.ll_new_file:
                // Focus leaves the search field before the popup takes input.
                edtSearchText.clearFocus();
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Without permission, only a request is made. On grant, the writeTask callbacks
                // reload the list but do not open this menu, so the user taps again.
                if (EasyPermissions.hasPermissions(this, perms)) {
                    showNewFolderMenu();
                } else {
                    EasyPermissions.requestPermissions(this, getResources().getString(R.string.write_permission), RC_WRITE_PERM, perms);
                }
                break;
        }
    }

    /**
     * One listener serves both popups, so it switches on ids from pop_window_setting and
     * pop_window_new_folder alike.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pop_menu_setting:
                    if (mCustomPopWindow != null) {
                        mCustomPopWindow.dissmiss();
                    }
                    Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                    startActivity(intent);
                    break;
                case R.id.pop_menu_friend_recommend:
                    if (mCustomPopWindow != null) {
                        mCustomPopWindow.dissmiss();
                    }
                    Intent intent1 = new Intent(MainActivity.this, FriendCommend.class);
                    startActivity(intent1);
                    break;
                case R.id.folder_menu_tv_sure:

                    // Emptiness is checked on the raw text, and the trimmed text is passed to
                    // FolderUtil.createUserNewFolder.
                    if (edtNewFileName != null && !edtNewFileName.getText().toString().isEmpty()) {
                        boolean isSuccess = FolderUtil.createUserNewFolder(MainActivity.this, edtNewFileName.getText().toString().trim());
                        // The popup closes and the list reloads only when the folder was created;
                        // the keyboard is hidden either way.
                        if (mListPopWindow != null && isSuccess) {
                            mListPopWindow.dissmiss();
                            writeTask(false);
                        }
                        hideSoftInput(MainActivity.this, edtNewFileName);
                    } else {
                        ToastUtil.show(MainActivity.this, "文件名不能为空");
                    }
                    break;
                case R.id.folder_menu_tv_cancel:
                    if (mListPopWindow != null) {
                        mListPopWindow.dissmiss();
                    }
                    if (edtNewFileName != null) {
                        Log.i(TAG, "hideInputSoft----cancel");
                        hideSoftInput(MainActivity.this, edtNewFileName);
                    }
                    break;
                case R.id.scanner_qr_code:
                    if (mCustomPopWindow != null) {
                        mCustomPopWindow.dissmiss();
                    }
                    scannerQrCode();
                    break;
            }
        }
    };

    /**
     * 显示发现界面的PopWindows
     */
    @SuppressLint("ResourceType")
    public void showPopMenu() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window_setting, null);
        contentView.findViewById(R.id.pop_menu_setting).setOnClickListener(listener);
        contentView.findViewById(R.id.scanner_qr_code).setOnClickListener(listener);
        contentView.findViewById(R.id.pop_menu_friend_recommend).setOnClickListener(listener);
        // Drops down under rightBtn, 20 px lower, and dims the background to alpha 0.7 while it is
        // open.
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f) // 控制亮度
                .create()
                .showAsDropDown(rightBtn, 0, 20);
    }


    public void scannerQrCode() {
        // requestEach emits one result for each permission asked; here that is the single CAMERA
        // result.
        new RxPermissions(this)
                .requestEach(Manifest.permission.CAMERA)
                .subscribe(permission -> {
                    // Granted opens CaptureActivity for a result under LOGIN_BY_QRCODE. Both
                    // denial branches show the same toast.
                    if (permission.granted) {
                        // 已经获取权限
                        Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
                        startActivityForResult(intent, LOGIN_BY_QRCODE);
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // 拒绝权限请求
                        Toast.makeText(getApplicationContext(), "没有摄像头权限，无法进行扫描", Toast.LENGTH_SHORT).show();
                    } else {
                        // 拒绝权限请求，并不再询问
                        Toast.makeText(getApplicationContext(), "没有摄像头权限，无法进行扫描", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    public void showNewFolderMenu() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window_new_folder, null);
        contentView.findViewById(R.id.folder_menu_tv_cancel).setOnClickListener(listener);
        contentView.findViewById(R.id.folder_menu_tv_sure).setOnClickListener(listener);
        // A fresh field comes with each popup and replaces the previous reference that the shared
        // listener reads.
        edtNewFileName = contentView.findViewById(R.id.edt_new_folder);
        // INPUT_METHOD_NEEDED together with ADJUST_RESIZE lets the keyboard push this
        // bottom-anchored, full-width popup upward instead of covering it.
        mListPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f) // 控制亮度
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                .create()
                .showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }


    public static void hideSoftInput(Context mContext, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must still be attached to a window for the
        // keyboard to close.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    //由于EasyPermissions只负责管理获取权限，不返回判断是否获取成功，需要再次判断一次是否获取成功
    @AfterPermissionGranted(RC_WRITE_PERM)
    public void writeTask() {
        // EasyPermissions re-invokes annotated methods without arguments, so this overload exists
        // and passes true so that the folders are created after the grant.
        writeTask(true);
    }

    public void writeTask(boolean isScan) {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without permission, only the request is made and nothing loads. On grant,
        // onPermissionsGranted and the annotated writeTask() each call writeTask(true).
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.write_permission), RC_WRITE_PERM, perms);
        } else {
            //有权限读取文件
            if (isScan) {
                // isScan is true only from onCreate and the grant paths, so resume, refresh and
                // new-folder reloads skip folder creation.
                FolderUtil.createFolder(this);
            }
            // A new task is made on each call because an AsyncTask instance can be executed only
            // once.
            QueryFolderListTask queryFolderListTask = new QueryFolderListTask(MainActivity.this);
            queryFolderListTask.execute();
        }
    }

    @AfterPermissionGranted(RC_INSTALL_PERM)
    public void installTask() {
        String[] perms = {Manifest.permission.REQUEST_INSTALL_PACKAGES};
        // Only requests the permission; a grant triggers this method again, which then finds the
        // permission present and does nothing.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.install_permission), RC_INSTALL_PERM, perms);
        }
    }

    @AfterPermissionGranted(CAMERA_PERM)
    private void startTakePhotoByPermissions() {
        String[] perms = {Manifest.permission.CAMERA};
        // Only requests the permission; onPermissionsGranted merely logs the camera grant.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.camera_permission), CAMERA_PERM, perms);
        }
    }

    /**
     * Static, and holds the activity weakly, so a pending query does not keep a finished activity
     * alive. The result is dropped if the activity is gone.
     */
    static class QueryFolderListTask extends AsyncTask<Void, Void, List<FolderBean>> {
        private WeakReference<Activity> activityWeakReference;

        public QueryFolderListTask(MainActivity activity) {
            activityWeakReference = new WeakReference<Activity>(activity);
        }

        @Override
        protected List<FolderBean> doInBackground(Void... voids) {
            return getAppRootFolder(activityWeakReference.get());
        }

        @Override
        protected void onPostExecute(List<FolderBean> folderBeans) {
            super.onPostExecute(folderBeans);
            // After the activity has been collected, get() returns null and the folder list is not
            // applied.
            MainActivity mainActivity = (MainActivity) activityWeakReference.get();
            if (mainActivity != null) {
                mainActivity.querySuccess(folderBeans);
            }
        }


        public List<FolderBean> getAppRootFolder(Activity context) {
            // One FolderBean is built for each root entry. Only directories get a database count,
            // so plain files keep the default folderSize.
            File[] files = FolderUtil.queryRootAllFile(context);
            List<FolderBean> folderBeenList = new ArrayList<>();
            // An empty root gives an empty list, and querySuccess ignores it, so the screen keeps
            // its previous folders.
            if (files.length > 0) {
                folderBeenList.clear();
                FolderBean trashFolderBean = null;
                for (File file : files) {
                    FolderBean folderBean = new FolderBean();
                    folderBean.folderName = file.getName();
                    folderBean.folderPath = file.getAbsolutePath();
                    if (file.isDirectory()) {
                        folderBean.folderSize = DataProvider.getFolderCount(context, folderBean.folderName);
                    }
                    //回收站放到最后显示
                    if (file.getName().equals("回收站")) {
                        trashFolderBean = folderBean;
                    } else {
                        folderBeenList.add(folderBean);
                    }
                }
                if (trashFolderBean != null) {
                    folderBeenList.add(trashFolderBean);
                }
            }
            return folderBeenList;
        }
    }


    /**
     * 动态赋权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what drives the granted and denied callbacks and the
        // @AfterPermissionGranted methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // A write grant loads the folders with creation on; a camera grant is only logged.
        if (requestCode == RC_WRITE_PERM) {
            Log.i(TAG, "文件读取权限申请成功");
            writeTask(true);
        } else if (requestCode == CAMERA_PERM) {
            Log.i(TAG, "相机权限申请成功");
        }
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Denials are only logged; no rationale dialog or retry follows.
        if (requestCode == RC_WRITE_PERM) {
            Log.i(TAG, "文件读取权限申请失败");
        } else if (requestCode == CAMERA_PERM) {
            Log.i(TAG, "相机权限申请失败");
        }
    }


    /**
     * 直接跳转到扫描二维码界面的操作，需要将返回的数据跳转到 登录界面，然后再显示扫码登录的相关界面。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled scan comes back with null data and is ignored.
        if (data == null) {
            return;
        }
        // 扫描二维码/条码回传
        if (requestCode == LOGIN_BY_QRCODE && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // Only result_type 1 carries text. Any other result type is ignored silently.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                try {
                    // The text must parse into a QrCodeLoginBean with non-empty mac, ks0 and
                    // timeStamp, and then the raw string is forwarded unchanged as "data". A null
                    // result string makes fromJson return null, and the getter's
                    // NullPointerException falls into the catch, which shows the same failure
                    // toast.
                    QrCodeLoginBean qrCodeLoginBean = new Gson().fromJson(result, QrCodeLoginBean.class);
                    if (TextUtils.isEmpty(qrCodeLoginBean.getMac()) || TextUtils.isEmpty(qrCodeLoginBean.getKs0())
                            || TextUtils.isEmpty(qrCodeLoginBean.getTimeStamp())) {
                        Toast.makeText(getApplicationContext(), "二维码解析失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(getApplicationContext(), QrCodeLoginActivity.class);
                    intent.putExtra("data", result);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "二维码解析失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }


    public void querySuccess(List<FolderBean> folderBeenList) {
        // A null or empty result is ignored, so a failed or empty query never blanks the list.
        if (folderBeenList != null && folderBeenList.size() > 0) {
            this.folderBeanList.clear();
            this.folderBeanList.addAll(folderBeenList);
            mainAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 获取文件获取从其他应用那儿传过来的真实地址
     *
     * @param contentUri 本应用内部分享出来所生成的uri 即包含'content://'字样的
     * @return 返回绝对路径
     */
    public static String getFPUriToPath(Context context, Uri contentUri) {
        try {
            // Scans the providers of every installed package for the one whose authority matches
            // the URI. If that provider is a FileProvider, reflection reads its path strategy to
            // map the URI back to a file.
            List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (packs != null) {
                String fileProviderClassName = FileProvider.class.getName();
                for (PackageInfo pack : packs) {
                    ProviderInfo[] providers = pack.providers;
                    if (providers != null) {
                        for (ProviderInfo provider : providers) {
                            //这里仅检测对应的包名下的uri
                            if (contentUri.getAuthority().equals(provider.authority)) {
                                // Compared by class name, so only providers declared as the
                                // support FileProvider itself take this branch.
                                if (provider.name.equalsIgnoreCase(fileProviderClassName)) {
                                    Class<FileProvider> fileProviderClass = FileProvider.class;
                                    try {
                                        Method getPathStrategy = fileProviderClass.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                                        getPathStrategy.setAccessible(true);
                                        // Invoked with a null receiver because getPathStrategy is
                                        // a static method of FileProvider.
                                        Object pathStrategy = getPathStrategy.invoke(null, context, contentUri.getAuthority());
                                        if (pathStrategy != null) {
                                            String pathStrategyClassName = FileProvider.class.getName() + "$PathStrategy";
                                            Class<?> pathStrategyClass = Class.forName(pathStrategyClassName);
                                            Method getFileForUri = pathStrategyClass.getDeclaredMethod("getFileForUri", Uri.class);
                                            getFileForUri.setAccessible(true);
                                            Object file = getFileForUri.invoke(pathStrategy, contentUri);
                                            if (file instanceof File) {
                                                // Returns the first file the path strategy resolves;
                                                // every failure below falls through to null.
                                                return ((File) file).getAbsolutePath();
                                            }
                                        }
                                    } catch (NoSuchMethodException e) {
                                        e.printStackTrace();
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The first provider whose authority matches ends the scan of that
                                // package, whether or not it is a FileProvider. The outer loop
                                // still goes on to the remaining packages.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get File Path from external app
     * 通过外部APP打开的文件 生成一个实际路径
     */
    public static String getFileFromUri(final Context context, final Uri uri) {
        // A null URI gives null, which getData treats as nothing to import.
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        // Content URIs are resolved through the resolver. Any other scheme, such as file, uses the
        // URI's path as a file path.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            data = getFilePathFromContentUri(context, uri);
        } else {
            data = new File(uri.getPath()).getAbsolutePath();
        }
        return data;
    }

    private static String getFilePathFromContentUri(Context context, Uri uri) {
        String filePath = null;
        if (null == uri) {
            return null;
        }
        // Asks for the DATA column and for DISPLAY_NAME, the name used when the content has to be
        // copied.
        String[] filePathColumn = {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME};
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(uri, filePathColumn, null,
                null, null);
        if (cursor != null) {
            // Only the first row is read; an empty cursor leaves filePath null.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // A provider that exposes DATA gives its path directly. Otherwise the content is
                // copied into the cache under its display name, and the copy's path is returned.
                if (columnIndex > -1) {
                    filePath = cursor.getString(columnIndex);
                } else {
                    String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    filePath = getPathFromInputStreamUri(context, uri, fileName);
                }
            }
            // The cursor is closed once a row has been read or found missing.
            cursor.close();
        }
        return filePath;
    }

    private static String getPathFromInputStreamUri(Context context, Uri uri, String fileName) {

        InputStream inputStream = null;
        String filePath = null;
        String authority = uri.getAuthority();
        // A URI without an authority is not opened, and null is returned.
        if (authority != null) {
            try {
                //把文件复制一份保存在APP缓存目录
                inputStream = context.getContentResolver().openInputStream(uri);
                // Any exception here, including a null file when no stream opened, leaves filePath
                // null, and the finally block still closes the stream.
                File file = createTemporalFileFrom(context, inputStream, fileName);
                filePath = file.getPath();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return filePath;
    }

    private static File createTemporalFileFrom(Context context, InputStream inputStream, String fileName) throws IOException {

        File targetFile = null;

        if (inputStream != null) {

            int read;
            // Copies in 8 KiB chunks into the external cache directory.
            byte[] buffer = new byte[8 * 1024];
            File cacheDir = context.getExternalCacheDir();
            // getName keeps only the last path segment, so "a/b/c.jpg" becomes "c.jpg".
            targetFile = new File(cacheDir, new File(fileName).getName());
            File baseDir = (cacheDir != null ? cacheDir : new File("")).getCanonicalFile();
            // The canonical parent of the target must be the cache directory itself. A display
            // name of ".." gives cacheDir/.., whose canonical parent is not cacheDir, so
            // IOException is thrown before anything is written.
            if (!baseDir.equals(targetFile.getCanonicalFile().getParentFile())) {
                throw new IOException("Invalid file name: " + fileName);
            }
            // Any earlier copy with the same name is replaced.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            OutputStream outputStream = new FileOutputStream(targetFile);
            try {
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Null when no input stream was given, which the caller then turns into a null path.
        return targetFile;
    }

}
