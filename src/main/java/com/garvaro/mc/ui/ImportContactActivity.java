/*
 * Reads the device contacts once READ_CONTACTS is granted, keeps the raw list for upload and a
 * sorted copy for display, and passes the raw list to ContactInfoListHelper when submit is tapped.
 * The helper reports back through success, which closes the screen, or through error, which shows
 * its message. The adapter is given the list objects themselves, so they are refilled in place and
 * followed by notifyDataSetChanged rather than replaced.
 */
package com.garvaro.mc.ui;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.garvaro.mc.R;
import com.garvaro.mc.bean.ContactBean;
import com.garvaro.mc.ui.adapter.ContactAdapter;
import com.garvaro.mc.util.ContactInfoListHelper;
import com.garvaro.mc.util.SortUtil;
import com.garvaro.mc.utils.ContactsUtils;
import com.garvaro.mc.utils.ToastUtil;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 导入手机通讯录：读出手机里的联系人按拼音排好显示，点“导入”分批上传到服务器的通讯录。
 */
public class ImportContactActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, ContactInfoListHelper.GetListener {
    private static final int RC_CONTACT_PERM = 125;

    private SuperRecyclerView superRecyclerView;
    private ContactAdapter adapter;
    private ContactInfoListHelper contactInfoListHelper;

    //手机里读出的联系人
    private List<ContactBean> contactBeanList = new ArrayList<>();
    //排序后带字母分组的列表
    private List<ContactBean> contactSortResultList = new ArrayList<>();
    /**
     * Handed to the adapter; submit uploads contactBeanList as a whole, without reading this list.
     */
    private List<ContactBean> selectBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_contact);
        ((TextView) findViewById(R.id.title)).setText("导入通讯录");
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        superRecyclerView = findViewById(R.id.super_recyclerview);
        superRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        superRecyclerView.setRefreshEnabled(false);
        superRecyclerView.setLoadMoreEnabled(false);
        adapter = new ContactAdapter(this, contactSortResultList, selectBeanList, true);
        // 适配器长按时不判空就回调，这里设一个空的监听；导入界面没有长按菜单
        adapter.setOnItemClick(new ContactAdapter.OnItemClick() {
            @Override
            public void ItemClick() {
            }

            @Override
            public void ItemLongClick(View v, ContactBean contactBean) {
            }
        });
        superRecyclerView.setAdapter(adapter);

        contactInfoListHelper = new ContactInfoListHelper(this, this);
        // Reads at once if permission is already held; otherwise it asks, and EasyPermissions
        // calls this method again after a grant.
        readContactTask();
    }

    /**
     * EasyPermissions calls this method again when RC_CONTACT_PERM is granted, so it must take no
     * parameters.
     */
    @AfterPermissionGranted(RC_CONTACT_PERM)
    public void readContactTask() {
        String[] perms = {Manifest.permission.READ_CONTACTS};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.read_contact_permission), RC_CONTACT_PERM, perms);
        } else {
            // Clearing first keeps a second run, such as one after a late grant, from duplicating
            // contacts.
            contactBeanList.clear();
            contactBeanList.addAll(ContactsUtils.getAllContacts(this));
            contactSortResultList.clear();
            // Sorting works from the raw list, so contactBeanList keeps its own order for upload
            // while the display gets the grouped copy.
            contactSortResultList.addAll(SortUtil.sort(contactBeanList));
            adapter.notifyDataSetChanged();
        }
    }

    private void submit() {
        // An empty list means nothing was read: either there are no contacts or permission was
        // refused.
        if (contactBeanList.size() == 0) {
            ToastUtil.show(this, "没有可导入的联系人");
            return;
        }
        // Results come back through success or error below.
        contactInfoListHelper.insertInfoList(contactBeanList);
    }

    @Override
    public void success(List<ContactBean> infos) {
        ToastUtil.show(this, "导入成功");
        // The returned infos is not used; the screen just closes after the toast.
        finish();
    }

    @Override
    public void error(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied and the
        // @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The lists stay empty, so a later submit shows the no-contacts toast.
        ToastUtil.show(this, "没有通讯录权限，无法导入联系人");
    }
}
