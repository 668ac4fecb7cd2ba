/*
 * Shows the signed-in user's profile (avatar, nickname and region) plus entries that open the
 * edit, road book, favourites, history, feedback and about screens. Each resume posts a profile
 * request to the server and restarts a location client; the reply and the location fix arrive
 * asynchronously in either order and both feed initViewData. The reply is kept in myInfoResultVo
 * and passed to the edit screen, and a missing region in it is filled from the latest fix.
 */
package com.talvirio.tc.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.tc.AboutActivity;
import com.talvirio.tc.EditMyInfoActivity;
import com.talvirio.tc.FeedBackActivity;
import com.talvirio.tc.MyRoadBookAndMyFaverateActivity;
import com.talvirio.tc.R;
import com.talvirio.tc.RecordHistoryActivity;
import com.talvirio.tc.application.MyApplication;
import com.talvirio.tc.utils.MyImageLoaderUtil;
import com.talvirio.tc.utils.NetHttpClient;
import com.talvirio.tc.vo.GetMyInfoRequestVo;
import com.talvirio.tc.vo.GetMyInfoResultVo;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class MineFragment extends BaseFragment implements View.OnClickListener {

	protected ImageView mLeftView;
	protected ImageView mRightLeftView;
	protected ImageView mRightRightView;
	protected TextView mTitleView;
	private ImageView mMyIconView;
	private TextView mNickNameView, mLocationView;
	LocationClient mLocationClient;
	private GetMyInfoResultVo myInfoResultVo = null;
	/**
	 * Region from the latest location fix; empty strings until the first fix arrives.
	 */
	private String mCurrentProvince = "";
	private String mCurrentCity = "";

	@Override
	public View initView() {

		View layoutView = mInflater.inflate(R.layout.fragment_mine,null);
		initTitleBar(layoutView);
		// Creates and starts the location client once per built view; a reused view never runs
		// this again.
		initLocation();
		// 隐藏右侧第二个按钮，显示设置按钮
		mRightLeftView.setVisibility(View.GONE);
		mRightRightView.setImageResource(R.drawable.ic_setting);
		mRightRightView.setVisibility(View.VISIBLE);
		mRightRightView.setOnClickListener(this);

		// 用户头像
		mMyIconView = (ImageView)layoutView.findViewById(R.id.iv_micon);
		mMyIconView.setOnClickListener(this);
		// 用户昵称和所在地区
		mNickNameView = (TextView)layoutView.findViewById(R.id.tv_nickname);
		mLocationView = (TextView)layoutView.findViewById(R.id.tv_location);
		// 几个按钮
		layoutView.findViewById(R.id.myroadbook).setOnClickListener(this);
		layoutView.findViewById(R.id.myfaverate).setOnClickListener(this);
		layoutView.findViewById(R.id.myrecordhistory).setOnClickListener(this);
		layoutView.findViewById(R.id.feedback).setOnClickListener(this);
		layoutView.findViewById(R.id.about).setOnClickListener(this);

		return layoutView;
	}

	@Override
	public void onResume() {
		// Fetched on every resume, so the page reflects the server's current profile each time it
		// is shown.
		getMyInfoFromServer();
		// A reused view skips initView, so the client that onDestroyView stopped starts again.
		mLocationClient.start();
		MobclickAgent.onEvent(getActivity(),"00002");//个人中心
		super.onResume();
	}

	protected void initTitleBar(View view) {
		mLeftView = (ImageView) view
				.findViewById(R.id.iv_left_icon);
		mLeftView.setVisibility(View.VISIBLE);
		mRightLeftView = (ImageView) view.findViewById(R.id.iv_right_icon2);
		mRightRightView = (ImageView) view.findViewById(R.id.iv_right_icon);

		mTitleView = (TextView) view.findViewById(R.id.tv_title);
	}

	private void startEditActivity(){
		Intent editinfoIntent = new Intent(getActivity(),EditMyInfoActivity.class);
		// Before any reply the editor gets an empty result, which is also kept in myInfoResultVo,
		// so a later fix treats it as a profile without a region and redraws the page from it.
		if(myInfoResultVo == null){
			myInfoResultVo = new GetMyInfoResultVo();
		}
		editinfoIntent.putExtra("param_data",myInfoResultVo);
		startActivity(editinfoIntent);
	}

	@Override
	public void onClick(View v) {
		// The settings icon and the avatar both open the editor; the road book and favourites
		// entries open one screen, told apart by which boolean extra is set.
		switch (v.getId()) {
			case R.id.iv_right_icon:
				MobclickAgent.onEvent(getActivity(),"10201");//编辑按钮
				startEditActivity();
				break;
			case R.id.iv_micon:
				MobclickAgent.onEvent(getActivity(),"10202");//编辑按钮
				startEditActivity();
				break;
			case R.id.myroadbook:
				MobclickAgent.onEvent(getActivity(),"10203");//我的路书
				Intent myroadbookIntent = new Intent(getActivity(), MyRoadBookAndMyFaverateActivity.class);
				myroadbookIntent.putExtra("arg_is_my_roadbook",true);
				startActivity(myroadbookIntent);
				break;
			case R.id.myfaverate:
				MobclickAgent.onEvent(getActivity(),"10204");//我的收藏
				Intent myfaverateIntent = new Intent(getActivity(), MyRoadBookAndMyFaverateActivity.class);
				myfaverateIntent.putExtra("arg_is_my_faverate",true);
				startActivity(myfaverateIntent);
				break;
			case R.id.myrecordhistory:
				MobclickAgent.onEvent(getActivity(),"10205");//历史记录按钮
				Intent myhistoryIntent = new Intent(getActivity(),RecordHistoryActivity.class);
				startActivity(myhistoryIntent);
				break;
			case R.id.feedback:
				MobclickAgent.onEvent(getActivity(),"10206");//意见反馈
				Intent feedbackIntent = new Intent(getActivity(),FeedBackActivity.class);
				startActivity(feedbackIntent);
				break;
			case R.id.about:
				MobclickAgent.onEvent(getActivity(),"10207");//关于
				Intent aboutIntent = new Intent(getActivity(),AboutActivity.class);
				startActivity(aboutIntent);
				break;
		}
	}

	/**
	 * 从服务器获取用户个人信息
	 */
	private void getMyInfoFromServer() {
		try {
			// The request carries a fixed version string plus the stored login id and token,
			// serialized to JSON and sent as a UTF-8 body.
			GetMyInfoRequestVo requst = new GetMyInfoRequestVo();
			requst.setVersion("1.0");
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());
			Gson gson = new Gson();
			String requst_json = gson.toJson(requst);
			StringEntity params = new StringEntity(requst_json, "UTF-8");
			NetHttpClient.post(getActivity(), "uc/getInfo", params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onSuccess(String responseBody) {
					// An empty body counts as a server error; this toast runs before the
					// attachment check, but showToast ignores a detached fragment on its own.
					if (TextUtils.isEmpty(responseBody)) {
						showToast(R.string.service_error, Toast.LENGTH_LONG);
						return;
					}
					// The reply can land after the fragment has left its activity, so views are
					// touched only while attached.
					if(isActivityOk()){
						Gson gson = new Gson();
						GetMyInfoResultVo result = gson.fromJson(responseBody, GetMyInfoResultVo.class);
						// Only ret_code "0" is accepted and stored; any other code shows the
						// server's message and keeps the previous data.
						if ("0".equals(result.getRet_code())) {
							myInfoResultVo = result;
							initViewData(result);
						} else {
							showToast(result.getRet_msg(), Toast.LENGTH_LONG);
						}
					}
				}

				@Override
				public void onFailure(Throwable error) {
					showToast(R.string.service_error, Toast.LENGTH_LONG);
					super.onFailure(error);
				}

				@Override
				public void onFinish() {

					super.onFinish();
				}
			});
		} catch (UnsupportedEncodingException e) {
			// StringEntity declares this for its charset name; the failure is only logged and no
			// request is sent.
			e.printStackTrace();
		}
	}

	private void initViewData(GetMyInfoResultVo myInfoResultVo){
		String icon_url = myInfoResultVo.getHead_img();
		String nickname = myInfoResultVo.getNickname();
		String province = myInfoResultVo.getProvince();
		String city = myInfoResultVo.getCity();
		// 服务器没有地区信息时使用当前定位的地区
		if(TextUtils.isEmpty(province) && TextUtils.isEmpty(city)){
			province = mCurrentProvince;
			city = mCurrentCity;
			myInfoResultVo.setProvince(mCurrentProvince);
			myInfoResultVo.setCity(city);
		}
		// Joined with one space, so a reply with only a city C shows " C".
		String location = province + " " + city;
		// An empty URL skips the image request, so the avatar keeps whatever it already shows.
		if(!TextUtils.isEmpty(icon_url)){
			MyImageLoaderUtil.getInstance(getActivity()).getmImageLoader().displayImage(icon_url,
					mMyIconView, MyImageLoaderUtil.getInstance(getActivity()).getmPictureOptions(),
					null);
		}
		mNickNameView.setText(nickname==null?"":nickname);
		mLocationView.setText(location==null?"":location);
	}

	@Override
	public void registerEventBus() {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// Stopping here ends location updates while the view is gone; a failure in the client
			// is only logged.
			if (null != mLocationClient) {
				mLocationClient.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initLocation() {
		mLocationClient = new LocationClient(getActivity());
		mLocationClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
		option.setScanSpan(0);// 设置发起定位请求的间隔时间为0
		option.setPriority(1);// 定位优先级
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			if(isActivityOk()){
				// Recorded on each fix even before any reply, so a later reply without a region
				// can fall back to it.
				mCurrentProvince = location.getProvince();
				mCurrentCity = location.getCity();
				// Patches only when both parts are still empty, so a region sent by the server is
				// never replaced by the located one.
				if(myInfoResultVo != null && TextUtils.isEmpty(myInfoResultVo.getProvince())
						&& TextUtils.isEmpty(myInfoResultVo.getCity())){
					myInfoResultVo.setCity(mCurrentCity);
					myInfoResultVo.setProvince(mCurrentProvince);
					initViewData(myInfoResultVo);
				}
			}
		}

		/**
		 * Point-of-interest results are ignored.
		 */
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}
}
