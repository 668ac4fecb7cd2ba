/*
 * Adapts a list of groups to item_group rows and reuses recycled row views. The caller's list is
 * kept, not copied, and is read on every call, so changes show once the adapter is notified.
 */
package com.talvirio.tc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvirio.tc.R;
import com.talvirio.tc.vo.GroupList;

import java.util.List;

/** Rows of the riding tab: a group's name and member count; the "myself" row only its name. */
public class GroupListAdapter extends BaseAdapter {
	private Context mContext;
	private List<GroupList> mGroupList;

	public GroupListAdapter(Context context, List<GroupList> groupList) {
		mContext = context;
		mGroupList = groupList;
	}

	@Override
	public int getCount() {
		return mGroupList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id changes when rows are inserted or removed before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated; a recycled row is simply rebound below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group, parent, false);
		}
		GroupList group = mGroupList.get(position);
		((TextView) convertView.findViewById(R.id.tv_item_group_name)).setText(group.getName());
		TextView countView = (TextView) convertView.findViewById(R.id.tv_item_group_count);
		// The "myself" row has no chat group.
		if (TextUtils.isEmpty(group.getGroup_no_hx())) {
			countView.setVisibility(View.GONE);
		} else {
			countView.setText(mContext.getString(R.string.utils_user_count, group.getUser_count()));
			// Visibility is set in both branches because a recycled row may come from the other
			// kind of group.
			countView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
