/*
 * Binds each LocalMedia entry to a grid cell. The cell shows a thumbnail, badges for GIFs, long
 * images and audio or video length, an encryption status icon and a selection checkbox.
 * SuperBaseAdapter calls convert once per row. convert reads the shared selection list to set the
 * checkbox, and the checkbox handler writes back to that same list and then refreshes every row.
 * Taps, long presses and status icon taps go to OnItemClickListener with the bound position.
 * setCanSelect switches selection mode, and rows pick up the change when they are next bound.
 */
package com.garvaro.mc.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.garvaro.mc.R;
import com.garvaro.mc.utils.FileUtil;
import com.garvaro.mc.utils.MetricsUtils;
import com.garvaro.mc.utils.SuperCheckBox;
import com.garvaro.mc.utils.ToastUtil;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;
import com.luck.picture.lib.tools.StringUtils;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.io.File;
import java.util.List;

/**
 * 图片adapter
 */

public class ImageViewAdapter2 extends SuperBaseAdapter<LocalMedia> {
    public static String TAG = "ImageViewAdapter";
    public List<LocalMedia> imageItemList;
    /**
     * Holds the caller's own list object, so every add or remove made by the checkbox handler is
     * visible to the caller. convert also reads it to decide each checkbox state.
     */
    public List<LocalMedia> imageSelectList;
    /**
     * Cap on the size of imageSelectList; a tap that would check one more item once this count is
     * reached is undone.
     */
    public int maxSelect = 9;
    public Activity mContext;
    protected OnItemClickListener mItemClickListener;
    private boolean canSelect;
    /**
     * Thumbnail edge in pixels, computed once from the activity. When it is zero or negative,
     * Glide scales the image by half instead of overriding its size.
     */
    private int mImageSize;

    public ImageViewAdapter2(Activity context, List<LocalMedia> imageItemList, List<LocalMedia> imageSelectList, boolean canSelect) {
        super(context, imageItemList);
        this.mContext = context;
        this.canSelect = canSelect;
        this.imageItemList = imageItemList;
        this.imageSelectList = imageSelectList;
        this.mImageSize = MetricsUtils.getImageItemWidth(mContext);
    }

    @Override
    protected void convert(BaseViewHolder holder, final LocalMedia imageItem, final int position) {
        Log.d(TAG, "----convert--  " + mImageSize + "----  " + position);
        final ImageView image = holder.getView(R.id.iv_picture);
        final ImageView imgStatue = holder.getView(R.id.img_status);

        final LinearLayout checkLayout = holder.getView(R.id.ll_check);
        final SuperCheckBox cbCheck = holder.getView(R.id.cb_check);

        final int mimeType = imageItem.getMimeType();
        final boolean isGif = FileUtil.isGif(imageItem.getPictureType());
        holder.getView(R.id.tv_isGif).setVisibility(isGif ? View.VISIBLE : View.GONE);

        // Hidden first because views are recycled. It is shown again only when a bitmap load
        // succeeds below, so GIFs, audio and entries without decrypt permission keep it hidden.
        imgStatue.setVisibility(View.GONE);
        // An encrypted entry with permission gets the lock icon and an unencrypted one gets the
        // unlock icon; an encrypted entry without permission sets no icon here.
        if (imageItem.getIsEncrpt() == 1) {
            if (imageItem.getDecryptionPermissions() == 1) {
                imgStatue.setImageResource(R.mipmap.photo_icon_circle_lock);
            }
        } else {
            imgStatue.setImageResource(R.mipmap.photo_icon_circle_unlock);
        }

        final TextView tv_duration = holder.getView(R.id.tv_duration);
        // The same TextView carries the duration for audio and video. Audio always shows it with
        // the audio drawable; other types get the video drawable and show it only for TYPE_VIDEO.
        if (mimeType == PictureMimeType.ofAudio()) {
            tv_duration.setVisibility(View.VISIBLE);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.picture_audio);
            StringUtils.modifyTextViewDrawable(tv_duration, drawable, 0);
        } else {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.video_icon);
            StringUtils.modifyTextViewDrawable(tv_duration, drawable, 0);
            tv_duration.setVisibility(mimeType == PictureConfig.TYPE_VIDEO
                    ? View.VISIBLE : View.GONE);
        }
        boolean isLongImg = PictureMimeType.isLongImg(imageItem);
        holder.getView(R.id.tv_long_chart).setVisibility(isLongImg
                ? View.VISIBLE : View.GONE);
        // The text is set for every type, even when the view is hidden.
        tv_duration.setText(DateUtils.timeParse(imageItem.getDuration()));
        // Audio never goes through Glide, and encrypted entries without permission show the
        // no-permission icon instead of loading the file.
        if (mimeType == PictureMimeType.ofAudio()) {
            image.setImageResource(R.drawable.audio_placeholder);
        } else if (imageItem.getIsEncrpt() == 1 && imageItem.getDecryptionPermissions() == 0) {
            image.setImageResource(R.mipmap.photo_icon_no_permission);
        } else {
            RequestOptions options = new RequestOptions();
            // For example, a cell width of 360 gives a 360 by 360 centre-cropped request, while a
            // width of 0 keeps the source size and halves it.
            if (mImageSize <= 0) {
                options.sizeMultiplier(0.5f);
            } else {
                options.override(mImageSize, mImageSize);
            }
            options.diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.mipmap.photo_icon_scan)
                    .error(R.mipmap.photo_icon_no_permission);

            // GIFs load as animated drawables with no listener, so the status icon stays hidden
            // for them.
            if (isGif) {
                Glide.with(mContext)
                        .asGif()
                        .load(Uri.fromFile(new File(imageItem.getPath())))
                        .apply(options)
                        .into(image);
            } else {
                Glide.with(mContext)
                        .asBitmap()
                        .load(Uri.fromFile(new File(imageItem.getPath())))
                        .apply(options)
                        .listener(new RequestListener<Bitmap>() {
                            // Both callbacks return false, so Glide still puts the error drawable
                            // or the bitmap into the view; the callbacks only toggle the status
                            // icon.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                Log.d(TAG, "---  " + e.getMessage());
                                imgStatue.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                imgStatue.setVisibility(View.VISIBLE);
                                return false;
                            }
                        })
                        .into(image);
            }

        }

        holder.getView(R.id.ll_check).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The box is flipped first and then checked against the cap. With
                        // maxSelect 9 and nine items already selected, checking a tenth flips it
                        // on, sees 9 >= 9 and flips it back without touching the list.
                        cbCheck.setChecked(!cbCheck.isChecked());
                        if (cbCheck.isChecked() && imageSelectList.size() >= maxSelect) {
                            cbCheck.setChecked(false);
                        } else {
                            if (cbCheck.isChecked()) {
                                imageSelectList.add(imageItem);
                            } else {
                                imageSelectList.remove(imageItem);
                            }
                            // Rebinds all rows so that each checkbox is set again from
                            // imageSelectList.contains.
                            notifyDataSetChanged();
                        }
                        // Runs even when the cap undid the tap, so in selection mode the listener
                        // hears about every checkbox tap.
                        if (canSelect) {
                            if (mItemClickListener != null) {
                                mItemClickListener.onBottonChange();
                            }
                        }
                    }
                }
        );

        //设置可以多选
        if (canSelect) {
            checkLayout.setVisibility(View.VISIBLE);
            cbCheck.setVisibility(View.VISIBLE);

            // Membership comes from the list's contains, so LocalMedia's equals decides whether a
            // row shows as checked.
            if (imageSelectList.contains(imageItem)) {
                cbCheck.setChecked(true);
            } else {
                cbCheck.setChecked(false);
            }
        } else {
            checkLayout.setVisibility(View.GONE);
            cbCheck.setVisibility(View.GONE);
        }

        holder.getView(R.id.root_view).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position was captured when the row was bound, so it is the index as of
                        // the last bind.
                        mItemClickListener.onItemClick(position, view);
                    }
                }
        );

        holder.getView(R.id.root_view).setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Returning false leaves the long press unconsumed, so the view's normal
                        // click may also follow.
                        mItemClickListener.onLongItemClick(position, view);
                        return false;
                    }
                }
        );

        holder.getView(R.id.img_status).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In selection mode a tap on the status icon only shows a toast. Otherwise
                        // it is reported as an item click with the status view, which the listener
                        // can tell apart from the root view.
                        if (canSelect) {
                            ToastUtil.show(mContext, "请取消选择后在进行操作!");

                        } else {
                            mItemClickListener.onItemClick(position, view);
                        }
                    }
                }
        );
    }


    /**
     * Every item uses one layout, so viewType and item are not consulted.
     */
    @Override
    protected int getItemViewLayoutId(int viewType, LocalMedia item) {
        return R.layout.adapter_image_list_item2;
    }

    /**
     * Only stores the flag, and checkbox visibility is applied in convert, so rows change only
     * once the adapter rebinds them. Turning selection off also calls onBottonChange.
     */
    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
        if (!canSelect) {
            if (mItemClickListener != null) {
                mItemClickListener.onBottonChange();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * The first two callbacks report a row tap and a long press. The third is called after a
     * checkbox tap in selection mode and when selection mode is turned off.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view);

        void onLongItemClick(int position, View view);

        void onBottonChange();
    }
}
