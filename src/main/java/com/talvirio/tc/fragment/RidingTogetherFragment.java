/*
 * Shows the user's riding groups, with a fixed "myself" row first, and opens the group map for the
 * tapped row. The list comes from the cache when the cache has entries; otherwise, and on
 * pull-to-refresh or a GroupSaveVo or QuitGroupEvent on EventBus, it is reloaded from the
 * "uc/groupList" endpoint and saved back to the cache. Before opening a map, the recording state
 * in SharedPreferences is checked. A tip dialog blocks switching to a different group while
 * recording, and recording is cleared if the recorded group is no longer in the list. When the
 * view is built, a CheckServiceRunEvent is posted and checked 1.5 s later; if no reply came, the
 * recording state is reset and GroupService is stopped.
 */
package com.talvirio.tc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.tc.AddGroupActivity;
import com.talvirio.tc.BaseFragmentActivity;
import com.talvirio.tc.CreateGroupActivity;
import com.talvirio.tc.GroupMapActivity;
import com.talvirio.tc.MyMainActivity;
import com.talvirio.tc.R;
import com.talvirio.tc.adapter.GroupListAdapter;
import com.talvirio.tc.application.MyApplication;
import com.talvirio.tc.eventbusEntity.CheckServiceRunEvent;
import com.talvirio.tc.eventbusEntity.QuitGroupEvent;
import com.talvirio.tc.eventbusEntity.RecordToServiceEvent;
import com.talvirio.tc.service.GroupService;
import com.talvirio.tc.utils.CacheUtil;
import com.talvirio.tc.utils.MyLogUtil;
import com.talvirio.tc.utils.NetHttpClient;
import com.talvirio.tc.utils.SharedPreferencesUtils;
import com.talvirio.tc.view.dialog.MyAlertDialog;
import com.talvirio.tc.vo.GetGroupListRequestVo;
import com.talvirio.tc.vo.GetGroupListResultVo;
import com.talvirio.tc.vo.GroupList;
import com.talvirio.tc.vo.GroupSaveVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 一起骑界面
 */
public class RidingTogetherFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, BaseFragmentActivity.MyOnTouchListener {

    /**
     * Set in onAttach by casting the host; a host that is not a FragmentActivity throws
     * ClassCastException there.
     */
    protected FragmentActivity mActivity;

    /**
     * The message code that checkServiceRun sends after a delay; mHandler answers it by calling
     * StopAndStartService.
     */
    private final static int MSG_CHECK_SERVICE_CALLBACK = 1;

    /**
     * group view to show
     */
    private ListView mGroupListView;

    /**
     * Built over mGroupInfos in initView; every change to that list in this class is followed by
     * notifyDataSetChanged so the rows redraw.
     */
    private GroupListAdapter mGroupListAdapter;

    /**
     * Its spinner is turned off in the request's onFinish, which runs after both success and
     * failure.
     */
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * group info store
     */
    private List<GroupList> mGroupInfos = new ArrayList<GroupList>();

    /**
     * 盟班实例
     */
    private FrameLayout mMengBanLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (FragmentActivity) activity;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a Umeng analytics event each time the fragment resumes, so returning from a map
        // screen counts again.
        MobclickAgent.onEvent(getActivity(), "00000");
    }


    @Override
    public View initView() {

        View view = mInflater.inflate(R.layout.fragment_ridingtogether, null);

        mGroupListView = (ListView) view.findViewById(R.id.lv_group);
        mGroupListView.setOnItemClickListener(this);
        mGroupListAdapter = new GroupListAdapter(getActivity(), mGroupInfos);
        mGroupListView.setAdapter(mGroupListAdapter);

        // Must run after the adapter is created and set, because initListViewData calls
        // notifyDataSetChanged on it or starts a server reload.
        initListViewData();

        ImageView rightIcon = (ImageView) view.findViewById(R.id.iv_right_icon);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setOnClickListener(this);
        rightIcon.setImageResource(R.drawable.ic_righticon_create_group);

        ImageView leftView = (ImageView) view.findViewById(R.id.iv_left_icon);
        // The left icon is only made visible; no click listener is attached to it.
        leftView.setVisibility(View.VISIBLE);

        ImageView rightleftIcon = (ImageView) view.findViewById(R.id.iv_right_icon2);
        rightleftIcon.setVisibility(View.VISIBLE);
        rightleftIcon.setOnClickListener(this);
        rightleftIcon.setImageResource(R.drawable.ic_righticon_add_group);

        /** 设置下拉刷新内容 */
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        /** 执行下拉刷新动作 */
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets the list to the single "myself" row and requests the groups from
                // the server.
                updateListviewData();

            }
        });

        /**填充盟班实例**/
        initMengBan(view);

        //检测bug
        checkServiceRun();

        return view;
    }

    @Override
    public void registerEventBus() {

        // Paired with the unregister in onDestroyView; the onEventMainThread handlers below only
        // receive events between these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Any GroupSaveVo posted on the bus triggers a full reload from the server.
     */
    public void onEventMainThread(GroupSaveVo groupSaveVo) {
        // 更新listview的列表数据
        updateListviewData();
    }

    public void onEventMainThread(QuitGroupEvent quitGroupEvent) {

        // 更新listview的列表数据
        updateListviewData();
    }

    /**
     * 加载listview布局
     */
    private void initListViewData() {

        // Cleared first so that a repeated call does not duplicate rows. Cached data was saved
        // from mGroupInfos, so it already includes the "myself" row.
        mGroupInfos.clear();

        // 1.得到缓存的数据
        List<GroupList> cache = CacheUtil.getInstance(getActivity()).getGroupListCache();
        // A null or empty cache falls through to a server load, which also inserts the "myself"
        // row itself.
        if (cache != null && cache.size()>0) {
            // 2.显示数据
            mGroupInfos.addAll(cache);
            mGroupListAdapter.notifyDataSetChanged();

            MyLogUtil.e("cache", "data from cache===============");

        }else{
            // 2.更新数据
            updateListviewData();

            MyLogUtil.e("cache", "data from service===============");
        }
    }

    /**
     * 保存数据到缓存
     * @param list
     */
    private void saveDataToCache(List<GroupList> list) {
        CacheUtil.getInstance(getActivity()).saveGroupListCache(list);
    }

    /**
     * 更新数据
     */
    private void updateListviewData() {

        // The list briefly holds only "myself" until the reply arrives, so checkGroupExit reports
        // every real group as absent during that window.
        mGroupInfos.clear();
        // 添加默认“我自己”item
        GroupList info = new GroupList();
        info.setName(getString(R.string.riding_myself));
        // group_no_hx is not set here; onItemClick and checkIsMyself treat an empty group_no_hx as
        // riding alone.
        info.setGroup_no("");
        mGroupInfos.add(info);
        mGroupListAdapter.notifyDataSetChanged();

        // 更新"我自己"下面的数据
        getGroupListDataFromServer();
    }


    private void getGroupListDataFromServer() {

        try {
            GetGroupListRequestVo requst = new GetGroupListRequestVo();
            requst.setVersion("1.0");
            // The body carries a fixed version, the logged-in user id and the token, serialized
            // with Gson.
            requst.setUser_id(MyApplication.getInstance().getLoginUserId());
            requst.setToken(MyApplication.getInstance().getLoginToken());

            Gson gson = new Gson();
            String requst_json = gson.toJson(requst);
            // The UnsupportedEncodingException this constructor declares is caught by the outer
            // catch, and in that case no request is sent.
            StringEntity params = new StringEntity(requst_json, "UTF-8");

            NetHttpClient.post(getActivity(), "uc/groupList", params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();

                }

                @Override
                public void onSuccess(String response) {

                    // An empty body only shows a toast. The list keeps its current rows, and
                    // onFinish still stops the refresh spinner.
                    if (TextUtils.isEmpty(response)){
                        showToast(R.string.service_error, Toast.LENGTH_LONG);
                        return;
                    }

                    Gson gson = new Gson();
                    GetGroupListResultVo result = gson.fromJson(response, GetGroupListResultVo.class);
                    // Only ret_code "0" counts as success; any other code shows the server's
                    // ret_msg instead.
                    if ("0".equals(result.getRet_code())) {

                        // 显示结果
                        // It replaces what an overlapping earlier reply added after "myself".
                        mGroupInfos.subList(1, mGroupInfos.size()).clear();
                        // Example: the list is [myself, A, B] from an earlier reply and the server
                        // now returns [C]. The sublist clear leaves [myself], and the result
                        // becomes [myself, C].
                        mGroupInfos.addAll(result.getGroup_list());

                        // 保存数据至缓存
                        saveDataToCache(mGroupInfos);

                        mGroupListAdapter.notifyDataSetChanged();

                    } else {
                        showToast(result.getRet_msg(), Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {

                    try {
                        // The toast is wrapped in a try so that an error while showing it still
                        // lets the superclass failure handling run.
                        showToast(R.string.service_error, Toast.LENGTH_LONG);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    super.onFailure(throwable);
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure, so the pull-to-refresh spinner is always
                    // stopped once the request ends.
                    mRefreshLayout.setRefreshing(false);

                    super.onFinish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {

        // The add-group and create-group header icons each log a Umeng event and open their own
        // activity.
        switch (view.getId()) {

            case R.id.iv_right_icon2:

                //加入组事件统计
                MobclickAgent.onEvent(getActivity(), "10004");

                Intent addGroupIntent = new Intent(getActivity(), AddGroupActivity.class);
                startActivity(addGroupIntent);

                break;

            case R.id.iv_right_icon:

                //创建组事件统计
                MobclickAgent.onEvent(getActivity(), "10003");

                Intent createGroupIntent = new Intent(getActivity(), CreateGroupActivity.class);
                startActivity(createGroupIntent);

                break;

            default:
                break;

        }
    }

    /**
     * 停止后台组服务
     */
    private void stopGroupService(){
        Intent groupservice = new Intent(getActivity(), GroupService.class);
        // Stops the background group service through the host activity.
        getActivity().stopService(groupservice);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter position indexes mGroupInfos directly, so position 0 is the "myself" row.
        GroupList group = mGroupInfos.get(position);

        /**记录组判断*/
        String groupIdString = SharedPreferencesUtils.getRecordGroupId(getActivity());

        /**组已经被删除,自动关闭组*/
        if (SharedPreferencesUtils.isRecord(getActivity()) && !TextUtils.isEmpty(groupIdString) && !checkGroupExit(groupIdString)) {
            // The recorded group id is no longer in the list. Recording is switched off in
            // preferences, and a RecordToServiceEvent with empty name and id and record=false is
            // posted. Navigation then continues to the tapped group.
            SharedPreferencesUtils.setIsRecord(getActivity(), false);

            RecordToServiceEvent recordToServiceEvent = new RecordToServiceEvent();
            recordToServiceEvent.setGroupName("");
            recordToServiceEvent.setGroupId("");
            recordToServiceEvent.setRecord(false);
            EventBus.getDefault().post(recordToServiceEvent);

        }else if(SharedPreferencesUtils.isRecord(getActivity())){
            // Recording group "g1" and tapping "g2" shows the tip dialog and opens nothing.
            if (!TextUtils.isEmpty(groupIdString) && !groupIdString.equals(group.getGroup_no_hx())) {
                showTipsDialog();
                return;
            }else if (TextUtils.isEmpty(groupIdString) && !TextUtils.isEmpty(group.getGroup_no_hx())) {
                showTipsDialog();
                return;
            }

        }

        Intent groupMapIntent = new Intent(getActivity(), GroupMapActivity.class);

        if (group != null) {

            if (TextUtils.isEmpty(group.getGroup_no_hx())) {

                // 骑我自己事件统计
                MobclickAgent.onEvent(getActivity(), "10001");

            } else {

                // 骑组事件统计
                MobclickAgent.onEvent(getActivity(), "10002");

            }

            // If the tapped row is not the one being recorded, GroupService is stopped before the
            // map opens. Tapping "myself" while the stored id is empty keeps it running.
            if (!checkIsMyself(groupIdString, group)){
                stopGroupService();
            }

            // GroupMapActivity receives the group fields as separate extras and also the whole
            // GroupList object.
            groupMapIntent.putExtra("group_id", group.getGroup_no_hx());
            groupMapIntent.putExtra("group_secret", group.getGroup_secret());
            groupMapIntent.putExtra("group_name", group.getName());
            groupMapIntent.putExtra("group_peoplecount", group.getUser_count());
            groupMapIntent.putExtra("group_item", group);

            startActivity(groupMapIntent);
        }
    }

    /**
     * 点击的组是否是正在记录的组
     * @param clickId :正在记录的组id
     * @param myId:点击的组
     * @return
     */
    private boolean checkIsMyself(String clickId, GroupList myId){
        // True when both ids are empty (riding alone on both sides) or when the stored id equals
        // the tapped row's group_no_hx.
        return (TextUtils.isEmpty(clickId) && TextUtils.isEmpty(myId.getGroup_no_hx()))
                || (clickId.equals(myId.getGroup_no_hx()));
    }

    /**
     * 组是否存在
     * @param groupId
     * @return
     */
    private boolean checkGroupExit(String groupId){
        // Linear search over the current rows by group_no_hx; it stops at the first match.
        boolean exit = false;

        for (GroupList item:mGroupInfos) {
            if (groupId.equals(item.getGroup_no_hx())){
                exit = true;
                break;
            }
        }

        return exit;
    }

    /**
     * 显示tips
     */
    private void showTipsDialog() {

        final MyAlertDialog dialog1 = new MyAlertDialog(getActivity());

        // Fills the stored recording group name into the string resource.
        String mess = String.format(getString(R.string.stop_record_tips), SharedPreferencesUtils.getRecordGroupName(getActivity()));
        // The dialog is shown before its message and button are set.
        dialog1.show();
        dialog1.setMessage(mess);
        dialog1.setCancleButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog1.dismiss();

            }
        }, getString(R.string.got_it));
    }

    /**
     * 初始化盟班实力
     *
     * @param view
     */
    private void initMengBan(View view) {

        // 盟班
        mMengBanLayout = (FrameLayout) view.findViewById(R.id.ll_mengban);
        ((MyMainActivity) getActivity()).registerMyOnTouchListener(this);

        /** 首次登录显示盟班*/
        if (SharedPreferencesUtils.isFirstLogin(getActivity())) {
            // The overlay appears only on the first login; the flag is then cleared so later
            // launches skip it.
            mMengBanLayout.setVisibility(View.VISIBLE);
            /** 设置登录次数*/
            SharedPreferencesUtils.setFirstLoginFase(getActivity());
        }
    }

    @Override
    public boolean onTouch(MotionEvent ev) {

        // Any touch that MyMainActivity forwards hides the overlay. Returning false leaves the
        // touch unconsumed, so the list still gets it.
        if (mMengBanLayout.getVisibility() == View.VISIBLE) {

            mMengBanLayout.setVisibility(View.GONE);
        }

        return false;
    }

    /**
     * Set to true by a CheckServiceRunEvent reply and read by StopAndStartService; nothing in this
     * class sets it back to false.
     */
    private boolean isServiceRun = false;

    /**
     * Created with no Looper argument, so it is bound to the thread that builds the fragment, and
     * handleMessage runs there.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_CHECK_SERVICE_CALLBACK:
                    StopAndStartService();
                    break;

                default:
                    break;
            }

        }

        ;
    };

    private void checkServiceRun() {
        /** 询问服务是否在运行,延时检查回应 */
        EventBus.getDefault().post(new CheckServiceRunEvent(true, false));

        // Replies that arrive within this 1500 ms window set isServiceRun before
        // StopAndStartService reads it.
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_SERVICE_CALLBACK, 1500);

    }

    public void onEventMainThread(CheckServiceRunEvent event) {
        // The query this fragment posts reaches this handler too; only events whose
        // isActivityRev() is true set the flag.
        if (event.isActivityRev()) {
            isServiceRun = true;
        }

    }

    /**
     * 出现bug时,关闭service
     */
    private void stopGroupServiceByCheck() {

        try {
            //置为服务停止状态
            SharedPreferencesUtils.setRecordGroupID(MyApplication.getInstance(), "");
            SharedPreferencesUtils.setIsRecord(MyApplication.getInstance(), false);

            Intent groupservice = new Intent(MyApplication.getInstance(), GroupService.class);
            MyApplication.getInstance().stopService(groupservice);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测到service没回应时,重置记录状态并停止服务
     */
    private void StopAndStartService() {

        MyLogUtil.e("GrupMapAc", "StopAndStartService===========");

        // No reply within the delay means the service is treated as not running, so the stored
        // recording state is reset and the service is stopped.
        if (!isServiceRun) {//如果service没开启
            MyLogUtil.e("GrupMapAc", "StopAndStartService======not run=====");

            //停止service服务
            stopGroupServiceByCheck();
        }
    }

}
