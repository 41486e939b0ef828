/*
 * Form screen that adds a contact or, when started with a "json" extra, edits an existing one.
 * onCreate binds views, decodes any passed ContactBean, pre-fills the fields and sets up the title
 * bar. The left text is turned into a cancel button and tv_delect into a finish button. addFriend
 * validates name and phone, then calls the helper's insertInfo in add mode or updateInfo in edit
 * mode. The helper reports back through GetListener. success sets result code 2 and closes the
 * screen. error shows a toast and keeps the form open.
 */
package com.garvaro.mc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garvaro.mc.R;
import com.garvaro.mc.bean.ContactBean;
import com.garvaro.mc.util.ContactInfoListHelper;
import com.garvaro.mc.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.List;
import java.util.regex.Pattern;

public class AddFriendActivity extends BaseActivity   implements ContactInfoListHelper.GetListener {

    TextView leftText;
    ImageView leftBack;
    TextView title;
    ImageView rightBtn;
    TextView tvDelect;
    TextView tvAdd;
    EditText edtUsername;
    EditText edtCompany;
    EditText edtUserphone;
    String userName, userCompany, userPhone;
    /**
     * Matches exactly 11 digits starting with 1. For example "12345678901" passes, while
     * "0123456789" and "+12345678901" fail.
     */
    private static final Pattern pattern = Pattern.compile("^1\\d{10}$");
    private ContactInfoListHelper contactInfoListHelper;
    /**
     * Empty or null means add mode. The same value later decides between insert and update.
     */
    private String json;
    /**
     * Null in add mode. In edit mode it holds the decoded contact, which addFriend edits in place.
     */
    private ContactBean contactBean;

    @Override
    public void success(List<ContactBean> list) {
        // Returns result code 2 with an empty Intent before closing. Callers receive no contact
        // data back.
        setResult(2, new Intent());
        finish();
    }

    /**
     * The screen stays open and shows the helper's message.
     */
    @Override
    public void error(String error) {
        ToastUtil.show(this, error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        // Must follow setContentView, because the binding looks up the inflated views. Every view
        // field is null before this call.
        ButterKnife.bind(this);
        json = getIntent().getStringExtra("json");

        if (TextUtils.isEmpty(json)) {
            title.setText(getResources().getString(R.string.add_friend));
        } else {
            // The decoded bean is kept so that fields the form does not show survive the update.
            contactBean = new Gson().fromJson(json, ContactBean.class);
            String fName = contactBean.getmName();
            String fPhone = contactBean.getPhone();
            String fCompany = contactBean.getCompany();
            edtUsername.setText(TextUtils.isEmpty(fName) ? "" : fName);
            edtUserphone.setText(TextUtils.isEmpty(fPhone) ? "" : fPhone);
            edtCompany.setText(TextUtils.isEmpty(fCompany) ? "" : fCompany);
            title.setText("修改好友");
        }

        // The title bar is repurposed: the back icon is hidden, the left text reads cancel, and
        // tv_delect reads finish. These two views are the click targets handled in onViewClicked.
        leftBack.setVisibility(View.GONE);
        leftText.setText(getResources().getString(R.string.cancel));
        leftText.setVisibility(View.VISIBLE);
        tvDelect.setVisibility(View.VISIBLE);
        tvDelect.setText(getResources().getString(R.string.finish));
        // The activity serves as both context and listener, so helper results arrive in success or
        // error above.
        contactInfoListHelper = new ContactInfoListHelper(this, this);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_text:
                finish();
                break;
            case R.id.tv_delect:
                addFriend();
                break;
        }
    }

    /**
     * Throws NullPointerException on null. addFriend only calls it with a trimmed, non-empty
     * string.
     */
    public static boolean isCellPhone(String cellNum) {
        return pattern.matcher(cellNum).matches();
    }

    /**
     * 添加好友
     */
    public void addFriend() {
        // Input is trimmed before checks. Validation runs name, then phone presence, then phone
        // format, and the first failure shows a toast and returns.
        userName = edtUsername.getText().toString().trim();
        userPhone = edtUserphone.getText().toString().trim();
        userCompany = edtCompany.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.show(this, "姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(userPhone)) {
            ToastUtil.show(this, "手机号不能为空");
            return;
        }
        if (!isCellPhone(userPhone)) {
            ToastUtil.show(this, "手机号格式不正确，请重新输入!");
            return;
        }
        // The local copy falls back to a fresh bean in add mode. In edit mode it is the same
        // object as the field, so edits apply to the decoded contact.
        ContactBean contactBean = this.contactBean;
        if (contactBean == null) {
            contactBean = new ContactBean();
        }
        contactBean.mPhone = userPhone;
        contactBean.mName = userName;
        contactBean.mCompany = userCompany;
        // The mode is decided by the launch extra, not by whether contactBean is null. The outcome
        // is reported through success or error.
        if (TextUtils.isEmpty(json)) {
            contactInfoListHelper.insertInfo(contactBean);
        } else {
            contactInfoListHelper.updateInfo(contactBean);
        }
    }
}
