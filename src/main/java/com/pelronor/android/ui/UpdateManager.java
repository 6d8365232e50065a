/*
 * Shows an update prompt that cannot be cancelled. On confirm it downloads the APK through
 * HttpService into the app's external files directory, showing progress, then hands the file to
 * the package installer. The callBack stored by checkUpdateInfo runs through done() on skip, on
 * download success and on failure, so callers continue only once the prompt is resolved. When
 * force is true, no skip button is added.
 */
package com.pelronor.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.pelronor.android.service.HttpService;
import com.pelronor.xutils.http.RequestCallBack;

import java.io.File;

/**
 * Offers a new version: shows the server's prompt; "立即更新" downloads the APK from the given
 * address with a progress dialog and opens it for installing. Unless the update is forced, "以后再说"
 * skips it. The caller is called back once the prompt is done with, either way.
 */
public class UpdateManager {
	private final Context context;
	private final String updateMsg;
	private final String apkUrl;
	private final boolean force;
	private UpdateCallBack callBack;

	public UpdateManager(Context context, String updateMsg, String apkUrl, boolean force) {
		this.context = context;
		this.updateMsg = updateMsg;
		this.apkUrl = apkUrl;
		this.force = force;
	}

	public void checkUpdateInfo(UpdateCallBack callBack) {
		// Kept in a field because done() is reached later, from the dialog buttons or the download
		// listener.
		this.callBack = callBack;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件版本更新");
		builder.setMessage(updateMsg);
		builder.setCancelable(false);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downloadApk();
			}
		});
		// Forced updates get no negative button, and with setCancelable(false) the back key cannot
		// dismiss the prompt either, so downloading is the only way on.
		if (!force) {
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					done();
				}
			});
		}
		builder.create().show();
	}

	private void downloadApk() {
		final ProgressDialog progress = new ProgressDialog(context);
		progress.setTitle("正在下载新版本");
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setCancelable(false);
		progress.show();
		// The same fixed file name is used for every download, so a new download targets the
		// previous file's path.
		File target = new File(context.getExternalFilesDir(null), "qzt.apk");
		HttpService.getInstance(context).download(apkUrl, target.getPath(),
				new RequestCallBack<File>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current) {
						// total is not positive when the size is unknown, so the bar is left alone
						// rather than dividing by zero; e.g. total 2,000,000 and current 500,000
						// give 25.
						if (total > 0) {
							progress.setProgress((int) (current * 100 / total));
						}
					}

					@Override
					public void onSuccess(File apk) {
						progress.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apk),
								"application/vnd.android.package-archive");
						// NEW_TASK lets startActivity work even when context is not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						done();
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						// A failed download closes the dialog and continues exactly as a skipped
						// update would; no retry is offered.
						progress.dismiss();
						done();
					}
				});
	}

	private void done() {
		if (callBack != null) {
			callBack.callBack();
		}
	}

	public interface UpdateCallBack {
		void callBack();
	}
}
