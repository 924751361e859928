/*
 * Shows the current user's applied jobs as a list that grows when the user pulls up from the
 * bottom. When the view is created it reads the saved location, asks for page 1 and binds the
 * adapter to mApplyJobArray. Each later load goes through startGetMyApplyJobList with the current
 * mCurrPage, and mGetMyApplyJobListCallback merges the rows it gets back into that same list.
 * mCurrPage is raised before a load and lowered again when a later page brings nothing or fails. A
 * tapped row opens JobDetailActivity, and a CancelApplyRefreshEvent starts the list again from
 * page 1.
 */
package com.lorrobex.zhixiaoer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.salesuite.saf.eventbus.Subscribe;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.activity.JobDetailActivity;
import com.lorrobex.zhixiaoer.adapter.MyJobDetailItemAdapter;
import com.lorrobex.zhixiaoer.app.BaseFragment;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.datadictionary.refreshevent.CancelApplyRefreshEvent;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.JobListDetailHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.JobListDetailHttpResponse.JobItemDetailInfo;
import com.lorrobex.zhixiaoer.httpresponse.LocationInfo;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest.RequestResultCallback;
import com.lorrobex.zhixiaoer.volleyinterface.MyJobListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我申请的职位 (MyJobListRequest type "1")。从这里打开的职位详情取消申请后，列表重新加载。
 */
public class MyApplyJobFragment extends BaseFragment {

    @InjectView(id = R.id.my_apply_job_list)
    private PullToRefreshListView mApplyJobList;

    private MyJobDetailItemAdapter mMyJobListAdapter;
    /**
     * Shared with the adapter, so it is changed in place (clear/addAll).
     */
    private List<JobItemDetailInfo> mApplyJobArray = new ArrayList<JobItemDetailInfo>();
    /**
     * Replaced on every load; only the newest request is kept here.
     */
    private MyJobListRequest mMyApplyJobListRequest;
    /**
     * Holds the parsed reply of the latest load and is read only inside the callback.
     */
    private JobListDetailHttpResponse mMyApplyJobListDetailHttpResponse;
    private LocationInfo mLocationInfo;

    private String mLon; // 经度
    private String mLat; // 纬度
    private int mRequestNumber = Constant.DEFAULT_JOB_LIST_NUMBER; // 每页请求条数
    /**
     * Page that was requested last, starting at 1. The pull-up listener raises it before sending,
     * and the callback lowers it again when that page brings nothing.
     */
    private int mCurrPage = 1;
    private String mType = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Injection must run before initData and initView, because both need mApplyJobList, which
        // Injector fills from the inflated view.
        View view = inflater.inflate(R.layout.fragment_my_apply_job, container, false);
        Injector.injectInto(this, view);
        initData();
        initView();
        return view;
    }

    private void initData() {
        mLocationInfo = ToolsCommonUtils.getLocationInfo();
        // With no saved location, the request still goes out with "0" for both coordinates.
        if (mLocationInfo == null) {
            mLon = "0";
            mLat = "0";
        } else {
            mLon = mLocationInfo.longitude;
            mLat = mLocationInfo.latitude;
        }
        // Sends the first request while mCurrPage is still 1.
        startGetMyApplyJobList();
    }

    private void initView() {
        // Applied jobs carry no interview or entry time, so the adapter gets no type of its own.
        mMyJobListAdapter = new MyJobDetailItemAdapter(getActivity(), mApplyJobArray, null);
        mApplyJobList.setAdapter(mMyJobListAdapter);

        // 更新
        mApplyJobList.setMode(Mode.PULL_FROM_END);
        // PULL_FROM_END turns on only pull-up, so the pull-down handler stays empty and each
        // pull-up loads the next page.
        mApplyJobList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with pages 1 and 2 shown, a pull asks for page 3. If page 3 is empty or
                // fails, the callback sets mCurrPage back to 2, so the next pull asks for page 3
                // again.
                ++mCurrPage;
                startGetMyApplyJobList();
            }
        });

        // 详情
        mApplyJobList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the pull-to-refresh header row.
                JobItemDetailInfo jobInfo = mApplyJobArray.get(position - 1);

                Intent intent = new Intent(getActivity(), JobDetailActivity.class);
                intent.putExtra("job_id_key", jobInfo.jobId);
                intent.putExtra("city_id_key", jobInfo.cityId);
                intent.putExtra("is_entry_to_my_apply", "1");
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a new request from the current page, page size and coordinates, so callers must set
     * mCurrPage first. Both callback methods close the wait dialog opened here.
     */
    private void startGetMyApplyJobList() {
        mMyApplyJobListRequest = new MyJobListRequest(mGetMyApplyJobListCallback, mType,
                mCurrPage, mRequestNumber, mLat, mLon);
        mMyApplyJobListRequest.startSendRequest();
        showWaitDialog();
    }

    /**
     * JobDetailActivity posts this after an application opened from this list is cancelled; the
     * list is loaded again from page 1.
     */
    @Subscribe
    public void onCancelApplyRefreshEvent(CancelApplyRefreshEvent event) {
        // Before onCreateView has injected the list there is nothing to refresh, so the event is
        // ignored.
        if (mApplyJobList == null) {
            return;
        }
        // Going back to page 1 makes the callback clear mApplyJobArray before it adds the new
        // rows, instead of appending them.
        mCurrPage = 1;
        startGetMyApplyJobList();
    }

    // 申请职位列表
    private RequestResultCallback mGetMyApplyJobListCallback = new RequestResultCallback() {

        @Override
        public void sendRequestResult(JSONObject obj) {
            // Closed first, so the dialog goes away on every path through the reply.
            dismissDialog();
            mMyApplyJobListDetailHttpResponse = CommonParserHttpResponse.getJobListResponse(obj);
            if (mMyApplyJobListDetailHttpResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                if (mMyApplyJobListDetailHttpResponse.data != null
                        && mMyApplyJobListDetailHttpResponse.data.size() > 0) {
                    // Page 1 replaces what is shown and later pages append to it; for example, a
                    // full first page followed by a full second page leaves twice that many rows.
                    if (mCurrPage == 1) {
                        mApplyJobArray.clear();
                    }
                    mApplyJobArray.addAll(mMyApplyJobListDetailHttpResponse.data);
                    mMyJobListAdapter.notifyDataSetChanged();
                } else if (mCurrPage > 1) {
                    mCurrPage--;
                }
            } else if (mMyApplyJobListDetailHttpResponse.code == Constant.HTTP_RESPONSE_NOT_ABOUT_THIS_JOB) {
                ToastUtils.showShort(getActivity(), mMyApplyJobListDetailHttpResponse.msg);
                // No jobs: page 1 empties the list, a later page only means the end was reached.
                if (mCurrPage == 1) {
                    mApplyJobArray.clear();
                    mMyJobListAdapter.notifyDataSetChanged();
                } else {
                    mCurrPage--;
                }
            } else {
                ToastUtils.showShort(getActivity(), mMyApplyJobListDetailHttpResponse.msg);
                // For any other code the toast shows the server's message, and a later page is
                // rolled back as above so it can be asked for again.
                if (mCurrPage > 1) {
                    mCurrPage--;
                }
            }
            // Stops the pull-up indicator whatever the reply code was.
            mApplyJobList.onRefreshComplete();
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            // A network failure is handled like a failed page: the indicator stops, a generic
            // server error is shown, and a later page is rolled back.
            mApplyJobList.onRefreshComplete();
            ToastUtils.showShort(getActivity(), R.string.global_help_message_server_error_tip);
            if (mCurrPage > 1) {
                mCurrPage--;
            }
        }
    };
}
