// Stand-in for PictureSelector's com.luck.picture.lib.config.PictureConfig: the request code, selection mode,
// media type numbers and the Intent extra names the picker and preview screens use.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
    public static final int MULTIPLE = 2;

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    public static final String EXTRA_MAX_SELECT_NUM = "extra_max_select_num";
    public static final String EXTRA_MIN_SELECT_NUM = "extra_min_select_num";
    public static final String EXTRA_PREVIEW_PATHS = "extra_preview_paths";
    public static final String EXTRA_POSITION = "extra_position";
}
