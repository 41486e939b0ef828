/*
 * Shows the user's contacts as a letter-indexed list and runs in one of two modes chosen by the
 * "type" extra: choosing which friends may receive an encrypted file, or adding, editing and
 * deleting friends. Contacts arrive through ContactInfoListHelper's success callback and are
 * sorted by SortUtil into contactSortResultList; the rows the user ticks are collected in
 * selectBeanList, and both lists are handed to ContactAdapter. In file mode, onResume also fetches
 * the file's current receivers from the server into selectFriendList, and changeSelect marks
 * contacts whose phone matches once both lists are present. Requests and replies are AES-encrypted
 * with the key held in GApp, and a reply may replace that key.
 */
package com.garvaro.mc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garvaro.mc.GApp;
import com.garvaro.mc.R;
import com.garvaro.mc.bean.ContactBean;
import com.garvaro.mc.bean.FileFriendBean;
import com.garvaro.mc.bean.KSBean;
import com.garvaro.mc.bean.response.EncryptCodeResponse;
import com.garvaro.mc.bean.response.FileFriendResponse;
import com.garvaro.mc.encrypt.AES;
import com.garvaro.mc.net.HttpApi;
import com.garvaro.mc.net.HttpResponseListener;
import com.garvaro.mc.net.NetRequest;
import com.garvaro.mc.ui.adapter.ContactAdapter;
import com.garvaro.mc.util.ContactInfoListHelper;
import com.garvaro.mc.util.MenuHelp;
import com.garvaro.mc.utils.JsonUtil;
import com.garvaro.mc.util.SortUtil;
import com.garvaro.mc.utils.ToastUtil;
import com.garvaro.mc.view.contactview.LetterView;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives contact lists from ContactInfoListHelper through success and error; the view fields
 * without modifiers are filled by ContactActivity_ViewBinding when ButterKnife.bind runs in
 * onCreate, so they are null before that call.
 */
public class ContactActivity extends BaseActivity implements ContactInfoListHelper.GetListener {
     ImageView   leftBack;
     TextView    title;
    ImageView rightBtn;
     TextView    tvAdd;
    RelativeLayout rlMine;
    TextView tvUserPhone;
    SuperRecyclerView superRecyclerView;
     LetterView  letterView;
    LinearLayout                 rootView;
    private LinearLayoutManager layoutManager;
    private MenuHelp            menuHelp;
    private List<String>        addMenuList;

    private ContactInfoListHelper     contactInfoListHelper;
    private ContactAdapter adapter;

    /**
     * Unsorted copy of the last list delivered to success; it is the input to SortUtil.sort.
     */
    private List<ContactBean> contactBeanList = new ArrayList<>();
    /**
     * Sorted rows shown in the list; it is refilled in place with clear and addAll, so the list
     * object handed to the adapter in initRecyclerView stays the one being filled.
     */
    private List<ContactBean> contactSortResultList = new ArrayList<>();

    /**
     * Rows currently ticked; it is also handed to the adapter, read by submitFileFriend for phone
     * numbers and by the delete button.
     */
    private List<ContactBean> selectBeanList = new ArrayList<>();
    TextView tvSubmit;
    TextView all_select;


    /**
     * Stays 0 when no "type" extra is given; any value other than 0 selects the management layout
     * in onCreate.
     */
    private int type = 0;
    //类型，0  好友授权，1，好友管理
    public static int RESQUEST = 302;

    TextView tvDelect;

    private static final String TAG = "ContactActivity";

    //文件ID
    private String fileId;
    //文件路径
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_manager);
        ButterKnife.bind(this);
        // fileId and filePath are used only in mode 0: fileId keys the receiver query and the
        // submission, and filePath is returned to the caller after a successful submission.
        if(getIntent() != null){
            type = getIntent().getIntExtra("type",0);
            fileId = getIntent().getStringExtra("fileId");
            filePath = getIntent().getStringExtra("filePath");
        }
        // Mode 0 shows the own-phone header, the button that opens management mode and the submit
        // button; every other value hides these and shows add, delete and select-all instead.
        switch (type){
            case 0:
                title.setText(getResources().getString(R.string.encrypte_file_send_friend));
                rightBtn.setVisibility(View.VISIBLE);
                // The phone header is filled only when user info is present; otherwise it keeps
                // its layout text.
                if(GApp.getInstance().getUserInfo() != null){
                    tvUserPhone.setText(GApp.getInstance().getUserInfo().getPhone());
                }
                tvDelect.setVisibility(View.GONE);
                tvAdd.setVisibility(View.GONE);
                tvSubmit.setVisibility(View.VISIBLE);
                break;
                default:
                    title.setText("好友管理");
                    rlMine.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    tvDelect.setVisibility(View.VISIBLE);
                    tvAdd.setVisibility(View.VISIBLE);
                    tvSubmit.setVisibility(View.GONE);
                    all_select.setVisibility(View.VISIBLE);
                    break;
        }

        menuHelp = new MenuHelp(this);

        // Long-press menu entries; their index, not their text, decides the action in menuClick,
        // where 0 edits and 1 deletes.
        addMenuList = new ArrayList<>();
        addMenuList.add("修改");
        addMenuList.add("删除");

        // The adapter must exist before the helper is created and asked for data, because success
        // calls adapter.notifyDataSetChanged.
        initRecyclerView();

        contactInfoListHelper = new ContactInfoListHelper(this, this);
        contactInfoListHelper.getContactInfoList();
    }

    public void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        adapter = new ContactAdapter(this,contactSortResultList,selectBeanList,false);
        adapter.setOnItemClick(new ContactAdapter.OnItemClick() {
            @Override
            public void ItemClick() {
                // Any row tap tints the submit button with the primary dark color.
                tvSubmit.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            }

            @Override
            public void ItemLongClick(View view, final ContactBean item) {
                // The menu is placed relative to the pressed row's window position, shifted right
                // by 200 dp and down by 20 dp, both converted to pixels with dip2px.
                int[] locationXY = new int[2];
                view.getLocationInWindow(locationXY);
                menuHelp.showMenu(addMenuList, locationXY[0] + dip2px(200.0F), locationXY[1] + dip2px(20.0F), new MenuHelp.MentClickListener() {
                    @Override
                    public void menuClick(int position, String menuClick) {
                        switch (position){
                            case 0:
                            //修改好友信息
                                Intent intent = new Intent(ContactActivity.this,AddFriendActivity.class);
                                // The whole contact is passed as JSON in the "json" extra, and the
                                // same request code as adding is used, so onActivityResult reloads
                                // the list after either screen.
                                intent.putExtra("json",new Gson().toJson(item));
                                startActivityForResult(intent,RESQUEST);
                                break;
                            case 1:
                            //删除好友
                                contactInfoListHelper.deleteInfo(item);
                                break;
                                default:
                        }
                    }
                });

            }
        });
        superRecyclerView.setLayoutManager(layoutManager);
        superRecyclerView.setAdapter(adapter);
        superRecyclerView.setLoadingMoreProgressStyle(22);
        superRecyclerView.setRefreshEnabled(true);
        superRecyclerView.setLoadMoreEnabled(true);
        superRecyclerView.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh re-requests the list and ends the refresh indicator right away, without
                // waiting for success.
                contactInfoListHelper.getContactInfoList();
                superRecyclerView.completeRefresh();
            }
            @Override
            public void onLoadMore() {
                // There are no further pages, so load-more is closed immediately.
                superRecyclerView.completeLoadMore();
            }
        });

        letterView.setCharacterListener(new LetterView.CharacterClickListener() {
            @Override
            public void clickCharacter(String character) {
                // Scrolls so the first row for the tapped letter sits at the top; the position
                // comes from the adapter.
                layoutManager.scrollToPositionWithOffset(adapter.getScrollPosition(character),0);
            }

            @Override
            public void clickArrow() {
                // The arrow returns to the first row.
                layoutManager.scrollToPositionWithOffset(0,0);
            }
        });
    }

    @Override
    public void success(List<ContactBean> contactBeans) {
        contactBeanList.clear();
        contactSortResultList.clear();
        contactBeanList.addAll(contactBeans);
        contactSortResultList.addAll(SortUtil.sort(contactBeanList));
        adapter.notifyDataSetChanged();
        changeSelect();
    }

    /**
     * Load failures are ignored; the list keeps its previous contents.
     */
    @Override
    public void error(String error) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 with RESQUEST, which is used for both adding and editing, triggers a
        // reload.
        if(resultCode == 2 && requestCode == RESQUEST){
            contactInfoListHelper.getContactInfoList();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        querAllFriend();
        if(type == 0){
            queryFileFriend();
        }
    }

    /**
     * Single click handler for the six views wired in ContactActivity_ViewBinding, dispatched by
     * view id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.right_btn:
            //跳转到好友管理界面
                Intent friendManagerIntent = new Intent(ContactActivity.this,ContactActivity.class);
                // Starts another instance of this activity in management mode without asking for a
                // result; this screen reloads through onResume when it comes back.
                friendManagerIntent.putExtra("type",1);
                startActivity(friendManagerIntent);
                break;
            case R.id.tv_add:
                Intent intent = new Intent(ContactActivity.this,AddFriendActivity.class);
                startActivityForResult(intent,RESQUEST);
                break;
            case R.id.tv_delect:
           //删除选中的好友
                if(selectBeanList.size() == 0){
                    ToastUtil.show(this,"请先选择要删除的数据");
                    return;
                }
                // selectBeanList may hold non-contact rows, since selectAll copies every sorted
                // row, so only rows whose type equals the contact item type's ordinal are passed
                // to deleteInfo.
                List<ContactBean> contactBeans = new ArrayList<>();
                for (ContactBean contactBean:selectBeanList){
                    if(contactBean.getmType() == ContactAdapter.ITEM_TYPE.ITEM_TYPE_CONTACT.ordinal()){
                        contactBeans.add(contactBean);
                    }
                }
                contactInfoListHelper.deleteInfo(contactBeans);
                break;
                case R.id.submit:
                //选择完毕
                submitFileFriend();
                break;
                case R.id.tv_all_select:
                //全选
                    selectAll();
                break;
            default:
        }
    }

    /**
     * 全选好友
     */
    private void selectAll(){
        // The selection list receives every sorted row, while the loop sets the flag on at most 51
        // of them: count becomes 51 after the 51st row, and the check count > 50 then stops the
        // loop.
        selectBeanList.clear();
        selectBeanList.addAll(contactSortResultList);
       int count = 0;
       for (ContactBean contactBean : contactSortResultList){
           contactBean.setSelect(true);
           count ++;
           if(count > 50){
               break;
           }
       }
       adapter.notifyDataSetChanged();
    }

    /**
     * 获取好友列表
     */
    public void querAllFriend(){
        // Issues the same request as onCreate and refresh; the result comes back through success.
        contactInfoListHelper.getContactInfoList();
    }

    /**
     * Phone numbers of the file's current receivers as returned by the server; changeSelect
     * matches contacts against it.
     */
    public List<String> selectFriendList = new ArrayList<>();
    /**
     * 获取选中的好友列表
     */
    public void queryFileFriend(){
        // Without a stored key nothing is requested and no selection is restored.
        final KSBean ksBean = GApp.getInstance().getKSinfo();
        if(ksBean == null){
            return;
        }
        FileFriendBean fileFriendBean = new FileFriendBean();
        // Only fileId is sent; the JSON is AES-encrypted with ks and placed into the query URL
        // template together with ksId.
        fileFriendBean.fileId = fileId;
        String jsonData = new Gson().toJson(fileFriendBean);
        String dataCode = AES.encrypt(ksBean.ks,jsonData);
        NetRequest.postNormal2(String.format(HttpApi.QUERY_FRIEND_RECEIVER,ksBean.ksId,dataCode), new HttpResponseListener<EncryptCodeResponse>(this,true) {
            @Override
            public void success(EncryptCodeResponse response) {
                // A reply without data is treated as a failed request.
                if(response.data != null){
                    String json = AES.decrypt(ksBean.ks,response.data);
                    Log.d("ContactActivity","---查询好友授权列表   返回成功的数据为--   " + json);

                    FileFriendResponse friendResponse = new Gson().fromJson(json,FileFriendResponse.class);
                    // When the reply carries a non-empty key and a positive ksId, it replaces the
                    // stored key, so later requests use the new key.
                    if(friendResponse.ks != null && !friendResponse.ks.isEmpty() && friendResponse.ksId > 0){
                        KSBean ksBean = new KSBean();
                        ksBean.ksId = friendResponse.ksId;
                        ksBean.ks = friendResponse.ks;
                        GApp.getInstance().setKSInfo(ksBean);
                    }

                    // An empty or missing receiver list leaves selectFriendList and the current
                    // marks as they were.
                    if(friendResponse.receivers != null && friendResponse.receivers.size() > 0){
                        selectFriendList.clear();
                        selectFriendList.addAll(friendResponse.receivers);
                        changeSelect();
                    }
                }else{
                    ToastUtil.show(ContactActivity.this,"---请求失败----");
                }

            }

            @Override
            public void error(Response<EncryptCodeResponse> response) {
                Log.d("ContactActivity","---查询好友授权列表   查询失败--   ");
                ToastUtil.show(ContactActivity.this,"查询失败！");
            }
        });

    }

    /**
     * 讲选中的好友改成选中的状态
     */
    public void changeSelect(){
        // Nothing changes while no receivers are known.
        if(selectFriendList != null && selectFriendList.size() > 0){
            // If the contact list has not arrived yet, nothing is marked here; success() applies
            // the selection when the list arrives.
            if(contactSortResultList != null && contactSortResultList.size() > 0){

                //每次重新查询，都要清空之前的数据，否则会重复
                selectBeanList.clear();
                // Each row is compared with every receiver; a row with a null phone is skipped,
                // and a row is added once per matching receiver, so a phone listed twice adds the
                // row twice.
                for (int i = 0; i < contactSortResultList.size(); i ++){
                    for(int j = 0;j < selectFriendList.size();j ++){
                        if(contactSortResultList.get(i).getPhone() != null && contactSortResultList.get(i).getPhone().equals(selectFriendList.get(j))){
                            contactSortResultList.get(i).setSelect(true);
                            selectBeanList.add(contactSortResultList.get(i));
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends the phone of every selected row as a receiver of fileId; with no stored key it returns
     * without sending or showing anything. An empty selection still sends an empty receiver list.
     */
    public void submitFileFriend(){
        FileFriendBean fileFriendBean = new FileFriendBean();
        List<String> receivers = new ArrayList<>();
        for (ContactBean contactBean : selectBeanList){
            receivers.add(contactBean.mPhone);
        }
        fileFriendBean.receivers = receivers;
        fileFriendBean.fileId = fileId;
        final KSBean ksBean = GApp.getInstance().getKSinfo();
        if(ksBean != null){
            String jsonData = new Gson().toJson(fileFriendBean);
            Log.d("ContactActivity","---提交文件好友关系   未加密前的请求数据--   " + jsonData);
            String dataCode = AES.encrypt(ksBean.ks,jsonData);
            Log.d("ContactActivity","---提交文件好友关系   加密后的数据--   " + dataCode);

            NetRequest.postNormal2(String.format(HttpApi.ADD_RECEIVERS,ksBean.ksId,dataCode), new HttpResponseListener<EncryptCodeResponse>(this,true) {
                @Override
                public void success(EncryptCodeResponse response) {
                    if(response != null && response.data != null){
                        // The decrypted reply is parsed as a KSBean and stored as the new key for
                        // later requests.
                        String json =  AES.decrypt(ksBean.ks,response.data);
                        //好友关系的更新
                        KSBean sBean = JsonUtil.parseJsonStringToObject(json, KSBean.class);
                        GApp.getInstance().setKSInfo(sBean);
                        Log.d("ContactActivity","---提交文件好友关系   返回成功的数据为--   " + json);
                    }
                    // On success the activity closes with result code 100 and returns filePath to
                    // the caller.
                    if(response.Success(response)){
                        ToastUtil.show(getApplicationContext(),"好友授权成功");
                        Intent intent = new Intent();
                        intent.putExtra("filePath",filePath);
                        setResult(100,intent);
                        finish();
                    }

                }

                @Override
                public void error(Response<EncryptCodeResponse> response) {
                    // Network failure only logs and shows a message; the screen stays open so the
                    // user can submit again.
                    Log.d("ContactActivity","---提交文件好友关系   提交失败--   ");
                    ToastUtil.show(ContactActivity.this,"添加失败！");
                }
            });
        }
    }
}
