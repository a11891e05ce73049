/*
 * checkUpdate fetches the version info on TabhostActivity's shared executor and hands it to
 * onChecked on the main thread, which compares versionCode with the installed package. Confirming
 * the notice opens a progress dialog and runs download on the executor. The download streams the
 * file into Config.filename, posts progress, and finally dismisses the dialog and starts the
 * installer. AlertDialog.Builder needs a context that can show windows, such as an Activity.
 */
package com.lantarix.car.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lantarix.car.R;
import com.lantarix.car.httputil.Config;
import com.lantarix.car.httputil.HttpUtil;
import com.lantarix.car.ui.TabhostActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 版本更新：向 Config.UPDATE 查询最新版本号，比当前版本新时提示下载 Config.UPDATE_PATH 并安装。
 * type 为 1 时(用户手动检查)，已是最新或查询失败也会提示。
 */
public class UpdateManager {
	private final Context context;
	/**
	 * Only the value 1 is tested; any other value keeps failures and up-to-date results silent.
	 */
	private final int type;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressBar progressBar;
	private AlertDialog downloadDialog;
	/**
	 * Written by the cancel button on the main thread and read by the download loop on a worker
	 * thread, so volatile makes the change visible across them.
	 */
	private volatile boolean cancelUpdate;

	public UpdateManager(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	public void checkUpdate() {
		TabhostActivity.getExecutor().submit(new Runnable() {
			public void run() {
				JSONObject info = null;
				try {
					// Any failure, whether in the request or in parsing a null or non-JSON body,
					// leaves info null, which onChecked treats as an error.
					info = new JSONObject(HttpUtil.updateapp(Config.UPDATE, null));
				} catch (Exception e) {
					e.printStackTrace();
				}
				final JSONObject result = info;
				handler.post(new Runnable() {
					public void run() {
						onChecked(result);
					}
				});
			}
		});
	}

	private void onChecked(JSONObject info) {
		if (info == null) {
			if (type == 1) {
				Toast.makeText(context, R.string.soft_update_error, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		try {
			PackageInfo current = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// optInt gives 0 when versionCode is missing or not a number, so such a reply never
			// prompts and, for type 1, reports up to date.
			if (info.optInt("versionCode") > current.versionCode) {
				showNoticeDialog(info.optString("info"));
			} else if (type == 1) {
				Toast.makeText(context, context.getString(R.string.soft_not_update_info_half_before)
						+ current.versionName + context.getString(R.string.soft_not_update_info_half_after),
						Toast.LENGTH_SHORT).show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void showNoticeDialog(String info) {
		new AlertDialog.Builder(context).setTitle(R.string.soft_update_title)
				.setMessage(info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog();
					}
				}).setNegativeButton(R.string.soft_update_later, null).show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
		progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		// Reset for each new download so an earlier cancel does not stop this one at once.
		cancelUpdate = false;
		downloadDialog = new AlertDialog.Builder(context).setTitle(R.string.soft_updating)
				.setView(v)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						cancelUpdate = true;
					}
				}).show();
		TabhostActivity.getExecutor().submit(new Runnable() {
			public void run() {
				download();
			}
		});
	}

	private void download() {
		// The file name is fixed, so each download overwrites the previous one.
		final File apk = new File(Config.filename, "update.apk");
		boolean done = false;
		try {
			apk.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(Config.UPDATE_PATH).openConnection();
			// -1 when the server sends no length; progress then stays at 0.
			final int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[4096];
			int count = 0;
			int n;
			// The cancel flag is checked before each read, so a cancel stops the loop within one
			// 4096-byte buffer; a read returning 0 or -1 also ends it.
			while (!cancelUpdate && (n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				count += n;
				// Percent done, computed in long so large files do not overflow int; for example,
				// 2,048,000 of 4,096,000 bytes gives 50.
				final int progress = length > 0 ? (int) (count * 100L / length) : 0;
				handler.post(new Runnable() {
					public void run() {
						progressBar.setProgress(progress);
					}
				});
			}
			out.close();
			in.close();
			// A cancelled download is not treated as done, even though the partial file stays on
			// disk.
			done = !cancelUpdate;
		} catch (Exception e) {
			e.printStackTrace();
		}
		final boolean installable = done;
		// Posted after success, failure or cancel alike, so the dialog is always dismissed; a
		// cancel shows nothing, and any other failure shows the error toast.
		handler.post(new Runnable() {
			public void run() {
				downloadDialog.dismiss();
				if (installable) {
					installApk(apk);
				} else if (!cancelUpdate) {
					Toast.makeText(context, R.string.soft_update_error, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets the start work from any Context, not only an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
