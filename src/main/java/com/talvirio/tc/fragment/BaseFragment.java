/*
 * Base for the app's fragments: it builds the subclass's view once and hands the same view back
 * whenever the fragment's view is recreated, reports page start and end to the analytics agent on
 * resume and pause, and offers toasts and an attachment check that quietly do nothing without a
 * host. Subclasses supply initView, which can use mInflater because it is set just before, and
 * registerEventBus, which runs on every onCreateView.
 */
package com.talvirio.tc.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class BaseFragment extends Fragment {
    LayoutInflater mInflater;
    View rootView;

    /**
     * 初始化页面
     *
     * @return 页面的视图
     */
    public abstract View initView();

    /**
     * 注册eventbus
     */
    public abstract void registerEventBus();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = LayoutInflater.from(getActivity());
        if (rootView == null) {
            rootView = initView();
        }
        // A reused view may still be attached to its old container, and Android refuses to add a
        // view that already has a parent, so it is detached first.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }

        registerEventBus();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    protected void showToast(int msg, int duration) {
        try {
            Activity activity = getActivity();
            // getString and Toast need a host activity; this guard turns a call on a detached
            // fragment into a no-op.
            if (activity != null && isAdded()) {
                Toast.makeText(activity, getString(msg), duration).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showToast(String msg, int duration) {
        try {
            Activity activity = getActivity();
            if (activity != null && isAdded()) {
                Toast.makeText(activity, msg, duration).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isActivityOk() {
        try {
            Activity activity = getActivity();
            if (activity != null && isAdded()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
