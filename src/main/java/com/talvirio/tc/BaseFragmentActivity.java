/*
 * Base for activities that host fragments: it drops the window title, adds itself to the
 * application's activity list, hands each touch to the registered listeners before normal
 * dispatch, and reports page start and end to Umeng analytics on resume and pause.
 */
package com.talvirio.tc;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.Window;

import com.talvirio.tc.application.MyApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 承载Fragment的底层Activity: 无标题, 触摸事件先交给注册的监听, 友盟页面统计
 */
public class BaseFragmentActivity extends FragmentActivity {

	public interface MyOnTouchListener {
		boolean onTouch(MotionEvent ev);
	}

	private List<MyOnTouchListener> mOnTouchListeners = new ArrayList<MyOnTouchListener>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
	}

	public void registerMyOnTouchListener(MyOnTouchListener listener) {
		mOnTouchListeners.add(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Listeners see every touch first, in registration order; whatever they return, the event
		// still goes through normal dispatch.
		for (MyOnTouchListener listener : mOnTouchListeners) {
			listener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		//统计页来
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		//统计页去
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
}
