/*
 * Shows the album's media records in a four-column grid and lets the user import gallery pictures,
 * move items to a recycle-bin folder, send one item, and encrypt or decrypt items through chained
 * server requests. Loading runs getFileContent, then QueryImageAsyncTask, then querySuccess, which
 * refills imageItemList in place. Encryption runs requestEncyptFileKD, submitFileKeyRelation,
 * encyptFile and affirmFileEncyptSuccess; decryption runs requestDecyptFileKD, then decypteFile.
 * Worker threads and most network callbacks report outcomes through numeric messages to handler,
 * which closes dialogs, shows results and reloads. selectFileBeanList is shared across these steps
 * and must still hold the chosen items when encyptFile pairs them with Submit entries.
 */
package com.garvaro.mc.ui.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garvaro.mc.GApp;
import com.garvaro.mc.R;
import com.garvaro.mc.bean.DecrypteMoreBean;
import com.garvaro.mc.bean.KDBean;
import com.garvaro.mc.bean.KSBean;
import com.garvaro.mc.bean.RequireBean;
import com.garvaro.mc.bean.RequiresBean;
import com.garvaro.mc.bean.Submit;
import com.garvaro.mc.bean.SubmitFileBean;
import com.garvaro.mc.bean.response.EncryptBean;
import com.garvaro.mc.bean.response.EncryptCodeResponse;
import com.garvaro.mc.bean.response.RequireDecryptKDResponse;
import com.garvaro.mc.bean.response.RequireDecryptMoreKDResponse;
import com.garvaro.mc.bean.response.RequireEncryptKDResponse;
import com.garvaro.mc.db.DataProvider;
import com.garvaro.mc.encrypt.AES;
import com.garvaro.mc.net.HttpApi;
import com.garvaro.mc.net.HttpResponseListener;
import com.garvaro.mc.net.NetRequest;
import com.garvaro.mc.ui.BaseActivity;
import com.garvaro.mc.ui.ContactActivity;
import com.garvaro.mc.ui.adapter.ImageViewAdapter2;
import com.garvaro.mc.utils.CustomPopWindow;
import com.garvaro.mc.utils.FileUtil;
import com.garvaro.mc.utils.FolderUtil;
import com.garvaro.mc.utils.JsonUtil;
import com.garvaro.mc.utils.MetricsUtils;
import com.garvaro.mc.utils.TimeUtil;
import com.garvaro.mc.utils.ToastUtil;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ImageViewActivity2 extends BaseActivity {

    public static String TAG = ImageViewActivity2.class.getSimpleName();
    /**
     * Target directory taken from the "path" extra: imports are copied into it and encrypted
     * copies are written into it. Being static, it holds whatever the most recently created
     * instance read.
     */
    public static String filePath;
    public boolean isTrash = false;
    /**
     * Folder name passed to DataProvider.updateImageData. onCreate replaces this default with the
     * "folderName" extra, and getStringExtra returns null when that extra is absent.
     */
    String folderName = "所有文件";
    String externalFilePath = "";
    public File encyptTemporaryFile, decyptTemporaryFile;
    public long encyptFileLength;
    /**
     * True from doInBackground until onPostExecute of a QueryImageAsyncTask, and getFileContent
     * starts no new query while it is set. Because it is static, the flag is shared by every
     * instance of this activity.
     */
    public static boolean isQuery = false;
    ImageView leftBack, rightBtn;
    TextView title, leftText;
    @BindView(R.id.super_recycler_view)
    RecyclerView superRecyclerView;
    @BindView(R.id.footer_bar)
    RelativeLayout footerBar;
    /**
     * Built over imageItemList and selectFileBeanList. The activity edits those lists itself and
     * then calls notifyDataSetChanged, while the adapter reports selection changes back through
     * onBottonChange.
     */
    public ImageViewAdapter2 mRecyclerAdapter;
    public QueryImageAsyncTask queryImageAsyncTask;
    /**
     * Each field holds the popup of its kind that is currently shown. showEncryptDecryptFolderMenu
     * and showSendFriendMenu return early while their field is non-null, so every path that
     * dismisses those two must also set the field back to null, or the next run is skipped without
     * notice.
     */
    CustomPopWindow mSendFilePopWindow, mDecrypFileSuccessPopWindow, mEncrpyDecrypFilePopWindow, mSendFriendPopWindow, mOperationFailPopWindow, mSendDeleteMenuPopWindow, mDecrypMenuPopWindow;


    /**
     * Request code handed to EasyPermissions when getFileContent finds storage access missing.
     */
    public static final int REQUEST_PERMISSION_STORAGE = 0X01;
    /**
     * Whether the grid is in multi-select mode. It is toggled by the select button and forced off
     * after send, delete and clearSelect, and each change is paired with
     * mRecyclerAdapter.setCanSelect so both sides agree.
     */
    private boolean isCanSelect = false;

    // 所有文件数据集合
    private List<LocalMedia> imageItemList = new ArrayList<>();
    //选择上传数据集合
    private List<LocalMedia> selectFileBeanList = new ArrayList<>();

    @BindView(R.id.tv_file_select)
    TextView tvFileSelect;
    @BindView(R.id.tv_delect)
    TextView tvDelect;
    @BindView(R.id.tv_file_send)
    TextView tvFileSend;
    @BindView(R.id.tv_file_delete)
    TextView tvFileDelete;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.tv_file_encode)
    TextView tvFileEcode;
    @BindView(R.id.tv_file_decode)
    TextView tvFileDecode;
    @BindView(R.id.root_view)
    LinearLayout rootView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        ButterKnife.bind(this);
        title.setText("我的相册");
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.mipmap.writemail_icon2);
        // themeId styles both the gallery picker in openGallery and the image preview opened from
        // the grid.
        themeId = R.style.picture_default_style;
        if (getIntent() != null) {
            folderName = getIntent().getStringExtra("folderName");
            filePath = getIntent().getStringExtra("path");
            externalFilePath = getIntent().getStringExtra("externalFilePath");
            isTrash = getIntent().getBooleanExtra("trash",false);
        }
        initPictureRecyclerView();
        getFileContent();
    }

    public void initPictureRecyclerView() {
        mRecyclerAdapter = new ImageViewAdapter2(this, imageItemList, selectFileBeanList, false);
        superRecyclerView.setHasFixedSize(true);
        // Four columns with 2 dp spacing converted to pixels. Change animations are switched off,
        // so an updated cell is redrawn in place instead of cross-fading.
        superRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, 2), false));
        superRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        ((SimpleItemAnimator) superRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        superRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.setOnItemClickListener(new ImageViewAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                LocalMedia localMedia = imageItemList.get(position);
                switch (v.getId()) {
                    // The status icon acts on one item. An encrypted item (isEncrpt 1) opens the
                    // decrypt/friend menu; any other item is appended to selectFileBeanList and
                    // encrypted at once with a count of 1. The append must come before
                    // showEncryptDecryptFolderMenu, because encyptFile later takes files from that
                    // list in order. If the progress dialog is already up, the call returns early
                    // but the item stays selected.
                    case R.id.img_status:
                        //加密成功 显示菜单
                        if (localMedia.getIsEncrpt() == 1) {
                            showPopMenu(v, imageItemList.get(position));
                        } else {
                            selectFileBeanList.add(imageItemList.get(position));
                            showEncryptDecryptFolderMenu(1, 1);
                        }
                        break;
                    // Tapping a cell previews it only when it is unencrypted or its decryption
                    // permission is 1; otherwise the tap does nothing.
                    // PictureMimeType.pictureToVideo turns the stored mime string into an image,
                    // video or audio type. Images open in a swipeable preview over all of
                    // imageItemList, starting at position. Video and audio open by file path, and
                    // any other type is ignored.
                    case R.id.root_view:
                        //只能预览已解密的文件
                        if (localMedia.getIsEncrpt() == 0 || localMedia.getDecryptionPermissions() == 1) {
                            if (imageItemList.size() > 0) {
                                LocalMedia media = imageItemList.get(position);
                                String pictureType = media.getPictureType();
                                int mediaType = PictureMimeType.pictureToVideo(pictureType);
                                switch (mediaType) {
                                    case PictureConfig.TYPE_IMAGE:
                                        // 预览图片
                                        PictureSelector.create(ImageViewActivity2.this).themeStyle(themeId).openExternalPreview(position, imageItemList);
                                        break;
                                    case PictureConfig.TYPE_VIDEO:
                                        // 预览视频
                                        PictureSelector.create(ImageViewActivity2.this).externalPictureVideo(media.getPath());
                                        break;
                                    case PictureConfig.TYPE_AUDIO:
                                        // 预览音频
                                        PictureSelector.create(ImageViewActivity2.this).externalPictureAudio(media.getPath());
                                        break;
                                }
                            }
                        }
                        break;
                }
            }

            // A long press opens the send/delete menu for the cell. The size check drops a
            // position that no longer exists, for example one captured just before a reload shrank
            // imageItemList.
            @Override
            public void onLongItemClick(int position, View v) {
                switch (v.getId()) {
                    case R.id.root_view:
                        if (imageItemList.size() > position) {
                            showSendDeletePopMenu(v, imageItemList.get(position), position);
                        }
                        break;
                }
            }

            // Called by the adapter when the selection changes. The send and delete buttons look
            // active only while at least one item is selected.
            @Override
            public void onBottonChange() {
                if (selectFileBeanList.size() > 0) {
                    setBottonClick();
                } else {
                    setBottonUnClick();
                }
            }
        });
    }

    /**
     * setCompoundDrawables uses the drawable's bounds rather than its intrinsic size, so each icon
     * is given bounds of its minimum width and height before it is placed above the text.
     */
    public void setBottonClick() {
        //设置图片的尺寸
        Drawable drawable1 = getResources().getDrawable(R.mipmap.allfile_send);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        tvFileSend.setCompoundDrawables(null, drawable1, null, null);
        tvFileSend.setTextColor(getResources().getColor(R.color.black));

        Drawable drawable2 = getResources().getDrawable(R.mipmap.allfile_delete);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        tvFileDelete.setCompoundDrawables(null, drawable2, null, null);
        tvFileDelete.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Grey counterpart of setBottonClick, using the "_no" icons and the secondary text colour.
     * Callers use it whenever the selection has just been emptied.
     */
    public void setBottonUnClick() {
        //设置图片的尺寸
        Drawable drawable1 = getResources().getDrawable(R.mipmap.allfile_send_no);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        tvFileSend.setCompoundDrawables(null, drawable1, null, null);
        tvFileSend.setTextColor(getResources().getColor(R.color.item_text_two_color));

        Drawable drawable2 = getResources().getDrawable(R.mipmap.allfile_delete_no);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        tvFileDelete.setCompoundDrawables(null, drawable2, null, null);
        tvFileDelete.setTextColor(getResources().getColor(R.color.item_text_two_color));
    }

    /**
     * Reloads the grid. On API 17 and above it first checks WRITE_EXTERNAL_STORAGE through
     * EasyPermissions; when that is missing, it only issues the request and starts no query in
     * this call. Below API 17 it queries directly. In both branches, isQuery keeps a second load
     * from starting while one is running. Import completion, the success dialog and handler code
     * 1002 all come back here to refresh.
     */
    public void getFileContent() {
        if (Build.VERSION.SDK_INT > 16) {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!EasyPermissions.hasPermissions(this, perms)) {
                EasyPermissions.requestPermissions(this, getResources().getString(R.string.write_permission), REQUEST_PERMISSION_STORAGE, perms);
            } else {
                if (!isQuery) {
                    queryImageAsyncTask = new QueryImageAsyncTask(this);
                    queryImageAsyncTask.execute(filePath);
                }
            }
        } else {
            if (!isQuery) {
                queryImageAsyncTask = new QueryImageAsyncTask(this);
                queryImageAsyncTask.execute(filePath);
            }
        }
    }

    public static int REQUEST_IMAGE_CODE = 0X12E;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    images = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        Log.i("图片-----》", media.getPath());
                    }
                    // obtainMultipleResult stores the picker's choices in the images field, and
                    // importFile's worker thread iterates that field. Nothing is imported when the
                    // list is empty, and a cancelled picker never reaches this branch because
                    // resultCode is not RESULT_OK.
                    if (images != null && images.size() > 0) {
                        importFile(this, images);
                    }
                    break;
            }
        }
    }

    /**
     * On a new thread, copies each picked file into filePath, builds a LocalMedia for each copy,
     * and inserts plain pictures into the database straight away. Copies that FolderUtil.isEncrypt
     * reports as encrypted are held back for checkFileOwners, which asks the server before
     * inserting them. When there are none, message 2001 reloads the grid from here. A file that
     * fails to copy is skipped without notice.
     */
    public void importFile(Activity activity, List<LocalMedia> images) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Looper.prepare gives this thread a message queue, so a Handler or Toast created
                // while it runs finds a looper instead of throwing.
                Looper.prepare();
                List<LocalMedia> imageItemsEncrypt = new ArrayList<>();
                List<LocalMedia> imageItems = new ArrayList<>();

                for (LocalMedia imageItem : ImageViewActivity2.this.images) {
                    Log.d(TAG, "----文件导入---" + imageItem.getPath() + "  " + filePath + "   " + imageItem.getName());
                    boolean isCopy = FolderUtil.copyFileExtranle(ImageViewActivity2.this, imageItem.getPath(), filePath, imageItem.getName());
                    if (isCopy) {
                        initFileInfo(activity, filePath, imageItem.getName(), imageItemsEncrypt, imageItems);
                    }
                }
                for (LocalMedia imageItem : imageItems) {
                    insertImageInfo(activity, imageItem);
                }

                if (imageItemsEncrypt.size() > 0) {
                    checkFileOwners(activity, imageItemsEncrypt);
                } else {
                    // isDestroyed and isFinishing keep the reload from being posted to an activity
                    // that is going away. Returning here skips the loop below, and the thread then
                    // ends.
                    if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                        return;
                    }
                    handler.sendEmptyMessage(2001);
                }
                // Calling quitSafely before loop makes loop deliver only the messages already due
                // on this thread's queue and then return, so the thread finishes instead of
                // waiting forever.
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }


    /**
     * Opens the library picker for images only, with multi-select from 1 to maxSelectNum (9)
     * items, no camera and compression on. The picked list comes back to onActivityResult under
     * PictureConfig.CHOOSE_REQUEST.
     */
    public void openGallery() {
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .theme(themeId).maxSelectNum(maxSelectNum).minSelectNum(1)
                .imageSpanCount(4).selectionMode(PictureConfig.MULTIPLE).previewImage(true).previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(false).isZoomAnim(true).enableCrop(false).compress(true)
                .synOrAsy(true).glideOverride(160, 160).withAspectRatio(3, 4)
                .hideBottomControls(false).isGif(true).freeStyleCropEnabled(true)
                .circleDimmedLayer(false).showCropFrame(false).showCropGrid(false)
                .openClickSound(false).minimumCompressSize(100).forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private int themeId;
    private List<LocalMedia> selectList = new ArrayList<>();
    private int maxSelectNum = 9;
    /**
     * Last result from the picker. It is assigned only in onActivityResult on the main thread and
     * read by importFile's background thread.
     */
    List<LocalMedia> images = new ArrayList<>();


    @OnClick({R.id.left_back, R.id.right_btn, R.id.tv_file_send, R.id.tv_file_delete, R.id.tv_file_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.right_btn:
                openGallery();
                break;
            // Switching selection mode in either direction drops the current selection and greys
            // the send and delete buttons, so a selection never carries over from one mode to the
            // other.
            case R.id.tv_file_select:
                if (isCanSelect) {
                    mRecyclerAdapter.setCanSelect(false);
                    isCanSelect = false;
                } else {
                    mRecyclerAdapter.setCanSelect(true);
                    isCanSelect = true;
                }
                selectFileBeanList.clear();
                setBottonUnClick();
                mRecyclerAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_file_send:
                // Sending needs exactly one selected item. None gives the "choose a picture"
                // toast. Two or more give the one-file-at-a-time toast and leave the selection as
                // it was. A single item is handed to FileUtil.sendImage, and then the selection is
                // dropped.
                if (selectFileBeanList.size() == 0) {
                    ToastUtil.show(this, "请选择图片再操作");
                    return;
                }
                if (selectFileBeanList.size() == 1) {
                    FileUtil.sendImage(this, selectFileBeanList);
                    selectFileBeanList.clear();
                    if (isCanSelect) {
                        isCanSelect = false;
                        mRecyclerAdapter.setCanSelect(false);
                        mRecyclerAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.show(this, "每次只能发送一个文件");
                }
                break;
            case R.id.tv_file_delete:
                if (selectFileBeanList.size() == 0) {
                    ToastUtil.show(this, "请选择图片再操作");
                    return;
                }
                // Delete accepts any number of items. deleteImage moves them to the recycle bin
                // and drops the moved ones from imageItemList, and then the selection is cleared.
                deleteImage(selectFileBeanList);
                selectFileBeanList.clear();
                if (isCanSelect) {
                    isCanSelect = false;
                    mRecyclerAdapter.setCanSelect(false);
                    mRecyclerAdapter.notifyDataSetChanged();
                }
                break;
        }

    }

    /**
     * 删除或加入回收站 (单张,多张)
     */
    public void deleteImage(List<LocalMedia> selectFileBeanList) {
        // For each selected item whose file still exists, moves the plain file, and the encrypted
        // file when it is a separate file, into the recycle-bin folder under
        // FolderUtil.getDestPath, then rewrites the database row to that folder. Items whose file
        // is missing are passed over and stay in the grid. A failed move shows a toast and leaves
        // that item as it was. A failed database update shows a toast and moves the files back.
        for (LocalMedia localMedia : selectFileBeanList) {
            File selectFile = new File(localMedia.getPath());
            if (selectFile.exists()) {
                //原文件或文件夹路径
                String oldFilePah = localMedia.getPath();
                //移动后的文件夹路径
                String newFilePath = FolderUtil.getDestPath() + "回收站" + File.separator + localMedia.getName();
                //原加密文件路径
                String oldEncryptFilePath = localMedia.getEncryptedFilePath();
                //新加密文件路径
                String newEncryptFilePath = FolderUtil.getDestPath() + "回收站" + File.separator + localMedia.getEncryptedName();

                //移动文件名重复后,替换之前的文件
                if (new File(newFilePath).exists()) {
                    // A file of the same name already in the recycle bin is about to be replaced,
                    // so its old database record is removed first and two rows never point at one
                    // file.
                    DataProvider.queryDeleteTrashData(this, "回收站", localMedia.getName());
                }

                boolean result = FolderUtil.changeDirectory(this, oldFilePah, newFilePath, true);
                boolean newResult = true;
                // Imported and decrypted items have encryptedFilePath equal to path (see
                // initFileInfo and decypteFile), so one move covers them. Only items encrypted on
                // this device have a second file. Example: path /a/x.jpg with encrypted path
                // /a/x.jpg plus GApp.IMAGE_SUFFIX moves two files.
                if (oldEncryptFilePath != null && !oldFilePah.equals(oldEncryptFilePath)) {
                    newResult = FolderUtil.changeDirectory(this, oldEncryptFilePath, newEncryptFilePath, true);
                }

                if (result && newResult) {
                    localMedia.setPath(newFilePath);
                    // newEncryptFilePath is set even when only one file moved. For those items
                    // encryptedName equals name, so both paths end up naming the same file inside
                    // the recycle bin.
                    localMedia.setEncryptedFilePath(newEncryptFilePath);
                    localMedia.setFolderName("回收站");
                    // The row is found by localMedia.getId(), and folderName is passed as the
                    // previous folder next to the new one.
                    boolean dataResult = DataProvider.updateImageData(this, localMedia.getId(), "回收站", folderName, localMedia);
                    if (dataResult) {
                        // The removal is from imageItemList while the loop walks the separate
                        // selection list, so the loop itself is not disturbed. The grid shows the
                        // change on the caller's next notifyDataSetChanged.
                        imageItemList.remove(localMedia);
                    } else {
                        //数据有误,还原目录位置
                        ToastUtil.show(this, "删除失败!");
                        // The rollback reverses the forward moves, passing false as the last
                        // argument where the forward moves passed true.
                        FolderUtil.changeDirectory(this, newFilePath, oldFilePah, false);
                        if (oldEncryptFilePath != null && newResult) {
                            FolderUtil.changeDirectory(this, newEncryptFilePath, oldEncryptFilePath, false);
                        }
                    }
                } else {
                    ToastUtil.show(this, "删除失败!");
                }
            }
        }
    }


    /**
     * Called on the main thread from QueryImageAsyncTask.onPostExecute. It clears and refills the
     * existing list object instead of assigning a new one, so the reference given to the adapter
     * in initPictureRecyclerView stays the one being changed.
     */
    public void querySuccess(List<LocalMedia> list) {
        imageItemList.clear();
        imageItemList.addAll(list);
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    //长按菜单
    public void showSendDeletePopMenu(View view, LocalMedia localMedia, int position) {
        // Long-press menu with send and delete. Send asks for confirmation first for an
        // unencrypted item and sends an encrypted one directly. Delete uses the shared selection
        // list as its input, so items already selected in multi-select mode move to the recycle
        // bin together with this one.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_menu_send_delete, null);
        contentView.findViewById(R.id.pop_menu_send_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSendDeleteMenuPopWindow != null) {
                    mSendDeleteMenuPopWindow.dissmiss();
                }
                //发送图片
                if (localMedia.getIsEncrpt() == 0) {
                    showSendUnencryptedImageMenu(position);
                } else {
                    List<LocalMedia> imageItems = new ArrayList<>();
                    imageItems.add(localMedia);
                    FileUtil.sendImage(ImageViewActivity2.this, imageItems);
                    selectFileBeanList.clear();
                    if (isCanSelect) {
                        isCanSelect = false;
                        mRecyclerAdapter.setCanSelect(false);
                        mRecyclerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        contentView.findViewById(R.id.pop_menu_delete_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSendDeleteMenuPopWindow != null) {
                    mSendDeleteMenuPopWindow.dissmiss();
                }
                //删除图片
                selectFileBeanList.add(localMedia);
                deleteImage(selectFileBeanList);
                selectFileBeanList.clear();
                mRecyclerAdapter.notifyDataSetChanged();
            }
        });
        // The menu closes on an outside touch and is anchored to the pressed cell, shifted 120
        // pixels up and 120 pixels left.
        mSendDeleteMenuPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .create()
                .showAsDropDown(view, -120, -120);

    }

    /**
     * Menu for an encrypted item. Its friend-permission entry is black only when
     * changeFriendLookPermission is 1, a value set by encyptFile for files encrypted here and by
     * bindData for imports whose server entry has isFileOwner "1". Otherwise the entry is grey,
     * and tapping it only shows a toast.
     */
    public void showPopMenu(View view, LocalMedia localMedia) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_menu, null);
        TextView friendSetting = contentView.findViewById(R.id.pop_menu_friend_seeting);
        if (localMedia.getChangeFriendLookPermission() == 1) {
            friendSetting.setTextColor(getResources().getColor(R.color.black));
        } else {
            friendSetting.setTextColor(getResources().getColor(R.color.item_text_two_color));
        }
        // Decrypt appends the item to the selection and starts decryption with type 0. The
        // requests go out 2000 ms later for everything in the selection at that time.
        contentView.findViewById(R.id.pop_menu_decrypte_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFileBeanList.add(localMedia);
                if (mDecrypMenuPopWindow != null)
                    mDecrypMenuPopWindow.dissmiss();
                showEncryptDecryptFolderMenu(0, 1);
            }
        });
        contentView.findViewById(R.id.pop_menu_friend_seeting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDecrypMenuPopWindow != null)
                    mDecrypMenuPopWindow.dissmiss();

                // The contact screen is opened with type 0 and the item's encrptId as fileId.
                if (localMedia.getChangeFriendLookPermission() == 1) {
                    Intent intent = new Intent(ImageViewActivity2.this, ContactActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("fileId", localMedia.getEncrptId());
                    startActivity(intent);
                } else {
                    ToastUtil.show(ImageViewActivity2.this, "只有自己加密的文件才可以设置好友权限！");
                }
            }
        });
        mDecrypMenuPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .create()
                .showAsDropDown(view, 0, 20);
    }

    /**
     * 显示发送未加密图片菜单
     */
    public void showSendUnencryptedImageMenu(int position) {
        // Confirmation dialog for sending an unencrypted picture. position is looked up in
        // imageItemList when Sure is tapped, not when the dialog opened. The send happens only
        // while mSendFilePopWindow is set, and afterwards clearSelect leaves selection mode.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_window_send_file, null);
        TextView tv = view.findViewById(R.id.pop_window_send_file_name);
        tv.setText(getResources().getString(R.string.file_send_unencrypt_image));
        TextView cancel = view.findViewById(R.id.pop_window_send_file_cancel);
        TextView sure = view.findViewById(R.id.pop_window_send_file_sure);
        cancel.setText(getResources().getString(R.string.cancel));
        sure.setText(getResources().getString(R.string.main_sure));
        view.findViewById(R.id.pop_window_send_file_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSendFilePopWindow != null) {
                    mSendFilePopWindow.dissmiss();
                }
            }
        });
        view.findViewById(R.id.pop_window_send_file_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSendFilePopWindow != null) {
                    mSendFilePopWindow.dissmiss();
                    selectFileBeanList.clear();
                    selectFileBeanList.add(imageItemList.get(position));
                    FileUtil.sendImage(ImageViewActivity2.this, selectFileBeanList);
                    clearSelect();
                }
            }
        });
        // 250 dp converted to pixels; the other centred dialogs in this class use the same width.
        int width = MetricsUtils.dip2px(this, 250);
        mSendFilePopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .size(width, WindowManager.LayoutParams.WRAP_CONTENT)
                .create()
                .showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }


    /**
     * 显示加解密文件菜单
     *
     * @param type  0:解密  1:加密
     * @param count 加密文件个数
     */
    public void showEncryptDecryptFolderMenu(int type, int count) {
        // Opens a blocking progress dialog and starts the work. Type 1 sends a request with count
        // set to count; type 0 schedules decryption of every selected item. The early return while
        // a dialog is up lets only one run proceed at a time. The dialog cannot be closed by
        // touching outside, so it goes away only when handler receives a result code and sets the
        // field back to null.
        if (mEncrpyDecrypFilePopWindow != null) return;
        View view = LayoutInflater.from(this).inflate(R.layout.pop_window_encrypt_file, null);
        TextView tv = view.findViewById(R.id.tv_content);
        if (type == 1) {
            tv.setText(getResources().getString(R.string.encryp_hint));
        } else {
            tv.setText(getResources().getString(R.string.decrypt_hint));
        }
        int width = MetricsUtils.dip2px(this, 250);
        mEncrpyDecrypFilePopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .enableBackgroundDark(true)
                .enableOutsideTouchableDissmiss(false)
                .setBgDarkAlpha(0.7f)
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .size(width, WindowManager.LayoutParams.WRAP_CONTENT)
                .create()
                .showAtLocation(rootView, Gravity.CENTER, 0, 0);
        if (type == 1) {
            requestEncyptFileKD(count);
        } else if (type == 0) {
            // This Handler is created on the main thread, so the runnable runs there after 2000 ms
            // and reads selectFileBeanList at that moment. Each selected item gets its own
            // requestDecyptFileKD call. With several items, the first result to arrive closes the
            // dialog and clears the selection.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "----请求解密--" + selectFileBeanList.size());
                    for (LocalMedia localMedia : selectFileBeanList) {
                        requestDecyptFileKD(localMedia.getEncrptId(), localMedia);
                    }
                }
            }, 2000);
        }
    }

    /**
     * 显示加密/解密成功弹窗
     *
     * @param type 1:加密成功 其他:解密成功
     */
    public void showSendFriendMenu(int type) {
        // Success dialog for encryption (type 1) or decryption (any other type). Its button goes
        // to onClickListener, which dismisses it, sets the field to null so the next success can
        // show, and reloads the grid.
        if (mSendFriendPopWindow != null) return;
        View view = LayoutInflater.from(this).inflate(R.layout.pop_window_encrpyt_success, null);
        TextView hintTitle = view.findViewById(R.id.hint_title);
        if (type == 1) {
            hintTitle.setText("加密成功");
        } else {
            hintTitle.setText("解密成功");
        }
        view.findViewById(R.id.pop_window_send_friend_sure2).setOnClickListener(onClickListener);
        int width = MetricsUtils.dip2px(this, 250);
        mSendFriendPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .size(width, WindowManager.LayoutParams.WRAP_CONTENT)
                .create()
                .showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * 操作失败
     *
     * @param type 0:加密失败 1:解密失败 2:无权限解密
     */
    public void showFailFolderMenu(int type) {
        // Failure dialog. Type 0 titles it as an encryption failure, 1 as a decryption failure,
        // and 2 as a decryption failure with the no-permission reason. For 0 and 1 the reason view
        // keeps the layout's text. Unlike the other dialogs it has no early return, so a new
        // failure replaces the reference to the current one.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_window_encrpyt_decrypt_fail, null);
        view.findViewById(R.id.pop_window_fail_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOperationFailPopWindow != null) {
                    mOperationFailPopWindow.dissmiss();
                    mOperationFailPopWindow = null;
                }
            }
        });
        TextView hintTitle = view.findViewById(R.id.hint_title);
        TextView reasonTv = view.findViewById(R.id.pop_window_fail_reason);
        if (type == 0) {
            hintTitle.setText(getResources().getString(R.string.encryp_fail));
        } else if (type == 1) {
            hintTitle.setText(getResources().getString(R.string.decrypt_fail));
        } else if (type == 2) {
            hintTitle.setText(getResources().getString(R.string.decrypt_fail));
            reasonTv.setText(getResources().getString(R.string.decrypt_fail_no_permission));
        }
        int width = MetricsUtils.dip2px(this, 250);
        mOperationFailPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .size(width, WindowManager.LayoutParams.WRAP_CONTENT)
                .create()
                .showAtLocation(rootView, Gravity.CENTER, 0, 0);


    }


    /**
     * Shared click handler. In this class it is attached only to the success dialog's
     * pop_window_send_friend_sure2 button, whose case dismisses the dialog, clears
     * mSendFriendPopWindow and reloads the grid.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.pop_window_decrypt_success_tv:
                    if (mDecrypFileSuccessPopWindow != null) {
                        mDecrypFileSuccessPopWindow.dissmiss();
                        mDecrypFileSuccessPopWindow = null;
                    }
                    getFileContent();
                    break;
                case R.id.bottom:
                    if (mDecrypFileSuccessPopWindow != null) {
                        mDecrypFileSuccessPopWindow.dissmiss();
                        mDecrypFileSuccessPopWindow = null;
                    }
                    getFileContent();
                    break;
                case R.id.pop_window_send_friend_sure:
                    if (mSendFriendPopWindow != null) {
                        mSendFriendPopWindow.dissmiss();
                        mSendFriendPopWindow = null;
                    }
                    getFileContent();
                    break;
                case R.id.pop_window_fail_sure:
                    if (mOperationFailPopWindow != null) {
                        mOperationFailPopWindow.dissmiss();
                        mOperationFailPopWindow = null;
                    }
                    break;
                case R.id.pop_window_send_friend_sure2:
                    if (mSendFriendPopWindow != null) {
                        mSendFriendPopWindow.dissmiss();
                        mSendFriendPopWindow = null;
                    }
                    getFileContent();
                    break;
            }
        }
    };


    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper, and messages from worker threads and network callbacks are handled on the UI thread.
     * Codes: 2001 import finished, 100 one file encrypted, 101 to 104 encryption failures, 1001
     * decrypted, 1002 no permission, 1003 and 1004 decryption failures. Each encryption or
     * decryption code closes the progress dialog and nulls its field, which lets
     * showEncryptDecryptFolderMenu run again.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2001:  //文件导入成功
                    Log.d(TAG, "---文件导入成功----");
                    getFileContent();
                    break;
                // encyptFile sends this once per file. With several files, the first message
                // closes the dialog, and later ones find the success dialog already up, so they
                // only clear the selection again.
                case 100:   //文件加密成功
                    if (mEncrpyDecrypFilePopWindow != null) {
                        mEncrpyDecrypFilePopWindow.dissmiss();
                        mEncrpyDecrypFilePopWindow = null;
                    }
                    showSendFriendMenu(1);
                    clearSelect();
                    break;
                case 101:  //加密失败
                case 102:
                case 103:
                case 104:
                    if (mEncrpyDecrypFilePopWindow != null) {
                        mEncrpyDecrypFilePopWindow.dissmiss();
                        mEncrpyDecrypFilePopWindow = null;
                    }
                    showFailFolderMenu(0);
                    clearSelect();
                    break;
                case 1001:  //解密成功
                    if (mEncrpyDecrypFilePopWindow != null) {
                        mEncrpyDecrypFilePopWindow.dissmiss();
                        mEncrpyDecrypFilePopWindow = null;
                    }
                    showSendFriendMenu(2);
                    clearSelect();
                    break;
                // The item's permission was set to 0 in the database before this message, so
                // besides the failure dialog the grid is reloaded to show the item as no longer
                // previewable.
                case 1002:  //无权限解密
                    if (mEncrpyDecrypFilePopWindow != null) {
                        mEncrpyDecrypFilePopWindow.dissmiss();
                        mEncrpyDecrypFilePopWindow = null;
                    }
                    showFailFolderMenu(2);
                    clearSelect();
                    getFileContent();
                    break;
                case 1003:  //解密失败
                case 1004:
                    if (mEncrpyDecrypFilePopWindow != null) {
                        mEncrpyDecrypFilePopWindow.dissmiss();
                        mEncrpyDecrypFilePopWindow = null;
                    }
                    showFailFolderMenu(1);
                    clearSelect();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 清除选择
     */
    public void clearSelect() {
        // Leaves multi-select mode: empties the selection, unchecks every LocalMedia in
        // imageItemList and tells the adapter to redraw. Does nothing when the adapter has not
        // been built yet.
        if (mRecyclerAdapter != null) {
            selectFileBeanList.clear();
            isCanSelect = false;
            for (int i = 0; i < imageItemList.size(); i++) {
                imageItemList.get(i).setChecked(false);
            }
            mRecyclerAdapter.setCanSelect(false);
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }


    //请求密钥
    public void requestEncyptFileKD(int count) {
        // Starts encryption. It serialises a RequireBean with the requested count to JSON, runs it
        // through AES.encrypt with the current ks, and fills HttpApi.REQUIRE_KD with ksId and the
        // result via String.format. The reply data goes through AES.decrypt with the ksBean
        // captured here, even if a new one is stored in the meantime. Every path that does not
        // reach submitFileKeyRelation sends 101, including no KSBean in GApp, a failed request,
        // and a reply with no kds.
        RequireBean requireBean = new RequireBean();
        requireBean.count = count;
        KSBean ksBean = GApp.getInstance().getKSinfo();
        if (ksBean != null) {
            String value = new Gson().toJson(requireBean);
            Log.d(TAG, "---请求网络加密KD  未加密前的请求数据--   " + value);
            String encode = AES.encrypt(ksBean.ks, value);
            Log.d(TAG, "---请求网络加密KD  加密后的数据--   " + encode);
            NetRequest.postNormal2(String.format(HttpApi.REQUIRE_KD, ksBean.ksId, encode), new HttpResponseListener<EncryptCodeResponse>(this, false) {
                @Override
                public void success(EncryptCodeResponse t) {
                    if (t != null && t.Success(t)) {
                        if (t.data == null) {
                            handler.sendEmptyMessage(101);
                            return;
                        }
                        String serviceKs = AES.decrypt(ksBean.ks, t.data);
                        Log.i(TAG, "--请求网络加密KD  解密成功后返回的数据--  ");
                        RequireEncryptKDResponse requireEncryptKDResponse = new Gson().fromJson(serviceKs, RequireEncryptKDResponse.class);
                        if (requireEncryptKDResponse != null) {
                            // When the reply carries a non-empty ks with a positive ksId, it
                            // replaces the stored KSBean in GApp, and every later request in this
                            // class starts from the new pair.
                            if (requireEncryptKDResponse.ks != null && !requireEncryptKDResponse.ks.isEmpty() && requireEncryptKDResponse.ksId > 0) {
                                Log.i(TAG, "--请求网络加密KD  解密成功后重新设置原始的加密ks  --  ");
                                KSBean ks1 = new KSBean();
                                ks1.ksId = requireEncryptKDResponse.ksId;
                                ks1.ks = requireEncryptKDResponse.ks;
                                GApp.getInstance().setKSInfo(ks1);
                            }

                            if (requireEncryptKDResponse.kds != null && requireEncryptKDResponse.kds.size() > 0) {
                                List<KDBean> kds = requireEncryptKDResponse.kds;
                                Log.i(TAG, "kdId : " + kds.get(0).kdId);
                                List<Submit> submitList = new ArrayList<>();
                                // One Submit is built per returned KDBean, each with a fresh name
                                // from FolderUtil.newFileEncryptName. encyptFile later pairs
                                // Submit i with selected item i. Example: two kds and one selected
                                // picture leave the second Submit unused.
                                for (KDBean kdBean : kds) {
                                    String newName = FolderUtil.newFileEncryptName(ImageViewActivity2.this);
                                    submitList.add(new Submit(kdBean.kdId, newName, kdBean.kd));
                                }
                                // This return skips the 101 below, which is reached only when the
                                // decrypted reply has no kds or cannot be parsed.
                                submitFileKeyRelation(submitList);
                                return;
                            }
                        }
                        handler.sendEmptyMessage(101); //没有拿到密钥
                    } else {
                        handler.sendEmptyMessage(101);
                    }
                }

                @Override
                public void error(Response<EncryptCodeResponse> response) {
                    handler.sendEmptyMessage(101);
                    Log.d(TAG, "---请求网络加密KD  请求失败----" + response.code());
                }
            });
        } else {
            handler.sendEmptyMessage(101);
        }
    }

    /**
     * 上报文件与密钥的关系
     */
    public void submitFileKeyRelation(List<Submit> submitList) {
        // Reports the Submit list to HttpApi.SUBMIT_FILE_KEY_RALATION with the same
        // encrypt-and-format scheme, then starts the local encryption. A reply that is successful
        // but has null data still goes on to encyptFile. A failed reply, a request error or a
        // missing KSBean sends 101, and nothing is encrypted.
        SubmitFileBean submitFileBean = new SubmitFileBean();
        submitFileBean.kdFileRelation = submitList;
        KSBean ksBean = GApp.getInstance().getKSinfo();
        if (ksBean != null) {
            String value = new Gson().toJson(submitFileBean);
            Log.d(TAG, "---上报文件与密钥关系  未上报前未加密的请求数据--   ");
            String encode = AES.encrypt(ksBean.ks, value);
            Log.d(TAG, "---上报文件与密钥关系  加密后的数据--   " + encode);
            NetRequest.postNormal2(String.format(HttpApi.SUBMIT_FILE_KEY_RALATION, ksBean.ksId, encode), new HttpResponseListener<EncryptCodeResponse>(this, false) {
                @Override
                public void success(EncryptCodeResponse t) {
                    if (t == null || !t.Success(t)) {
                        handler.sendEmptyMessage(101);
                        return;
                    }
                    // Same ks replacement as in requestEncyptFileKD. encyptFile then receives the
                    // live selectFileBeanList, so the selection must stay unchanged from the tap
                    // until this point for files and Submit entries to line up.
                    if (t.data != null) {
                        String serviceKs = AES.decrypt(ksBean.ks, t.data);
                        Log.i(TAG, "--上报文件与密钥关系 上报ID成功后返回的数据--  ");
                        RequireEncryptKDResponse requireEncryptKDResponse = new Gson().fromJson(serviceKs, RequireEncryptKDResponse.class);
                        if (requireEncryptKDResponse != null && requireEncryptKDResponse.ks != null && !requireEncryptKDResponse.ks.isEmpty() && requireEncryptKDResponse.ksId > 0) {
                            Log.i(TAG, "--上报文件与密钥关系 上报ID成功后重新设置原始的加密ks  --  ");
                            KSBean ks1 = new KSBean();
                            ks1.ksId = requireEncryptKDResponse.ksId;
                            ks1.ks = requireEncryptKDResponse.ks;
                            GApp.getInstance().setKSInfo(ks1);
                        }
                    }
                    //每张加密成功后在 encyptFile 中确认文件加密成功
                    encyptFile(ImageViewActivity2.this, submitList, selectFileBeanList);
                }

                @Override
                public void error(Response<EncryptCodeResponse> response) {
                    handler.sendEmptyMessage(101);
                    Log.d(TAG, "--上报文件与密钥关系  上报失败--" + response.code());
                }
            });
        } else {
            handler.sendEmptyMessage(101);
        }
    }


    /**
     * 文件加密   上报数据库中
     */
    public void encyptFile(Activity context, List<Submit> submits, List<LocalMedia> localMedias) {
        // Encrypts on a new thread, pairing submits[i] with localMedias[i] and skipping indexes
        // past the shorter list. For each pair it writes an encrypted copy, adds a header tagged
        // with FolderUtil.ENCRYPT_TAG and the Submit's fileId, marks the LocalMedia as encrypted,
        // updates its row, and confirms that Submit with the server. Each failing step sends its
        // own code (102 encryption, 103 header, 104 database) and deletes the partial output. The
        // original file stays where it was.
        new Thread() {
            @Override
            public void run() {
                super.run();

                Looper.prepare();

                for (int i = 0; i < submits.size(); i++) {
                    if (localMedias.size() > i) {
                        String oldFilePath = localMedias.get(i).getPath();
                        String fileName = localMedias.get(i).getName();
                        Log.d(TAG, "文件开始加密----   " + filePath + "  文件名: " + fileName + "----文件后缀---");

                        // Example: with filePath /sd/album and fileName a.jpg, the encrypted copy
                        // is /sd/album/a.jpg followed by GApp.IMAGE_SUFFIX, while the plain
                        // /sd/album/a.jpg stays in place. This is why the item afterwards has two
                        // different paths.
                        String newEncryptFilePath = filePath + File.separator + fileName + GApp.IMAGE_SUFFIX;
                        String encryName = fileName + ".mcadd00";

                        boolean result = FolderUtil.aesEncryptionFile(context, submits.get(i).kd, AES.VECTOR, oldFilePath, newEncryptFilePath, false);
                        Log.d(TAG, "文件加密结果  " + result);
                        if (result) {
                            boolean isSuccess = FolderUtil.addHeaderMessage(FolderUtil.ENCRYPT_TAG + submits.get(i).fileId, context, newEncryptFilePath, filePath, encryName);
                            Log.d(TAG, "添加头部的结果  " + isSuccess);
                            if (isSuccess) {
                                LocalMedia localMedia = localMedias.get(i);
                                localMedia.setEncryptedName(fileName + GApp.IMAGE_SUFFIX);
                                localMedia.setEncryptedFilePath(newEncryptFilePath);
                                localMedia.setIsEncrpt(1);
                                // Items encrypted here are marked as previewable and owned, so the
                                // friend-permission entry in showPopMenu is active for them. From
                                // this point encryptedName and encryptedFilePath differ from name
                                // and path.
                                localMedia.setDecryptionPermissions(1);
                                localMedia.setChangeFriendLookPermission(1);
                                localMedia.setEncrptId(submits.get(i).fileId);
                                //加密成功 更新图片加密状态
                                boolean sucess = DataProvider.updateImageData(context, localMedia.getId(), folderName, "", localMedia);
                                Log.d(TAG, "插入数据库的结果  " + sucess);
                                if (sucess) {
                                    // Only this file's Submit is confirmed, through a one-element
                                    // subList view. Message 100 is sent without waiting for the
                                    // confirmation's reply.
                                    affirmFileEncyptSuccess(submits.subList(i, i + 1));
                                    // A destroyed or finishing activity ends the whole loop here,
                                    // so the remaining pairs are not encrypted.
                                    if (context == null || context.isDestroyed() || context.isFinishing()) {
                                        return;
                                    }
                                    handler.sendEmptyMessage(100);
                                } else {
                                    FolderUtil.delete(context, newEncryptFilePath);
                                    if (context == null || context.isDestroyed() || context.isFinishing()) {
                                        return;
                                    }
                                    handler.sendEmptyMessage(104);
                                }
                            } else {
                                FolderUtil.delete(context, newEncryptFilePath);
                                if (context == null || context.isDestroyed() || context.isFinishing()) {
                                    return;
                                }
                                handler.sendEmptyMessage(103);
                            }
                        } else {
                            FolderUtil.delete(context, newEncryptFilePath);
                            if (context == null || context.isDestroyed() || context.isFinishing()) {
                                return;
                            }
                            handler.sendEmptyMessage(102);
                        }
                    }

                }

                // The same queue drain as in importFile: loop returns after delivering what is
                // already due.
                Looper.myLooper().quitSafely();
                Looper.loop();

            }
        }.start();
    }

    /**
     * 确认文件加密成功
     */
    public void affirmFileEncyptSuccess(List<Submit> submits) {
        // Confirms encrypted files to HttpApi.COMFIRM_FILE_KEY_RALATION. No handler message is
        // sent on any outcome, so the user sees the result of the encryption, not of this call. A
        // non-empty decrypted reply is parsed straight into a KSBean and stored in GApp.
        SubmitFileBean submitFileBean = new SubmitFileBean();
        submitFileBean.kdFileRelation = submits;
        KSBean ksBean = GApp.getInstance().getKSinfo();
        if (ksBean != null) {
            String value = new Gson().toJson(submitFileBean);
            Log.d(TAG, "---确认文件加密成功  未上报前未加密的请求数据--   ");
            String encode = AES.encrypt(ksBean.ks, value);
            Log.d(TAG, "---确认文件加密成功  加密后的数据--   " + encode);
            NetRequest.postNormal2(String.format(HttpApi.COMFIRM_FILE_KEY_RALATION, ksBean.ksId, encode), new HttpResponseListener<EncryptCodeResponse>(this, false) {
                @Override
                public void success(EncryptCodeResponse t) {
                    // Only data is examined here; a reply with null data ends the call with no
                    // further action.
                    if (t.data == null) return;
                    String serviceKs = AES.decrypt(ksBean.ks, t.data);
                    Log.i(TAG, "--确认文件加密成功 上报ID成功后返回的数据--  ");
                    if (!TextUtils.isEmpty(serviceKs)) {
                        KSBean ks1 = JsonUtil.parseJsonStringToObject(serviceKs, KSBean.class);
                        if (ks1 != null) {
                            GApp.getInstance().setKSInfo(ks1);
                        }
                    }
                }

                @Override
                public void error(Response<EncryptCodeResponse> response) {
                    Log.d(TAG, "--确认文件加密成功  上报失败--" + response.code());
                }
            });
        }
    }

    //请求密钥解密
    public void requestDecyptFileKD(String encrptId, LocalMedia localMedia) {
        // Decrypts one item by asking HttpApi.REQUIRE_KD_FILE for the kd of the item's encrptId. A
        // successful reply with a non-empty kd hands over to decypteFile. A successful reply
        // without one, any failure code other than "09", a request error or a missing KSBean sends
        // 1004. An unsuccessful reply is still decrypted, so a new ks it carries can be stored.
        RequireBean requireBean = new RequireBean();
        requireBean.fileId = encrptId;
        KSBean ksBean = GApp.getInstance().getKSinfo();
        if (ksBean != null) {
            String value = new Gson().toJson(requireBean);
            Log.d(TAG, "---请求网络解密KD   未加密前的请求数据--   " + value);
            String encode = AES.encrypt(ksBean.ks, value);
            Log.d(TAG, "---请求网络解密KD   加密后的数据--   " + encode);
            NetRequest.postNormal2(String.format(HttpApi.REQUIRE_KD_FILE, ksBean.ksId, encode), new HttpResponseListener<EncryptCodeResponse>(this, false) {
                @Override
                public void success(EncryptCodeResponse t) {
                    if (t != null && t.Success(t)) {
                        //请求密钥解密
                        String serviceKs = AES.decrypt(ksBean.ks, t.data);
                        Log.d(TAG, "--请求网络解密KD  解密ID成功后返回的数据--  ");
                        RequireDecryptKDResponse requireDecryptKDResponse = new Gson().fromJson(serviceKs, RequireDecryptKDResponse.class);
                        if (requireDecryptKDResponse != null) {
                            if (requireDecryptKDResponse.ks != null && !requireDecryptKDResponse.ks.isEmpty() && requireDecryptKDResponse.ksId > 0) {
                                Log.d(TAG, "--请求网络解密KD   解密ID成功后重新设置原始的加密ks  --  ");
                                KSBean ks1 = new KSBean();
                                ks1.ksId = requireDecryptKDResponse.ksId;
                                ks1.ks = requireDecryptKDResponse.ks;
                                GApp.getInstance().setKSInfo(ks1);
                            }
                            if (requireDecryptKDResponse.kd != null && !requireDecryptKDResponse.kd.isEmpty()) {
                                Log.d(TAG, "--请求网络解密KD  查看加密的kd --  ");
                                decypteFile(ImageViewActivity2.this, requireDecryptKDResponse.kd, localMedia);
                                return;
                            }
                        }
                        // Reached when the decrypted reply parses to null or has an empty kd.
                        handler.sendEmptyMessage(1004); //没有拿到密钥
                    } else {
                        String serviceKs = t == null ? null : AES.decrypt(ksBean.ks, t.data);
                        RequireDecryptKDResponse requireDecryptKDResponse = JsonUtil.parseJsonStringToObject(serviceKs, RequireDecryptKDResponse.class);
                        if (requireDecryptKDResponse != null && requireDecryptKDResponse.ks != null && !requireDecryptKDResponse.ks.isEmpty() && requireDecryptKDResponse.ksId > 0) {
                            Log.d(TAG, "--请求网络解密KD   解密ID成功后重新设置原始的加密ks  --  ");
                            KSBean ks1 = new KSBean();
                            ks1.ksId = requireDecryptKDResponse.ksId;
                            ks1.ks = requireDecryptKDResponse.ks;
                            GApp.getInstance().setKSInfo(ks1);
                        }
                        // "09": 无解密权限
                        if (t != null && "09".equals(t.code)) {
                            // The item is marked as not decryptable both in memory and in its
                            // database row before 1002 triggers the reload.
                            localMedia.setDecryptionPermissions(0);
                            DataProvider.updateImageData(ImageViewActivity2.this, localMedia.getId(), folderName, "", localMedia);
                            handler.sendEmptyMessage(1002);
                        } else {
                            handler.sendEmptyMessage(1004);
                        }
                    }
                }

                @Override
                public void error(Response<EncryptCodeResponse> response) {
                    handler.sendEmptyMessage(1004);
                    Log.d(TAG, "--请求网络解密KD失败---:" + response.code());
                }
            });
        } else {
            handler.sendEmptyMessage(1004);
        }
    }


    /**
     * 更新为未加密状态并删除加密文件
     */
    public void decypteFile(Activity context, String kd, LocalMedia localMedia) {
        // Turns an item back into an unencrypted record once its kd is known. When
        // encryptedFilePath equals path, the only copy on disk is encrypted, so decrypteLocalMedia
        // must first produce a plain file. If path is still unchanged afterwards, that step
        // failed, so 1004 is sent and nothing else is touched. Items encrypted on this device
        // already have their plain file and skip this step.
        String sourceFilePath = localMedia.getEncryptedFilePath();
        Log.d(TAG, "decypteFile-----" + sourceFilePath);
        if (sourceFilePath.equals(localMedia.getPath())) {
            //导入的加密图片只有加密文件：先用密钥解密出原图，失败则保留加密文件
            decrypteLocalMedia(context, localMedia, kd);
            if (sourceFilePath.equals(localMedia.getPath())) {
                handler.sendEmptyMessage(1004);
                return;
            }
        }

        // Both path pairs collapse onto the plain file and the encryption id is cleared. Example:
        // path /sd/album/a.jpg with encrypted path /sd/album/a.jpg plus GApp.IMAGE_SUFFIX ends
        // with both set to /sd/album/a.jpg. sourceFilePath was read before these setters, so it
        // still names the encrypted file to delete.
        localMedia.setEncryptedFilePath(localMedia.getPath());
        localMedia.setEncryptedName(localMedia.getName());
        localMedia.setIsEncrpt(0);
        localMedia.setEncrptId("");

        boolean result = DataProvider.updateImageData(context, localMedia.getId(), folderName, "", localMedia);
        if (result) {
            Log.d(TAG, "decypteFile-----" + sourceFilePath);
            // The encrypted file is deleted only after the database row no longer refers to it.
            // The delete result is only logged, so 1001 follows either way.
            boolean delete = FolderUtil.delete(context, sourceFilePath);
            Log.d(TAG, "decypteFile-----delete-----" + delete);

            if (context != null && !context.isDestroyed() && !context.isFinishing()) {
                handler.sendEmptyMessage(1001);
            }
        } else {
            if (context != null && !context.isDestroyed() && !context.isFinishing()) {
                handler.sendEmptyMessage(1004);
            }
        }
    }


    /**
     * Loads the album's rows off the main thread. It holds the activity only through a
     * WeakReference, so a pending task does not keep the activity from being garbage-collected. If
     * the activity has been collected by onPostExecute, the result is dropped.
     */
    static class QueryImageAsyncTask extends AsyncTask<String, Void, List<LocalMedia>> {
        private WeakReference<Activity> activityWeakReference;

        public QueryImageAsyncTask(ImageViewActivity2 imageViewActivity) {
            activityWeakReference = new WeakReference<>(imageViewActivity);
        }

        @Override
        protected List<LocalMedia> doInBackground(String... filePath) {
            // The flag is raised here on the background thread and lowered in onPostExecute on the
            // main thread. The query reads the rows DataProvider keeps under the same album folder
            // name that imports are stored with.
            isQuery = true;
            return DataProvider.queryImageInfoData(activityWeakReference.get(), "我的相册");
        }

        @Override
        protected void onPostExecute(List<LocalMedia> imageItemList) {
            super.onPostExecute(imageItemList);
            // isQuery is lowered even when the activity is gone, so a later instance can query
            // again.
            isQuery = false;
            ImageViewActivity2 activity = (ImageViewActivity2) activityWeakReference.get();
            if (activity != null) {
                activity.querySuccess(imageItemList);
            }
        }
    }

    /**
     * Builds the LocalMedia for a file just copied to filePath. path and encryptedFilePath start
     * out identical, as do name and encryptedName; deleteImage and decypteFile rely on this to
     * recognise an item whose only copy may be encrypted. Files that FolderUtil.isEncrypt reports
     * as encrypted take their encrptId from it and go to imageItemsEncrypt; all others go to
     * imageItems.
     */
    public void initFileInfo(Context context, String filePath, String fileName, List<LocalMedia> imageItemsEncrypt, List<LocalMedia> imageItems) {
        LocalMedia imageItem = new LocalMedia();

        String newFile = filePath + File.separator + fileName;
        imageItem.setPath(newFile);
        imageItem.setEncryptedFilePath(newFile);
        imageItem.setName(fileName);
        imageItem.setEncryptedName(fileName);
        long size = FileUtil.getSize(newFile);
        imageItem.setImageSize(size);
        imageItem.setAddTime(TimeUtil.getCurrentTime());
        imageItem.setFolderName("我的相册");
        EncryptBean encryptBean = FolderUtil.isEncrypt(newFile);

        if (encryptBean.isEncrypt == 1) {
            imageItem.setIsEncrpt(1);
            imageItem.setEncrptId(encryptBean.encryptId);
            imageItemsEncrypt.add(imageItem);
        } else {
            imageItem.setIsEncrpt(0);
            imageItems.add(imageItem);
        }
    }


    /**
     * Adds one imported item to the database under the album folder. When the insert fails, the
     * copied file is deleted, but only if it exists and is a regular file, so no untracked copy
     * stays in filePath.
     */
    public void insertImageInfo(Context context, LocalMedia imageItem) {
        boolean sucess = DataProvider.insertAllInfoData(this, null, imageItem, 1, "我的相册");
        if (!sucess) {
            File file = new File(imageItem.getPath());
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Collects the encrptId of every imported encrypted file and asks HttpApi.REQUIRE_KD_FILES
     * about all of them in one request. Only a reply that yields a non-empty files list leads to
     * bindData with type 0, which may decrypt. Every other outcome, including no KSBean, a request
     * error or an empty list, goes to bindData with type 1, which stores the files still
     * encrypted.
     */
    public void checkFileOwners(Activity context, List<LocalMedia> imageItemsEncrypt) {
        KSBean ksBean = GApp.getInstance().getKSinfo();
        RequiresBean requiresBean = new RequiresBean();
        List<String> encryptIds = new ArrayList<>();
        for (LocalMedia imageItem : imageItemsEncrypt) {
            encryptIds.add(imageItem.getEncrptId());
        }
        requiresBean.fileIds = encryptIds;
        if (ksBean != null) {
            String value = new Gson().toJson(requiresBean);
            Log.d(TAG, "---批量请求网络解密KD   未加密前的请求数据--   " + value);
            String encode = AES.encrypt(ksBean.ks, value);
            Log.d(TAG, "---批量请求网络解密KD   加密后的数据--   " + encode);
            NetRequest.postNormal2(String.format(HttpApi.REQUIRE_KD_FILES, ksBean.ksId, encode), new HttpResponseListener<EncryptCodeResponse>(this, false) {
                @Override
                public void success(EncryptCodeResponse t) {
                    if (t != null) {
                        String serviceKs = AES.decrypt(ksBean.ks, t.data);
                        Log.d(TAG, "--批量请求网络解密KD  解密ID成功后返回的数据--  ");
                        RequireDecryptMoreKDResponse requireDecryptMoreKDResponse = new Gson().fromJson(serviceKs, RequireDecryptMoreKDResponse.class);
                        if (requireDecryptMoreKDResponse != null) {
                            if (requireDecryptMoreKDResponse.ks != null && !requireDecryptMoreKDResponse.ks.isEmpty() && requireDecryptMoreKDResponse.ksId > 0) {
                                Log.d(TAG, "--批量请求网络解密KD   解密ID成功后重新设置原始的加密ks  --  ");
                                KSBean ks1 = new KSBean();
                                ks1.ksId = requireDecryptMoreKDResponse.ksId;
                                ks1.ks = requireDecryptMoreKDResponse.ks;
                                GApp.getInstance().setKSInfo(ks1);
                            }
                            if (requireDecryptMoreKDResponse.files != null && requireDecryptMoreKDResponse.files.size() > 0) {
                                Log.d(TAG, "--批量请求网络解密KD  查看加密的files --  " + requireDecryptMoreKDResponse.files.size());
                                //密钥解密本地文件
                                bindData(context, imageItemsEncrypt, requireDecryptMoreKDResponse.files, 0);
                            } else {
                                bindData(context, imageItemsEncrypt, null, 1);
                            }
                        } else {
                            bindData(context, imageItemsEncrypt, null, 1);
                        }
                    } else {
                        bindData(context, imageItemsEncrypt, null, 1);
                    }
                }

                @Override
                public void error(Response<EncryptCodeResponse> response) {
                    bindData(context, imageItemsEncrypt, null, 1);
                }
            });
        } else {
            bindData(context, imageItemsEncrypt, null, 1);
        }
    }

    /**
     * On a new thread, stores the imported encrypted items and then posts 2001 to reload. With
     * type 0, each server entry is matched to imported items by fileId: a non-null kd triggers
     * decryption into a plain copy, isFileOwner "1" enables friend permission, and the item is
     * inserted. An imported item that matches no entry is not inserted in this branch. With type
     * 1, every item is inserted as it is.
     */
    public void bindData(Activity context, List<LocalMedia> imageItemsEncrypt, List<DecrypteMoreBean> decrypteMoreBeans, int type) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Looper.prepare();
                if (type == 0) {
                    for (DecrypteMoreBean decrypte : decrypteMoreBeans) {
                        for (LocalMedia localMedia : imageItemsEncrypt) {
                            if (decrypte.fileId.equals(localMedia.getEncrptId())) {
                                if (decrypte.kd != null) {
                                    decrypteLocalMedia(context, localMedia, decrypte.kd);
                                }
                                if (decrypte.isFileOwner.equals("1")) {
                                    localMedia.setChangeFriendLookPermission(1);
                                }
                                insertImageInfo(context, localMedia);
                            }
                        }
                    }
                } else {
                    for (LocalMedia localMedia : imageItemsEncrypt) {
                        insertImageInfo(context, localMedia);
                    }
                }
                // The reload is posted only to a live activity, and the looper is drained and
                // stopped inside the same check.
                if (context != null && !context.isDestroyed() && !context.isFinishing()) {
                    handler.sendEmptyMessage(2001);
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }
        }.start();
    }

    /**
     * Decrypts an encrypted file into a plain file in the same directory, named after the item's
     * name with every GApp.IMAGE_SUFFIX removed. FolderUtil.deleteMessage must succeed for source
     * and target before FolderUtil.aesDescryptionFile writes the target with kd and AES.VECTOR. On
     * success only path, name and decryption permission change; encryptedFilePath still names the
     * encrypted file, and decypteFile checks that difference afterwards.
     */
    public void decrypteLocalMedia(Context context, LocalMedia imageItem, String kd) {
        String sourceFilePath = imageItem.getPath();
        String fileName = imageItem.getName().replace(GApp.IMAGE_SUFFIX, "");
        // The directory is everything before the last '/'. Example: for /sd/album/a.jpg followed
        // by GApp.IMAGE_SUFFIX, with the name a.jpg plus the suffix, subPath is /sd/album and
        // newFilePath is /sd/album/a.jpg.
        int index = sourceFilePath.lastIndexOf("/");
        String subPath = sourceFilePath;
        if (index != 1) {
            subPath = sourceFilePath.substring(0, index);
        }

        String newFilePath = subPath + File.separator + fileName;
        //名字里没有加密后缀时解密目标就是源文件，不解密以免覆盖唯一的一份
        boolean result = !newFilePath.equals(sourceFilePath) && FolderUtil.deleteMessage(context, sourceFilePath, newFilePath);

        if (result) {
            result = FolderUtil.aesDescryptionFile(context, kd, AES.VECTOR, sourceFilePath, newFilePath, true);
            if (result) {
                imageItem.setDecryptionPermissions(1);
                imageItem.setPath(newFilePath);
                imageItem.setName(fileName);
            }
        }
    }
}
