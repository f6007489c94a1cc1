/*
 * Downloads an APK from a url and hands it to the system installer. download stores the url and
 * shows a non-cancellable progress dialog, then a background thread streams the file into an apk
 * folder under AppConstants.appDirectory. As it goes, the thread writes a percentage into the
 * shared progress field. The thread reaches the UI only through the handler: message 1 refreshes
 * the dialog, 2 launches installation when the stream ends, and 3 shows a failure toast.
 */
package com.evtaza.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evtaza.config.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 程序自身更新
 */
public class ApkUpdater {

	private Context context;
	private UpdateProgressDialog progressDialog;
	private boolean cancelled = false;
	private String savePath;
	private String url;
	/**
	 * Percentage written by the download thread and read when message 1 is handled.
	 */
	private int progress;
	/**
	 * Built without a looper argument, so it binds to the thread that constructs this ApkUpdater,
	 * and the dialog and toast calls run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog.setProgress(progress);
				break;
			case 2:
				installApk();
				break;
			case 3:
				Toast.makeText(context, "更新下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public ApkUpdater(Context context) {
		this.context = context;
	}

	/**
	 * 下载前准备
	 */
	private void prepareDownload() {
		progressDialog = new UpdateProgressDialog(context);
		progressDialog.create();
		progressDialog.setCancelable(false);
		progressDialog.show();

		startDownloadThread();
	}

	/**
	 * 开始下载线程
	 */
	private void startDownloadThread() {
		new DownloadThread().start();
	}

	/**
	 * 安装应用程序
	 */
	private void installApk() {
		// Same directory and file name the download thread writes to; if the file is absent,
		// nothing happens.
		File apkFile = new File(savePath, "ShopApp.apk");

		if (!apkFile.exists()) {
			return;
		}

		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the install screen start even when the stored context is not an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		i.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
		context.startActivity(i);
	}

	/**
	 * 安装包下载线程
	 */
	private class DownloadThread extends Thread {
		@Override
		public void run() {
			try {
				// When external storage is not mounted, the download is skipped and the dialog is
				// just dismissed, with no toast.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					savePath = AppConstants.appDirectory + "apk/";

					URL url = new URL(ApkUpdater.this.url);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();

					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = null;
					try {
					int count = 0;
					byte[] buf = new byte[1024];

					File file = new File(savePath);
					if (!file.exists()) {
						file.mkdir();
					}

					File apkFile = new File(savePath, "ShopApp.apk");
					fos = new FileOutputStream(apkFile);

					do {
						int numread = is.read(buf);
						count += numread;
						// Progress is bytes read so far over the content length, e.g. 512000 of
						// 1024000 bytes gives 50.
						progress = (int) ((float) count / length * 100);

						// 更新进度
						handler.sendEmptyMessage(1);

						// A read of zero or fewer bytes, including -1 at the end of the stream,
						// counts as completion and triggers the install message.
						if (numread <= 0) {
							handler.sendEmptyMessage(2);
							break;
						}

						fos.write(buf, 0, numread);
					} while (!cancelled);

					} finally {
						// The nested finally blocks close the input stream and disconnect even if
						// closing the output file throws.
						try {
							if (fos != null) {
								fos.close();
							}
						} finally {
							is.close();
							conn.disconnect();
						}
					}
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			}

			progressDialog.dismiss();
		}
	}

	/**
	 * 下载APK
	 * 
	 * @param sApkURL
	 *            APK下载地址
	 */
	public void download(String sApkURL) {
		this.url = sApkURL;

		prepareDownload();
	}
}
