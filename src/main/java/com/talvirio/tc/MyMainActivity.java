/*
 * Home screen with three tabs; checking a radio button swaps the matching fragment from
 * FragmentFactory into the content frame.
 */
package com.talvirio.tc;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.talvirio.tc.fragment.FragmentFactory;

/**
 * 首页: 一起骑 / 路书 / 我的 三个tab
 */
public class MyMainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 缓存的fragment可能属于上一个首页, 重新创建
		FragmentFactory.clear();
		RadioGroup tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
		// Set before the default check, so the first tab's fragment is loaded through
		// onCheckedChanged.
		tabGroup.setOnCheckedChangeListener(this);
		// 默认显示一起骑
		tabGroup.check(R.id.rb_riding);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Riding maps to 1, road book to 2 and any other checked id to 3.
		int index = checkedId == R.id.rb_riding ? 1 : checkedId == R.id.rb_roadbook ? 2 : 3;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_content, FragmentFactory.getInstanceByIndex(index)).commit();
	}
}
