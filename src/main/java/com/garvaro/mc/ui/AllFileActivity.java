/*
 * Lists the files of one folder from the local database and lets the user select, send, cut and
 * paste, move to trash, encrypt, decrypt and import them. A QueryFileAsyncTask loads the folder's
 * rows off the main thread, and querySuccess copies them into fileBeanList, the list the adapter
 * holds, so most operations end by starting a new query. Encryption runs requestEncyptFileKD, then
 * submitFileKeyRelation, then encyptFile on a worker thread, then affirmFileEncyptSuccess;
 * decryption runs requestDecyptFileKD, then decypteFile. Every network reply may carry a
 * replacement session key, which is stored in GApp before the reply is acted on. The encryption
 * and decryption threads report their outcome through the handler's numeric codes, and those codes
 * choose the result popup.
 */
package com.garvaro.mc.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garvaro.mc.GApp;
import com.garvaro.mc.R;
import com.garvaro.mc.bean.DecrypteMoreBean;
import com.garvaro.mc.bean.FileBean;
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
import com.garvaro.mc.ui.adapter.AllFileAdapter;
import com.garvaro.mc.utils.CustomPopWindow;
import com.garvaro.mc.utils.FileUtil;
import com.garvaro.mc.utils.FolderUtil;
import com.garvaro.mc.utils.MetricsUtils;
import com.garvaro.mc.utils.TimeUtil;
import com.garvaro.mc.utils.ToastUtil;
import com.google.gson.Gson;
import com.kcode.lib.utils.NetWorkUtils;
import com.lzy.okgo.model.Response;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/***
 * 所有文件
 */
public class AllFileActivity extends BaseActivity {

    /**
     * Log tag. It is static so that QueryFileAsyncTask, a static nested class with no outer
     * instance, can use it too.
     */
    private static String TAG = "AllFileActivity";

    /**
     * Views bound by ButterKnife.bind in onCreate. They stay null until that call, so nothing may
     * touch them earlier.
     */
    @BindView(R.id.left_back)
    ImageView leftBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_btn)
    ImageView rightBtn;
    @BindView(R.id.rootView)
    LinearLayout rootView;
    @BindView(R.id.tv_file_select)
    TextView tvFileSelect;
    @BindView(R.id.tv_file_send)
    TextView tvFileSend;
    @BindView(R.id.tv_file_paste)
    TextView tvFilePaste;
    @BindView(R.id.tv_file_cancel)
    TextView tvFileCancel;
    @BindView(R.id.tv_file_cut)
    TextView tvFileCut;
    @BindView(R.id.tv_file_delete)
    TextView tvFileDelete;
    @BindView(R.id.bottom_menu)
    LinearLayout bottomMenu;
    @BindView(R.id.superRecyclerview)
    SuperRecyclerView superRecyclerview;
    /**
     * The backing list, which AllFileAdapter holds by reference. querySuccess clears and refills
     * this same instance rather than assigning a new list, so the adapter keeps seeing current
     * rows. The positions passed to the encrypt and decrypt methods are indexes into it.
     */
    private List<FileBean> fileBeanList = new ArrayList<>();
    /**
     * The files now selected. This set object is handed to the adapter, and send, cut and delete
     * read it. Because it is a set, adding the same FileBean twice keeps one entry, as decided by
     * FileBean's equals and hashCode. clearSelect empties it.
     */
    private HashSet<FileBean> selectFileBeanList = new HashSet<>();
    private AllFileAdapter allFileAdapter;
    /**
     * Whether list rows show selection controls. A long press and the select button toggle it, and
     * clearSelect resets it to false.
     */
    private boolean isCanSelect = false;

    /**
     * onCreate replaces this with the intent's folderName extra whenever an intent is present. It
     * is the key every QueryFileAsyncTask runs with, and the folder value written into pasted and
     * imported rows.
     */
    String folderName = "我的文件";//文件夹名称
    /**
     * Static, so whichever AllFileActivity ran onCreate last sets it for every instance. Send,
     * paste, encryption, decryption and import all build their paths under it.
     */
    public static String filePath;//文件夹路径
    /**
     * Path of a file to import, taken from the intent. When it is non-empty, onCreate copies that
     * file into filePath.
     */
    String externalFilePath = "";
    public boolean isTrash = false;
    /**
     * Encrypted-file id last handed to encyptFile, set in submitFileKeyRelation. The
     * send-to-friend confirm passes it to ContactActivity and then resets it to an empty string.
     */
    public String mFileId;
    /**
     * Path the encrypted file will have once renamed: the original path followed by
     * GApp.IMAGE_SUFFIX. encyptFile sets it before the rename happens, and it is forwarded to
     * ContactActivity as the filePath extra.
     */
    public String encrypteFilePath;
    /**
     * The most recently started query. Each refresh creates a new task because an AsyncTask
     * instance can be executed only once.
     */
    public QueryFileAsyncTask queryFileAsyncTask;


    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it binds to the main looper and handleMessage runs on the UI thread. Codes 1001 to 1004
     * come from decryption and 100 to 103 from encryption. Each case first dismisses the progress
     * popup of its own operation, then shows the result popup.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Decryption and the row update both succeeded. The success popup is passed type
                // 2, which its title check treats as decryption.
                case 1001:

                    if (mDecrypFilePopWindow != null) {
                        mDecrypFilePopWindow.dissmiss();
                    }
                    Log.i("zoujian", "---解密成功");

                    showDecryptSuccessFolderMenu(2);

                    break;
                // The server refused the key (code 09), or the key request failed to send. Fail
                // type 2 shows the no-permission reason.
                case 1002:

                    if (mDecrypFilePopWindow != null) {
                        mDecrypFilePopWindow.dissmiss();
                    }

                    showFailFolderMenu(2);

                    break;
                // 1003 means stripping the header or decrypting failed. 1004 means the server
                // answered with a code other than 09, or the database update after decryption
                // failed. Both show the generic decryption-failure popup.
                case 1003:
                case 1004:

                    if (mDecrypFilePopWindow != null) {
                        mDecrypFilePopWindow.dissmiss();
                    }

                    showFailFolderMenu(1);
                    break;

                // The encrypted file, its header and its database row are all in place, so the
                // user is asked whether to send the file to a contact.
                case 100:

                    if (mEncrpyFilePopWindow != null) {
                        mEncrpyFilePopWindow.dissmiss();
                    }
                    showSendFriendMenu();
                    break;
                // 101 comes from the key request or the relation submit failing, 102 from the AES
                // step failing, and 103 from the header or database step failing. All three show
                // the encryption-failure popup.
                case 101:
                case 103:
                case 102:
                    if (mEncrpyFilePopWindow != null) {
                        mEncrpyFilePopWindow.dissmiss();
                    }
                    showFailFolderMenu(0);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_file);
        // Must follow setContentView, or the bound views would not be found. It must also precede
        // every use of rightBtn, title and the bottom buttons below.
        ButterKnife.bind(this);
        // The right button becomes a search icon. onViewClicked opens SearchActivity for the
        // current folder when it is tapped.
        rightBtn.setImageResource(R.mipmap.common_search_icon);
        rightBtn.setVisibility(View.VISIBLE);
        // Reads the folder name, its directory, an optional file to import and the trash flag. The
        // directory goes into the static filePath.
        if (getIntent() != null) {
            folderName = getIntent().getStringExtra("folderName");
            filePath = getIntent().getStringExtra("path");
            externalFilePath = getIntent().getStringExtra("externalFilePath");
            isTrash = getIntent().getBooleanExtra("trash", false);
        }

        title.setText(folderName);

        // Runs before the adapter exists. It reads only GApp's cut list, so a cut still pending
        // from another folder shows paste and cancel here straight away.
        showBottomBtn();
        initAllFileRecyclerView();


        // The list stays empty until this background query finishes and onPostExecute calls
        // querySuccess.
        queryFileAsyncTask = new QueryFileAsyncTask(this);
        queryFileAsyncTask.execute(folderName);

        // The import name is the text after the last separator. For example,
        // /sdcard/Download/a.pdf gives a.pdf. With no separator, lastIndexOf returns -1, and the
        // whole string is kept as the name.
        if (!TextUtils.isEmpty(externalFilePath)) {

            String newFileName = externalFilePath.substring(externalFilePath.lastIndexOf(File.separator) + 1);
            copyFile(this, externalFilePath, filePath, newFileName);
        }


    }

    /**
     * Loads the rows for the folder name given as the first execute argument and passes them to
     * querySuccess on the main thread. It holds the activity only through a WeakReference, so a
     * finished activity can still be garbage-collected; in that case the result is dropped.
     */
    @SuppressLint("StaticFieldLeak")
    static class QueryFileAsyncTask extends AsyncTask<String, Void, List<FileBean>> {

        private WeakReference<Activity> activityWeakReference;

        public QueryFileAsyncTask(AllFileActivity allFileActivity) {
            this.activityWeakReference = new WeakReference<Activity>(allFileActivity);
        }

        @Override
        protected List<FileBean> doInBackground(String... strings) {
            // Marks a query as in flight in the static isQuery flag. The paste handler starts no
            // new query while it is true. The flag is set here on the worker thread and cleared in
            // onPostExecute on the main thread.
            isQuery = true;
            Log.i(TAG, "-----查询开始-----" + System.currentTimeMillis());
            return DataProvider.queryFileInfoData(activityWeakReference.get(), strings[0]);
        }

        @Override
        protected void onPostExecute(List<FileBean> fileBeanList) {
            super.onPostExecute(fileBeanList);
            isQuery = false;
            // The weak reference may have been cleared during the query. The result is applied
            // only if the activity can still be reached.
            AllFileActivity allFileActivity = (AllFileActivity) activityWeakReference.get();
            if (allFileActivity != null) {
                allFileActivity.querySuccess(fileBeanList);
            }


        }
    }

    /**
     * One flag shared by every instance. It is true from the start of doInBackground until
     * onPostExecute.
     */
    public static boolean isQuery = false;

    /**
     * 查询成功之后的数据处理
     *
     * @param fileBeanList
     */
    public void querySuccess(List<FileBean> fileBeanList) {
        // Copies into the existing list instead of assigning the new one, because the adapter
        // holds this exact instance. Afterwards the refresh and load-more spinners are stopped,
        // even though initAllFileRecyclerView disables both features.
        this.fileBeanList.clear();
        this.fileBeanList.addAll(fileBeanList);
        if (allFileAdapter != null) {
            allFileAdapter.notifyDataSetChanged();

        }

        /******************************************
         * 刷新完成
         ***************************************/
        if (superRecyclerview != null) {
            superRecyclerview.completeRefresh();
            superRecyclerview.completeLoadMore();
        }
    }

    /**
     * 根据剪切板是否存在文件解决底部显示哪个按钮
     */
    public void showBottomBtn() {

        // The bar has two mutually exclusive sets of buttons. Paste and cancel show while GApp
        // holds cut files, which may have been cut in another folder. Otherwise select, send, cut
        // and delete show.
        if (GApp.getInstance().getCutFilePath().size() > 0) {
            tvFilePaste.setVisibility(View.VISIBLE);
            tvFileCancel.setVisibility(View.VISIBLE);
            tvFileSelect.setVisibility(View.GONE);
            tvFileSend.setVisibility(View.GONE);
            tvFileCut.setVisibility(View.GONE);
            tvFileDelete.setVisibility(View.GONE);
        } else {
            tvFilePaste.setVisibility(View.GONE);
            tvFileCancel.setVisibility(View.GONE);
            tvFileSelect.setVisibility(View.VISIBLE);
            tvFileSend.setVisibility(View.VISIBLE);
            tvFileCut.setVisibility(View.VISIBLE);
            tvFileDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化所有文件的RecyclerView
     */
    public void initAllFileRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        superRecyclerview.setRefreshProgressStyle(22);//设置刷新样式
        superRecyclerview.setLoadingMoreProgressStyle(22);//设置加载更多样式
        superRecyclerview.setLayoutManager(linearLayoutManager);

        //不需要下拉刷新和上拉加载
        superRecyclerview.setRefreshEnabled(false);
        superRecyclerview.setLoadMoreEnabled(false);
        // Passes this activity's list and selection set objects themselves. Any change the adapter
        // makes to the set is what send, cut and delete later read.
        allFileAdapter = new AllFileAdapter(this, fileBeanList, false, selectFileBeanList);
        allFileAdapter.setItemOnClickListener(new AllFileAdapter.ItemOnClicker() {
            @Override
            public void onClick(View view, int position) {
                switch (view.getId()) {

                    case R.id.img_encrypt:

                        Log.i(TAG, "---点击加密------");
                        // isEncrypt() equal to 1 means the row is encrypted, so the lock icon
                        // starts decryption. Any other value starts encryption of the row at this
                        // position.
                        if (fileBeanList.get(position).isEncrypt() == 1) {
                            //解密


                            if (GApp.getInstance().getUnlockPopwindow()) {
                                // While GApp's unlock-popup flag is true, a one-time hint is shown
                                // first. Confirming it clears the flag and then runs the same
                                // decryption the else branch would start.
                                showUnLockFoldMenu(view, position, fileBeanList.get(position).getEncryptFileId());
                            } else {

                                showDecryptFolderMenu(fileBeanList.get(position).getEncryptFileId(), position);
                            }
                        } else {
                            //加密
                            showEncryptFolderMenu(position);

                        }

                        break;
                    case R.id.img_contact:

                        Log.i(TAG, "---点击联系人------");

                        // Contacts can be managed only for encrypted rows whose
                        // changeFriendLookPermission is 1. encyptFile sets that for files
                        // encrypted here, and bindData sets it for imported files the server
                        // reports as owned.
                        if (fileBeanList.get(position).changeFriendLookPermission == 1 && fileBeanList.get(position).isEncrypt() == 1) {

                            Intent contactIntent = new Intent(AllFileActivity.this, ContactActivity.class);
                            contactIntent.putExtra("type", 0);
                            contactIntent.putExtra("fileId", fileBeanList.get(position).getEncryptFileId());
                            startActivity(contactIntent);
                        } else {

                            ToastUtil.show(AllFileActivity.this, "只有自己加密的文件才可以设置好友权限！");
                        }

                        break;
                    // The per-row delete icon adds this row to the selection and reuses
                    // deleteFile. Any rows already selected are moved to the trash as well, and
                    // clearSelect empties the set afterwards.
                    case R.id.delete_file:
                        //删除
                        selectFileBeanList.add(fileBeanList.get(position));
                        deleteFile(AllFileActivity.this);

                        break;
                }
            }

            @Override
            public void onBottomChange() {

                if (selectFileBeanList.size() > 0) {

                    setBottonClick();
                } else {

                    setBottonUnClick();
                }
            }
        });
        // Toggles selection mode like the select button, but keeps the current selection and the
        // rows' select flags. Returning false leaves the long press unconsumed, so a click
        // listener on the same view can still fire.
        allFileAdapter.setItemOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (allFileAdapter != null) {

                    Log.i("zoujian", "--onLongClick---" + isCanSelect);

                    if (isCanSelect) {
                        isCanSelect = false;
                    } else {
                        isCanSelect = true;
                    }
                    allFileAdapter.setCanSelect(isCanSelect);
                    allFileAdapter.notifyDataSetChanged();
                }

                return false;
            }
        });
        superRecyclerview.setAdapter(allFileAdapter);
    }


    /**
     * 用固定密钥加密,再解密
     *
     * @param position
     */
    public void encypte(int position) {
        String mCopyFilePath = fileBeanList.get(position).getPath();
        String mFileName = fileBeanList.get(position).getFileName();
        String encyrpted_path = filePath + File.separator + "加密文件" + mFileName;
        String delete_path = filePath + File.separator + "删除尾部文件" + mFileName;
        String decyrpted_path = filePath + File.separator + "解密" + mFileName;

        //用文件路径加密
        FolderUtil.aesEncryptionFile(this, AES.KEY, AES.VECTOR, mCopyFilePath, encyrpted_path, true);
        //添加Message信息
        FolderUtil.addHeaderMessage(FolderUtil.ENCRYPT_TAG, this, mCopyFilePath, filePath, "mm" + mFileName);
        //删除Message部分,删完之后是真正的内容
        FolderUtil.deleteMessage(this, encyrpted_path, delete_path);
        //解密
        FolderUtil.aesDescryptionFile(this, AES.KEY, AES.VECTOR, delete_path, decyrpted_path, false);
    }


    /**
     * Each popup field keeps the window last created for it, so a listener or the handler can
     * dismiss it later. Creating a new popup of the same kind overwrites the reference.
     */
    CustomPopWindow mUnlockFilePopWindow;
    CustomPopWindow mSendFilePopWindow;
    CustomPopWindow mOperationFailPopWindow;

    /**
     * The encrypt and decrypt progress popups cannot be closed by tapping outside. Only the
     * handler dismisses them, when a result code arrives.
     */
    CustomPopWindow mEncrpyFilePopWindow;
    CustomPopWindow mDecrypFilePopWindow;
    CustomPopWindow mDecrypFileSuccessPopWindow;
    CustomPopWindow mSendFriendPopWindow;


    /**
     * 发送未加密文件的弹框
     *
     * @param fileName
     */
    public void showSendFolderMenu(String fileName) {

        //2、设置弹出窗口里面的控件
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window_send_file, null);
        // Warns that the chosen file is unencrypted. Confirming sends every selected file from
        // filePath through the shared onClickListener; cancelling only closes the popup.
        TextView mSendFileName = contentView.findViewById(R.id.pop_window_send_file_name);
        mSendFileName.setText(String.format(getResources().getString(R.string.file_send_unencrypt), fileName));

        contentView.findViewById(R.id.pop_window_send_file_cancel).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.pop_window_send_file_sure).setOnClickListener(onClickListener);

        // Every centred dialog in this class uses the same 250 dp width, converted to pixels for
        // the screen, a wrapped height and a 0.7 background dim.
        int with = MetricsUtils.dip2px(AllFileActivity.this, 250);
        //3、创建PopWindow
        mSendFilePopWindow = new CustomPopWindow.PopupWindowBuilder(AllFileActivity.this)
                .setView(contentView)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .size(with, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create().showAtLocation(rootView, Gravity.CENTER, 0, 0);//显示PopWindow

    }


    /**
     * 解锁加密文件前，显示的弹框
     *
     * @param view
     * @param position
     */
    public void showUnLockFoldMenu(View view, final int position, final String fileId) {

        //2、设置弹出窗口里面的控件
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window_file_unlock, null);

        // Confirming clears GApp's unlock-popup flag before decryption starts, so later decrypt
        // taps go straight to showDecryptFolderMenu. The hint itself is anchored 20 px below the
        // tapped icon and closes on an outside touch.
        contentView.findViewById(R.id.pop_window_unlock_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mUnlockFilePopWindow != null) {
                    mUnlockFilePopWindow.dissmiss();
                }
                GApp.getInstance().setUnlockPopwindow(false);
                showDecryptFolderMenu(fileId, position);

            }
        });
        //3、创建PopWindow
        mUnlockFilePopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)//控制亮度
                .create()
                .showAsDropDown(view, 0, 20);//显示PopWindow

    }


    /**
     * 显示加密文件提示对话框
     */
    public void showEncryptFolderMenu(int position) {
        //2、设置弹出窗口里面的控件
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window_encrypt_file, null);
        // The same layout serves as the decryption progress dialog; only the hint text differs.
        TextView mContent = contentView.findViewById(R.id.tv_content);
        mContent.setText(getResources().getString(R.string.encryp_hint));

        int with = MetricsUtils.dip2px(AllFileActivity.this, 250);
        //3、创建PopWindow
        mEncrpyFilePopWindow = new CustomPopWindow.PopupWindowBuilder(AllFileActivity.this)
                .setView(contentView)
                .enableBackgroundDark(true)
                .enableOutsideTouchableDissmiss(false)
                .setBgDarkAlpha(0.7f)
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .size(with, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create().showAtLocation(rootView, Gravity.CENTER, 0, 0);//显示PopWindow

        // Asks the server for one key (count 1) once the dialog is visible. The dialog stays open
        // until the handler receives one of the codes 100 to 103.
        requestEncyptFileKD(1, position);

    }

    /**
     * 加密成功后询问是否发送给联系人的窗口
     */
    public void showSendFriendMenu() {
        //2、设置弹出窗口里面的控件
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window_encrpyt_send_friend, null);

        // Both buttons reload the list. Confirming also opens ContactActivity for mFileId; see
        // onClickListener.
        contentView.findViewById(R.id.pop_window_send_friend_cancel).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.pop_window_send_friend_sure).setOnClickListener(onClickListener);

        int with = MetricsUtils.dip2px(AllFileActivity.this, 250);
        //3、创建PopWindow
        mSendFriendPopWindow = new CustomPopWindow.PopupWindowBuilder(AllFileActivity.this)
                .setView(contentView)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .size(with, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create().showAtLocation(rootView, Gravity.CENTER, 0, 0);//显示PopWindow

    }

    /**
     * 解密文件提示窗口
     *
     * @param fileId   fileId
     * @param position 文件在列表中的位置
     */
    public void showDecryptFolderMenu(String fileId, int position) {
        //2、设置弹出窗口里面的控件
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window_encrypt_file, null);
        TextView mContent = contentView.findViewById(R.id.tv_content);
        // The same layout as the encryption dialog, with the decryption hint. Outside touches
        // cannot close it, so only a handler code from 1001 to 1004 does.
        mContent.setText(getResources().getString(R.string.decrypt_hint));
        int with = MetricsUtils.dip2px(AllFileActivity.this, 250);
        //3、创建PopWindow
        mDecrypFilePopWindow = new CustomPopWindow.PopupWindowBuilder(AllFileActivity.this)
                .setView(contentView)
                .enableBackgroundDark(true)
                .enableOutsideTouchableDissmiss(false)
                .setBgDarkAlpha(0.7f)
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .size(with, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create().showAtLocation(rootView, Gravity.CENTER, 0, 0);//显示PopWindow

        // The file's encrypted id goes to the server, and the position tells decypteFile which row
        // to rewrite if a key comes back.
        requestDecyptFileKD(fileId, position);
    }


    /**
     * 解密成功窗口
     *
     * @param type 1 显示加密成功，其他显示解密成功
     */
    public void showDecryptSuccessFolderMenu(int type) {
        //2、设置弹出窗口里面的控件
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window_encrpyt_success, null);
        TextView hint_title = contentView.findViewById(R.id.hint_title);
        // Only type 1 shows the encryption title. The handler is the only caller in this class and
        // always passes 2.
        if (type == 1) {
            hint_title.setText("加密成功");
        } else {
            hint_title.setText("解密成功");
        }
        contentView.findViewById(R.id.pop_window_send_friend_sure2).setOnClickListener(onClickListener);
        int with = MetricsUtils.dip2px(AllFileActivity.this, 250);
        //3、创建PopWindow
        mDecrypFileSuccessPopWindow = new CustomPopWindow.PopupWindowBuilder(AllFileActivity.this)
                .setView(contentView)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .size(with, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create().showAtLocation(rootView, Gravity.CENTER, 0, 0);//显示PopWindow

    }


    /**
     * @param type type equal 0  is EncryptFail
     *             type equal 1  is DecryptFail
     *             type equal 2  is Decrypt No Permission
     */
    public void showFailFolderMenu(int type) {
        //2、设置弹出窗口里面的控件
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window_encrpyt_decrypt_fail, null);

        contentView.findViewById(R.id.pop_window_fail_sure).setOnClickListener(onClickListener);
        TextView titleView = contentView.findViewById(R.id.hint_title);
        TextView failReason = contentView.findViewById(R.id.pop_window_fail_reason);

        // Types 1 and 2 share the decryption-failure title. Only type 2 replaces the reason text,
        // so types 0 and 1 keep the reason set in the layout.
        if (type == 0) {
            titleView.setText(getResources().getString(R.string.encryp_fail));

        } else if (type == 1) {
            titleView.setText(getResources().getString(R.string.decrypt_fail));

        } else if (type == 2) {
            titleView.setText(getResources().getString(R.string.decrypt_fail));
            failReason.setText(getResources().getString(R.string.decrypt_fail_no_permission));
        }

        int with = MetricsUtils.dip2px(AllFileActivity.this, 250);
        //3、创建PopWindow
        mOperationFailPopWindow = new CustomPopWindow.PopupWindowBuilder(AllFileActivity.this)
                .setView(contentView)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .size(with, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create().showAtLocation(rootView, Gravity.CENTER, 0, 0);//显示PopWindow

        // Each failure popup also reloads the folder, since encryption or decryption may already
        // have renamed a file or updated its row before failing.
        queryFileAsyncTask = new QueryFileAsyncTask(this);
        queryFileAsyncTask.execute(folderName);

    }


    /**
     * One listener for the buttons of the send, send-to-friend, success and failure popups, told
     * apart by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.pop_window_send_file_cancel:
                    if (mSendFilePopWindow != null) {
                        mSendFilePopWindow.dissmiss();
                    }
                    break;
                case R.id.pop_window_send_file_sure:

                    if (mSendFilePopWindow != null) {
                        mSendFilePopWindow.dissmiss();

                        for (FileBean fileBean :
                                selectFileBeanList) {

                            // Each path is rebuilt from the static directory and the bean's file
                            // name. The local filePath declared here shadows the field, which is
                            // why the field is named through the class.
                            String filePath = AllFileActivity.filePath + File.separator + fileBean.getFileName();

                            File file = new File(filePath);
                            FileUtil.sendFile(AllFileActivity.this, file);
                        }
                        clearSelect();
                    }

                    break;
                case R.id.pop_window_fail_sure:

                    if (mOperationFailPopWindow != null) {
                        mOperationFailPopWindow.dissmiss();
                    }

                    break;
                case R.id.pop_window_send_friend_cancel:

                    if (mSendFriendPopWindow != null) {
                        mSendFriendPopWindow.dissmiss();
                    }

                    // Declining still reloads, because encyptFile has already renamed the file and
                    // updated its row in the database.
                    queryFileAsyncTask = new QueryFileAsyncTask(AllFileActivity.this);
                    queryFileAsyncTask.execute(folderName);


                    break;
                case R.id.pop_window_send_friend_sure:

                    if (mSendFriendPopWindow != null) {
                        mSendFriendPopWindow.dissmiss();
                    }
                    queryFileAsyncTask = new QueryFileAsyncTask(AllFileActivity.this);
                    queryFileAsyncTask.execute(folderName);

                    Intent intent = new Intent(AllFileActivity.this, ContactActivity.class);
                    // The extras are read before both fields are cleared. Request code 125 lets
                    // onActivityResult recognise this launch and share the file ContactActivity
                    // hands back.
                    intent.putExtra("fileId", mFileId);
                    intent.putExtra("type", 0);
                    intent.putExtra("filePath", encrypteFilePath);

                    mFileId = "";
                    encrypteFilePath = "";
                    startActivityForResult(intent, 125);

                    break;

                // Both ids close the decryption success popup and reload the list, so the name
                // without the suffix and the cleared encryption flag appear.
                case R.id.pop_window_decrypt_success_tv:
                case R.id.pop_window_send_friend_sure2:

                    Log.i("zoujian", "---解密成功--点击确定  --- ");
                    if (mDecrypFileSuccessPopWindow != null) {
                        mDecrypFileSuccessPopWindow.dissmiss();
                    }
                    Log.i("zoujian", "---解密成功--点击确定2222  --- ");

                    queryFileAsyncTask = new QueryFileAsyncTask(AllFileActivity.this);
                    queryFileAsyncTask.execute(folderName);
                    Log.i("zoujian", "---解密成功--点击确定  3333--- ");

                    break;

                default:
                    break;
            }

        }
    };


    /**
     * 返回按钮.搜索按钮及底部按钮点击事件
     *
     * @param view
     */
    @OnClick({R.id.left_back, R.id.right_btn, R.id.tv_file_select, R.id.tv_file_send, R.id.tv_file_paste, R.id.tv_file_cancel, R.id.tv_file_cut, R.id.tv_file_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.right_btn:
                Intent searchIntent = new Intent(this, SearchActivity.class);
                searchIntent.putExtra("folderName", folderName);
                startActivity(searchIntent);
                break;
            case R.id.tv_file_select:
                // Select toggles selection mode and always starts from an empty selection. The set
                // is cleared, each row's select flag is reset when the adapter exists, and the
                // bottom buttons are greyed.
                selectFileBeanList.clear();
                if (allFileAdapter != null) {

                    Log.i("zoujian", "-----" + isCanSelect);

                    if (isCanSelect) {
                        isCanSelect = false;
                    } else {
                        isCanSelect = true;
                    }
                    allFileAdapter.setCanSelect(isCanSelect);
                    allFileAdapter.notifyDataSetChanged();

                    for (int i = 0; i < fileBeanList.size(); i++) {

                        fileBeanList.get(i).setSelect(false);

                    }
                }

                setBottonUnClick();


                break;
            case R.id.tv_file_send:
                // Send needs exactly one selected file: with none a prompt appears, with more than
                // one a toast. An encrypted file is shared at once, while a plain one goes through
                // the unencrypted-file warning first.
                if (selectFileBeanList.size() > 0) {


                    if (selectFileBeanList.size() > 1) {

                        ToastUtil.show(this, "每次只能发送一个文件");

                    } else {

                        for (FileBean fileBean :
                                selectFileBeanList) {

                            if (fileBean.isEncrypt() == 1) {

                                File file = new File(filePath + File.separator + fileBean.getFileName());
                                FileUtil.sendFile(AllFileActivity.this, file);
                                clearSelect();
                            } else {

                                showSendFolderMenu(fileBean.getFileName());

                            }
                        }
                    }
                } else {

                    ToastUtil.show(this, "请选择文件");
                }

                break;
            case R.id.tv_file_paste:
                // Works on a copy of GApp's cut list. Each file is moved to filePath under its own
                // name, for example /a/doc.txt pasted here becomes filePath/doc.txt, and then its
                // row is updated. A failed update moves the file back; a failed move leaves it
                // where it was.
                List<FileBean> copyList = new ArrayList<>(GApp.getInstance().getCutFilePath());

                for (FileBean fileBean :
                        copyList) {

                    String originalPath = fileBean.getPath();
                    String targentPath = filePath + File.separator + fileBean.getFileName();

                    if (FolderUtil.changeDirectory(this, originalPath, targentPath, false)) {
                        fileBean.setPath(targentPath);
                        fileBean.folderName = folderName;
                        if (!DataProvider.updateFileData(this, fileBean.Id, folderName, fileBean.folderName, fileBean)) {
                            FolderUtil.changeDirectory(this, targentPath, originalPath, false);
                        }
                    }
                }

                // The cut list is cleared whether or not each move succeeded, and the bar switches
                // back to select, send, cut and delete.
                GApp.getInstance().clearCutFilePath();
                showBottomBtn();

                // Reloads only when no query is in flight, as tracked by the static isQuery flag.
                if (!isQuery) {
                    queryFileAsyncTask = new QueryFileAsyncTask(this);
                    queryFileAsyncTask.execute(folderName);
                }

                break;
            case R.id.tv_file_cancel:
                // No file has moved yet at this point, so dropping the cut list leaves every file
                // where it was.
                GApp.getInstance().clearCutFilePath();
                showBottomBtn();
                break;
            case R.id.tv_file_cut:

                if (selectFileBeanList.size() > 0) {
                    // Cutting only records the selection in GApp. The files move when paste runs,
                    // possibly in another folder's AllFileActivity, and showBottomBtn swaps this
                    // bar to paste and cancel.
                    GApp.getInstance().setCutFilePath(selectFileBeanList);
                    showBottomBtn();
                    clearSelect();
                } else {

                    ToastUtil.show(this, "请选择文件");
                }

                break;
            case R.id.tv_file_delete:
                deleteFile(this);
                break;

        }
    }

    /**
     * 删除文件，将所选的文件移动到回收站
     *
     * @param context
     */
    public void deleteFile(Context context) {
        // Each selected file moves to the 回收站 directory under FolderUtil.getDestPath(), keeping
        // its name. Its row is then given 回收站 as its folder.
        if (selectFileBeanList.size() > 0) {

            for (FileBean fileBean :
                    selectFileBeanList) {

                String originalPath = fileBean.getPath();

                String targentPath = FolderUtil.getDestPath() + "回收站" + File.separator + fileBean.getFileName();

                File file = new File(targentPath);

                // Checked before the move, because once the move succeeds the target exists in
                // every case. When a file with that name was already in the trash, its old trash
                // row is removed after the move.
                boolean deletefile = file.exists();



                Log.d(TAG, "文件移动到回收站 originalPath " + originalPath + "  newPath  " + targentPath);
                // The move and the row update succeed or fail together. If the update fails, the
                // file is moved back; if the move fails, nothing changes. Either failure shows a
                // toast, and the loop continues with the next file.
                if (FolderUtil.changeDirectory(context, originalPath, targentPath, true)) {
                    fileBean.setPath(targentPath);
                    fileBean.folderName = "回收站";

                    if (deletefile) {
                        DataProvider.queryDeleteTrashData(context, "回收站", fileBean.getFileName());
                    }


                    if (DataProvider.updateFileData(context, fileBean.Id, "回收站", folderName, fileBean)) {
                        // Removing the bean from the list drops the row without a new query. The
                        // adapter is notified once per moved file.
                        fileBeanList.remove(fileBean);
                        allFileAdapter.notifyDataSetChanged();
                    } else {

                        ToastUtil.show(this, "删除失败!");
                        FolderUtil.changeDirectory(this, targentPath, originalPath, true);
                    }
                } else {

                    ToastUtil.show(this, "删除失败!");
                }
            }
            // The selection is cleared after the loop, whether each file succeeded or not.
            clearSelect();
        } else {

            ToastUtil.show(this, "请选择文件！");
        }
    }

    /**
     * 取消全选
     */
    public void clearSelect() {

        // The set, the mode and each row's select flag are reset only when the adapter exists. The
        // buttons are greyed in every case.
        if (allFileAdapter != null) {
            selectFileBeanList.clear();
            isCanSelect = false;
            allFileAdapter.setCanSelect(false);
            allFileAdapter.notifyDataSetChanged();

            for (int i = 0; i < fileBeanList.size(); i++) {

                fileBeanList.get(i).setSelect(false);
            }
        }

        setBottonUnClick();

    }

    /**
     * 设置底部按钮可点击
     */
    public void setBottonClick() {
        // Swaps in the dark icons and black text. setCompoundDrawables uses each drawable's
        // existing bounds, so the bounds are first set to the drawable's minimum size.
        Drawable send = getResources().getDrawable(R.mipmap.allfile_send);
        send.setBounds(0, 0,
                send.getMinimumWidth(), send.getMinimumHeight());
        tvFileSend.setCompoundDrawables(null, send, null, null);
        tvFileSend.setTextColor(getResources().getColor(R.color.black));

        Drawable cut = getResources().getDrawable(R.mipmap.allfile_cut);
        cut.setBounds(0, 0,
                cut.getMinimumWidth(), cut.getMinimumHeight());
        tvFileCut.setCompoundDrawables(null, cut, null, null);
        tvFileCut.setTextColor(getResources().getColor(R.color.black));

        Drawable delete = getResources().getDrawable(R.mipmap.allfile_delete);
        delete.setBounds(0, 0,
                delete.getMinimumWidth(), delete.getMinimumHeight());
        tvFileDelete.setCompoundDrawables(null, delete, null, null);
        tvFileDelete.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * 设置底部按钮不可点击
     */
    public void setBottonUnClick() {
        // The grey variants. This is purely visual: the buttons keep their click handlers, which
        // check the selection themselves.
        Drawable send = getResources().getDrawable(R.mipmap.allfile_send_no);
        send.setBounds(0, 0,
                send.getMinimumWidth(), send.getMinimumHeight());
        tvFileSend.setCompoundDrawables(null, send, null, null);
        tvFileSend.setTextColor(getResources().getColor(R.color.item_text_two_color));

        Drawable cut = getResources().getDrawable(R.mipmap.allfile_cut_no);
        cut.setBounds(0, 0,
                cut.getMinimumWidth(), cut.getMinimumHeight());
        tvFileCut.setCompoundDrawables(null, cut, null, null);
        tvFileCut.setTextColor(getResources().getColor(R.color.item_text_two_color));

        Drawable delete = getResources().getDrawable(R.mipmap.allfile_delete_no);
        delete.setBounds(0, 0,
                delete.getMinimumWidth(), delete.getMinimumHeight());
        tvFileDelete.setCompoundDrawables(null, delete, null, null);
        tvFileDelete.setTextColor(getResources().getColor(R.color.item_text_two_color));
    }


    /**
     * 请求加密文件
     */
    public void requestEncyptFileKD(int count, int position) {

        // count is the number of keys asked for. The request body is requireBean's JSON encrypted
        // with the current session key ks and sent together with its ksId. Without stored KS info
        // no request is made, and 101 is posted at once.
        RequireBean requireBean = new RequireBean();
        requireBean.count = count;


        KSBean ksBean = GApp.getInstance().getKSinfo();

        if (ksBean != null) {

            Gson gson = new Gson();
            String sourceData = gson.toJson(requireBean);

            Log.d(TAG, "---请求网络加密KD  未加密前的请求数据--   " + sourceData);

            String encryptedData = AES.encrypt(ksBean.ks, sourceData);

            Log.d(TAG, "---请求网络加密KD  加密后的数据--   " + encryptedData);

            // Each path that does not reach submitFileKeyRelation ends by posting 101, so the
            // encryption progress dialog is closed.
            NetRequest.postNormal2(String.format(HttpApi.REQUIRE_KD, ksBean.ksId, encryptedData), new HttpResponseListener<EncryptCodeResponse>(this, false) {
                @Override
                public void success(EncryptCodeResponse encryptCodeResponse) {

                    if (encryptCodeResponse != null && encryptCodeResponse.Success(encryptCodeResponse)) {


                        if (encryptCodeResponse.data == null) {
                            handler.sendEmptyMessage(101);
                            return;
                        }

                        // The reply's data is encrypted with the same ks that encrypted the
                        // request. It is decrypted here, before the key check below may replace
                        // ks.
                        String data = AES.decrypt(ksBean.ks, encryptCodeResponse.data);

                        RequireEncryptKDResponse requireEncryptKDResponse = new Gson().fromJson(data, RequireEncryptKDResponse.class);

                        if (requireEncryptKDResponse != null) {


                            // A reply with a non-empty ks and a positive ksId replaces the stored
                            // session key, and later requests use the new pair.
                            if (requireEncryptKDResponse.ks != null && !requireEncryptKDResponse.ks.isEmpty() && requireEncryptKDResponse.ksId > 0) {

                                Log.i(TAG, "--请求网络加密KD  解密成功后重新设置原始的加密ks");

                                KSBean ksBean = new KSBean();
                                ksBean.ksId = requireEncryptKDResponse.ksId;
                                ksBean.ks = requireEncryptKDResponse.ks;
                                GApp.getInstance().setKSInfo(ksBean);

                            }

                            // Each returned key gets a fresh id from
                            // FolderUtil.newFileEncryptName, and each key is submitted on its own
                            // for the same position. Returning here skips the trailing 101,
                            // because the submit chain posts its own codes.
                            if (requireEncryptKDResponse.kds != null && requireEncryptKDResponse.kds.size() > 0) {

                                List<KDBean> kdBeans = requireEncryptKDResponse.kds;

                                Log.i(TAG, "kdId : " + kdBeans.get(0).kdId);

                                for (KDBean kdBean :
                                        kdBeans) {

                                    //对文件进行加密
                                    String newfileName = FolderUtil.newFileEncryptName(AllFileActivity.this);
                                    List<Submit> submitList = new ArrayList<>();
                                    Submit submit = new Submit(kdBean.kdId, newfileName, kdBean.kd);
                                    submitList.add(submit);

                                    submitFileKeyRelation(submitList, position);
                                }
                                return;

                            }
                        }
                        handler.sendEmptyMessage(101); //没有拿到密钥
                    } else {


                        // Even on a failed status the data is decrypted, so any replacement ks it
                        // carries is stored. Only its ks fields are read, so it is parsed as
                        // RequireDecryptKDResponse.
                        String data = encryptCodeResponse == null ? null : AES.decrypt(ksBean.ks, encryptCodeResponse.data);

                        RequireDecryptKDResponse requireDecryptKDResponse = new Gson().fromJson(data, RequireDecryptKDResponse.class);
                        if (requireDecryptKDResponse != null) {

                            if (requireDecryptKDResponse.ks != null && !requireDecryptKDResponse.ks.isEmpty() && requireDecryptKDResponse.ksId > 0) {

                                Log.d(TAG, "--请求网络解密KD   解密ID成功后重新设置原始的加密ks");

                                KSBean ksBean = new KSBean();
                                ksBean.ksId = requireDecryptKDResponse.ksId;
                                ksBean.ks = requireDecryptKDResponse.ks;
                                GApp.getInstance().setKSInfo(ksBean);

                            }


                        }

                        handler.sendEmptyMessage(101);

                    }


                }

                @Override
                public void error(Response response) {

                    // A transport failure ends the encryption attempt with 101.
                    handler.sendEmptyMessage(101);

                    Log.d(TAG, "---请求网络加密KD  请求失败----" + response.code());

                }
            });
        } else {
            handler.sendEmptyMessage(101);
        }
    }


    /**
     * 上报文件与密钥关系
     */
    public void submitFileKeyRelation(List<Submit> kdFileRelation, int pos) {

        // Reports the file-id-and-key pairs to the server in the same encrypted envelope. The
        // local file is touched only after the server accepts them.
        SubmitFileBean submitFileBean = new SubmitFileBean();
        submitFileBean.kdFileRelation = kdFileRelation;


        KSBean ksBean = GApp.getInstance().getKSinfo();

        if (ksBean != null) {

            Gson gson = new Gson();
            String sourceData = gson.toJson(submitFileBean);

            Log.d(TAG, "---上报文件与密钥关系  未上报前未加密的请求数据长度--   " + sourceData.length());

            String encryptedData = AES.encrypt(ksBean.ks, sourceData);

            Log.d(TAG, "---上报文件与密钥关系  加密后的数据--   " + encryptedData);

            NetRequest.postNormal2(String.format(HttpApi.SUBMIT_FILE_KEY_RALATION, ksBean.ksId, encryptedData), new HttpResponseListener<EncryptCodeResponse>(this, false) {
                @Override
                public void success(EncryptCodeResponse encryptCodeResponse) {
                    // A missing reply or a rejected status posts 101, and no file is changed.
                    if (encryptCodeResponse == null || !encryptCodeResponse.Success(encryptCodeResponse)) {
                        handler.sendEmptyMessage(101);
                        return;
                    }
                    Log.i(TAG, "--上报文件与密钥关系 " + "上报ID成功后返回的数据--data  " + encryptCodeResponse.data);
                    // data is optional here; when present, it can only refresh the session key.
                    if (encryptCodeResponse.data != null) {

                        String data = AES.decrypt(ksBean.ks, encryptCodeResponse.data);

                        RequireEncryptKDResponse requireEncryptKDResponse = new Gson().fromJson(data, RequireEncryptKDResponse.class);

                        if (requireEncryptKDResponse != null) {

                            if (requireEncryptKDResponse.ks != null && !requireEncryptKDResponse.ks.isEmpty() && requireEncryptKDResponse.ksId > 0) {

                                Log.i(TAG, "--上报文件与密钥关系 " + "上报ID成功后重新设置原始的加密ks");

                                KSBean ksBean = new KSBean();
                                ksBean.ksId = requireEncryptKDResponse.ksId;
                                ksBean.ks = requireEncryptKDResponse.ks;
                                GApp.getInstance().setKSInfo(ksBean);

                            }

                        }

                    }


                    // Every submit overwrites mFileId, so it ends up holding the last submit's id
                    // for the send-to-friend dialog. Each submit starts its own encyptFile run on
                    // the given position.
                    for (Submit submit : kdFileRelation) {

                        mFileId = submit.fileId;
                        encyptFile(AllFileActivity.this, FolderUtil.ENCRYPT_TAG, submit.fileId, submit.kd, pos, kdFileRelation);

                    }
                    //加密成功后在 encyptFile 中确认文件加密成功


                }


                @Override
                public void error(Response response) {

                    handler.sendEmptyMessage(101);


                    Log.d(TAG, "--上报文件与密钥关系  上报失败--" + response.code());

                }
            });
        } else {
            handler.sendEmptyMessage(101);
        }
    }


    /**
     * 进行文件加密
     */
    public void encyptFile(Activity activity, String msg, String fileId, String kd, int position, List<Submit> kdFileRelation) {

        // This field and the temporary-file fields are set on the calling thread before the worker
        // starts. For example, source /x/a.pdf gives /x/a.pdf followed by GApp.IMAGE_SUFFIX.
        encrypteFilePath = fileBeanList.get(position).getPath() + GApp.IMAGE_SUFFIX;

        String mCopyFilePath = fileBeanList.get(position).getPath();
        // The encrypted copy is written into filePath under the source name prefixed with 加密.
        String mFileName = "加密" + fileBeanList.get(position).getFileName();

        encyptFileLength = new File(mCopyFilePath).length();

        encyptTemporaryFile = new File(filePath, mFileName);


        // Encryption, bean changes and the database update all run on this plain thread. Results
        // reach the UI only through handler codes, and only while the activity is neither
        // destroyed nor finishing.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Uses the key kd from the server with the fixed AES.VECTOR.
                boolean mEncyptSuccess = FolderUtil.aesEncryptionFile(activity, kd, AES.VECTOR, mCopyFilePath, filePath + File.separator + mFileName, true);

                if (mEncyptSuccess) {
                    //添加Message信息
                    boolean mAddMessageSuccess = FolderUtil.addHeaderMessage(msg + fileId, activity, mCopyFilePath, filePath, "addHeader" + mFileName);

                    boolean mInsertSuccess = false;
                    if (mAddMessageSuccess) {
                        // Only after the header step succeeds is the row marked encrypted, owned
                        // and decryptable, the source renamed with the suffix and the name and
                        // path updated to match.
                        FileBean copyFileBean = fileBeanList.get(position);
                        copyFileBean.encryptFileId = fileId;
                        copyFileBean.isEncrypt = 1;
                        copyFileBean.changeFriendLookPermission = 1;
                        copyFileBean.decryptionPermissions = 1;

                        File file = new File(copyFileBean.getPath());
                        file.renameTo(new File(copyFileBean.getPath() + GApp.IMAGE_SUFFIX));

                        copyFileBean.filePath = copyFileBean.getPath() + GApp.IMAGE_SUFFIX;
                        copyFileBean.fileName = copyFileBean.fileName + GApp.IMAGE_SUFFIX;
                        mInsertSuccess = DataProvider.updateFileData(activity, copyFileBean.Id, folderName, "", copyFileBean);
                    }
                    // The server is told the encryption is final only after the row update
                    // succeeded. A failed update still posts 103 below.
                    if (mInsertSuccess) {
                        //确认文件加密成功
                        affirmFileEncyptSuccess(kdFileRelation, position);
                    }

                    Log.d(TAG, "---加密成功----");

                    if (activity != null && !activity.isDestroyed()) {

                        if (!activity.isFinishing()) {

                            // 103 for a header or database failure, 100 when both steps succeeded.
                            if (!mAddMessageSuccess || !mInsertSuccess) {

                                handler.sendEmptyMessage(103);

                            } else {

                                handler.sendEmptyMessage(100);

                            }

                        }

                    }


                } else {

                    // The AES step failed, so no header is added and no row changes; 102 reports
                    // it.
                    if (activity != null && !activity.isDestroyed()) {

                        if (!activity.isFinishing()) {

                            handler.sendEmptyMessage(102);

                        }

                    }

                }
            }
        }.start();

    }


    /**
     * 确认文件加密成功
     */
    public void affirmFileEncyptSuccess(List<Submit> kdFileRelation, int pos) {

        // Sends the same relation list to the confirm endpoint. It is called from the encryption
        // thread, so the request starts off the main thread.
        SubmitFileBean submitFileBean = new SubmitFileBean();
        submitFileBean.kdFileRelation = kdFileRelation;


        KSBean ksBean = GApp.getInstance().getKSinfo();

        if (ksBean != null) {

            Gson gson = new Gson();
            String sourceData = gson.toJson(submitFileBean);

            Log.d(TAG, "---确认文件加密成功  未上报前未加密的请求数据长度--   " + sourceData.length());

            String encryptedData = AES.encrypt(ksBean.ks, sourceData);

            Log.d(TAG, "---确认文件加密成功  加密后的数据--   " + encryptedData);

            NetRequest.postNormal2(String.format(HttpApi.COMFIRM_FILE_KEY_RALATION, ksBean.ksId, encryptedData), new HttpResponseListener<EncryptCodeResponse>(this, false) {
                @Override
                public void success(EncryptCodeResponse encryptCodeResponse) {

                    // No status check here. Any data present is decrypted only for a possible key
                    // update, and an error is just logged, since the local file is already
                    // encrypted and recorded.
                    if (encryptCodeResponse == null || encryptCodeResponse.data == null) {

                        return;
                    }

                    String data = AES.decrypt(ksBean.ks, encryptCodeResponse.data);

                    RequireDecryptKDResponse requireDecryptKDResponse = new Gson().fromJson(data, RequireDecryptKDResponse.class);
                    if (requireDecryptKDResponse != null) {

                        if (requireDecryptKDResponse.ks != null && !requireDecryptKDResponse.ks.isEmpty() && requireDecryptKDResponse.ksId > 0) {


                            Log.d(TAG, "--确认文件加密成功   解密ID成功后重新设置原始的加密ks");

                            KSBean ksBean = new KSBean();
                            ksBean.ksId = requireDecryptKDResponse.ksId;
                            ksBean.ks = requireDecryptKDResponse.ks;
                            GApp.getInstance().setKSInfo(ksBean);

                        }

                    }

                }

                @Override
                public void error(Response response) {

                    Log.d(TAG, "--确认文件加密成功  上报失败--" + response.code());

                }
            });
        }
    }

    /**
     * 请求解密文件ID
     *
     * @param fileId
     */
    public void requestDecyptFileKD(String fileId, int position) {

        // Asks the server for the key of one encrypted file id. Without stored KS info it returns
        // without sending a request.
        RequireBean requireBean = new RequireBean();
        requireBean.fileId = fileId;


        KSBean ksBean = GApp.getInstance().getKSinfo();

        if (ksBean != null) {

            Gson gson = new Gson();
            String sourceData = gson.toJson(requireBean);

            Log.d(TAG, "---请求网络解密KD   未加密前的请求数据--   " + sourceData);

            String encryptedData = AES.encrypt(ksBean.ks, sourceData);

            Log.d(TAG, "---请求网络解密KD   加密后的数据--   " + encryptedData);

            NetRequest.postNormal2(String.format(HttpApi.REQUIRE_KD_FILE, ksBean.ksId, encryptedData), new HttpResponseListener<EncryptCodeResponse>(this, false) {
                @Override
                public void success(EncryptCodeResponse encryptCodeResponse) {

                    if (encryptCodeResponse != null && encryptCodeResponse.Success(encryptCodeResponse)) {

                        String data = AES.decrypt(ksBean.ks, encryptCodeResponse.data);

                        RequireDecryptKDResponse requireDecryptKDResponse = new Gson().fromJson(data, RequireDecryptKDResponse.class);
                        if (requireDecryptKDResponse != null) {

                            if (requireDecryptKDResponse.ks != null && !requireDecryptKDResponse.ks.isEmpty() && requireDecryptKDResponse.ksId > 0) {

                                Log.d(TAG, "--请求网络解密KD   解密ID成功后重新设置原始的加密ks");

                                KSBean ksBean = new KSBean();
                                ksBean.ksId = requireDecryptKDResponse.ksId;
                                ksBean.ks = requireDecryptKDResponse.ks;
                                GApp.getInstance().setKSInfo(ksBean);

                            }

                            // Decryption starts only when the reply holds a non-empty kd.
                            if (requireDecryptKDResponse.kd != null && !requireDecryptKDResponse.kd.isEmpty()) {

                                Log.d(TAG, "--请求网络解密KD  已获取kd");
                                //对文件进行解密
                                decypteFile(AllFileActivity.this, requireDecryptKDResponse.kd, position);
                            }
                        }


                    } else {
                        // On a failed status a replacement key is still stored first. The server's
                        // code then decides between no permission and a general failure.
                        String data = AES.decrypt(ksBean.ks, encryptCodeResponse.data);

                        RequireDecryptKDResponse requireDecryptKDResponse = new Gson().fromJson(data, RequireDecryptKDResponse.class);
                        if (requireDecryptKDResponse != null) {

                            if (requireDecryptKDResponse.ks != null && !requireDecryptKDResponse.ks.isEmpty() && requireDecryptKDResponse.ksId > 0) {


                                Log.d(TAG, "--请求网络解密KD   解密ID成功后重新设置原始的加密ks");

                                KSBean ksBean = new KSBean();
                                ksBean.ksId = requireDecryptKDResponse.ksId;
                                ksBean.ks = requireDecryptKDResponse.ks;
                                GApp.getInstance().setKSInfo(ksBean);

                            }


                        }

                        // Code 09 clears both permission flags on the row and saves them, so the
                        // list shows the file as neither decryptable nor shareable. Any other code
                        // posts 1004.
                        if (encryptCodeResponse.code.equals("09")) {

                            //无解密权限
                            FileBean changeFile = fileBeanList.get(position);
                            changeFile.decryptionPermissions = 0;
                            changeFile.changeFriendLookPermission = 0;

                            DataProvider.updateFileData(AllFileActivity.this, changeFile.Id, folderName, "", changeFile);

                            handler.sendEmptyMessage(1002);

                        } else {

                            handler.sendEmptyMessage(1004);


                        }


                    }


                }

                @Override
                public void error(Response response) {

                    // A request that fails to send is also reported as 1002, with the
                    // no-permission message.
                    handler.sendEmptyMessage(1002);

                    Log.d(TAG, "--请求网络解密KD失败---:" + response.code());

                }
            });
        }

    }

    /**
     * encyptFile and decypteFile record these before starting their worker threads: the source
     * size and the temporary output files.
     */
    public long encyptFileLength;
    public File encyptTemporaryFile;
    public File decyptTemporaryFile;

    /**
     * 对文件进行解密操作
     *
     * @param activity
     * @param key
     * @param position
     */
    public void decypteFile(Activity activity, String key, int position) {

        String mCopyFilePath = fileBeanList.get(position).getPath();
        // The output name drops .wymc and adds a prefix. For example, a.pdf.wymc becomes
        // 删除字符a.pdf, written into filePath.
        String mDeleMessageEncyrpted_path = "删除字符" + fileBeanList.get(position).getFileName().replace(".wymc", "");

        decyptTemporaryFile = new File(filePath, mDeleMessageEncyrpted_path);

        // Stripping, decryption, the rename and the database update all run on this thread, and
        // the outcome goes to the handler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String saveDataPath = filePath + File.separator + mDeleMessageEncyrpted_path;
                //删除Message部分,删完之后是真正的内容,再解密;解密失败时文件保持加密
                if (FolderUtil.deleteMessage(activity, mCopyFilePath, saveDataPath)
                        && FolderUtil.aesDescryptionFile(activity, key, AES.VECTOR, mCopyFilePath, saveDataPath, false)) {
                    // Both steps must succeed. The row is then marked unencrypted,
                    // GApp.IMAGE_SUFFIX is taken out of its name and path, and the source file is
                    // renamed to match.
                    FileBean copyFileBean = fileBeanList.get(position);
                    copyFileBean.isEncrypt = 0;
                    copyFileBean.fileName = copyFileBean.fileName.replace(GApp.IMAGE_SUFFIX, "");

                    File file = new File(copyFileBean.getPath());
                    file.renameTo(new File(copyFileBean.getPath().replace(GApp.IMAGE_SUFFIX, "")));

                    copyFileBean.filePath = copyFileBean.getPath().replace(GApp.IMAGE_SUFFIX, "");
                    boolean mInsertSuccess = DataProvider.updateFileData(activity, copyFileBean.Id, folderName, "", copyFileBean);

                    // 1001 when the row update succeeded and 1004 when it failed. The else branch
                    // posts 1003 and leaves the row marked encrypted.
                    if (activity != null && !activity.isDestroyed()) {

                        if (!activity.isFinishing()) {
                            Log.d(TAG, "---解密成功");

                            if (!mInsertSuccess) {

                                handler.sendEmptyMessage(1004);

                            } else {

                                handler.sendEmptyMessage(1001);


                            }

                        }

                    }

                } else {

                    if (activity != null && !activity.isDestroyed()) {

                        if (!activity.isFinishing()) {

                            handler.sendEmptyMessage(1003);

                        }

                    }
                }

            }
        }.start();


    }


    /**
     * 对导入的文件进行管理
     *
     * @param context
     * @param oldPath
     * @param newPath
     * @param newName
     */
    public void copyFile(Context context, String oldPath, String newPath, String newName) {


        // The import runs on a worker thread that prepares its own Looper, so toasts and the
        // delayed Handler below can be used on it.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Looper.prepare();
                // A false result is reported to the user as the file already existing. On success,
                // initFileInfo builds and stores the row, still on this thread.
                boolean mCopyFile = FolderUtil.copyFileExtranle(context, oldPath, newPath, newName);

                if (mCopyFile) {
                    initFileInfo(context, newPath, newName);
                } else {

                    ToastUtil.show(context, "导入失败,文件已存在!");
                }

                // The looper only has to outlive this thread's toast (at most 3.5 s), then the thread ends.
                new Handler().postDelayed(Looper.myLooper()::quitSafely, 3500);
                Looper.loop();
            }
        }.start();

    }

    /**
     * 初始化文件数据
     *
     * @param context
     * @param filePath 文件所在目录
     * @param fileName 文件名称
     */
    public void initFileInfo(Context context, String filePath, String fileName) {
        // Builds the row for an imported file: full path, size as a string, the current folder and
        // the import time.
        FileBean fileBean = new FileBean();

        String fileFullName = filePath + File.separator + fileName;

        fileBean.filePath = fileFullName;
        fileBean.fileName = fileName;
        fileBean.fileSize = FileUtil.getSize(fileFullName) + "";
        fileBean.folderName = folderName;
        fileBean.importTime = TimeUtil.getCurrentTime();

        // FolderUtil.isEncrypt inspects the file itself. An encrypted import keeps the id it
        // reports, and its directory is recorded as encryptFilePath.
        EncryptBean encryptBean = FolderUtil.isEncrypt(fileFullName);

        if (encryptBean.isEncrypt == 1) {

            fileBean.encryptFilePath = filePath;
            fileBean.isEncrypt = 1;
            fileBean.encryptFileId = encryptBean.encryptId;


            // With a network connection, ownership and key access are checked with the server
            // before inserting. Offline, the encrypted row is inserted with its permission flags
            // left at FileBean's defaults.
            if (NetWorkUtils.getNetworkStatus(context)) {

                List<FileBean> fileBeanList = new ArrayList<>();
                fileBeanList.add(fileBean);
                checkFileOwners(context, fileBeanList);

            } else {
                insertFileInfo(context, fileBean);
            }
        } else {
            fileBean.isEncrypt = 0;
            insertFileInfo(context, fileBean);
        }

    }


    /**
     * 将导入的数据 插入到数据库
     *
     * @param context
     * @param fileBean
     */
    public void insertFileInfo(Context context, FileBean fileBean) {
        // Called from the import worker threads. A successful insert restarts the folder query; a
        // failed one deletes the copied file, so the disk and the database stay in step.
        if (DataProvider.insertAllInfoData(AllFileActivity.this, fileBean, null, 0, folderName)) {

            ToastUtil.show(context, "文件导入成功");

            // Reloads only when both the list and the adapter exist, that is, after
            // initAllFileRecyclerView has run.
            if (fileBeanList != null && allFileAdapter != null) {

                queryFileAsyncTask = new QueryFileAsyncTask(this);
                queryFileAsyncTask.execute(folderName);

            }


        } else {

            ToastUtil.show(context, "文件导入失败");
            Log.d(TAG, "---文件数据库插入失败删除目录下导入的文件" + fileBean.filePath);
            File file = new File(fileBean.filePath);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }


    /**
     * 批量查询加密文件的权限
     *
     * @param context
     * @param fileBeans 加密文件
     */
    public void checkFileOwners(Context context, List<FileBean> fileBeans) {

        // Collects the encryptFileId of every bean into one batch request. Every outcome ends in
        // bindData: type 0 with the server's per-file answers, or type 1 to insert the rows
        // unchanged.
        KSBean ksBean = GApp.getInstance().getKSinfo();

        RequiresBean requiresBean = new RequiresBean();
        List<String> encyptFileIds = new ArrayList<>();
        for (FileBean fileBean : fileBeans) {

            encyptFileIds.add(fileBean.getEncryptFileId());

        }
        requiresBean.fileIds = encyptFileIds;

        if (ksBean != null) {

            Gson gson = new Gson();
            String sourceData = gson.toJson(requiresBean);

            Log.d(TAG, "---批量请求网络解密KD   未加密前的请求数据--   " + sourceData);

            String encryptedData = AES.encrypt(ksBean.ks, sourceData);

            Log.d(TAG, "---批量请求网络解密KD   加密后的数据--   " + encryptedData);

            NetRequest.postNormal2(String.format(HttpApi.REQUIRE_KD_FILES, ksBean.ksId, encryptedData), new HttpResponseListener<EncryptCodeResponse>(this, false) {
                @Override
                public void success(EncryptCodeResponse encryptCodeResponse) {

                    // No status check here: any reply is decrypted and parsed. A missing or empty
                    // files list falls back to type 1.
                    if (encryptCodeResponse != null) {

                        String data = AES.decrypt(ksBean.ks, encryptCodeResponse.data);

                        RequireDecryptMoreKDResponse requireDecryptKDResponse = new Gson().fromJson(data, RequireDecryptMoreKDResponse.class);
                        if (requireDecryptKDResponse != null) {

                            if (requireDecryptKDResponse.ks != null && !requireDecryptKDResponse.ks.isEmpty() && requireDecryptKDResponse.ksId > 0) {

                                Log.d(TAG, "--批量请求网络解密KD   解密ID成功后重新设置原始的加密ks");

                                KSBean ksBean = new KSBean();
                                ksBean.ksId = requireDecryptKDResponse.ksId;
                                ksBean.ks = requireDecryptKDResponse.ks;
                                GApp.getInstance().setKSInfo(ksBean);

                            }

                            if (requireDecryptKDResponse.files != null && requireDecryptKDResponse.files.size() > 0) {

                                Log.d(TAG, "--批量请求网络解密KD  files数量 --  " + requireDecryptKDResponse.files.size());
                                bindData(context, fileBeans, requireDecryptKDResponse.files, 0);
                            } else {
                                bindData(context, fileBeans, null, 1);
                            }
                        } else {
                            bindData(context, fileBeans, null, 1);
                        }


                    } else {


                        bindData(context, fileBeans, null, 1);

                    }


                }

                @Override
                public void error(Response response) {

                    // A request that fails to send still imports the files, without permission
                    // flags.
                    bindData(context, fileBeans, null, 1);


                }
            });
        } else {
            //没有登录信息，直接存入数据库
            bindData(context, fileBeans, null, 1);
        }
    }

    /**
     * 查询并插入文件
     *
     * @param context
     * @param fileBeans
     * @param decrypteMoreBeans
     * @param type
     */
    public void bindData(Context context, List<FileBean> fileBeans, List<DecrypteMoreBean> decrypteMoreBeans, int type) {


        // Inserts run on a new thread with its own Looper, so insertFileInfo's toasts can show
        // there.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Looper.prepare();

                // Type 0 matches each server answer to beans by encrypted id. A non-empty kd
                // grants decryption, isFileOwner "1" grants contact management, and the bean is
                // then inserted. A bean that no answer matches is not inserted.
                if (type == 0) {

                    for (DecrypteMoreBean decrypteMoreBean : decrypteMoreBeans) {
                        for (FileBean fileBean : fileBeans) {


                            if (decrypteMoreBean.fileId.equals(fileBean.encryptFileId)) {

                                if (!TextUtils.isEmpty(decrypteMoreBean.kd)) {

                                    fileBean.decryptionPermissions = 1;
                                }

                                if (decrypteMoreBean.isFileOwner.equals("1")) {

                                    fileBean.changeFriendLookPermission = 1;
                                }

                                insertFileInfo(context, fileBean);

                            }

                        }
                    }


                } else {

                    // Type 1 inserts every bean with the flags it already has.
                    for (FileBean fileBean : fileBeans) {
                        insertFileInfo(context, fileBean);
                    }
                }

                // The looper only has to outlive this thread's toasts (at most 3.5 s), then the thread ends.
                new Handler().postDelayed(Looper.myLooper()::quitSafely, 3500);
                Looper.loop();
            }
        }.start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on request 125, the send-to-friend ContactActivity, when it returns result
        // code 100 with data. The returned filePath extra is then shared with sendFile; an empty
        // or missing one is ignored.
        if (requestCode == 125 && data != null && resultCode == 100) {

            final String path = data.getStringExtra("filePath");

            Log.d(TAG, "onActivityResult--" + path);

            if (!TextUtils.isEmpty(path)) {

                File file = new File(path);

                FileUtil.sendFile(AllFileActivity.this, file);

            }

        }
    }

}
