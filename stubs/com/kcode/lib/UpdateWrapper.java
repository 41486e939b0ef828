// Stand-in for the update library's com.kcode.lib.UpdateWrapper: shows the new version and its content in a dialog;
// "立即更新" opens the version's url (ACTION_VIEW). A forced update can't be put off.
package com.kcode.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.kcode.lib.bean.VersionModel;

public class UpdateWrapper {

    private final Context context;
    private final int notificationIcon;
    private final boolean isShowToast;

    private UpdateWrapper(Builder builder) {
        context = builder.context;
        notificationIcon = builder.notificationIcon;
        isShowToast = builder.isShowToast;
    }

    public void openActivity(final VersionModel model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setIcon(notificationIcon)
                .setTitle("发现新版本 " + model.getVersionName())
                .setMessage(model.getContent())
                .setCancelable(!model.isForce())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getUrl()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
        if (!model.isForce()) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    public static class Builder {

        private final Context context;
        private int notificationIcon;
        private boolean isShowToast = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationIcon(int notificationIcon) {
            this.notificationIcon = notificationIcon;
            return this;
        }

        public Builder setIsShowToast(boolean isShowToast) {
            this.isShowToast = isShowToast;
            return this;
        }

        public UpdateWrapper build() {
            return new UpdateWrapper(this);
        }
    }
}
