/*
 * Drives the settings screen. onCreate binds the views and shows the user's phone number from GApp
 * and the current cache size; onViewClicked maps each tapped row to an action. The rows open the
 * contact list, contact import or About screens, show a placeholder toast for the two password
 * rows, clear caches, or log out through GApp.exitLogin. DataCleanManager.getTotalCacheSize
 * returns the cache size as a formatted string. The value "0.0Byte" counts as an empty cache both
 * when the screen opens and when clearing is requested.
 */
package com.garvaro.mc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garvaro.mc.GApp;
import com.garvaro.mc.R;
import com.garvaro.mc.ui.BaseActivity;
import com.garvaro.mc.ui.ContactActivity;
import com.garvaro.mc.ui.ImportContactActivity;
import com.garvaro.mc.utils.DataCleanManager;
import com.garvaro.mc.utils.ToastUtil;
import com.kcode.lib.utils.ToastUtils;

public class SettingActivity extends BaseActivity {
    private static final int CODE_FOR_STARTACTIVITY_CONTACTS = 101;
    @BindView(R.id.left_back)
    ImageView leftBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_user_phone)
    TextView tv_user_phone;
    @BindView(R.id.ll_friend_manager)
    LinearLayout llFriendManager;
    @BindView(R.id.ll_list_contact)
    LinearLayout llListContact;
    @BindView(R.id.ll_gesture_password)
    LinearLayout llGesturePassword;
    @BindView(R.id.ll_number_password)
    LinearLayout llNumberPassword;
    @BindView(R.id.ll_about)
    LinearLayout llAbout;
    @BindView(R.id.tv_disk_space)
    TextView tvDiskSpace;
    @BindView(R.id.ll_disk_space)
    LinearLayout llDiskSpace;
    @BindView(R.id.tv_free_space)
    TextView tvFreeSpace;
    @BindView(R.id.ll_free_space)
    LinearLayout llFreeSpace;
    @BindView(R.id.tv_recommon_remind)
    TextView tvRecommonRemind;
    @BindView(R.id.ll_recommon_remind)
    LinearLayout llRecommonRemind;
    @BindView(R.id.tv_about)
    TextView tvAbout;
    @BindView(R.id.tv_friend_manager)
    TextView tvFriendManager;
    @BindView(R.id.tv_list_contact)
    TextView tvListContact;
    @BindView(R.id.tv_gesture_password)
    TextView tvGesturePassword;
    @BindView(R.id.tv_number_password)
    TextView tvNumberPassword;
    @BindView(R.id.tv_clear_cache)
    TextView tvClearCache;
    @BindView(R.id.ll_clear_cache)
    LinearLayout llClearCache;
    @BindView(R.id.tv_cache_number)
    TextView tvCacheNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        title.setText(getResources().getString(R.string.setting));
        tv_user_phone.setText(GApp.getInstance().getUserInfo().getPhone());

        try {
            // When the formatted size equals "0.0Byte" the label is left blank instead of showing
            // a zero size; any other result is shown as returned, which takes a second call to
            // getTotalCacheSize.
            if ("0.0Byte".equals(DataCleanManager.getTotalCacheSize(this))) {
                tvCacheNumber.setText("");
            } else {
                tvCacheNumber.setText(DataCleanManager.getTotalCacheSize(this));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @OnClick({R.id.ll_friend_manager, R.id.ll_list_contact, R.id.ll_gesture_password, R.id.ll_number_password
            , R.id.ll_about, R.id.ll_clear_cache, R.id.exit_count, R.id.left_back})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.ll_friend_manager:
                //通讯录
                intent = new Intent(this, ContactActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.ll_list_contact:
                //导入联系人
                startActivity(new Intent(this, ImportContactActivity.class));
                break;
            case R.id.ll_gesture_password:
                //手势密码
                ToastUtil.show(this,"正在建设中");
                break;
            case R.id.ll_number_password:
                //修改数字密码
            	ToastUtil.show(this,"正在建设中");
                break;
            case R.id.ll_about:
                //关于
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.ll_clear_cache:
                //清理缓存
                try {
                	// The size string is read before cleaning so the success toast can report how
                	// much was removed; read afterwards it would describe the emptied cache.
                	String cacheMsg = DataCleanManager.getTotalCacheSize(this);
                    if ("0.0Byte".equals(cacheMsg)) {
                        ToastUtils.show(this, "很干净，无需清理");
                    } else {
                        // The internal cache, the external cache and then clearGlideCacheMemory
                        // run in turn. If any step throws, the later steps are skipped, the
                        // failure toast is shown and the label keeps its old size.
                        DataCleanManager.cleanInternalCache(this);
                        DataCleanManager.cleanExternalCache(this);
                        DataCleanManager.clearGlideCacheMemory();
                        ToastUtils.show(this, "成功清除" + cacheMsg + "缓存");
                        // Blanking the label matches onCreate, where an empty cache is shown as no
                        // text.
                        tvCacheNumber.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(this, "清除失败");
                }
                break;
            case R.id.exit_count:
                exit();
                break;
        }


    }

    /**
     * Logging out is left entirely to GApp.exitLogin; this activity does not finish itself here.
     */
    private void exit() {
        GApp.getInstance().exitLogin();
    }
}
