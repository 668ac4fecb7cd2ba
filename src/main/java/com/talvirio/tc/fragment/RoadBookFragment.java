/*
 * Lists road book names from the server in one of four modes set by the newInstance arguments: the
 * home tab's full list, the user's road books, their favourites, or a picker for import. initView
 * reads the arguments, sets the title and either a back button or the logo, and sends the list
 * request with a type code that follows the mode. A response replaces mRoadBooks and the adapter's
 * names together, keeping them index-aligned, so a clicked position finds its road book; only in
 * import mode is that road book posted on EventBus before the screen closes.
 */
package com.talvirio.tc.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talvirio.tc.R;
import com.talvirio.tc.application.MyApplication;
import com.talvirio.tc.utils.NetHttpClient;
import com.talvirio.tc.vo.RoadBookListRequestVo;
import com.talvirio.tc.vo.RoadBookListResultVo;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 路书列表: 首页tab(全部), 我的路书, 我的收藏, 或导入路书时的选择
 */
public class RoadBookFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String ARG_IS_MY_ROADBOOK = "arg_is_my_roadbook";
    private static final String ARG_IS_MY_FAVERATE = "arg_is_my_faverate";
    private static final String ARG_IS_IMPORT = "arg_is_import";

    /**
     * Set in initView; onItemClick acts only when it is true.
     */
    private boolean mIsImport;

    /**
     * Road books of the last successful response, in the same order as the names in mAdapter.
     */
    private List<RoadBookListResultVo.Data_list> mRoadBooks = new ArrayList<RoadBookListResultVo.Data_list>();

    /** 显示路书名称 */
    private ArrayAdapter<String> mAdapter;

    /**
     * Arguments go in a Bundle so they survive the system recreating the fragment.
     */
    public static RoadBookFragment newInstance(boolean isMyRoadBook, boolean isMyFaverate, boolean isImport) {
        RoadBookFragment fragment = new RoadBookFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_MY_ROADBOOK, isMyRoadBook);
        args.putBoolean(ARG_IS_MY_FAVERATE, isMyFaverate);
        args.putBoolean(ARG_IS_IMPORT, isImport);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        View view = mInflater.inflate(R.layout.fragment_roadbook, null);
        boolean isMyRoadBook = getArguments().getBoolean(ARG_IS_MY_ROADBOOK);
        boolean isMyFaverate = getArguments().getBoolean(ARG_IS_MY_FAVERATE);
        mIsImport = getArguments().getBoolean(ARG_IS_IMPORT);

        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        // Import wins over the other flags, then my road books, then favourites; with import and
        // favourites both true the import title still shows, and with all three false the general
        // title is used.
        titleView.setText(mIsImport ? R.string.title_import_roadbook
                : isMyRoadBook ? R.string.title_my_roadbook
                : isMyFaverate ? R.string.title_my_faverate : R.string.title_roadbook);
        if (mIsImport || isMyRoadBook || isMyFaverate) {
            // 单独页面: 显示返回键
            View backView = view.findViewById(R.id.iv_left_back);
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the hosting activity, since in these modes the fragment fills it
                    // alone.
                    getActivity().finish();
                }
            });
        } else {
            // 首页tab: 显示logo
            view.findViewById(R.id.iv_left_icon).setVisibility(View.VISIBLE);
        }

        ListView listView = (ListView) view.findViewById(R.id.lv_roadbook);
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        // 0:全部 1:我的路书 2:我的收藏
        getRoadBookListFromServer(isMyRoadBook ? 1 : isMyFaverate ? 2 : 0);
        return view;
    }

    @Override
    public void registerEventBus() {

    }

    /**
     * 导入时, 选中的路书发给地图页并关闭本页
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mIsImport) {
            // Posts the Data_list item itself, found at the same position in mRoadBooks as the
            // clicked name.
            EventBus.getDefault().post(mRoadBooks.get(position));
            getActivity().finish();
        }
    }

    /**
     * Posts to "dp/location/roadBookList" with the login id, token and type; the favourites page,
     * for example, sends type 2, and import mode sends 0 for the full list.
     */
    private void getRoadBookListFromServer(int type) {
        try {
            RoadBookListRequestVo requst = new RoadBookListRequestVo();
            requst.setVersion("1.0");
            requst.setUser_id(MyApplication.getInstance().getLoginUserId());
            requst.setToken(MyApplication.getInstance().getLoginToken());
            requst.setType(type);

            Gson gson = new Gson();
            String requst_json = gson.toJson(requst);
            StringEntity params = new StringEntity(requst_json, "UTF-8");

            NetHttpClient.post(getActivity(), "dp/location/roadBookList", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String response) {
                    if (TextUtils.isEmpty(response)) {
                        showToast(R.string.service_error, Toast.LENGTH_LONG);
                        return;
                    }
                    Gson gson = new Gson();
                    RoadBookListResultVo result = gson.fromJson(response, RoadBookListResultVo.class);
                    if ("0".equals(result.getRet_code())) {
                        // Both lists are cleared and refilled together, so positions keep
                        // matching.
                        mRoadBooks.clear();
                        mRoadBooks.addAll(result.getData_list());
                        mAdapter.clear();
                        for (RoadBookListResultVo.Data_list item : mRoadBooks) {
                            mAdapter.add(item.getName());
                        }
                    } else {
                        // On an error code the previous list stays on screen.
                        showToast(result.getRet_msg(), Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // A network failure likewise keeps the previous list.
                    showToast(R.string.service_error, Toast.LENGTH_LONG);
                    super.onFailure(throwable);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
