/*
 * Shows the media files of one folder in a four-column grid and lets the user import from the
 * system gallery, delete, share, encrypt and decrypt them. A background AsyncTask lists and sorts
 * the folder, turns matching files into LocalMedia items, and hands them to querySuccess, which
 * refreshes the adapter. Encryption runs as a chain: a network request for key data, a report of
 * the file and key pairing, file encryption on a worker thread, then a confirmation request.
 * Decryption requests key data per file and then processes that file on a worker thread. Worker
 * threads report back only through the handler's numeric message codes, which close the progress
 * window, show a result window, clear the selection or re-query the folder.
 */
package com.garvaro.mc.ui.image;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvaro.mc.GApp;
import com.garvaro.mc.R;
import com.garvaro.mc.bean.FileBean;
import com.garvaro.mc.bean.KDBean;
import com.garvaro.mc.bean.KSBean;
import com.garvaro.mc.bean.RequireBean;
import com.garvaro.mc.bean.Submit;
import com.garvaro.mc.bean.SubmitFileBean;
import com.garvaro.mc.bean.response.EncryptBean;
import com.garvaro.mc.bean.response.EncryptCodeResponse;
import com.garvaro.mc.bean.response.RequireDecryptKDResponse;
import com.garvaro.mc.bean.response.RequireEncryptKDResponse;
import com.garvaro.mc.encrypt.AES;
import com.garvaro.mc.net.HttpApi;
import com.garvaro.mc.net.HttpResponseListener;
import com.garvaro.mc.net.NetRequest;
import com.garvaro.mc.ui.BaseActivity;
import com.garvaro.mc.ui.adapter.ImageViewAdapter;
import com.garvaro.mc.utils.CustomPopWindow;
import com.garvaro.mc.utils.FileUtil;
import com.garvaro.mc.utils.FolderUtil;
import com.garvaro.mc.utils.MetricsUtils;
import com.garvaro.mc.utils.ToastUtil;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ImageViewActivity extends BaseActivity {

	/**
	 * Request code kept alongside the picker's own PictureConfig.CHOOSE_REQUEST, which is the code
	 * onActivityResult actually checks.
	 */
	public static int REQUEST_IMAGE_CODE = 302;
	/**
	 * Passed to EasyPermissions when storage write permission is missing in getFileContent.
	 */
	public static final int REQUEST_PERMISSION_STORAGE = 0x01;
	public static String TAG = "ImageViewActivity";
	/**
	 * Static, so it is shared by every instance: set to true at the start of a query's background
	 * work and back to false in onPostExecute, and getFileContent starts no new query while it is
	 * true.
	 */
	public static boolean isQuery = false;
	/**
	 * Static folder path taken from the launching intent; queries, imports, copies and every
	 * encryption or decryption output path are built from it.
	 */
	public static String filePath;
	public  boolean isTrash = false;
	String fileName = "所有文件";
	/**
	 * Path of one file to copy into the folder on the first successful getFileContent; set to null
	 * after the copy so later refreshes do not copy it again.
	 */
	String externalFilePath = "";

	@BindView(R.id.left_text)
	TextView leftText;
	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.right_btn)
	ImageView rightBtn;
	@BindView(R.id.root_view)
	LinearLayout rootView;
	@BindView(R.id.left_back)
	ImageView leftBack;
	@BindView(R.id.tv_add)
	TextView tvAdd;
	@BindView(R.id.tv_file_select)
	TextView tvFileSelect;
	@BindView(R.id.tv_delect)
	TextView tvDelect;
	@BindView(R.id.tv_file_send)
	TextView tvFileSend;
	@BindView(R.id.tv_file_decode)
	TextView tvFileDecode;
	@BindView(R.id.tv_file_ecode)
	TextView tvFileEcode;
	@BindView(R.id.tv_file_delete)
	TextView tvFileDelete;
	@BindView(R.id.footer_bar)
	RelativeLayout footerBar;
	@BindView(R.id.superRecyclerView)
	RecyclerView superRecyclerView;
	/**
	 * True while the grid is in multi-select mode; kept in step with the adapter's setCanSelect.
	 */
	private boolean isCanSelect = false;
	private List<LocalMedia> imageItemList = new ArrayList<>();
	/**
	 * The same list instance is given to the adapter; this activity reads it as the current
	 * selection, filters it before encrypting or decrypting, and empties it in clearSelect.
	 */
	private List<LocalMedia> selectFileBeanList = new ArrayList<>();

	public QueryImageAsyncTask queryImageAsyncTask;
	public ImageViewAdapter mRecyclerAdapter;
	CustomPopWindow mSendFilePopWindow; // 发送文件的Window
	CustomPopWindow mSendFriendPopWindow; // 加密或者解密操作成功的那个Window
	CustomPopWindow mDecrypFilePopWindow; // 解密window
	CustomPopWindow mDecrypFileSuccessPopWindow; // 解密成功window
	CustomPopWindow mEncrpyFilePopWindow; // 加密window
	CustomPopWindow mOperationFailPopWindow; // 加密或者解密操作失败的window
	/**
	 * Set to the temporary encrypted output of the most recent encryption run; the length field
	 * below holds the size of that run's source file.
	 */
	public File encyptTemporaryFile;
	public File decyptTemporaryFile;
	public long encyptFileLength;
	/**
	 * Result of the most recent gallery pick; importFile iterates this field rather than its own
	 * parameter.
	 */
	List<LocalMedia> images = new ArrayList<>();
	private List<LocalMedia> selectList = new ArrayList<>();
	private int themeId;
	/**
	 * Upper limit passed to the gallery picker's maxSelectNum.
	 */
	private int maxSelectNum = 9;

	/**
	 * Binds the views, reads the folder settings from the intent, builds the grid and then starts
	 * the first folder query, so filePath must be set before getFileContent runs.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_view);
		ButterKnife.bind(this);
		title.setText("我的相册");
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setImageResource(R.mipmap.writemail_icon2);
		themeId = R.style.picture_default_style;
		// Each extra is null or false when it is absent, so a missing "path" leaves filePath null
		// for the query.
		if (getIntent() != null) {
			fileName = getIntent().getStringExtra("folderName");
			filePath = getIntent().getStringExtra("path");
			externalFilePath = getIntent().getStringExtra("externalFilePath");
			isTrash = getIntent().getBooleanExtra("trash",false);
		}
		initPictureRecyclerView();
		getFileContent();
	}

	/**
	 * 初始化图片列表
	 */
	public void initPictureRecyclerView() {

		// The adapter gets both the displayed list and the selection list by reference, so later
		// changes to either list reach it once notifyDataSetChanged is called.
		mRecyclerAdapter = new ImageViewAdapter(this, imageItemList, selectFileBeanList, false);

		// Grid of four columns with 2dp spacing; change animations are switched off so
		// notifyDataSetChanged refreshes cells without a change animation.
		superRecyclerView.setHasFixedSize(true);
		superRecyclerView.addItemDecoration(
			new GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, 2), false));
		superRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
		((SimpleItemAnimator) superRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		superRecyclerView.setAdapter(mRecyclerAdapter);
		// A tap on a cell opens a preview chosen by the item's picture type; a type other than
		// image, video or audio does nothing.
		mRecyclerAdapter.setOnItemClickListener(new ImageViewAdapter.OnItemClickListener() {
			@Override public void onItemClick(int position, View v) {

				// Guards against a tap arriving while the list has just been cleared by a refresh.
				if (imageItemList.size() > 0) {
					LocalMedia media = imageItemList.get(position);
					String pictureType = media.getPictureType();
					// Images open the external previewer at the tapped position over the whole
					// list, so the user can swipe through the others; video and audio open by file
					// path alone.
					int mediaType = PictureMimeType.pictureToVideo(pictureType);
					switch (mediaType) {
						case PictureConfig.TYPE_IMAGE:
							// 预览图片
							PictureSelector.create(ImageViewActivity.this)
								.themeStyle(themeId)
								.openExternalPreview(position, imageItemList);
							break;
						case PictureConfig.TYPE_VIDEO:
							// 预览视频
							PictureSelector.create(ImageViewActivity.this).externalPictureVideo(media.getPath());
							break;
						case PictureConfig.TYPE_AUDIO:
							// 预览音频
							PictureSelector.create(ImageViewActivity.this).externalPictureAudio(media.getPath());
							break;
					}
				}
			}
		});
	}

	//获取文件
	public void getFileContent() {
		// Above API 16 the storage write permission is checked first; without it the permission is
		// requested and no query starts.
		if (Build.VERSION.SDK_INT > 16) {
			String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
			if (EasyPermissions.hasPermissions(this, perms)) {

				// Returns early while an earlier query is still running, so overlapping refreshes
				// collapse into the one in flight.
				if (isQuery) return;

				// The query runs on an AsyncTask and delivers its result to querySuccess on the
				// main thread.
				queryImageAsyncTask = new QueryImageAsyncTask(this);
				queryImageAsyncTask.execute(filePath);

				// The name is the text after the last separator, e.g. "/sdcard/a/b.jpg" gives
				// "b.jpg", and the file is copied into filePath under that name.
				if (externalFilePath!=null&&!TextUtils.isEmpty(externalFilePath)){
					String externalFileName = externalFilePath.substring(externalFilePath.lastIndexOf(File.separator)+1);
					FolderUtil.copyFileExtranle(this,externalFilePath,filePath,externalFileName);//拷贝文件
					externalFilePath = null ;
				}

			} else {
				EasyPermissions.requestPermissions(this, getResources().getString(R.string.write_permission),
					REQUEST_PERMISSION_STORAGE, perms);
			}
		} else {

			// Devices at API 16 or below skip the permission check and use FolderUtil.copyFile
			// instead of copyFileExtranle for the external file.
			if (isQuery) return;

			queryImageAsyncTask = new QueryImageAsyncTask(this);
			queryImageAsyncTask.execute(filePath);

			if (externalFilePath!=null&&!TextUtils.isEmpty(externalFilePath)){
				String externalFileName = externalFilePath.substring(externalFilePath.lastIndexOf(File.separator)+1);
				FolderUtil.copyFile(this,externalFilePath,filePath,externalFileName,false,false);//拷贝文件
				externalFilePath = null ;
			}

		}
	}

	/**
	 * Handles only a successful gallery pick; any other request code or a cancelled result is
	 * ignored.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case PictureConfig.CHOOSE_REQUEST:
					// The picked items are stored in the images field, which importFile then
					// reads; the log loop below walks selectList, not this result.
					images = PictureSelector.obtainMultipleResult(data);
					for (LocalMedia localMedia : selectList) {
						Log.i("图片-----》", localMedia.getPath());
					}
					// Import runs only when at least one item came back.
					if (images != null && images.size()>0) {
						importFile(this,images);
					}
					break;
			}
		}
	}
	/**
	 * Created as a field of the activity, so it handles messages on the main thread; worker
	 * threads and network callbacks post codes here to touch the UI.
	 */
	Handler handler = new Handler() {
		@Override public void handleMessage(Message msg) {
			switch (msg.what) {
				// 100 closes the encryption progress window, shows the success window and leaves
				// selection mode.
				case 100: //加密成功
					if (mEncrpyFilePopWindow != null) {
						mEncrpyFilePopWindow.dissmiss();
						mEncrpyFilePopWindow = null;
					}
					showSendFriendMenu(1); //显示弹框
					clearSelect(); //取消选择状态
					break;
				// 101, 102 and 103 all end an encryption attempt the same way: close the progress
				// window, show the encryption failure window and clear the selection.
				case 101: //获取密钥失败
				case 102: //加密失败
				case 103: //添加加密标识失败
					if (mEncrpyFilePopWindow != null) {
						mEncrpyFilePopWindow.dissmiss();
						mEncrpyFilePopWindow = null;
					}
					showFailFolderMenu(0); //操作失败
					clearSelect(); //取消选择状态
					break;
				// 1001 is sent once per decrypted file; the first one closes the progress window,
				// and later ones find the success window already open, so showSendFriendMenu
				// returns without opening another.
				case 1001://解密成功
					if (mDecrypFilePopWindow != null) {
						mDecrypFilePopWindow.dissmiss();
						mDecrypFilePopWindow = null;
					}
					showSendFriendMenu(2); //显示弹框
					clearSelect(); //取消选择状态
					break;
				// 1002, 1003 and 1004 close the decryption progress window and show the decryption
				// failure window.
				case 1003://删除加密标识失败
				case 1004://解密失败
				case 1002:
					if (mDecrypFilePopWindow != null) {
						mDecrypFilePopWindow.dissmiss();
						mDecrypFilePopWindow = null;
					}
					showFailFolderMenu(1); //操作失败
					clearSelect(); //取消选择状态
					break;
				// 2001 re-queries the folder after an import so the copied files appear in the
				// grid.
				case 2001: //文件导入成功，更新列表
					Log.d(TAG, "---文件导入成功----");
					getFileContent();
					break;
			}
			super.handleMessage(msg);
		}
	};

	//导入多个文件
	public void importFile(final Activity context, final List<LocalMedia> images){
		// Copies run on a plain thread so file I/O stays off the main thread; the activity
		// reference is only used to check whether it is still alive.
		new Thread() {
			@Override public void run() {
				super.run();

				// Each picked file is copied into filePath under its picker name.
				for (LocalMedia image : ImageViewActivity.this.images)  {
					Log.d(TAG, "----文件导入---" + image.getPath());
					FolderUtil.copyFile(ImageViewActivity.this, image.getPath(), filePath, image.getName(),
						false, false);//拷贝文件
				}

				// The refresh message is posted only if the activity is still alive; otherwise the
				// copies stay on disk but the grid is not refreshed.
				if (context != null && !context.isDestroyed() && !context.isFinishing()) {
					handler.sendEmptyMessage(2001);
				}
			}
		}.start();
	}

	/**
	 * Opens the multi-select gallery picker for images, video and audio, from 1 to maxSelectNum
	 * items with no camera or cropping; the result arrives in onActivityResult under
	 * PictureConfig.CHOOSE_REQUEST.
	 */
	public void openGallery() {
		// 进入相册
		PictureSelector.create(this)
			.openGallery(PictureMimeType.ofAll())
			.theme(themeId)
			.maxSelectNum(maxSelectNum)
			.minSelectNum(1)
			.imageSpanCount(4)
			.selectionMode(PictureConfig.MULTIPLE)
			.previewImage(true)
			.previewVideo(true)
			.enablePreviewAudio(true) // 是否可播放音频
			.isCamera(false)
			.isZoomAnim(true) // 图片列表点击 缩放效果
			.enableCrop(false)
			.compress(true)// 是否压缩
			.synOrAsy(true) //同步true或异步false 压缩
			.glideOverride(160, 160) // glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
			.withAspectRatio(3, 4)
			.hideBottomControls(false)// 是否显示uCrop工具栏
			.isGif(true)// 是否显示gif图片 true or false
			.freeStyleCropEnabled(true)
			.circleDimmedLayer(false)
			.showCropFrame(false)
			.showCropGrid(false)
			.openClickSound(false) // 是否开启点击声音
			.minimumCompressSize(100) // 小于100kb的图片不压缩
			.forResult(PictureConfig.CHOOSE_REQUEST);
		//结果回调onActivityResult code
	}

	/**
	 * Dispatches toolbar and footer clicks by view id; every file action first requires a
	 * non-empty selection.
	 */
	public void onViewClicked(View view) {

		switch (view.getId()) {
			case R.id.left_back: //返回按钮
				finish();
				break;
			case R.id.right_btn: //从相册导入文件
				openGallery();
				break;
			case R.id.tv_file_select: //选择文件
				// Toggles multi-select mode on both the activity flag and the adapter, then
				// redraws every cell.
				if (isCanSelect) {
					mRecyclerAdapter.setCanSelect(false);
					isCanSelect = false;
				} else {
					mRecyclerAdapter.setCanSelect(true);
					isCanSelect = true;
				}
				mRecyclerAdapter.notifyDataSetChanged();
				break;
			case R.id.tv_file_delete: //删除文件
				// Deletes each selected file from disk if it exists and removes its item from the
				// displayed list, then empties the selection; the adapter is refreshed here only
				// when select mode was on.
				if (selectFileBeanList.size() == 0) {
					ToastUtil.show(this, "请选择图片在操作");
					return;
				}
				for (LocalMedia select : selectFileBeanList) {
					File file = new File(select.getPath());
					if (file.exists()) {
						file.delete();
					}
					imageItemList.remove(select);
				}
				selectFileBeanList.clear();
				if (isCanSelect) {
					isCanSelect = false;
					mRecyclerAdapter.setCanSelect(false);
					mRecyclerAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.tv_file_send: //分享文件
				if (selectFileBeanList.size() == 0) {
					ToastUtil.show(this, "请选择图片在操作");
					return;
				}
				FileUtil.sendImage(this, selectFileBeanList);
				break;
			// Decrypt keeps only selected items whose encryption flag is not 0; if nothing is
			// left, the selection is cleared and a hint is shown instead of starting a decryption.
			case R.id.tv_file_decode:
				if (selectFileBeanList.size() == 0) {
					ToastUtil.show(this, "请选择图片在操作");
					return;
				}
				for (Iterator<LocalMedia> iterator = selectFileBeanList.iterator(); iterator.hasNext(); ) {
					LocalMedia next = iterator.next();
					if (next.getIsEncrpt() == 0) {
						iterator.remove();
					}
				}
				if (selectFileBeanList.size() > 0) {
					showDecryptFolderMenu();
				} else {
					clearSelect();
					ToastUtil.show(this, "请选择需要解密的文件");
				}
				break;
			case R.id.tv_file_ecode: //加密文件按钮
				if (selectFileBeanList.size() == 0) {
					ToastUtil.show(this, "请选择图片在操作");
					return;
				}
				// Encrypt keeps only items whose encryption flag is not 1; the remaining count is
				// the number of key entries requested from the server.
				for (Iterator<LocalMedia> iterator = selectFileBeanList.iterator(); iterator.hasNext(); ) {
					LocalMedia next = iterator.next();
					if (next.getIsEncrpt() == 1) {
						iterator.remove();
					}
				}
				if (selectFileBeanList.size() > 0) {
					showEncryptFolderMenu(selectFileBeanList.size());
				} else {
					clearSelect();
					ToastUtil.show(this, "请选择需要加密的文件");
				}

				break;
		}
	}

	/**
	 * 查询完成，刷新数据
	 */
	public void querySuccess(List<LocalMedia> list) {

		// Replaces the list contents in place rather than assigning a new list, because the
		// adapter holds this same list instance.
		imageItemList.clear();

		imageItemList.addAll(list);

		if (mRecyclerAdapter != null) {
			mRecyclerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * List<文件> 转成List<视频,照片,音频>
	 */
	public static List<LocalMedia> fileToList(File[] files) {
		// An empty or null array yields an empty list, so a folder without files shows an empty
		// grid.
		List<LocalMedia> itemList = new ArrayList<>();
		if (files == null || files.length == 0) {
			return itemList;
		}
		// Each file is handled in its own try block, so an exception from one file skips only that
		// file and the loop moves on.
		for (File file : files) {
			try{
				String  name = file.getName();
				// The suffix is matched against column 0 of each row of FileUtil.MIME_Video_IMAGE;
				// column 1 of a matching row gives the picture type, and files with no matching
				// row are left out.
				String suffix = FileUtil.getFileNameSuffix(name);
				Log.i(TAG,"--AbsolutePath--"+file.getAbsolutePath()+"  name  "+file.getName()+"---后缀--"+suffix);
				for (int i = 0;i<FileUtil.MIME_Video_IMAGE.length;i++){
					if (suffix.equals(FileUtil.MIME_Video_IMAGE[i][0])){
						String filetype = FileUtil.MIME_Video_IMAGE[i][1];
						Log.i(TAG,"--AbsolutePath--"+file.getAbsolutePath()+"  name  "+file.getName()+"---后缀--"+suffix+"  类型"+filetype);
						int mimeType = FileUtil.pictureToVideo(filetype);
						LocalMedia media = new LocalMedia();
						// The encryption state and id are read from the file itself through
						// FolderUtil.isEncrypt and copied onto the item, which the decrypt and
						// encrypt filters depend on.
						EncryptBean encrypt = FolderUtil.isEncrypt(file.getAbsolutePath());
						media.setEncrptId(encrypt.encryptId);
						media.setIsEncrpt(encrypt.isEncrypt);
						media.setPictureType(filetype);
						media.setMimeType(mimeType);
						media.setPath(file.getAbsolutePath());
						media.setName(file.getName());
						// Only video items get a duration, read from the file at query time.
						if (mimeType == PictureConfig.TYPE_VIDEO){
							media.setDuration(PictureMimeType.getLocalVideoDuration(file.getAbsolutePath()));
						}
						// The last-modified time is stored as a string of epoch milliseconds.
						media.setAddTime(file.lastModified()+"");
						itemList.add(media);
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}

		}

		return itemList;
	}

	/**
	 * Static task that holds the activity only through a weak reference, so a pending query does
	 * not keep a closed activity in memory; it takes the folder path as its first parameter, lists
	 * the folder in the background and passes the converted items to querySuccess.
	 */
	static class QueryImageAsyncTask extends AsyncTask<String, Void, List<LocalMedia>> {
		private WeakReference<Activity> activityWeakReference;

		public QueryImageAsyncTask(ImageViewActivity activity) {
			activityWeakReference = new WeakReference<Activity>(activity);
		}

		@Override protected List<LocalMedia> doInBackground(String... strings) {
			// Sets the shared query flag from the background thread; onPostExecute clears it on
			// the main thread.
			isQuery = true;
			Log.i(TAG, "-----查询开始-----" + System.currentTimeMillis());
			File[] files = FolderUtil.queryFile(strings[0]);
			// Arrays.asList is backed by the array, so this sorts files in place: directories
			// before files, then by name ascending, e.g. "b.jpg" before "c.jpg" and any directory
			// before both.
			Collections.sort(Arrays.asList(files),new Comparator<File>(){

				public int compare(File file1, File file2) {
					//如果file1是文件夹， file2是文件，那么file1就在file2前面
					if(file1.isDirectory() && file2.isFile()) return -1;
					//如果file1是文件， file2是文件夹， 那么file1就在file2后面
					if(file1.isFile() && file2.isDirectory()) return 1;
					//如果file1和file2都是文件夹， 或者都是文件, 这时按照文件名的升序排序
					return file1.getName().compareTo(file2.getName());
				}
			});
			Log.i(TAG, "-----查询开始-----" + System.currentTimeMillis());

			return fileToList(files);
		}

		/**
		 * Clears the shared query flag even when the activity is gone, so a later getFileContent
		 * can start a new query.
		 */
		@Override protected void onPostExecute(List<LocalMedia> localMediaList) {
			super.onPostExecute(localMediaList);
			isQuery = false;
			// If the activity has been collected the result is dropped.
			ImageViewActivity imageViewActivity = (ImageViewActivity) activityWeakReference.get();
			if (imageViewActivity != null) {
				imageViewActivity.querySuccess(localMediaList);
			}
		}
	}

	/**
	 * Picks the largest unit whose whole count is at least 1 and formats to two decimals with
	 * three trailing spaces, e.g. 1536 gives "1.50KB   " and 500 gives "500B   ".
	 */
	public static String getSize(long size) {
		long GB = 1024 * 1024 * 1024;//定义GB的计算常量
		long MB = 1024 * 1024;//定义MB的计算常量
		long KB = 1024;//定义KB的计算常量
		DecimalFormat df = new DecimalFormat("0.00");//格式化小数
		return size / GB >= 1 ? df.format((float) size / GB) + "GB   " :
			size / MB >= 1 ? df.format((float) size / MB) + "MB   " :
				size / KB >= 1 ? df.format((float) size / KB) + "KB   " : size + "B   ";
	}

	// 显示发送文件的框框
	public  void showSendFolderMenu() {
		// Builds a centred 250dp-wide dialog whose two buttons go to onClickListener; the window
		// is kept in mSendFilePopWindow so those buttons can close it.
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window_send_file, null);
		contentView.findViewById(R.id.pop_window_send_file_cancel).setOnClickListener(onClickListener);
		contentView.findViewById(R.id.pop_window_send_file_sure).setOnClickListener(onClickListener);
		int popWidth = MetricsUtils.dip2px(this, 250);
		mSendFilePopWindow = new CustomPopWindow.PopupWindowBuilder(this).setView(contentView)
			.enableBackgroundDark(true)
			.setBgDarkAlpha(0.7f)
			.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
			.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
			.size(popWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
			.create()
			.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	// 显示加密文件的框框
	public void showEncryptFolderMenu(int size) {
		// A non-null field means the encryption window is already open, so a second tap cannot
		// start a second encryption chain.
		if (mEncrpyFilePopWindow != null) {
			return;
		}
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window_encrypt_file, null);
		TextView textView = contentView.findViewById(R.id.tv_content);
		textView.setText(getResources().getString(R.string.encryp_hint));
		int popWidth = MetricsUtils.dip2px(this, 250);
		// Outside touches do not close this window; only the handler's 100 to 103 result codes do.
		mEncrpyFilePopWindow = new CustomPopWindow.PopupWindowBuilder(this).setView(contentView)
			.enableBackgroundDark(true)
			.enableOutsideTouchableDissmiss(false)
			.setBgDarkAlpha(0.7f)
			.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
			.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
			.size(popWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
			.create()
			.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		//加密
		requestEncyptFileKD(size);
	}

	// 显示加密或解密成功的框框
	public void showSendFriendMenu(int type) {
		// Returns early if a success window is already open; the button in it clears the field, so
		// the next success can show a new one.
		if (mSendFriendPopWindow != null) {
			return;
		}
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window_encrpyt_success, null);
		TextView textView = contentView.findViewById(R.id.hint_title);
		// Type 1 shows the encryption text; any other value shows the decryption text.
		if (type == 1) {
			textView.setText("加密成功");
		} else {
			textView.setText("解密成功");
		}
		contentView.findViewById(R.id.pop_window_send_friend_sure2).setOnClickListener(onClickListener);
		int popWidth = MetricsUtils.dip2px(this, 250);
		mSendFriendPopWindow = new CustomPopWindow.PopupWindowBuilder(this).setView(contentView)
			.enableBackgroundDark(true)
			.setBgDarkAlpha(0.7f)
			.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
			.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
			.size(popWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
			.create()
			.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	// 显示解密文件的框框
	public void showDecryptFolderMenu() {
		// Returns early if the decryption window is already open, which also prevents a second
		// round of key requests.
		if (mDecrypFilePopWindow != null) {
			return;
		}
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window_encrypt_file, null);
		TextView textView = contentView.findViewById(R.id.tv_content);
		textView.setText(getResources().getString(R.string.decrypt_hint));
		int popWidth = MetricsUtils.dip2px(this, 250);
		mDecrypFilePopWindow =
			new CustomPopWindow.PopupWindowBuilder(this).setView(contentView)
				.enableBackgroundDark(true)
				.enableOutsideTouchableDissmiss(false)
				.setBgDarkAlpha(0.7f)
				.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
				.size(popWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
				.create()
				.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		//解密
		for (LocalMedia encyptFile : selectFileBeanList) {
			// Each selected file gets its own key request and, on success, its own decrypt thread,
			// so results arrive independently and in no fixed order.
			requestDecyptFileKD(encyptFile.getEncrptId(), encyptFile);
		}
	}

	// 显示解密成功后文件的框框
	public void showDecryptSuccessFolderMenu() {
		Log.d("devtag", "--showDecryptSuccessFolderMenu---1111");
		// Same guard pattern as the other windows: only one decrypt success window at a time,
		// cleared by its own buttons.
		if (mDecrypFileSuccessPopWindow != null) {
			return;
		}
		Log.d("devtag", "--showDecryptSuccessFolderMenu---22222");
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window_decrypt_success, null);
		contentView.findViewById(R.id.pop_window_decrypt_success_tv).setOnClickListener(onClickListener);
		contentView.findViewById(R.id.bottom).setOnClickListener(onClickListener);

		int popWidth = MetricsUtils.dip2px(this, 250);
		mDecrypFileSuccessPopWindow =
			new CustomPopWindow.PopupWindowBuilder(this).setView(contentView)
				.enableBackgroundDark(true)
				.enableOutsideTouchableDissmiss(false)
				.setBgDarkAlpha(0.7f)
				.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
				.size(popWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
				.create()
				.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	// 显示解密或者加密失败的框框
	public  void showFailFolderMenu(int type) {
		// Returns early if a failure window is already open, so several failing files show one
		// window.
		if (mOperationFailPopWindow != null) {
			return;
		}
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window_encrpyt_decrypt_fail, null);
		contentView.findViewById(R.id.pop_window_fail_sure).setOnClickListener(onClickListener);
		TextView textView = contentView.findViewById(R.id.hint_title);
		// Type 0 shows the encryption failure text; any other value shows the decryption failure
		// text.
		if (type == 0) {
			textView.setText(getResources().getString(R.string.encryp_fail));
		} else {
			textView.setText(getResources().getString(R.string.decrypt_fail));
		}
		int popWidth = MetricsUtils.dip2px(this, 250);
		mOperationFailPopWindow =
			new CustomPopWindow.PopupWindowBuilder(this).setView(contentView)
				.enableBackgroundDark(true)
				.enableOutsideTouchableDissmiss(false)
				.setBgDarkAlpha(0.7f)
				.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
				.size(popWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
				.create()
				.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Shared listener for the buttons in every popup; each case closes its window and nulls the
	 * field so the matching show method can open a new one.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			switch (v.getId()) {
				case R.id.pop_window_send_file_cancel: //发送文件取消按钮
					if (mSendFilePopWindow != null) {
						mSendFilePopWindow.dissmiss();
						mSendFilePopWindow = null;
					}
					break;
				case R.id.pop_window_send_file_sure: //发送文件确定按钮
					if (mSendFilePopWindow != null) {
						mSendFilePopWindow.dissmiss();
						mSendFilePopWindow = null;
						for (FileBean encyptFile : (List<FileBean>) (List) selectFileBeanList) {
							File file = new File(filePath + File.separator + encyptFile.getFileName());
							FileUtil.sendFile(ImageViewActivity.this, file);
						}

						clearSelect();
					}
					break;
				case R.id.pop_window_send_friend_sure:
					if (mSendFriendPopWindow != null) {
						mSendFriendPopWindow.dissmiss();
						mSendFriendPopWindow = null;
					}
					// After a success window closes, the folder is re-queried so new or changed
					// files appear.
					getFileContent();
					break;
				case R.id.pop_window_send_friend_sure2:
					if (mSendFriendPopWindow != null) {
						mSendFriendPopWindow.dissmiss();
						mSendFriendPopWindow = null;
					}
					getFileContent();
					break;
				// Both the text and the bottom area of the decrypt success window close it and
				// refresh the folder.
				case R.id.pop_window_decrypt_success_tv: //解密成功，点击
					Log.d("devtag", "--pop_window_decrypt_success---");
					if (mDecrypFileSuccessPopWindow != null) {
						mDecrypFileSuccessPopWindow.dissmiss();
						mDecrypFileSuccessPopWindow = null;
					}
					Log.d("devtag", "--pop_window_decrypt_success---222");
					//获取文件内容
					getFileContent();
					break;
				case R.id.bottom:
					Log.d("devtag", "--pop_window_decrypt_success---");
					if (mDecrypFileSuccessPopWindow != null) {
						mDecrypFileSuccessPopWindow.dissmiss();
						mDecrypFileSuccessPopWindow = null;
					}
					Log.d("devtag", "--pop_window_decrypt_success---222");
					//获取文件内容
					getFileContent();
					break;
				// Closing the failure window does not refresh the list or touch the selection.
				case R.id.pop_window_fail_sure:
					if (mOperationFailPopWindow != null) {
						mOperationFailPopWindow.dissmiss();
						mOperationFailPopWindow = null;
					}
					break;
			}
		}
	};

	//取消选择状态
	public void clearSelect() {
		// Does nothing before the adapter exists; otherwise empties the selection, unchecks every
		// displayed item and leaves select mode.
		if (mRecyclerAdapter != null) {
			selectFileBeanList.clear();
			isCanSelect = false;
			for (int i = 0; i < imageItemList.size(); i++) {
				imageItemList.get(i).setChecked(false);
			}
			mRecyclerAdapter.setCanSelect(false);
			mRecyclerAdapter.notifyDataSetChanged();
		}
	}

	//加密文件第一步:向网络申请KD
	public void requestEncyptFileKD(int fileSize) {

		// Step one sends only the file count; the server is expected to return one key entry per
		// file in kds.
		RequireBean requireBean = new RequireBean();
		requireBean.count = fileSize;

		// Without stored KSBean information no request is made and failure code 101 is posted at
		// once.
		KSBean ksBean = GApp.getInstance().getKSinfo();
		if (ksBean != null) {

			// The request body is JSON encrypted with the stored ks and placed, together with
			// ksId, into the REQUIRE_KD URL through String.format.
			String jsonString = new Gson().toJson(requireBean);
			Log.d(TAG, "---请求网络加密KD  未加密前的请求数据--   " + jsonString);
			String encryptedJson = AES.encrypt(ksBean.ks, jsonString);
			Log.d(TAG, "---请求网络加密KD  加密后的数据--   " + encryptedJson);

			NetRequest.postNormal2(String.format(HttpApi.REQUIRE_KD, ksBean.ksId, encryptedJson),
				new HttpResponseListener<EncryptCodeResponse>(this, false) {
					@Override public void success(EncryptCodeResponse data) {

						// Every failure path in this callback ends in code 101 so the progress
						// window always closes.
						if (data != null && data.Success(data)) {
							if (data.data == null) {
								handler.sendEmptyMessage(101); //申请密钥失败
								return;
							}
							// The reply is decrypted with the ks captured for this request, before
							// any replacement below is stored.
							String message = AES.decrypt(ksBean.ks, data.data);
							RequireEncryptKDResponse requireEncryptKDResponse =
								new Gson().fromJson(message, RequireEncryptKDResponse.class);
							// A reply carrying a non-empty ks and a positive ksId replaces the
							// stored KSBean, and each later request reads GApp again, so the next
							// step uses the new pair.
							if (requireEncryptKDResponse != null) {
								if (requireEncryptKDResponse.ks != null
									&& !requireEncryptKDResponse.ks.isEmpty()
									&& requireEncryptKDResponse.ksId > 0) {
									Log.i(TAG, "--请求网络加密KD  解密成功后重新设置原始的加密ks");
									KSBean ksBean = new KSBean();
									ksBean.ksId = requireEncryptKDResponse.ksId;
									ksBean.ks = requireEncryptKDResponse.ks;
									GApp.getInstance().setKSInfo(ksBean);
								}
								// One Submit is built per returned entry, each paired with a new
								// name from FolderUtil.newFileEncryptName; the list order later
								// lines up with the selection order in encyptFile2.
								if (requireEncryptKDResponse.kds != null && requireEncryptKDResponse.kds.size() > 0) {
									List<KDBean> kds = requireEncryptKDResponse.kds;
									Log.i(TAG, "kdId : " + kds.get(0).kdId);
									List<Submit> submitList = new ArrayList<>();
									for (KDBean kdBean : kds) {
										String localID = FolderUtil.newFileEncryptName(ImageViewActivity.this);
										submitList.add(new Submit(kdBean.kdId, localID, kdBean.kd));
									}
									//提交加密文件和密钥关系
									submitFileKeyRelation(submitList);
									return;
								}
							}
							// Reached when the reply decodes to nothing or has no kds entries.
							handler.sendEmptyMessage(101); //没有拿到密钥
						} else {
							handler.sendEmptyMessage(101); //申请密钥失败
						}
					}

					@Override public void error(Response response) {
						handler.sendEmptyMessage(101); //申请密钥失败
						Log.d(TAG, "---请求网络加密KD  请求失败----" + response.code());

					}
				});
		} else {
			handler.sendEmptyMessage(101); //没有登录信息
		}
	}

	//加密文件第二步:上报文件与密钥的关系
	public void submitFileKeyRelation(List<Submit> submitList) {
		// Step two reports the Submit list to the server; only after a successful reply does file
		// encryption start.
		SubmitFileBean submitFileBean = new SubmitFileBean();
		submitFileBean.kdFileRelation = submitList;

		// Reads the KSBean again, so a pair replaced in step one is used here.
		KSBean ksBean = GApp.getInstance().getKSinfo();
		if (ksBean != null) {

			String jsonString = new Gson().toJson(submitFileBean);
			String encryptedJson = AES.encrypt(ksBean.ks, jsonString);
			Log.d(TAG, "---上报文件与密钥关系  加密后的数据--   " + encryptedJson);

			NetRequest.postNormal2(String.format(HttpApi.SUBMIT_FILE_KEY_RALATION, ksBean.ksId, encryptedJson),
				new HttpResponseListener<EncryptCodeResponse>(this, false) {
					@Override public void success(EncryptCodeResponse data) {
						// A null or unsuccessful reply stops the chain before any file is changed.
						if (data == null || !data.Success(data)) {
							handler.sendEmptyMessage(101); //上报失败，不加密
							return;
						}
						// An empty data field is allowed; it only skips the optional ks
						// replacement, and encryption still starts with the selection list.
						if (data.data != null) {
							String message = AES.decrypt(ksBean.ks, data.data);
							RequireEncryptKDResponse requireEncryptKDResponse =
								new Gson().fromJson(message, RequireEncryptKDResponse.class);
							if (requireEncryptKDResponse != null
								&& requireEncryptKDResponse.ks != null
								&& !requireEncryptKDResponse.ks.isEmpty()
								&& requireEncryptKDResponse.ksId > 0) {
								Log.i(TAG, "--上报文件与密钥关系 上报ID成功后重新设置原始的加密ks");
								KSBean ksBean = new KSBean();
								ksBean.ksId = requireEncryptKDResponse.ksId;
								ksBean.ks = requireEncryptKDResponse.ks;
								GApp.getInstance().setKSInfo(ksBean);
							}
						}
						//加密全部成功后在 encyptFile2 中确认文件加密成功
						encyptFile2(ImageViewActivity.this, submitList,selectFileBeanList);
					}

					@Override public void error(Response response) {
						handler.sendEmptyMessage(101); //申请密钥失败
						Log.d(TAG, "--上报文件与密钥关系  上报失败--" + response.code());

					}
				});
		} else {
			handler.sendEmptyMessage(101); //没有登录信息
		}
	}

	//加密文件第三步:开始加密
	public void encyptFile2(final Activity context, final List<Submit> submits,final List<LocalMedia> imageItemList) {
		// Step three runs on a worker thread and pairs submits[i] with the i-th selected item;
		// entries beyond the selection size are skipped.
		new Thread() {
			@Override public void run() {
				super.run();
				// Starts true and is ANDed with each file's result, so one failing file makes the
				// whole run report 102 and skips the confirmation.
				boolean allSuccess = true;
				for (int i=0;i<submits.size();i++) {
					// The base name is the text before the last dot, e.g. "cat.jpg" gives "cat"; a
					// name without a dot leaves the base name empty.
					if (imageItemList.size() > i){
						String fromFileEncrypt = imageItemList.get(i).getPath();
						String name = imageItemList.get(i).getName();
						String baseName = "";
						if (name != null && name.length() > 0) {
							int dotIndex = name.lastIndexOf('.');
							if (dotIndex > -1 && dotIndex < name.length()) {
								baseName = name.substring(0, dotIndex);
							}
						}
						String fileNameSuffix = FileUtil.getFileNameSuffix(name);
						Log.d(TAG, "文件名"+baseName+"----文件后缀---"+fileNameSuffix);
						// The encrypted output goes to filePath under base plus "00" plus suffix;
						// the header step then writes base plus "add00" plus suffix.
						String toFileNameEncrypt = baseName+"00"+fileNameSuffix;
						String toFileNameEncryptAdd = baseName+"add00"+fileNameSuffix;
						encyptFileLength = new File(fromFileEncrypt).length();
						encyptTemporaryFile = new File(filePath, toFileNameEncrypt);//临时加密文件
						// The key text from the Submit and AES.VECTOR are passed to
						// FolderUtil.aesEncryptionFile; the header step runs only if encryption
						// returned true.
						boolean success =
							FolderUtil.aesEncryptionFile(context, submits.get(i).kd, AES.VECTOR, fromFileEncrypt,
								filePath+ File.separator +toFileNameEncrypt , false);
						if (success){
							success = FolderUtil.addHeaderMessage(FolderUtil.ENCRYPT_TAG+submits.get(i).fileId,context,filePath+ File.separator +toFileNameEncrypt,filePath,toFileNameEncryptAdd);
						}
						allSuccess &= success;
					}
				}
				//加密完成，全部成功才确认文件加密成功
				if (allSuccess) {
					// Step four is reached only when every file succeeded; its own network result
					// does not change the message posted below.
					affirmFileEncyptSuccess(submits);
				}
				// The result code is posted only if the activity is still alive.
				if (context != null && !context.isDestroyed() && !context.isFinishing()) {
					handler.sendEmptyMessage(allSuccess ? 100 : 102);
				}
			}
		}.start();
	}
	//加密单个文件
	public void encyptFile(final Activity context, final String fileId,final String kd, LocalMedia encyptFile) {

		// Single-file variant of step three: it computes the names and temporary file on the
		// calling thread, then encrypts and adds the header on a worker thread.
		String fromFileEncrypt = encyptFile.getPath();
		String name = encyptFile.getName();
		String baseName = "";
		if (name != null && name.length() > 0) {
			int dotIndex = name.lastIndexOf('.');
			if (dotIndex > -1 && dotIndex < name.length()) {
				baseName = name.substring(0, dotIndex);
			}
		}
		String fileNameSuffix = FileUtil.getFileNameSuffix(name);
		Log.d(TAG, "文件名"+baseName+"----文件后缀---"+fileNameSuffix);
		// Uses the same naming as encyptFile2: base plus "00" plus suffix for the encrypted file
		// and base plus "add00" plus suffix for the header step.
		String toFileNameEncrypt = baseName+"00"+fileNameSuffix;
		String toFileNameEncryptAdd = baseName+"add00"+fileNameSuffix;
		encyptFileLength = new File(fromFileEncrypt).length();
		encyptTemporaryFile = new File(filePath, toFileNameEncrypt);//临时加密文件
		new Thread() {
			@Override public void run() {
				super.run();
				boolean encrypted =
					FolderUtil.aesEncryptionFile(context, kd, AES.VECTOR, fromFileEncrypt,
						 filePath+ File.separator +toFileNameEncrypt , false);
				// Encryption failure posts 102; header failure after a successful encryption posts
				// 103; both succeeding posts 100.
				if (encrypted){
					//添加标识
					boolean headerAdded = FolderUtil.addHeaderMessage(fileId,context,filePath+ File.separator +toFileNameEncrypt,filePath,toFileNameEncryptAdd);
					if (context != null && !context.isDestroyed() && !context.isFinishing()) {
						if (headerAdded) {
							handler.sendEmptyMessage(100);
						} else {//给加密文件添加加密标识失败
							handler.sendEmptyMessage(103);
						}
					}
				}else {
					//加密失败
					if (context != null && !context.isDestroyed() && !context.isFinishing()) {
						handler.sendEmptyMessage(102); //加密失败
					}
				}
			}
		}.start();
	}

	//加密文件第四步:确认文件加密成功
	public void affirmFileEncyptSuccess(List<Submit> submitList) {
		// Step four sends the same Submit list again to the confirmation URL; the reply is only
		// decrypted and logged.
		SubmitFileBean submitFileBean = new SubmitFileBean();
		submitFileBean.kdFileRelation = submitList;

		// With no stored KSBean the confirmation is skipped and nothing is posted to the handler.
		KSBean ksBean = GApp.getInstance().getKSinfo();
		if (ksBean != null) {

			String jsonString = new Gson().toJson(submitFileBean);
			String encryptedJson = AES.encrypt(ksBean.ks, jsonString);
			Log.d(TAG, "---确认文件加密成功  加密后的数据--   " + encryptedJson);

			NetRequest.postNormal2(String.format(HttpApi.COMFIRM_FILE_KEY_RALATION, ksBean.ksId, encryptedJson),
				new HttpResponseListener<EncryptCodeResponse>(this, false) {
					@Override public void success(EncryptCodeResponse data) {
						if (data.data == null) {
						} else {
							String message = AES.decrypt(ksBean.ks, data.data);
							Log.i(TAG, "--确认文件加密成功 上报ID成功后返回的数据--  " + message);
						}
					}

					@Override public void error(Response response) {

						Log.d(TAG, "--确认文件加密成功  上报失败--" + response.code());

					}
				});
		}
	}

	//解密文件第一步:根据文件id请求解密KD
	public void requestDecyptFileKD(String encrptId,LocalMedia encyptFile) {

		// Decryption step one sends only the file's encryption id, read from the file header
		// during the query.
		RequireBean requireBean = new RequireBean();
		requireBean.fileId = encrptId;

		// With no stored KSBean no request is sent and no message is posted.
		KSBean ksBean = GApp.getInstance().getKSinfo();
		if (ksBean != null) {

			String jsonString = new Gson().toJson(requireBean);
			Log.d(TAG, "---请求网络解密KD   未加密前的请求数据--   " + jsonString);
			String encryptedJson = AES.encrypt(ksBean.ks, jsonString);
			Log.d(TAG, "---请求网络解密KD   加密后的数据--   " + encryptedJson);

			NetRequest.postNormal2(String.format(HttpApi.REQUIRE_KD_FILE, ksBean.ksId,encryptedJson),
				new HttpResponseListener<EncryptCodeResponse>(this, false) {
					@Override public void success(EncryptCodeResponse data) {

						// The reply is decrypted with the ks captured for this request; a reply
						// carrying a non-empty ks and positive ksId replaces the stored pair as in
						// encryption.
						if (data != null&&data.Success(data)) {
							String message = AES.decrypt(ksBean.ks, data.data);
							RequireDecryptKDResponse requireDecyptKDResponse =
								new Gson().fromJson(message, RequireDecryptKDResponse.class);
							if (requireDecyptKDResponse != null) {
								if (requireDecyptKDResponse.ks != null
									&& !requireDecyptKDResponse.ks.isEmpty()
									&& requireDecyptKDResponse.ksId > 0) {
									Log.d(TAG, "--请求网络解密KD   解密ID成功后重新设置原始的加密ks");
									KSBean ksBean = new KSBean();
									ksBean.ksId = requireDecyptKDResponse.ksId;
									ksBean.ks = requireDecyptKDResponse.ks;
									GApp.getInstance().setKSInfo(ksBean);
								}
								// Decryption of this file starts only when the reply carries a
								// non-empty kd.
								if (requireDecyptKDResponse.kd != null && !requireDecyptKDResponse.kd.isEmpty()) {
									decypteFile(ImageViewActivity.this, requireDecyptKDResponse.kd, encyptFile);
								}
							}
						} else {
							// An unsuccessful reply posts 1002 and also shows a toast straight
							// from the callback.
							handler.sendEmptyMessage(1002); //申请密钥失败
							ToastUtil.show(ImageViewActivity.this,"没有权限");
						}
					}

					@Override public void error(Response response) {
						handler.sendEmptyMessage(1002); //申请密钥失败
						Log.d(TAG, "--请求网络解密KD失败---:" + response.code());
					}
				});
		}
	}

	//解密文件第二步:开始解密
	public void decypteFile(final Activity context, final String kd,LocalMedia encyptFile) {

		// The temporary file name is the fixed prefix "删除字符" plus the original name, inside
		// filePath.
		String fromFileDecrypt =  encyptFile.getPath();
		String toFileDeleMessageEncrypt = "删除字符"+encyptFile.getName();
		decyptTemporaryFile = new File(filePath, toFileDeleMessageEncrypt);//临时解密文件
		new Thread() {
			@Override public void run() {
				super.run();
				// The header step runs first; decryption is attempted only after it returns true.
				boolean headerDeleted =
					FolderUtil.deleteMessage(context, fromFileDecrypt,filePath + File.separator + toFileDeleMessageEncrypt);
				//删除加密标识成功后解密
				if (headerDeleted){
					// The kd from the server and AES.VECTOR go to FolderUtil.aesDescryptionFile;
					// true posts 1001 and false posts 1004.
					boolean decrypted =
						FolderUtil.aesDescryptionFile(context, kd, AES.VECTOR, fromFileDecrypt, filePath + File.separator
							+ toFileDeleMessageEncrypt, false);
					if (context != null && !context.isDestroyed() && !context.isFinishing()) {
						if (decrypted) {
							handler.sendEmptyMessage(1001);
						} else {
							handler.sendEmptyMessage(1004); //解密失败
						}
					}
				}else {
					// A failed header step posts 1003 and skips decryption for this file.
					if (context != null && !context.isDestroyed() && !context.isFinishing()) {
						handler.sendEmptyMessage(1003);
					}
				}

			}
		}.start();
	}

}
