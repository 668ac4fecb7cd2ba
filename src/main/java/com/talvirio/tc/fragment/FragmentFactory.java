/*
 * Lazily builds and caches one fragment per tab index in static fields, so repeated lookups return
 * the same instance until clear drops them all. Indexes 1, 2 and 3 map to RidingTogetherFragment,
 * RoadBookFragment and MineFragment; any other index yields null.
 */
package com.talvirio.tc.fragment;

import android.support.v4.app.Fragment;

/**
 *  fragment的单例工厂
 */
public class FragmentFactory {

    private static Fragment mRidingFragment = null;
    private static Fragment mRoadBookFragment = null;
    private static Fragment mMineFragment = null;

    public static Fragment getInstanceByIndex(int index) {
        Fragment fragment = null;
        switch (index) {
            case 1:
                if (mRidingFragment == null) {
                    mRidingFragment = new RidingTogetherFragment();
                }
                fragment = mRidingFragment;
                break;
            case 2:
                if (mRoadBookFragment == null) {
                    mRoadBookFragment = RoadBookFragment.newInstance(false, false, false);
                }
                fragment = mRoadBookFragment;
                break;
            case 3:
                if (mMineFragment == null) {
                    mMineFragment = new MineFragment();
                }
                fragment = mMineFragment;
                break;
        }
        return fragment;
    }

    /**
     * 清空缓存
     */
    public static void clear() {
        // After clearing, the next getInstanceByIndex call creates fresh fragments instead of
        // returning ones built for an earlier host.
        mRidingFragment = null;
        mRoadBookFragment = null;
        mMineFragment = null;
    }
}
