/*
 * Shows one group passed as the "group_item" extra: its name, its secret and the members'
 * nicknames, which come from the "uc/groupDetail" request sent at start. The quit button first
 * leaves the chat group on a worker thread, then, back on the UI thread, sends "uc/quitGroup".
 * Both requests go through post, which keeps the loading dialog up until the response ends. A
 * successful quit posts a QuitGroupEvent with the group number on EventBus and closes the screen.
 */
package com.talvirio.tc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talvirio.tc.application.MyApplication;
import com.talvirio.tc.eventbusEntity.QuitGroupEvent;
import com.talvirio.tc.utils.NetHttpClient;
import com.talvirio.tc.view.LoadingDialog;
import com.talvirio.tc.vo.BaseRequestVo;
import com.talvirio.tc.vo.GetGroupDetailRequestVo;
import com.talvirio.tc.vo.GetGroupDetailResultVo;
import com.talvirio.tc.vo.GroupList;
import com.talvirio.tc.vo.QuitGroupRequestVo;
import com.talvirio.tc.vo.UserList;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 小队详情: 队名, 密令, 成员, 退出小队
 */
public class GroupDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The caller's group; its group_no keys the server requests and its group_no_hx names the chat
	 * group.
	 */
	private GroupList mGroupList;
	/** 成员昵称 */
	private ArrayAdapter<String> mMemberAdapter;
	/**
	 * Shared by both requests; touching outside does not dismiss it, so the user waits for the
	 * answer.
	 */
	private LoadingDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupdetail);
		// Read before initView, which uses it for the labels and the detail request.
		mGroupList = (GroupList) getIntent().getSerializableExtra("group_item");
		initView();
	}

	@Override
	protected void initView() {
		initTitleBar(Type.BACK);
		mTitleView.setText(R.string.title_group_detail);
		((TextView) findViewById(R.id.tv_group_name)).setText(mGroupList.getName());
		((TextView) findViewById(R.id.tv_group_secret)).setText(getString(
				R.string.group_detail_secret, mGroupList.getGroup_secret()));
		// Starts empty and is filled when the detail response arrives.
		mMemberAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.lv_member)).setAdapter(mMemberAdapter);
		findViewById(R.id.btn_quit_group).setOnClickListener(this);
		mDialog = new LoadingDialog(mContext);
		mDialog.setCanceledOnTouchOutside(false);

		GetGroupDetailRequestVo requst = new GetGroupDetailRequestVo();
		requst.setGroup_no(mGroupList.getGroup_no());
		// false marks a detail request, so on success the members are added and the screen stays
		// open.
		post("uc/groupDetail", requst, false);
	}

	@Override
	public void onClick(View v) {
		// 先退出聊天群组, 再退出服务器上的小队
		new Thread(new Runnable() {
			public void run() {
				try {
					// exitFromGroup blocks and throws EaseMobException on failure, so it runs off
					// the UI thread; the server quit is sent only after it returns, and a failed
					// chat exit leaves the server membership alone.
					EMGroupManager.getInstance().exitFromGroup(mGroupList.getGroup_no_hx());
					// post touches the dialog and the adapter, so it is called back on the UI
					// thread.
					runOnUiThread(new Runnable() {
						public void run() {
							QuitGroupRequestVo requst = new QuitGroupRequestVo();
							requst.setGroup_no(mGroupList.getGroup_no());
							post("uc/quitGroup", requst, true);
						}
					});
				} catch (final EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(mContext, getString(R.string.quit_group_fail)
									+ e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Posts the request with the login user id and token. On ret_code "0" the quit request posts
	 * QuitGroupEvent and finishes; the detail request fills the member list.
	 */
	private void post(String path, BaseRequestVo requst, final boolean isQuit) {
		try {
			// Every request carries the version, login user id and token; with no login the id is
			// 0 and the token is empty.
			requst.setVersion("1.0");
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());

			Gson gson = new Gson();
			String requst_json = gson.toJson(requst);
			StringEntity params = new StringEntity(requst_json, "UTF-8");

			NetHttpClient.post(mContext, path, params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					mDialog.show();
					super.onStart();
				}

				@Override
				public void onSuccess(String response) {
					if (TextUtils.isEmpty(response)) {
						Toast.makeText(mContext, getString(R.string.service_error),
								Toast.LENGTH_LONG).show();
						return;
					}
					// 退出的回应没有成员列表, 同样按详情解析
					Gson gson = new Gson();
					GetGroupDetailResultVo result = gson.fromJson(response,
							GetGroupDetailResultVo.class);
					// Any ret_code other than "0", null included, shows the server's message.
					if (!"0".equals(result.getRet_code())) {
						Toast.makeText(mContext, result.getRet_msg(), Toast.LENGTH_LONG).show();
					} else if (isQuit) {
						QuitGroupEvent event = new QuitGroupEvent();
						event.setGroupNo(mGroupList.getGroup_no());
						EventBus.getDefault().post(event);
						finish();
					} else {
						// Each member adds one nickname row, in the order the server sends them.
						for (UserList user : result.getUser_list()) {
							mMemberAdapter.add(user.getNickname());
						}
					}
				}

				@Override
				public void onFailure(Throwable arg0) {
					Toast.makeText(mContext, getString(R.string.service_error),
							Toast.LENGTH_LONG).show();
					super.onFailure(arg0);
				}

				@Override
				public void onFinish() {
					// onFinish runs after both success and failure, so the dialog closes either
					// way.
					mDialog.cancel();
					super.onFinish();
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
