/*
 * Binds a grid of LocalMedia items, each with a thumbnail and badges for GIF, long image and
 * duration. Encrypted items show a lock image instead of loading the file. Thumbnails are decoded
 * at a size computed once from the screen. A checkbox adds or removes items in a caller-supplied
 * selection list, up to maxSelect. Row taps go to the listener set through setOnItemClickListener.
 */
package com.garvaro.mc.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garvaro.mc.R;
import com.garvaro.mc.utils.FileUtil;
import com.garvaro.mc.utils.MetricsUtils;
import com.garvaro.mc.utils.SuperCheckBox;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;
import com.luck.picture.lib.tools.StringUtils;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.io.File;
import java.util.List;

public class ImageViewAdapter extends SuperBaseAdapter<LocalMedia> {


    public static String TAG = "ImageViewAdapter";


    /**
     * Receives the adapter position captured when the row was bound, and the tapped view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }


    protected OnItemClickListener mItemClickListener;


    /**
     * Supplied by the caller and changed in place by the checkbox handler; contains and remove
     * rely on LocalMedia's equals.
     */
    public List<LocalMedia> imageSelectList = null;
    public List<LocalMedia> imageItemList = null;
    /**
     * The checkbox refuses a new selection once the list already holds this many items.
     */
    public int maxSelect = 9;
    /**
     * Set once in the constructor; a positive value becomes a square Glide override, and zero or
     * less falls back to a 0.5 size multiplier.
     */
    private int mImageSize;

    public Activity mContext;
    private boolean canSelect;


    public ImageViewAdapter(Activity context, List<LocalMedia> imageItemList, List<LocalMedia> imageSelectList, boolean canSelect) {
        super(context, imageItemList);
        this.mContext = context;
        this.canSelect = canSelect;
        this.imageItemList = imageItemList;
        this.imageSelectList = imageSelectList;
        mImageSize = MetricsUtils.getImageItemWidth(context);
    }

    @Override
    protected int getItemViewLayoutId(int position, LocalMedia localMedia) {
        return R.layout.adapter_image_list_item;
    }


    @Override
    protected void convert(BaseViewHolder holder, final LocalMedia imageItem, final int position) {
        Log.d(TAG, "----convert--  " + mImageSize + "----  " + position);
        ImageView imageView = holder.getView(R.id.iv_picture);
        final SuperCheckBox cbCheck = holder.getView(R.id.cb_check);
        final int type = imageItem.getMimeType();

        boolean isGif = FileUtil.isGif(imageItem.getPictureType());
        holder.getView(R.id.tv_isGif).setVisibility(isGif ? View.VISIBLE : View.GONE);
        TextView tvDuration = holder.getView(R.id.tv_duration);
        // Audio always shows its duration with the audio icon. Any other type uses the video icon
        // and shows the duration only for a video.
        if (type == PictureMimeType.ofAudio()) {
            tvDuration.setVisibility(View.VISIBLE);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.picture_audio);
            StringUtils.modifyTextViewDrawable(tvDuration, drawable, 0);
        } else {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.video_icon);
            StringUtils.modifyTextViewDrawable(tvDuration, drawable, 0);
            tvDuration.setVisibility(type == PictureConfig.TYPE_VIDEO
                    ? View.VISIBLE : View.GONE);
        }
        // 判断长图
        boolean isLongImg = PictureMimeType.isLongImg(imageItem);
        holder.getView(R.id.tv_long_chart).setVisibility(isLongImg ? View.VISIBLE : View.GONE);
        // The duration text is set on every row, but it is visible only when the branch above made
        // it so.
        tvDuration.setText(DateUtils.timeParse(imageItem.getDuration()));
        if (type == PictureMimeType.ofAudio()) {
            imageView.setImageResource(R.drawable.audio_placeholder);
        } else {
            // Only getIsEncrpt() == 0 loads the file; any other value shows the lock image and
            // hides the duration.
            if (imageItem.getIsEncrpt() == 0) {
                RequestOptions options = new RequestOptions();
                // With mImageSize 270, for example, Glide decodes a 270 by 270 image and
                // center-crops it into the cell.
                if (mImageSize <= 0) {
                    options.sizeMultiplier(0.5f);
                } else {
                    options.override(mImageSize, mImageSize);
                }
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                options.centerCrop();
                options.placeholder(R.drawable.image_placeholder);
                // GIFs are loaded with asGif so they animate; every other type is decoded as a
                // bitmap.
                if (isGif) {
                    Glide.with(mContext)
                            .asGif()
                            .load(Uri.fromFile(new File(imageItem.getPath())))
                            .apply(options)
                            .into(imageView);
                } else {
                    Glide.with(mContext)
                            .asBitmap()
                            .load(Uri.fromFile(new File(imageItem.getPath())))
                            .apply(options)
                            .into(imageView);
                }
            } else {
                tvDuration.setVisibility(View.GONE);
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.pic_lock));
            }
        }

        holder.getView(R.id.ll_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is toggled first and then checked against the cap: with nine items
                // already selected and maxSelect 9, a new check is reverted. Unchecking always
                // passes, because isChecked() is then false.
                cbCheck.setChecked(!cbCheck.isChecked());
                if (cbCheck.isChecked() && imageSelectList.size() >= maxSelect) {
                    cbCheck.setChecked(false);
                } else {
                    if (cbCheck.isChecked()) {
                        imageSelectList.add(imageItem);
                    } else {
                        imageSelectList.remove(imageItem);
                    }
                    // Rebinding all rows makes each checkbox read its state from imageSelectList
                    // again.
                    notifyDataSetChanged();
                }
            }
        });

        // The checked state is read from imageSelectList on each bind, so a recycled view never
        // keeps the previous item's check.
        if (canSelect) {
            //可以选择的时候显示CheckBox
            cbCheck.setVisibility(View.VISIBLE);
            if (imageSelectList.contains(imageItem)) {
                cbCheck.setChecked(true);
            } else {
                cbCheck.setChecked(false);
            }
        } else {
            //不能选择的时候不显示CheckBox
            cbCheck.setVisibility(View.GONE);
        }


        holder.getView(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnItemClickListener has to have been called before any row is tapped, because
                // the field is used without a check.
                mItemClickListener.onItemClick(position, v);
            }
        });
    }

    /**
     * No refresh is triggered here; the new value takes effect when rows are next bound.
     */
    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }


    /**
     * 根据需要加载的图片显示宽高来加载图片
     *
     * @param context
     * @param path
     * @param imageView
     * @param width
     * @param height
     */
    public void loadImage(Activity context, String path, ImageView imageView, int width, int height) {

        // Unlike convert, this lets Glide pick the resource type and shows the default image both
        // while loading and on error.
        RequestOptions options = new RequestOptions()
                .override(width, height)
                .error(R.drawable.ic_default_image)
                .placeholder(R.drawable.ic_default_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context)
                .load(Uri.fromFile(new File(path)))
                .apply(options)
                .into(imageView);
    }


}
