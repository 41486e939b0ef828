/*
 * Searches file records stored through DataProvider by name, and lets the user encrypt or decrypt
 * a result in place, with each step reported through popup windows. A search runs in
 * QueryFileAsyncTask and refills fileBeanList on the main thread. Tapping an item's lock icon
 * opens a progress popup and starts a chain of network calls: requestEncyptFileKD,
 * submitFileKeyRelation, encyptFile on a worker thread, then affirmFileEncyptSuccess for
 * encryption; requestDecyptFileKD, then decypteFile for decryption. Each request body is Gson JSON
 * passed through AES.encrypt with the stored KSBean, and a response whose data decodes to a ks and
 * positive ksId replaces that KSBean. Outcomes reach the main-thread handler as message codes, and
 * the static filePath set on each tap tells the workers where to write temporary files.
 */
package com.garvaro.mc.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.garvaro.mc.bean.FileBean;
import com.garvaro.mc.bean.KDBean;
import com.garvaro.mc.bean.KSBean;
import com.garvaro.mc.bean.RequireBean;
import com.garvaro.mc.bean.Submit;
import com.garvaro.mc.bean.SubmitFileBean;
import com.garvaro.mc.bean.response.EncryptCodeResponse;
import com.garvaro.mc.bean.response.RequireDecryptKDResponse;
import com.garvaro.mc.bean.response.RequireEncryptKDResponse;
import com.garvaro.mc.db.DataProvider;
import com.garvaro.mc.encrypt.AES;
import com.garvaro.mc.net.HttpApi;
import com.garvaro.mc.net.HttpResponseListener;
import com.garvaro.mc.net.NetRequest;
import com.garvaro.mc.ui.adapter.SearchAdapter;
import com.garvaro.mc.utils.CustomPopWindow;
import com.garvaro.mc.utils.FolderUtil;
import com.garvaro.mc.utils.MetricsUtils;
import com.garvaro.mc.utils.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    /**
     * Directory of the most recently tapped item, trimmed from its path in the item click handler;
     * encyptFile and decypteFile use it as the folder for their temporary output. Being static, it
     * is shared by every instance and overwritten on each tap, e.g. tapping /sdcard/docs/a.txt
     * sets it to /sdcard/docs.
     */
    public static String filePath;
    /**
     * Last trimmed search text, kept so the success dialog's confirm button can rerun the same
     * search.
     */
    public String searchContent = "";
    /**
     * Static flag raised in doInBackground and lowered in onPostExecute, so it reads true while a
     * query is running.
     */
    public static boolean isQuery = false;
    @BindView(R.id.search_recyclerview)
    SuperRecyclerView searchRecyclerview;
    /**
     * Created in initSearchRecyclerView over fileBeanList; querySuccess null-checks it before
     * notifying.
     */
    private SearchAdapter searchAdapter;
    @BindView(R.id.file_search)
    RelativeLayout fileSearch;
    @BindView(R.id.edt_content)
    EditText edtContent;
    /**
     * Most recent query task; each search and each success confirmation replaces it with a new
     * task, since an AsyncTask instance can be executed only once.
     */
    QueryFileAsyncTask queryFileAsyncTask;
    /**
     * Backing list given to SearchAdapter and the source of every position used by the encrypt and
     * decrypt steps; querySuccess clears and refills it in place, and the worker threads update
     * its FileBean entries after a file is renamed.
     */
    private List<FileBean> fileBeanList = new ArrayList<>();

    public static String TAG = "SearchActivity";
    @BindView(R.id.root_view)
    LinearLayout rootView;
    @BindView(R.id.left_back)
    ImageView leftBack;
    @BindView(R.id.search)
    ImageView search;
    CustomPopWindow mUnlockFilePopWindow;//已加密文件去加密文件夹的弹窗
    CustomPopWindow mEncrypteDecrypFilePopWindow;//正在加密解密中的弹窗
    CustomPopWindow mEncrypteDecrypFileSuccessPopWindow;//加密解密成功的弹窗
    /**
     * Stays non-null while shown, which showEncrypteDecrypFileFailDialog uses to avoid stacking a
     * second failure popup; the popup's confirm button sets it back to null.
     */
    CustomPopWindow mEncrypteDecrypFileFailPopWindow;//加密解密失败的弹窗
    /**
     * Temporary encrypt and decrypt outputs are named by adding a fixed prefix to the file name
     * and placed in filePath; these fields and encyptFileLength record the last ones set up,
     * before the worker thread starts.
     */
    public File encyptTemporaryFile;//临时加密文件
    public File decyptTemporaryFile;//临时解密文件
    public long encyptFileLength;
    /**
     * Folder limit passed to every query; onCreate replaces the empty default with the folderName
     * extra, which becomes null if the intent lacks it.
     */
    public String searchFolderName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // ButterKnife fills the @BindView fields here, so it must run before
        // initSearchRecyclerView touches searchRecyclerview.
        ButterKnife.bind(this);
        initSearchRecyclerView();
        if (getIntent() != null) {
            searchFolderName = getIntent().getStringExtra("folderName");
        }
    }

    /**
     * Sets up a vertical list with pull-to-refresh and load-more turned off, since results arrive
     * only through querySuccess, and routes taps on an item's img_encrypt view into
     * fileEncrypteDecrypt.
     */
    public void initSearchRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchRecyclerview.setRefreshProgressStyle(22);
        searchRecyclerview.setLoadingMoreProgressStyle(22);
        searchRecyclerview.setLayoutManager(layoutManager);
        searchRecyclerview.setRefreshEnabled(false);
        searchRecyclerview.setLoadMoreEnabled(false);
        searchAdapter = new SearchAdapter(this, fileBeanList);
        searchAdapter.setOnItemClick(new SearchAdapter.onItemClick() {
            @Override
            public void onClick(View v, int position) {
                switch (v.getId()) {
                    case R.id.img_encrypt:
                        filePath = fileBeanList.get(position).getPath();
                        // Keeps the directory part of the path: /sdcard/docs/a.txt becomes
                        // /sdcard/docs, while a path with no slash stays whole. This must happen
                        // before fileEncrypteDecrypt, because the later worker threads read the
                        // static filePath.
                        int nPos = filePath.lastIndexOf("/");
                        if (nPos != -1) {
                            filePath = filePath.substring(0, nPos);
                        }
                        fileEncrypteDecrypt(v, fileBeanList.get(position), position);
                        break;
                }
            }
        });
        searchRecyclerview.setAdapter(searchAdapter);
    }

    /**
     * Chooses the direction from the item's isEncrypt flag: 1 means decrypt (type 1), anything
     * else means encrypt (type 0). For an encrypted item, the unlock notice comes first while
     * GApp's unlock-popup flag is still true, and the decrypt progress popup follows only once the
     * user confirms it.
     */
    public void fileEncrypteDecrypt(View v, FileBean fileBean, int position) {
        if (fileBean.isEncrypt == 1) {
            if (GApp.getInstance().getUnlockPopwindow()) {
                showUnLockFoldMenu(v, position, fileBeanList.get(position));
            } else {
                showEncryptDecryptFolderMenu(1, fileBean, position);
            }

        } else {
            showEncryptDecryptFolderMenu(0, fileBean, position);
        }

    }


    /**
     * Shows the notice below the tapped view, 20 pixels down. Its button dismisses the notice,
     * clears GApp's flag so fileEncrypteDecrypt skips this step next time, and only then starts
     * decryption, so no network call is made from here until the user presses it.
     */
    public void showUnLockFoldMenu(View v, int position, FileBean fileBean) {
        View UnLockView = LayoutInflater.from(this).inflate(R.layout.pop_window_file_unlock, null);
        UnLockView.findViewById(R.id.pop_window_unlock_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUnlockFilePopWindow != null) {
                    mUnlockFilePopWindow.dissmiss();
                }
                GApp.getInstance().setUnlockPopwindow(false);
                showEncryptDecryptFolderMenu(1, fileBean, position);

            }
        });
        mUnlockFilePopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(UnLockView)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f)//透明度
                .create()
                .showAsDropDown(v, 0, 20);
    }

    /**
     * Shows a centred, 250dp wide progress popup that outside touches do not dismiss, then starts
     * the network step. Type 0 asks for one key with requestEncyptFileKD(1, position); type 1 asks
     * for the file's key by its encryptFileId. The popup stays until the handler dismisses it on a
     * result code.
     */
    public void showEncryptDecryptFolderMenu(int type, FileBean fileBean, int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_window_encrypt_file, null);
        TextView content = view.findViewById(R.id.tv_content);
        if (type == 0) {
            content.setText(getResources().getString(R.string.encryp_hint));
        } else {
            content.setText(getResources().getString(R.string.decrypt_hint));
        }
        int width = MetricsUtils.dip2px(this, 250);
        mEncrypteDecrypFilePopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .enableBackgroundDark(true)
                .enableOutsideTouchableDissmiss(false)
                .setBgDarkAlpha(0.7f)
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .size(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAtLocation(rootView, Gravity.CENTER, 0, 0);
        if (type == 0) {
            requestEncyptFileKD(1, position);
        } else {
            requestDecyptFileKD(fileBean.getEncryptFileId(), position);
        }
    }

    /**
     * Type 0 titles the popup for encryption, any other value for decryption. Each call builds a
     * new popup and overwrites the field, and its confirm button goes to onClickListener, which
     * closes it and reruns the search.
     */
    public void showEncrypteDecrypFileSuccessDialog(int type) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_window_encrpyt_success, null);
        TextView hint_title = view.findViewById(R.id.hint_title);
        if (type == 0) {
            hint_title.setText("加密成功");
        } else {
            hint_title.setText("解密成功");
        }
        view.findViewById(R.id.pop_window_send_friend_sure2).setOnClickListener(onClickListener);
        int width = MetricsUtils.dip2px(this, 250);
        mEncrypteDecrypFileSuccessPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .size(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Returns early while a previous failure popup is still referenced, so repeated failure
     * messages show one popup. Here 1 selects the decryption title and any other value the
     * encryption title, matching the 0 and 1 the handler passes.
     */
    public void showEncrypteDecrypFileFailDialog(int type) {
        if (mEncrypteDecrypFileFailPopWindow != null) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.pop_window_encrpyt_decrypt_fail, null);
        TextView hint_title = view.findViewById(R.id.hint_title);
        if (type == 1) {
            hint_title.setText("解密失败");
        } else {
            hint_title.setText("加密失败");
        }
        view.findViewById(R.id.pop_window_fail_sure).setOnClickListener(onClickListener);
        int width = MetricsUtils.dip2px(this, 250);
        mEncrypteDecrypFileFailPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .size(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Back finishes the activity. Search trims the input and, if anything remains, runs a new
     * QueryFileAsyncTask scoped to searchFolderName; blank input only shows a toast. For example,
     * input of three spaces trims to empty and starts no query.
     */
    @OnClick({R.id.file_search, R.id.left_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.file_search:
                searchContent = edtContent.getText().toString().trim();
                if (!TextUtils.isEmpty(searchContent)) {
                    queryFileAsyncTask = new QueryFileAsyncTask(this, searchFolderName);
                    queryFileAsyncTask.execute(searchContent);
                } else {
                    ToastUtil.show(this, "请输入要搜索的内容");
                }
                break;
        }
    }

    /**
     * Runs on the main thread from onPostExecute. The list is cleared and refilled rather than
     * reassigned, keeping the same object that was handed to SearchAdapter, and any refresh or
     * load-more indicators are closed afterwards.
     */
    public void querySuccess(List<FileBean> list) {
        Log.d(TAG, "querySuccess" + list.size());
        fileBeanList.clear();
        fileBeanList.addAll(list);
        Log.d(TAG, "querySuccess" + searchAdapter);
        Log.d(TAG, "querySuccess" + searchRecyclerview);
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
        if (searchRecyclerview != null) {
            searchRecyclerview.completeRefresh();
            searchRecyclerview.completeLoadMore();
        }

    }

    /**
     * Static, so it holds no implicit reference to the activity; the weak reference lets the
     * activity be collected while a query runs, and onPostExecute drops the result if it has been.
     */
    static class QueryFileAsyncTask extends AsyncTask<String, Void, List<FileBean>> {

        private WeakReference<Activity> activityWeakReference;
        private String queryFolderName;

        public QueryFileAsyncTask(SearchActivity activity, String folderName) {
            activityWeakReference = new WeakReference<>(activity);
            queryFolderName = folderName;
        }

        /**
         * Runs on a worker thread: asks DataProvider for records matching the first argument,
         * limited to queryFolderName.
         */
        @Override
        protected List<FileBean> doInBackground(String... queryFileName) {
            isQuery = true;
            Log.i(SearchActivity.TAG, "-----查询开始-----" + System.currentTimeMillis());
            return DataProvider.queryFileNameInfoData(activityWeakReference.get(), queryFileName[0], queryFolderName);

        }

        /**
         * Back on the main thread, lowers isQuery before delivering, so the flag clears even when
         * the activity is gone.
         */
        @Override
        protected void onPostExecute(List<FileBean> list) {
            super.onPostExecute(list);
            isQuery = false;
            SearchActivity activity = (SearchActivity) activityWeakReference.get();
            if (activity != null) {
                activity.querySuccess(list);
            }
        }
    }

    /**
     * Shared by the success and failure popups. Confirming a success clears the popup reference
     * and reruns the last search, so the list shows the file's new name and lock state; confirming
     * a failure only closes it and nulls the field, which allows the next failure popup.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pop_window_send_friend_sure2:
                    if (mEncrypteDecrypFileSuccessPopWindow != null) {
                        mEncrypteDecrypFileSuccessPopWindow.dissmiss();
                        mEncrypteDecrypFileSuccessPopWindow = null;
                    }
                    queryFileAsyncTask = new QueryFileAsyncTask(SearchActivity.this, searchFolderName);
                    queryFileAsyncTask.execute(searchContent);
                    break;
                case R.id.pop_window_fail_sure:
                    if (mEncrypteDecrypFileFailPopWindow != null) {
                        mEncrypteDecrypFileFailPopWindow.dissmiss();
                        mEncrypteDecrypFileFailPopWindow = null;
                    }
                    break;
            }
        }
    };
    /**
     * Created on the main thread while the activity is constructed, so the no-argument Handler
     * binds to the main looper, and messages sent from worker threads and network callbacks run
     * here, where popups can be touched. Codes 100 to 103 are encryption outcomes and 1001 to 1004
     * decryption outcomes; each closes the progress popup first.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:   //加密成功
                    if (mEncrypteDecrypFilePopWindow != null) {
                        mEncrypteDecrypFilePopWindow.dissmiss();
                    }
                    showEncrypteDecrypFileSuccessDialog(0);
                    break;
                case 101://加密失败
                // 102 comes from a failed AES step in encyptFile, 103 from a failed header or
                // database step there, and 101 from the key and submit requests.
                case 102:
                case 103:
                    if (mEncrypteDecrypFilePopWindow != null) {
                        mEncrypteDecrypFilePopWindow.dissmiss();
                    }
                    showEncrypteDecrypFileFailDialog(0);
                    break;
                case 1001://解密成功
                    if (mEncrypteDecrypFilePopWindow != null) {
                        mEncrypteDecrypFilePopWindow.dissmiss();
                    }
                    Log.i("sampleuser", "---解密成功");
                    showEncrypteDecrypFileSuccessDialog(1);
                    break;
                case 1002://解密失败
                // 1003 comes from a failed deleteMessage or AES step in decypteFile, 1004 from its
                // database update, and 1002 from requestDecyptFileKD.
                case 1003:
                case 1004:
                    if (mEncrypteDecrypFilePopWindow != null) {
                        mEncrypteDecrypFilePopWindow.dissmiss();
                    }
                    showEncrypteDecrypFileFailDialog(1);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * First encryption step: sends the JSON of a RequireBean with the given count, passed through
     * AES.encrypt with the stored ks, to HttpApi.REQUIRE_KD formatted with ksId and that
     * ciphertext. Without a stored KSBean it fails at once with 101.
     */
    public void requestEncyptFileKD(int count, int position) {
        RequireBean requireBean = new RequireBean();
        requireBean.count = count;
        final KSBean ksBean = GApp.getInstance().getKSinfo();
        if (ksBean == null) {
            handler.sendEmptyMessage(101);
            return;
        }
        final String jsonString = new Gson().toJson(requireBean);
        Log.d(TAG, "---请求网络加密KD  未加密前的请求数据长度--   " + jsonString.length());
        String encrypt = AES.encrypt(ksBean.ks, jsonString);
        Log.d(TAG, "---请求网络加密KD  加密后的数据--   " + encrypt);
        String url = String.format(HttpApi.REQUIRE_KD, ksBean.ksId, encrypt);
        NetRequest.postNormal2(url, new HttpResponseListener<EncryptCodeResponse>(this, false) {
            @Override
            public void success(EncryptCodeResponse encryptCodeResponse) {
                // A null or unsuccessful response still has its data decrypted when the response
                // exists, so a returned ks and positive ksId can replace the stored KSBean; the
                // step then reports 101 either way.
                if (encryptCodeResponse == null || !encryptCodeResponse.Success(encryptCodeResponse)) {
                    String deEncyptData = encryptCodeResponse == null ? null : AES.decrypt(ksBean.ks, encryptCodeResponse.data);
                    Log.i(TAG, "--请求网络解密KD 解密ID成功后返回数据--  " + (deEncyptData != null));
                    if (deEncyptData != null) {
                        RequireDecryptKDResponse requireDecryptKDResponse = new Gson().fromJson(deEncyptData, RequireDecryptKDResponse.class);
                        if (requireDecryptKDResponse != null) {
                            if (requireDecryptKDResponse.ks != null && !requireDecryptKDResponse.ks.isEmpty() && requireDecryptKDResponse.ksId > 0) {
                                Log.d(TAG, "--请求网络解密KD   解密ID成功后重新设置原始的加密ks  --  ksId " + requireDecryptKDResponse.ksId);
                                KSBean kssBean = new KSBean();
                                kssBean.ksId = requireDecryptKDResponse.ksId;
                                kssBean.ks = requireDecryptKDResponse.ks;
                                GApp.getInstance().setKSInfo(kssBean);
                            }
                        }
                    }

                    handler.sendEmptyMessage(101); //密钥ID失败了
                } else {
                    // On success the decrypted data may refresh the stored KSBean, then each entry
                    // in kds gets a new file id from FolderUtil and is submitted as its own
                    // one-element relation list; two entries, for example, mean two
                    // submitFileKeyRelation calls. Missing data, undecodable JSON or an empty kds
                    // list all fall through to 101.
                    if (encryptCodeResponse.data != null) {
                        String deEncyptData = AES.decrypt(ksBean.ks, encryptCodeResponse.data);
                        Log.i(TAG, "--请求网络加密KD  解密成功后返回数据--  " + (deEncyptData != null));
                        if (deEncyptData != null) {
                            RequireEncryptKDResponse requireEncyptKDResponse = new Gson().fromJson(deEncyptData, RequireEncryptKDResponse.class);
                            if (requireEncyptKDResponse != null) {
                                if (requireEncyptKDResponse.ks != null && !requireEncyptKDResponse.ks.isEmpty() && requireEncyptKDResponse.ksId > 0) {
                                    Log.i(TAG, "--请求网络加密KD  解密成功后重新设置原始的加密ks  --  ksId " + requireEncyptKDResponse.ksId);
                                    KSBean kssBean = new KSBean();
                                    kssBean.ksId = requireEncyptKDResponse.ksId;
                                    kssBean.ks = requireEncyptKDResponse.ks;
                                    GApp.getInstance().setKSInfo(kssBean);
                                }
                                if (requireEncyptKDResponse.kds != null && requireEncyptKDResponse.kds.size() > 0) {
                                    List<KDBean> kds = requireEncyptKDResponse.kds;
                                    Log.i(TAG, "kdId : " + kds.get(0).kdId);
                                    for (KDBean kdBean : kds) {
                                        String newFileId = FolderUtil.newFileEncryptName(SearchActivity.this);
                                        List<Submit> kdFileRelation = new ArrayList<>();
                                        kdFileRelation.add(new Submit(kdBean.kdId, newFileId, kdBean.kd));
                                        SearchActivity.this.submitFileKeyRelation(kdFileRelation, position);
                                    }
                                    // Returning here skips the failure message below; from now on,
                                    // outcomes are reported by the later steps.
                                    return;
                                }

                            }
                        }
                    }
                    handler.sendEmptyMessage(101); //没有拿到密钥
                }
            }

            // A transport or HTTP failure ends the flow with 101, which also closes the progress
            // popup through the handler.
            @Override
            public void error(Response<EncryptCodeResponse> response) {
                handler.sendEmptyMessage(101);
                Log.d(TAG, "---请求网络加密KD  请求失败----" + response.code());
            }
        });
    }

    /**
     * Second encryption step: reports the new file id and key pairing to
     * HttpApi.SUBMIT_FILE_KEY_RALATION, using the KSBean as it stands now, which the previous
     * response may just have replaced. A missing KSBean, an error, or an unsuccessful response
     * sends 101.
     */
    public void submitFileKeyRelation(List<Submit> kdFileRelation, int position) {
        SubmitFileBean submitFileBean = new SubmitFileBean();
        submitFileBean.kdFileRelation = kdFileRelation;
        final KSBean ksBean = GApp.getInstance().getKSinfo();
        if (ksBean == null) {
            handler.sendEmptyMessage(101);
            return;
        }
        final String jsonString = new Gson().toJson(submitFileBean);
        Log.d(TAG, "---上报文件与密钥关系  未上报前未加密的请求数据长度--   " + jsonString.length());
        String encrypt = AES.encrypt(ksBean.ks, jsonString);
        Log.d(TAG, "---上报文件与密钥关系  加密后的数据--   " + encrypt);
        String url = String.format(HttpApi.SUBMIT_FILE_KEY_RALATION, ksBean.ksId, encrypt);
        NetRequest.postNormal2(url, new HttpResponseListener<EncryptCodeResponse>(this, false) {
            @Override
            public void success(EncryptCodeResponse encryptCodeResponse) {
                if (encryptCodeResponse == null || !encryptCodeResponse.Success(encryptCodeResponse)) {
                    handler.sendEmptyMessage(101);
                    return;
                }
                Log.i(TAG, "--上报文件与密钥关系 上报ID成功后返回的数据--data  " + encryptCodeResponse.data);
                if (encryptCodeResponse.data != null) {
                    String deEncyptData = AES.decrypt(ksBean.ks, encryptCodeResponse.data);
                    Log.i(TAG, "--上报文件与密钥关系 上报ID成功后返回数据--  " + (deEncyptData != null));
                    if (deEncyptData != null) {
                        RequireEncryptKDResponse requireEncyptKDResponse = new Gson().fromJson(deEncyptData, RequireEncryptKDResponse.class);
                        if (requireEncyptKDResponse != null) {
                            if (requireEncyptKDResponse.ks != null && !requireEncyptKDResponse.ks.isEmpty() && requireEncyptKDResponse.ksId > 0) {
                                Log.i(TAG, "--上报文件与密钥关系 上报ID成功后重新设置原始的加密ks  --  ksId " + requireEncyptKDResponse.ksId);
                                KSBean kssBean = new KSBean();
                                kssBean.ksId = requireEncyptKDResponse.ksId;
                                kssBean.ks = requireEncyptKDResponse.ks;
                                GApp.getInstance().setKSInfo(kssBean);
                            }
                        }

                    }
                }
                //4.执行加密文件
                //加密成功后在 encyptFile 中确认文件加密成功
                for (Submit submit : kdFileRelation) {
                    // Encryption starts only after the server accepts the relation; each Submit
                    // starts its own worker in encyptFile on the same list position, and the whole
                    // list is passed on for the later confirmation.
                    encyptFile(SearchActivity.this, FolderUtil.ENCRYPT_TAG, submit.fileId, submit.kd, position, kdFileRelation);
                }

            }

            @Override
            public void error(Response<EncryptCodeResponse> response) {
                handler.sendEmptyMessage(101);
                Log.d(TAG, "--上报文件与密钥关系  上报失败--" + response.code());
            }
        });
    }

    /**
     * Third encryption step, on a new thread: calls FolderUtil.aesEncryptionFile with kd to write
     * a temporary file in filePath, then FolderUtil.addHeaderMessage with head followed by the
     * file id, then renames the original by appending GApp.IMAGE_SUFFIX and saves the record
     * through DataProvider. For example, a.txt becomes a.txt plus the suffix, with isEncrypt 1 and
     * both permission fields set to 1.
     */
    public void encyptFile(final Activity context, final String head, String encyptFileId, String kd, int position, List<Submit> kdFileRelation) {
        // The path and name are read here on the calling thread before the worker starts, while
        // the static filePath names the output directory.
        final String filePath = fileBeanList.get(position).getPath();//需要加密的文件路径
        final String encyptFileName = "加密" + fileBeanList.get(position).getFileName();
        encyptFileLength = new File(filePath).length();
        encyptTemporaryFile = new File(SearchActivity.filePath, encyptFileName);
        new Thread() {
            @Override
            public void run() {
                super.run();
                boolean aesEncryptSuccess = FolderUtil.aesEncryptionFile(context, kd, AES.VECTOR, filePath, SearchActivity.filePath + File.separator + encyptFileName, true);
                if (aesEncryptSuccess) {
                    boolean addHearSuccess = FolderUtil.addHeaderMessage(head + encyptFileId, context, filePath, SearchActivity.filePath, "addHeader" + encyptFileName);
                    boolean updataFileSuccess = false;
                    // The record is changed only after both file steps report success; otherwise
                    // updataFileSuccess stays false and 103 is sent.
                    if (addHearSuccess) {
                        FileBean fileChildren = fileBeanList.get(position);
                        new File(filePath).renameTo(new File(filePath + GApp.IMAGE_SUFFIX));
                        fileChildren.filePath = filePath + GApp.IMAGE_SUFFIX;
                        fileChildren.fileName = fileChildren.fileName + GApp.IMAGE_SUFFIX;
                        fileChildren.encryptFileId = encyptFileId;
                        fileChildren.isEncrypt = 1;
                        fileChildren.changeFriendLookPermission = 1;
                        fileChildren.decryptionPermissions = 1;
                        updataFileSuccess = DataProvider.updateFileData(context, fileChildren.Id, fileChildren.folderName, "", fileChildren);
                    }
                    // Confirmation with the server is requested only when the database update
                    // succeeded, and it goes out even if the activity is finishing.
                    if (updataFileSuccess) {
                        //5.确认文件加密成功
                        affirmFileEncyptSuccess(kdFileRelation, position);
                    }
                    Log.d(TAG, "---加密成功----");
                    // Once the activity is destroyed or finishing, no message is sent, so no popup
                    // is raised on a closing window.
                    if (context == null || context.isDestroyed() || context.isFinishing()) {
                        return;
                    }
                    if (!addHearSuccess || !updataFileSuccess) {
                        handler.sendEmptyMessage(103);
                    } else {
                        handler.sendEmptyMessage(100);
                    }
                } else {
                    // A failed AES step skips the header, rename and database steps and reports
                    // 102.
                    if (context == null || context.isDestroyed() || context.isFinishing()) {
                        return;
                    }
                    handler.sendEmptyMessage(102);
                }
            }
        }.start();
    }

    /**
     * Final encryption step: sends the same relation list to HttpApi.COMFIRM_FILE_KEY_RALATION.
     * Its outcome never reaches the handler or the user; a decodable response only refreshes the
     * stored KSBean, and a missing KSBean, a null response or an error just returns or logs.
     */
    public void affirmFileEncyptSuccess(List<Submit> kdFileRelation, int position) {
        SubmitFileBean submitFileBean = new SubmitFileBean();
        submitFileBean.kdFileRelation = kdFileRelation;
        final KSBean ksBean = GApp.getInstance().getKSinfo();
        if (ksBean == null) {
            return;
        }
        final String jsonString = new Gson().toJson(submitFileBean);
        Log.d(TAG, "---确认文件加密成功  未上报前未加密的请求数据长度--   " + jsonString.length());
        String encrypt = AES.encrypt(ksBean.ks, jsonString);
        Log.d(TAG, "---确认文件加密成功  加密后的数据--   " + encrypt);
        String url = String.format(HttpApi.COMFIRM_FILE_KEY_RALATION, ksBean.ksId, encrypt);
        NetRequest.postNormal2(url, new HttpResponseListener<EncryptCodeResponse>(this, false) {
            @Override
            public void success(EncryptCodeResponse encryptCodeResponse) {
                if (encryptCodeResponse == null || encryptCodeResponse.data == null) {
                    return;
                }
                String deEncyptData = AES.decrypt(ksBean.ks, encryptCodeResponse.data);
                Log.i(TAG, "--确认文件加密成功 上报ID成功后返回数据--  " + (deEncyptData != null));
                // Gson returns null for null input, so if AES.decrypt yields null the KSBean
                // update is simply skipped.
                RequireDecryptKDResponse kdFileKRalationConfirmResponse = new Gson().fromJson(deEncyptData, RequireDecryptKDResponse.class);
                if (kdFileKRalationConfirmResponse != null) {
                    if (kdFileKRalationConfirmResponse.ks != null && !kdFileKRalationConfirmResponse.ks.isEmpty() && kdFileKRalationConfirmResponse.ksId > 0) {
                        Log.d(TAG, "--确认文件加密成功   解密ID成功后重新设置原始的加密ks  --  ksId " + kdFileKRalationConfirmResponse.ksId);
                        KSBean kssBean = new KSBean();
                        kssBean.ksId = kdFileKRalationConfirmResponse.ksId;
                        kssBean.ks = kdFileKRalationConfirmResponse.ks;
                        GApp.getInstance().setKSInfo(kssBean);
                    }
                }
            }

            @Override
            public void error(Response<EncryptCodeResponse> response) {
                Log.d(TAG, "--确认文件加密成功  上报失败--" + response.code());
            }
        });
    }

    /**
     * First decryption step: sends the file's encryptFileId to HttpApi.REQUIRE_KD_FILE under the
     * stored KSBean; without one it fails at once with 1002.
     */
    public void requestDecyptFileKD(String encryFileId, int position) {
        RequireBean requireBean = new RequireBean();
        requireBean.fileId = encryFileId;
        final KSBean ksBean = GApp.getInstance().getKSinfo();
        if (ksBean == null) {
            handler.sendEmptyMessage(1002);
            return;
        }
        final String jsonString = new Gson().toJson(requireBean);
        Log.d(TAG, "---请求网络解密KD   未加密前的请求数据长度--   " + jsonString.length());
        String encrypt = AES.encrypt(ksBean.ks, jsonString);
        Log.d(TAG, "---请求网络解密KD   加密后的数据--   " + encrypt);
        String url = String.format(HttpApi.REQUIRE_KD_FILE, ksBean.ksId, encrypt);
        NetRequest.postNormal2(url, new HttpResponseListener<EncryptCodeResponse>(this, false) {
            @Override
            public void success(EncryptCodeResponse encryptCodeResponse) {
                // On success, a non-empty kd from the decrypted data starts decypteFile; a missing
                // kd or undecodable data reports 1002.
                if (encryptCodeResponse != null && encryptCodeResponse.Success(encryptCodeResponse)) {
                    String deEncyptData = AES.decrypt(ksBean.ks, encryptCodeResponse.data);
                    Log.d(TAG, "--请求网络解密KD  解密ID成功后返回数据--  " + (deEncyptData != null));
                    RequireDecryptKDResponse requireDecryptKDResponse = new Gson().fromJson(deEncyptData, RequireDecryptKDResponse.class);
                    if (requireDecryptKDResponse != null) {
                        if (requireDecryptKDResponse.ks != null && !requireDecryptKDResponse.ks.isEmpty() && requireDecryptKDResponse.ksId > 0) {
                            Log.d(TAG, "--请求网络解密KD   解密ID成功后重新设置原始的加密ks  --  ksId " + requireDecryptKDResponse.ksId);
                            KSBean kssBean = new KSBean();
                            kssBean.ksId = requireDecryptKDResponse.ksId;
                            kssBean.ks = requireDecryptKDResponse.ks;
                            GApp.getInstance().setKSInfo(kssBean);
                        }
                        if (requireDecryptKDResponse.kd != null && !requireDecryptKDResponse.kd.isEmpty()) {
                            decypteFile(SearchActivity.this, requireDecryptKDResponse.kd, position);
                            return;
                        }
                    }
                    handler.sendEmptyMessage(1002); //没有拿到密钥
                } else {
                    // On a null or unsuccessful response, a decodable payload may still refresh
                    // the KSBean. The item then has decryptionPermissions and
                    // changeFriendLookPermission set to 0, both in the list and through
                    // DataProvider, before a toast and 1002, so a refused request also clears
                    // those flags locally.
                    String deEncyptData = encryptCodeResponse == null ? null : AES.decrypt(ksBean.ks, encryptCodeResponse.data);
                    Log.i(TAG, "--请求网络解密KD 上报ID成功后返回数据--  " + (deEncyptData != null));
                    RequireDecryptKDResponse requireDecryptKDResponse = new Gson().fromJson(deEncyptData, RequireDecryptKDResponse.class);
                    if (requireDecryptKDResponse != null) {
                        if (requireDecryptKDResponse.ks != null && !requireDecryptKDResponse.ks.isEmpty() && requireDecryptKDResponse.ksId > 0) {
                            Log.d(TAG, "--请求网络解密KD   解密ID成功后重新设置原始的加密ks  --  ksId " + requireDecryptKDResponse.ksId);
                            KSBean kssBean = new KSBean();
                            kssBean.ksId = requireDecryptKDResponse.ksId;
                            kssBean.ks = requireDecryptKDResponse.ks;
                            GApp.getInstance().setKSInfo(kssBean);
                        }
                    }
                    FileBean fileChildren = fileBeanList.get(position);
                    fileChildren.decryptionPermissions = 0;
                    fileChildren.changeFriendLookPermission = 0;
                    DataProvider.updateFileData(SearchActivity.this, fileChildren.Id, fileChildren.folderName, "", fileChildren);
                    ToastUtil.show(SearchActivity.this, "没有权限解密");
                    handler.sendEmptyMessage(1002);
                }
            }

            @Override
            public void error(Response<EncryptCodeResponse> response) {
                handler.sendEmptyMessage(1002);
                Log.d(TAG, "--请求网络解密KD失败---:" + response.code());
            }
        });
    }

    /**
     * Second decryption step, on a new thread: calls FolderUtil.deleteMessage with the file and a
     * temporary path in filePath, then FolderUtil.aesDescryptionFile with kd. Only if both succeed
     * is the file renamed with GApp.IMAGE_SUFFIX removed and the record saved with isEncrypt 0.
     * For example, a.txt plus the suffix goes back to a.txt; replace removes every occurrence of
     * the suffix in both path and name.
     */
    public void decypteFile(final Activity context, String decrypteKD, int position) {
        final String filePath = fileBeanList.get(position).getPath();//需要解密的文件路径
        final String deleMessageEncyptFileName = "删除字符" + fileBeanList.get(position).getFileName();
        decyptTemporaryFile = new File(SearchActivity.filePath, deleMessageEncyptFileName);
        new Thread() {
            @Override
            public void run() {
                super.run();
                boolean deleMessageSuccess = FolderUtil.deleteMessage(context, filePath, SearchActivity.filePath + File.separator + deleMessageEncyptFileName);
                //解密失败时文件保持加密
                if (deleMessageSuccess && FolderUtil.aesDescryptionFile(context, decrypteKD, AES.VECTOR, filePath, SearchActivity.filePath + File.separator + deleMessageEncyptFileName, false)) {
                    FileBean fileChildren = fileBeanList.get(position);
                    new File(filePath).renameTo(new File(filePath.replace(GApp.IMAGE_SUFFIX, "")));
                    fileChildren.filePath = filePath.replace(GApp.IMAGE_SUFFIX, "");
                    fileChildren.fileName = fileChildren.fileName.replace(GApp.IMAGE_SUFFIX, "");
                    fileChildren.isEncrypt = 0;
                    boolean updateData = DataProvider.updateFileData(context, fileChildren.Id, fileChildren.folderName, "", fileChildren);
                    // The rename and database update happen before this check, so the file changes
                    // even when the activity is closing; only the message is skipped.
                    if (context == null || context.isDestroyed() || context.isFinishing()) {
                        return;

                    }
                    Log.d(TAG, "---解密成功-----");
                    // 1004 if DataProvider did not save the record, otherwise 1001.
                    if (!updateData) {
                        handler.sendEmptyMessage(1004);
                    } else {
                        handler.sendEmptyMessage(1001);
                    }
                } else {
                    // Either failed step reports 1003, and the rename and record update are
                    // skipped.
                    if (context == null || context.isDestroyed() || context.isFinishing()) {
                        return;
                    }
                    handler.sendEmptyMessage(1003);
                }
            }
        }.start();
    }

}
