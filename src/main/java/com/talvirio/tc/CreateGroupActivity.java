/*
 * Creates a public chat group from a name and description the user enters, then records it on the
 * app's own server. onClick checks both fields, and createGroup makes the group on the chat
 * service on a worker thread. The result goes back to the UI thread and into
 * createGroupToYiQiServer, which posts the group's name and chat-service id to uc/createGroup. One
 * ProgressDialog spans both steps, and a "0" reply posts a GroupSaveVo event on EventBus and
 * finishes the activity.
 */
package com.talvirio.tc;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talvirio.tc.application.MyApplication;
import com.talvirio.tc.utils.MyLogUtil;
import com.talvirio.tc.utils.NetHttpClient;
import com.talvirio.tc.vo.CreateGroupRequestVo;
import com.talvirio.tc.vo.CreateGroupResultVo;
import com.talvirio.tc.vo.GroupSaveVo;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/** 创建一个群 */
public class CreateGroupActivity extends BaseActivity implements View.OnClickListener {

	private EditText mGroupnameView;
	private EditText mGroupdescView;
	/** 即将创建的群的名称 */
	private String mGroupName = "";
	/** 即将创建的群的描述 */
	private String mGroupDesc = "";
	private ProgressDialog mProgressDialog;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creategroup);
		initView();
		mContext = this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_create_group:
			// The fields are copied here because the worker thread in createGroup reads mGroupName
			// and mGroupDesc, not the views. Both must be non-empty; the first empty one stops
			// with its own hint.
			mGroupName = mGroupnameView.getText().toString();
			mGroupDesc = mGroupdescView.getText().toString();
			if (TextUtils.isEmpty(mGroupName)) {
				Toast.makeText(mContext,
						getString(R.string.please_insert_group_name),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(mGroupDesc)) {
				Toast.makeText(mContext,
						getString(R.string.please_insert_group_discription),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 环信创建
			createGroup();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		initTitleBar(Type.BACK);
		mTitleView.setText(getResources().getString(R.string.create_group));
		mGroupnameView = (EditText) findViewById(R.id.edt_groupname);
		mGroupdescView = (EditText) findViewById(R.id.edt_groupdiscription);
	}

	/**
	 * Reads both message strings and shows the dialog on the UI thread before starting the worker,
	 * and the group is created with no initial members. On an EaseMobException the dialog is
	 * dismissed and the failure text with the exception's localized message is shown. In that case
	 * the server is never called.
	 */
	private void createGroup() {
		final String st1 = getResources().getString(
				R.string.Is_to_create_a_group_chat);
		final String st2 = getResources().getString(
				R.string.Failed_to_create_groups);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(st1);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				// 调用sdk创建群组方法
				String[] members = new String[] {};
				try {
					final EMGroup group = EMGroupManager.getInstance()
							.createPublicGroup(mGroupName, mGroupDesc, members,
									false, 2000);
					runOnUiThread(new Runnable() {

						public void run() {
							MyLogUtil.e("创建好后环信返回的groupid======" + group.getGroupId());
							// The dialog stays open here; createGroupToYiQiServer's onFinish
							// dismisses it.
							createGroupToYiQiServer(group);
						}
					});
				} catch (final EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							mProgressDialog.dismiss();
							Toast.makeText(mContext,
									st2 + e.getLocalizedMessage(),
									Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		}).start();

	}

	/**
	 * Sends the fixed version "1.0", the user's id and token, and the name and id read back from
	 * the created group rather than from the typed text.
	 */
	private void createGroupToYiQiServer(EMGroup group) {
		try {
			CreateGroupRequestVo createGroupRequestVo = new CreateGroupRequestVo();
			createGroupRequestVo.setVersion("1.0");
			createGroupRequestVo.setUser_id(MyApplication.getInstance()
					.getLoginUserId());
			createGroupRequestVo.setToken(MyApplication.getInstance()
					.getLoginToken());
			createGroupRequestVo.setName(group.getGroupName());
			createGroupRequestVo.setGroup_no_hx(group.getGroupId());

			Gson gson = new Gson();
			String requst_json = gson.toJson(createGroupRequestVo);
			StringEntity params = new StringEntity(requst_json, "UTF-8");

			NetHttpClient.post(mContext, "uc/createGroup", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {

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
								CreateGroupResultVo createGroupResult = gson
										.fromJson(response,
												CreateGroupResultVo.class);
								// Only ret_code "0" finishes the activity; other codes show
								// ret_msg and keep the screen open.
								if ("0".equals(createGroupResult.getRet_code())) {
									Toast.makeText(mContext,
											R.string.create_succ,
											Toast.LENGTH_SHORT).show();
									/** 发送群组保存事件 */
									EventBus.getDefault().post(
											new GroupSaveVo());
									finish();
								} else {
									Toast.makeText(mContext,
											createGroupResult.getRet_msg(),
											Toast.LENGTH_LONG).show();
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
							// onFinish runs after both success and failure, so this one dismissal
							// covers every reply.
							mProgressDialog.dismiss();
							super.onFinish();
						}
					});
		} catch (UnsupportedEncodingException e) {
			// StringEntity declares this for its charset argument; it is only printed, and no
			// request is sent.
			e.printStackTrace();
		}
	}
}
