/*
 * Joins a chat group from a join code the user types. The app's own server is asked first, and its
 * reply supplies the chat-service group id used for the actual join. The flow runs
 * addGroupToYiQiServer, then addGroup on a worker thread to fetch the group, then addGroupTwo on
 * another worker thread to join or apply. One ProgressDialog, mPd, is shown at the start and
 * dismissed by whichever step ends the flow. Each success posts a GroupSaveVo event on EventBus
 * before the activity finishes.
 */
package com.talvirio.tc;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talvirio.tc.application.MyApplication;
import com.talvirio.tc.utils.MyLogUtil;
import com.talvirio.tc.utils.NetHttpClient;
import com.talvirio.tc.vo.AddGroupRequestVo;
import com.talvirio.tc.vo.AddGroupResultVo;
import com.talvirio.tc.vo.GroupSaveVo;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 加入群组页面
 * 
 */
public class AddGroupActivity extends BaseActivity implements View.OnClickListener {
	/** 填写群编号的editview */
	private EditText mGroupIdView;
	/**
	 * Created in addGroupToYiQiServer and shared by every later step; each step that ends the
	 * flow, with success or failure, dismisses it.
	 */
	private ProgressDialog mPd;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addgroup);
		initView();
		// Assigned after initView, which does not use it; the toasts and the request read it only
		// later.
		mContext = this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_group:
			String groupSecretNo = mGroupIdView.getText().toString();
			// An empty code stops here with a hint, and no dialog or request is started.
			if (TextUtils.isEmpty(groupSecretNo)) {
				Toast.makeText(mContext,
						getString(R.string.please_insert_add_group_pass),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				// 调用自己服务器的接口
				addGroupToYiQiServer(groupSecretNo);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		initTitleBar(Type.BACK);
		mTitleView.setText(getResources().getString(R.string.add_group));
		mGroupIdView = (EditText) findViewById(R.id.edt_group_id);
	}

	/**
	 * groupId is the chat-service id returned by the server. The lookup runs on a new thread, and
	 * each dialog, toast or finish is posted back through runOnUiThread.
	 */
	private void addGroup(final String groupId) {
		MyLogUtil.e("加入自己服务器群聊后返回的环信groupId======" + groupId);
		new Thread(new Runnable() {

			public void run() {
				try {
					// 根据groupId从服务器获取群组实体
					final EMGroup group = EMGroupManager.getInstance()
							.getGroupFromServer(groupId);
					if (group != null) {
						runOnUiThread(new Runnable() {

							public void run() {
								// If the current user is not yet a member, the join continues in
								// addGroupTwo with the dialog still open. Otherwise the user is
								// already in the group, so the flow ends as a successful join
								// would: toast, event and finish.
								if (!group.getMembers().contains(
										EMChatManager.getInstance()
												.getCurrentUser())) {
									addGroupTwo(group, groupId);
								} else {
									// 已经在群中
									mPd.dismiss();
									Toast.makeText(
											mContext,
											getResources()
													.getString(
															R.string.Join_the_group_chat),
											Toast.LENGTH_SHORT).show();
									EventBus.getDefault().post(
											new GroupSaveVo());
									finish();
								}
							}
						});
					} else {
						// No such chat group: the dialog goes, with the lookup's failure message.
						runOnUiThread(new Runnable() {
							public void run() {
								mPd.dismiss();
								Toast.makeText(mContext, R.string.Failed_to_get_group_chat_information,
										Toast.LENGTH_SHORT).show();
							}
						});
					}

				} catch (final EaseMobException e) {
					e.printStackTrace();
					// The text is read here on the worker thread, and the exception's message is
					// appended to it in the toast.
					final String st1 = getResources().getString(
							R.string.Failed_to_get_group_chat_information);
					runOnUiThread(new Runnable() {
						public void run() {
							mPd.dismiss();
							Toast.makeText(mContext,
									st1 + e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Sends the join code with join_way 1, the fixed version "1.0" and the user's id and token to
	 * uc/joinGroup. The dialog is shown before the request. onFinish leaves it open because a "0"
	 * reply continues into addGroup, so each failure branch dismisses it itself.
	 */
	private void addGroupToYiQiServer(String joinNo) {
		try {

			String st1 = getResources().getString(R.string.Is_sending_a_request);
			mPd = new ProgressDialog(this);
			mPd.setMessage(st1);
			mPd.setCanceledOnTouchOutside(false);
			mPd.show();

			AddGroupRequestVo addGroupRequestVo = new AddGroupRequestVo();
			addGroupRequestVo.setVersion("1.0");
			addGroupRequestVo
					.setUser_id(MyApplication.getInstance().getLoginUserId());
			addGroupRequestVo.setToken(MyApplication.getInstance()
					.getLoginToken());
			addGroupRequestVo.setJoin_way(1);
			addGroupRequestVo.setJoin_no(joinNo);

			Gson gson = new Gson();
			String requst_json = gson.toJson(addGroupRequestVo);
			StringEntity params = new StringEntity(requst_json, "UTF-8");

			NetHttpClient.post(mContext, "uc/joinGroup", params,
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
								mPd.dismiss();
							} else {
								Gson gson = new Gson();
								AddGroupResultVo addGroupResult = gson
										.fromJson(response,
												AddGroupResultVo.class);
								// Only ret_code "0" counts as success; its group_no_hx is the id
								// passed on to the chat-service lookup.
								if ("0".equals(addGroupResult.getRet_code())) {
									addGroup(addGroupResult.getGroup_no_hx());
								} else {
									Toast.makeText(mContext,
											addGroupResult.getRet_msg(),
											Toast.LENGTH_LONG).show();
									MyLogUtil.e("AddGroupActivity", "加入群组没成功，错误信息======"+addGroupResult.getRet_msg());
									mPd.dismiss();
								}
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							Toast.makeText(mContext,
									getString(R.string.service_error),
									Toast.LENGTH_LONG).show();
							mPd.dismiss();
							super.onFailure(arg0);
						}

						@Override
						public void onFinish() {

							super.onFinish();
						}
					});
		} catch (UnsupportedEncodingException e) {
			// Only printed; no request is sent.
			e.printStackTrace();
		}
	}

	/**
	 * Reads all message strings on the calling UI thread, then starts a new thread. For a
	 * members-only group it applies to join, with st2 as the request text; for any other group it
	 * joins directly.
	 */
	private void addGroupTwo(final EMGroup group, final String groupId) {
		final String st2 = getResources().getString(
				R.string.Request_to_join);
		final String st3 = getResources().getString(R.string.send_the_request_is);
		final String st4 = getResources().getString(R.string.Join_the_group_chat);
		final String st5 = getResources().getString(
				R.string.Failed_to_join_the_group_chat);
		new Thread(new Runnable() {
			public void run() {
				try {
					// 如果是membersOnly的群，需要申请加入，不能调用joinGroup
					if (group.isMembersOnly()) {
						EMGroupManager.getInstance().applyJoinToGroup(groupId,
								st2);
					} else {
						EMGroupManager.getInstance().joinGroup(groupId);
					}
					runOnUiThread(new Runnable() {
						public void run() {
							mPd.dismiss();
							// The toast tells a sent application apart from a completed join, but
							// both paths post GroupSaveVo and finish.
							if (group.isMembersOnly()) {
								Toast.makeText(mContext, st3,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, st4,
										Toast.LENGTH_SHORT).show();
							}
							/** 发送群组保存事件 */
							EventBus.getDefault().post(new GroupSaveVo());
							finish();
						}
					});
				} catch (final EaseMobException e) {
					e.printStackTrace();
					// A failed join or application dismisses the dialog and shows the failure text
					// with the exception's message; the activity stays open.
					runOnUiThread(new Runnable() {
						public void run() {
							mPd.dismiss();
							Toast.makeText(mContext, st5
									+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					});
				}
			}
		}).start();
	}
}
