/*
 * Checks for a newer version and downloads it. isUpdate does blocking network input and output on
 * the caller's thread, saves apkUrl and records the day of the check. showNoticeDialog leads to
 * showDownloadDialog, which starts mDownloadApk on a new thread. That thread shares progress,
 * cancelUpdate and apkFile with the main-looper mHandler, which moves the progress bar on DOWNLOAD
 * and installs on DOWNLOAD_FINISH.
 */
package com.landalia.lock.cooeelocker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import org.w3c.dom.Document;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the update description (versionCode and the APK's address) from the address in
 * R.string.update_url, tells whether it is newer than the installed version, and downloads and
 * installs the APK.
 */
public class UpdateManager {

	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;

	private Context mContext;
	private String apkUrl;
	private File apkFile;
	/**
	 * Written by the download thread and read by mHandler on the main thread.
	 */
	private int progress;
	/**
	 * Set by the cancel button and never cleared, so this instance does not download again once
	 * cancelled.
	 */
	private boolean cancelUpdate = false;
	private ProgressBar mProgress;
	private Dialog noticeDialog;
	private Dialog mDownloadDialog;

	/**
	 * Bound to the main looper, so the dialog and progress bar are only touched on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * Reads the description and records the day of the check under "year", "month" (1-12) and
	 * "day", which LockService.judgeUpdate compares with today.
	 */
	public boolean isUpdate() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(mContext.getString(R.string.update_url)).openConnection();
		// The connect and read timeouts are each 5000 ms; a timeout throws to the caller.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		InputStream inStream = conn.getInputStream();
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inStream);
		inStream.close();
		// Uses the first versionCode and url elements. A missing element makes item(0) null and
		// throws NullPointerException, and text that is not a number throws NumberFormatException;
		// both propagate to the caller.
		int serverVersion = Integer.parseInt(doc.getElementsByTagName("versionCode").item(0).getTextContent().trim());
		apkUrl = doc.getElementsByTagName("url").item(0).getTextContent().trim();

		// The day is saved only after a successful parse, so a failed check records nothing.
		Time curTime = new Time();
		curTime.setToNow();
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		editor.putInt("year", curTime.year);
		// Time.month counts from 0, so 1 is added to store 1 to 12.
		editor.putInt("month", curTime.month + 1);
		editor.putInt("day", curTime.monthDay);
		editor.commit();

		int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		// Strictly greater: an equal version code returns false.
		return serverVersion > versionCode;
	}

	public boolean DialogIsShow() {
		// True only while the notice from showNoticeDialog is on screen; callers can use it to
		// avoid a second notice.
		return noticeDialog != null && noticeDialog.isShowing();
	}

	public void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// Runs on a new thread, because the download blocks.
		new Thread(mDownloadApk).start();
	}

	private Runnable mDownloadApk = new Runnable() {
		@Override
		public void run() {
			try {
				// Opened from the notification, this instance has not read the description yet.
				if (apkUrl == null) {
					isUpdate();
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				// The length is -1 when the server does not send it; progress then stays at 0.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				// The same file name is used every time, so each download overwrites the last.
				apkFile = new File(mContext.getFilesDir(), "update.apk");
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				int numread;
				// The cancel flag is checked before each read, so cancelling stops within one 1 KB
				// read. The loop ends when read returns -1 at the end of the stream.
				while (!cancelUpdate && (numread = is.read(buf)) > 0) {
					fos.write(buf, 0, numread);
					count += numread;
					// Example: a length of 2048 and a count of 1024 give 0.5 * 100 = 50.
					progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
					mHandler.sendEmptyMessage(DOWNLOAD);
				}
				fos.close();
				is.close();
				// After a cancel the partial file stays, and no install starts.
				if (!cancelUpdate) {
					// The installer runs in another process and must be able to read the file.
					apkFile.setReadable(true, false);
					mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including one from isUpdate, closes the download dialog on the main
				// thread.
				mHandler.post(new Runnable() {
					public void run() {
						mDownloadDialog.dismiss();
					}
				});
			}
		}
	};

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// The flag is required when starting an activity from a Context that may not be an
		// Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
