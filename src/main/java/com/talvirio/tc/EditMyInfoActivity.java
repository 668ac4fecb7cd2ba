/*
 * Shows the user's profile from the "param_data" extra: the head image through the shared image
 * loader, the nickname and the region, under a title bar in back mode.
 */
package com.talvirio.tc;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.tc.utils.MyImageLoaderUtil;
import com.talvirio.tc.vo.GetMyInfoResultVo;

/**
 * 个人资料: 头像, 昵称, 地区
 */
public class EditMyInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editmyinfo);
		initView();
	}

	@Override
	protected void initView() {
		initTitleBar(Type.BACK);
		mTitleView.setText(R.string.title_edit_my_info);
		// The caller must put a GetMyInfoResultVo under "param_data"; its fields are read without
		// a null check on the object.
		GetMyInfoResultVo info = (GetMyInfoResultVo) getIntent().getSerializableExtra("param_data");
		String url = info.getHead_img();
		// With no URL the image view keeps whatever its layout shows.
		if (!TextUtils.isEmpty(url)) {
			MyImageLoaderUtil.getInstance(this).getmImageLoader().displayImage(url,
					(ImageView) findViewById(R.id.iv_head_img),
					MyImageLoaderUtil.getInstance(this).getmPictureOptions());
		}
		((TextView) findViewById(R.id.tv_nickname)).setText(info.getNickname() == null ? ""
				: info.getNickname());
		// For example, province "A" and city "B" give "A B"; a missing part is left empty.
		((TextView) findViewById(R.id.tv_region)).setText((info.getProvince() == null ? ""
				: info.getProvince()) + " " + (info.getCity() == null ? "" : info.getCity()));
	}
}
