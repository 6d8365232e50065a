/*
 * Base screen for pages that take a photo. photoSelect offers the gallery or the camera, and
 * onActivityResult brings the chosen or captured image into the picture directory. compressAndShow
 * downsamples it to screen size, saves a JPEG copy in the compress directory and hands both to the
 * subclass's showBitmap. Subclasses also get a full-screen zoom dialog and a mobile-data warning
 * whose confirm calls their uploadData. photoFile links a camera request to its result, so
 * takePhoto sets it before the camera starts.
 */
package com.pelronor.android.ui.qzt;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.comm.common.FileHelper;
import com.pelronor.android.ui.comm.common.ImageHelper;
import com.pelronor.android.ui.comm.common.ZoomImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * 需要上传照片的页面基类:从相册选择或拍照,压缩后交给 showBitmap;放大查看照片;非WIFI网络上传提示。
 */
public abstract class PhotoBase extends BaseActivity {

	/** 相册选择 */
	protected static final int REQUEST_LOCAL_PHOTO = 1002;
	/** 拍照 */
	protected static final int REQUEST_TAKE_PHOTO = 1003;

	/** 拍照时照片的保存文件 */
	private File photoFile;

	/**
	 * 选择照片:相册或拍照
	 */
	protected void photoSelect() {
		// A bottom-anchored dialog stretched to the display width, holding the gallery and camera
		// buttons.
		final Dialog dialog = new Dialog(this, R.style.PhotoSelectDialog);
		View view = View.inflate(this, R.layout.photo_select, null);
		Button btnLocal = (Button) view.findViewById(R.id.btn_local_photo);
		Button btnTake = (Button) view.findViewById(R.id.btn_take_photo);
		btnLocal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_LOCAL_PHOTO);
			}
		});
		btnTake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				takePhoto();
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = getWindowManager().getDefaultDisplay().getWidth();
		dialogWindow.setAttributes(p);
		dialog.show();
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		// A null photo directory means no external storage is present, so the camera is never
		// launched.
		File baseFile = FileHelper.getPicBaseFile(); // 读取照片保存路径
		if (baseFile == null) {
			Config.showLongMeessage("没有检测到SD,卡不能完成拍照", getApplicationContext());
			return;
		}
		photoFile = new File(baseFile, getFileName());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the photo to photoFile, and the result intent may
		// carry no data, so onActivityResult reads the path from the field.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel or failure of either request ends here with no message.
		if (resultCode != RESULT_OK) {
			return;
		}
		// photoFile is non-null only once takePhoto has run.
		if (requestCode == REQUEST_TAKE_PHOTO && photoFile != null) {
			compressAndShow(photoFile);
		} else if (requestCode == REQUEST_LOCAL_PHOTO && data != null && data.getData() != null) {
			File baseFile = FileHelper.getPicBaseFile();
			if (baseFile == null) {
				Config.showLongMeessage("没有检测到SD,卡不能选择照片", getApplicationContext());
				return;
			}
			// The gallery gives a content Uri, not a path, so the image is first copied into a
			// local file that createImage can read.
			File file = new File(baseFile, getFileName());
			if (copy(data.getData(), file)) {
				compressAndShow(file);
			} else {
				Config.showShortMeessage("读取照片失败,请重新选择", getApplicationContext());
			}
		}
	}

	/** 把相册中的照片复制到照片目录 */
	private boolean copy(Uri uri, File file) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return false;
			}
			out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// Reaching here means the whole stream was copied; both streams are closed in finally
			// either way.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 按屏幕大小压缩照片,保存到压缩目录后显示 */
	private void compressAndShow(File file) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// createImage gives null for a missing file or out-of-memory; saveCompressBitmap then
		// returns false and the failure message shows.
		Bitmap bitmap = ImageHelper.createImage(file.toString(), dm.widthPixels, dm.heightPixels);
		// The compressed copy keeps the original name in a separate directory, so both files exist
		// side by side.
		File compressFile = new File(FileHelper.getCompressPicBaseFile(), file.getName()); // 压缩文件
		if (ImageHelper.saveCompressBitmap(bitmap, compressFile)) {
			showBitmap(compressFile, bitmap);
		} else {
			Config.showShortMeessage("保存照片失败,请重新选择", getApplicationContext());
		}
	}

	/**
	 * 放大显示照片
	 */
	protected void showZoomImage(Bitmap bitmap) {
		final Dialog dialog = new Dialog(this, R.style.PhotoSelectDialog);
		View view = View.inflate(this, R.layout.photo_zoom, null);
		// The back button of the photo_zoom layout uses the id btn_local_photo.
		Button btnBack = (Button) view.findViewById(R.id.btn_local_photo);
		ZoomImageView imgview = (ZoomImageView) view.findViewById(R.id.img_zoom);
		imgview.setImageBitmap(bitmap);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		// Touching outside does not close this dialog; its own back button does.
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = d.getWidth();
		p.height = d.getHeight();
		dialogWindow.setAttributes(p);
		dialog.show();
	}

	/**
	 * 非WIFI网络时提示,确定后仍上传
	 */
	protected void showWifiInfo() {
		// The left button only dismisses; the right button dismisses and then calls the subclass's
		// uploadData.
		showCustomDialogDefault("当前不是WIFI网络,上传照片会消耗较多流量,是否继续上传?",
				new DialogButtonClickListener() {
					@Override
					public void leftButtonClick(Dialog dialog, View v) {
						dialog.dismiss();
					}

					@Override
					public void rightButtonClick(Dialog dialog, View v) {
						dialog.dismiss();
						uploadData();
					}
				});
	}

	/**
	 * 照片文件名称
	 */
	protected String getFileName() {
		// Names differ by the millisecond, so each pick or capture gets its own file unless two
		// happen within the same millisecond.
		return String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
	}

	/** 上传数据 */
	protected abstract void uploadData();

	/** 显示选好的照片(压缩后的文件与图片) */
	protected abstract void showBitmap(File file, Bitmap bitmap);
}
