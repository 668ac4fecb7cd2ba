/*
 * Shows the about screen: a title bar with a back button, the installed version name, and a QQ
 * group number fetched from the server. onCreate sets the layout and context, then initView fills
 * the static text and starts getDataFromServer. That method's async handler shows a loading dialog
 * while the request runs and passes a successful reply to initData.
 */
package com.talvirio.tc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talvirio.tc.application.MyApplication;
import com.talvirio.tc.utils.CheckUpgradeUtil;
import com.talvirio.tc.utils.CommonUtils;
import com.talvirio.tc.utils.NetHttpClient;
import com.talvirio.tc.view.LoadingDialog;
import com.talvirio.tc.vo.GetAboutDataRequestVo;
import com.talvirio.tc.vo.GetAboutDataResultVo;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 关于一起运动
 * 
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	/** 当前版本号 */
	private TextView mCurrentVersionView;
	/** QQ群号 */
	private TextView mQQView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Assigned before initView because initView reads the version name through it, and the
		// request and its toasts use it too.
		mContext = this;
		initView();
	}

	@Override
	public void onClick(View v) {
		// Only the update view is handled here; its click starts the upgrade check.
		switch (v.getId()) {
		case R.id.update:
			// 检查更新
			CheckUpgradeUtil.checkUpdate(mContext, true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		initTitleBar(Type.BACK);
		mTitleView.setText(getResources().getString(R.string.about_us));
		mCurrentVersionView = (TextView) findViewById(R.id.tv_current_version);
		mCurrentVersionView.setText(getString(R.string.current_version)
				+ CommonUtils.getVersionName(mContext));
		mQQView = (TextView) findViewById(R.id.tv_qq);

		getDataFromServer();
	}

	/**
	 * Builds a request holding the fixed version "1.0" and the logged-in user's id and token. It
	 * serializes the request with Gson and posts it as a UTF-8 JSON body to uc/aboutUs.
	 */
	private void getDataFromServer() {
		try {
			GetAboutDataRequestVo requst = new GetAboutDataRequestVo();
			requst.setVersion("1.0");
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());

			Gson gson = new Gson();
			String requst_json = gson.toJson(requst);
			StringEntity params = new StringEntity(requst_json, "UTF-8");

			NetHttpClient.post(mContext, "uc/aboutUs", params,
					new AsyncHttpResponseHandler() {
						// Created in onStart and cancelled in onFinish, so the dialog covers each
						// request from start to end.
						LoadingDialog mDialog;

						@Override
						public void onStart() {
							mDialog = new LoadingDialog(mContext);
							mDialog.setCanceledOnTouchOutside(false);
							mDialog.show();
							super.onStart();
						}

						@Override
						public void onSuccess(String response) {
							if (TextUtils.isEmpty(response)) {
								Toast.makeText(mContext,
										getString(R.string.service_error),
										Toast.LENGTH_LONG).show();
							} else {
								Gson gson = new Gson();
								GetAboutDataResultVo result = gson.fromJson(
										response, GetAboutDataResultVo.class);
								// Comparing against the literal keeps a missing ret_code from
								// throwing; any code other than "0" shows the server's ret_msg
								// instead.
								if ("0".equals(result.getRet_code())) {
									initData(result);
								} else {
									Toast.makeText(mContext,
											result.getRet_msg(), Toast.LENGTH_LONG)
											.show();
								}
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							Toast.makeText(mContext,
									getString(R.string.service_error),
									Toast.LENGTH_LONG).show();
							super.onFailure(arg0);
						}

						@Override
						public void onFinish() {
							mDialog.cancel();
							super.onFinish();
						}
					});
		} catch (UnsupportedEncodingException e) {
			// StringEntity declares this exception for the named charset; it is only printed, so
			// no request is sent and no dialog appears.
			e.printStackTrace();
		}
	}

	private void initData(GetAboutDataResultVo dataResultVo) {
		// A missing qq_group shows as an empty string rather than the text null.
		mQQView.setText(dataResultVo.getQq_group() == null ? "" : dataResultVo
				.getQq_group());
	}
}
