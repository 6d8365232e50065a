/*
 * Lets the user take a photo with the system camera, shows a screen-sized copy that is saved to a
 * separate folder, and uploads the photo file to a server on request. takePhoto creates the target
 * file in imgFile and starts the camera with request code 1003. onActivityResult matches that
 * code, then decodes and saves the result. The upload button does nothing but show a prompt until
 * imgFile is set, then UploadThread posts the file off the UI thread.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.comm.common.FileHelper;
import com.pelronor.android.ui.comm.common.ImageHelper;
import com.pelronor.android.ui.comm.common.ImageUpload;

import java.io.File;
import java.util.Calendar;

public class ImageAudit extends BaseActivity {
	private Button btnTakePhoto;
	private ImageView imgPic;
	private Button btn_upload;

	/**
	 * Target file of the latest camera request. It is set in takePhoto before the camera starts
	 * and read by onActivityResult and UploadThread, so each new capture replaces the reference to
	 * the previous file.
	 */
	private File imgFile;

	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.imageaudit);
		setCustomTitleBar(R.drawable.header_back, "", 0, "资质审核", 0, "");
		return this;
	}

	@Override
	protected void findViews() {
		btnTakePhoto = (Button) findViewById(R.id.btn_takePhoto);
		imgPic = (ImageView) findViewById(R.id.img_pic);

		btn_upload = (Button) findViewById(R.id.btn_upload);

	}

	@Override
	protected void initListener() {

		btnTakePhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto();

			}
		});

		btn_upload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (imgFile == null) {
					Config.showShortMeessage("请先拍照", getApplicationContext());
					return;
				}
				new UploadThread().execute();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1003 must match the request code passed to startActivityForResult in takePhoto. A
		// cancelled capture gives a result other than RESULT_OK and leaves the preview unchanged.
		if (resultCode == RESULT_OK && requestCode == 1003)// 当resultCode是成功的时候，
																		// 判断requestCode是哪个应用是调用的就可以了：
		{
			// 下边是进行获取照相机的得到的数据进行设置。
			DisplayMetrics dm = getResources().getDisplayMetrics();

			int width = dm.widthPixels;
			int height = dm.heightPixels;

			// Passes the screen's pixel width and height as the size bounds for decoding imgFile.
			Bitmap bitmap = ImageHelper.createImage(imgFile.toString(), width, height);// 压缩,获取的是压缩后的图片
			// The copy keeps the camera file's name, e.g. 123456.jpg, but is placed under the
			// compressed-picture folder, so both files exist afterwards.
			File compressFile = new File(FileHelper.getCompressPicBaseFile(),imgFile.getName());//压缩文件
			if(ImageHelper.saveCompressBitmap(bitmap, compressFile)){
				imgPic.setImageBitmap(bitmap);
			}else{
				Config.showShortMeessage("保存照片失败,请重新拍照", getApplicationContext());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	


	/**
	 * Runs the upload on a background thread and hands the server's reply string to onPostExecute
	 * on the UI thread.
	 */
	private class UploadThread extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
		 // the setting qzt.imgaudit points the upload at another server (tests: the stand-in)
		 String url = System.getProperty("qzt.imgaudit", "http://192.168.1.107") + "/android/imgAndroidAction!saveAndroid.do";	
			ImageUpload up = new ImageUpload();
			// Posts imgFile itself, not the copy saved in onActivityResult; the third argument is
			// passed as null.
			return up.postImage(url, imgFile, null);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println(result);
		}

	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// "android.media.action.IMAGE_CAPTURE"
																	// 照相
		File baseFile = FileHelper.getPicBaseFile(); // 读取照片保存路径
		// A null base folder means no storage is available. The camera is then not launched and
		// imgFile keeps its previous value.
		if (baseFile == null) {
			Config.showLongMeessage("没有检测到SD,卡不能完成拍照",getApplicationContext());
		} else {
			String picName = getFileName();
			imgFile = new File(baseFile, picName);// 生成照片文件
			Uri u = Uri.fromFile(imgFile);// 把文件地址转换Uri格式
			intent.putExtra(MediaStore.EXTRA_OUTPUT, u);// 设置系统相机拍摄照片完成后图片文件的存放地址

			startActivityForResult(intent, 1003);
		}

	}

	/**
	 * 获取图片名称
	 * 
	 * @return
	 */
	private String getFileName() {

		// Names the photo after the current time in milliseconds, e.g. 123456 gives 123456.jpg.
		// Each capture gets a new file unless two captures fall in the same millisecond.
		String strTime = String.valueOf(Calendar.getInstance()
				.getTimeInMillis());
		return strTime + ".jpg";
	}

}
