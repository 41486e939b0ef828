/*
 * Shows a friend recommendation screen whose copy button puts the copy_install_message string
 * resource on the system clipboard. onCreate binds the views, hides rightBtn, sets the title and
 * fetches the ClipboardManager that onViewClicked later uses. The clipboard field is therefore set
 * only once onCreate has run.
 */
package com.garvaro.mc.ui.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garvaro.mc.R;
import com.garvaro.mc.ui.BaseActivity;
import com.garvaro.mc.utils.ToastUtil;

public class FriendCommend extends BaseActivity {


    @BindView(R.id.left_back)
    ImageView leftBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_btn)
    ImageView rightBtn;
    @BindView(R.id.btn_copy)
    Button btnCopy;

    ClipboardManager myClipboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_comment);
        ButterKnife.bind(this);
        rightBtn.setVisibility(View.GONE);
        title.setText("好友推荐");
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    }

    @OnClick({R.id.left_back,R.id.btn_copy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.btn_copy:
                ClipData myClip;
                String text = getString(R.string.copy_install_message);
                myClip = ClipData.newPlainText("text", text);
                myClipboard.setPrimaryClip(myClip);
                ToastUtil.show(FriendCommend.this,"复制成功");
                // After one copy the button is made non-clickable and its text color becomes
                // item_text_two_color. Nothing in this class restores either, so both stay that
                // way for the life of this activity instance.
                btnCopy.setClickable(false);
                btnCopy.setTextColor(getResources().getColor(R.color.item_text_two_color));
                break;
        }

    }
}
