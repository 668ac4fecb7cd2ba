/*
 * Sends "uc/checkVersion" with the login id and token and compares the returned version code with
 * the installed one. A higher server code opens a dialog whose download button hands the returned
 * URL to a viewer. An equal or lower code stays silent unless showTip is set. An empty response,
 * an error code or a failed request each show a short toast.
 */
package com.talvirio.tc.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talvirio.tc.R;
import com.talvirio.tc.application.MyApplication;
import com.talvirio.tc.view.dialog.MyAlertDialog;
import com.talvirio.tc.vo.CheckVersionRequestVo;
import com.talvirio.tc.vo.CheckVersionResultVo;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/** Asks the app server for the newest version and offers its download. */
public class CheckUpgradeUtil {

	/** showTip: also tell the user when this already is the newest version. */
	public static void checkUpdate(final Context context, final boolean showTip) {
		CheckVersionRequestVo request = new CheckVersionRequestVo();
		request.setVersion("1.0");
		request.setUser_id(MyApplication.getInstance().getLoginUserId());
		request.setToken(MyApplication.getInstance().getLoginToken());
		try {
			StringEntity params = new StringEntity(new Gson().toJson(request), "UTF-8");
			NetHttpClient.post(context, "uc/checkVersion", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if (TextUtils.isEmpty(response)) {
						showToast(context, context.getString(R.string.service_error));
						return;
					}
					CheckVersionResultVo result = new Gson().fromJson(response,
							CheckVersionResultVo.class);
					// The server's error message takes precedence over the version comparison.
					if (!"0".equals(result.getRet_code())) {
						showToast(context, result.getRet_msg());
					} else if (result.getVersion_code() > getVersionCode(context)) {
						// For example, server code 12 against installed 11 shows the dialog, while
						// 11 against 11 falls through to the tip.
						showDownloadDialog(context, result);
					} else if (showTip) {
						showToast(context, context.getString(R.string.utils_newest_version));
					}
				}

				@Override
				public void onFailure(Throwable error) {
					showToast(context, context.getString(R.string.service_error));
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 when the package lookup fails, so then any positive server code offers an upgrade.
			return 0;
		}
	}

	private static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	private static void showDownloadDialog(final Context context, final CheckVersionResultVo result) {
		final MyAlertDialog dialog = new MyAlertDialog(context);
		dialog.show();
		dialog.setMessage(context.getString(R.string.utils_new_version, result.getVersion_name()));
		dialog.setOkButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// ACTION_VIEW hands the URL to whichever app handles it; the download itself
				// happens outside this code.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.getDownload_url())));
			}
		}, context.getString(R.string.utils_download));
		dialog.setCancleButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Later only closes the dialog, so the next check offers the same version again.
				dialog.dismiss();
			}
		}, context.getString(R.string.utils_later));
	}
}
