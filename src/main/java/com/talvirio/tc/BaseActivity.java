/*
 * Base for the app's screens: onCreate hides the window title, starts with the soft keyboard
 * hidden and registers the activity with MyApplication. Subclasses call initTitleBar after
 * setContentView to choose which title-bar views show, and implement initView for their own setup.
 * They also get touch handling that closes the keyboard when a press lands outside the focused
 * EditText. onResume and onPause report sessions and page views to Umeng analytics under the
 * subclass's simple name.
 */
package com.talvirio.tc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talvirio.tc.application.MyApplication;

/**
 * 底层的Activity 1.设置了无标题 2.设置了默认软键盘开始设置为隐藏
 * 
 * 3.添加 了initTitleBar()初始化titlebar 有十种不同的风格选择
 * 
 * 4.添加了 dispatchTouchEvent 触摸点不在输入框上时关闭输入法
 * 
 */
public abstract class BaseActivity extends Activity {
	/*** 标题栏左边图标 */
	protected ImageView mLeftView;
	/*** 标题栏右边左图标 */
	protected ImageView mRightLeftView;
	/*** 标题栏右边右图标 */
	protected ImageView mRightRightView;
	/** 标题栏左边返回键 */
	protected ImageView mLeftBackView;
	/*** 标题文字 */
	protected TextView mTitleView;
	/** 子标题 */
	protected TextView mSubTitleView;
	/** 标题右边文字 */
	protected TextView mRightTextView;
	/**
	 * Set in onCreate; subclasses that declare their own mContext field shadow this one.
	 */
	protected Context mContext;

	/**
	 * 定义一个用于判断显示的是哪一个控件的枚举类
	 * 
	 */
	protected enum Type {
		BACK, BACK_AND_ALLRIGHT_IMAGE, BACK_AND_LEFTRIGHT_IMAGE, BACK_AND_RIGHTRIGHT_IMAGE, BACK_AND_RIGHT_TEXT, LOGO, LOGO_AND_ALLRIGHT_IMAGE, LOGO_AND_LEFTRIGHT_IMAGE, LOGO_AND_RIGHTRIGHT_IMAGE, LOGO_AND_RIGHT_TEXT
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is added, so subclasses call
		// super.onCreate before their own setContentView.
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 默认隐藏软件盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mContext = this;

		MyApplication.getInstance().addActivity(this);
	}

	/**
	 * Looks up the title-bar views by id, so the layout must already be set. Every view here
	 * except the sub-title is called right away, so each of them must exist in that layout.
	 */
	protected void initTitleBar(Type type) {
		mLeftView = (ImageView) findViewById(R.id.iv_left_icon);
		mRightLeftView = (ImageView) findViewById(R.id.iv_right_icon2);
		mRightRightView = (ImageView) findViewById(R.id.iv_right_icon);
		mTitleView = (TextView) findViewById(R.id.tv_title);
		mSubTitleView = (TextView) findViewById(R.id.tv_sub_title);
		mRightTextView = (TextView) findViewById(R.id.tv_right);
		mLeftBackView = (ImageView)findViewById(R.id.iv_left_back);
		// The back view always finishes the activity, even for the LOGO types where it is hidden.
		mLeftBackView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}});
			
		// The title is always shown, and the switch then sets the other five views. Example:
		// LOGO_AND_RIGHT_TEXT shows the left icon and the right text, and hides both right images
		// and the back button. The sub-title's visibility is never changed here.
		mTitleView.setVisibility(View.VISIBLE);
		// 用于设置显示的哪一个控件
		switch (type) {
		case BACK:// 显示左返回键
			mLeftView.setVisibility(View.GONE);
			mRightLeftView.setVisibility(View.GONE);
			mRightRightView.setVisibility(View.GONE);
			mRightTextView.setVisibility(View.GONE);
			mLeftBackView.setVisibility(View.VISIBLE);
			break;
		case BACK_AND_ALLRIGHT_IMAGE:// 显示返回键和所有右键
			mLeftView.setVisibility(View.GONE);
			mRightLeftView.setVisibility(View.VISIBLE);
			mRightRightView.setVisibility(View.VISIBLE);
			mRightTextView.setVisibility(View.GONE);
			mLeftBackView.setVisibility(View.VISIBLE);
			break;
		case BACK_AND_LEFTRIGHT_IMAGE:// 显示返回键和左边右键
			mLeftView.setVisibility(View.GONE);
			mRightLeftView.setVisibility(View.VISIBLE);
			mRightRightView.setVisibility(View.GONE);
			mRightTextView.setVisibility(View.GONE);
			mLeftBackView.setVisibility(View.VISIBLE);
			break;
		case BACK_AND_RIGHTRIGHT_IMAGE:// 显示返回键和右边右键
			mLeftView.setVisibility(View.GONE);
			mRightLeftView.setVisibility(View.GONE);
			mRightRightView.setVisibility(View.VISIBLE);
			mRightTextView.setVisibility(View.GONE);
			mLeftBackView.setVisibility(View.VISIBLE);
			break;
		case BACK_AND_RIGHT_TEXT:// 显示返回键和右文字
			mLeftView.setVisibility(View.GONE);
			mRightLeftView.setVisibility(View.GONE);
			mRightRightView.setVisibility(View.GONE);
			mRightTextView.setVisibility(View.VISIBLE);
			mLeftBackView.setVisibility(View.VISIBLE);
			break;
		case LOGO:// 显示logo
			mLeftView.setVisibility(View.VISIBLE);
			mRightLeftView.setVisibility(View.GONE);
			mRightRightView.setVisibility(View.GONE);
			mRightTextView.setVisibility(View.GONE);
			mLeftBackView.setVisibility(View.GONE);
			break;
		case LOGO_AND_ALLRIGHT_IMAGE:// 显示logo和所有右键
			mLeftView.setVisibility(View.VISIBLE);
			mRightLeftView.setVisibility(View.VISIBLE);
			mRightRightView.setVisibility(View.VISIBLE);
			mRightTextView.setVisibility(View.GONE);
			mLeftBackView.setVisibility(View.GONE);
			break;
		case LOGO_AND_LEFTRIGHT_IMAGE:// logo 左右键
			mLeftView.setVisibility(View.VISIBLE);
			mRightLeftView.setVisibility(View.VISIBLE);
			mRightRightView.setVisibility(View.GONE);
			mRightTextView.setVisibility(View.GONE);
			mLeftBackView.setVisibility(View.GONE);
			break;
		case LOGO_AND_RIGHTRIGHT_IMAGE:// logo 右右键
			mLeftView.setVisibility(View.VISIBLE);
			mRightLeftView.setVisibility(View.GONE);
			mRightRightView.setVisibility(View.VISIBLE);
			mRightTextView.setVisibility(View.GONE);
			mLeftBackView.setVisibility(View.GONE);
			break;
		case LOGO_AND_RIGHT_TEXT:// logo和右文字
			mLeftView.setVisibility(View.VISIBLE);
			mRightLeftView.setVisibility(View.GONE);
			mRightRightView.setVisibility(View.GONE);
			mRightTextView.setVisibility(View.VISIBLE);
			mLeftBackView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * On a press, hides the keyboard when isShouldHideInput reports a touch outside the focused
	 * EditText, then dispatches normally through Activity. Other actions go to the window first
	 * and then to onTouchEvent, the same order Activity itself uses.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					// v is non-null here, since isShouldHideInput returns true only for a focused
					// EditText.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Compares the touch point with the focused view's window-relative bounds. Returns true only
	 * when the focus is an EditText and the touch is outside it. The bounds are strict: with left
	 * 100 and width 200, giving right 300, an x of 300 counts as outside. Null or non-EditText
	 * focus gives false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * 初始化布局的方法
	 */
	protected abstract void initView();

	@Override
	protected void onResume() {
		super.onResume();
		// Session and page tracking are paired: onResume starts them and onPause ends them. Both
		// are keyed by the simple class name, so each subclass counts as its own page.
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
