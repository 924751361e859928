/*
 * Shows a paged list of jobs fetched by MyJobListRequest with type "2" and the device coordinates.
 * onCreateView reads the location, requests page 1, and binds mInterviewJobArray to the adapter.
 * Pulling up at the end of the list bumps mCurrPage and requests the next page. One callback
 * handles every reply: it replaces or appends rows, and steps mCurrPage back after any failure or
 * empty page. Tapping a row opens JobDetailActivity for that job.
 */
package com.lorrobex.zhixiaoer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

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

public class MyInterviewJobFragment extends BaseFragment {

    @InjectView(id = R.id.inverview_job_list)
    private PullToRefreshListView mInterViewJob;

    private MyJobDetailItemAdapter mMyJobListAdapter;
    private List<JobItemDetailInfo> mInterviewJobArray = new ArrayList<JobItemDetailInfo>();
    private MyJobListRequest mMyInterviewJobListRequest;
    private JobListDetailHttpResponse mMyInterviewJobListDetailHttpResponse;
    private LocationInfo mLocationInfo;

    private String mLon; // 经度
    private String mLat; // 纬度
    /**
     * Page size sent with every request. mCurrPage is 1-based and is the only paging state, shared
     * by the pull listener and the callback.
     */
    private int mRequestNumber = Constant.DEFAULT_JOB_LIST_NUMBER; // 每页请求条数
    private int mCurrPage = 1;
    private String mType = "2";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interview_job, container, false);
        Injector.injectInto(this, view);
        initData();
        initView();
        return view;
    }

    /**
     * Without a cached location, both coordinates fall back to the string "0" and are still sent.
     */
    private void initData() {
        mLocationInfo = ToolsCommonUtils.getLocationInfo();
        if (mLocationInfo == null) {
            mLon = "0";
            mLat = "0";
        } else {
            mLon = mLocationInfo.longitude;
            mLat = mLocationInfo.latitude;
        }
        startGetMyInterviewJobList();
    }

    private void initView() {
        // The adapter holds the same list instance that the callback mutates, so
        // notifyDataSetChanged is enough to redraw. The list must not be reassigned.
        mMyJobListAdapter = new MyJobDetailItemAdapter(getActivity(), mInterviewJobArray, "1");
        mInterViewJob.setAdapter(mMyJobListAdapter);

        // 更新
        mInterViewJob.setMode(Mode.PULL_FROM_END);
        // With PULL_FROM_END only the pull-up handler fires, which is why the pull-down handler is
        // empty.
        mInterViewJob.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the response arrives. On a failure or an empty page
                // it is rolled back, so the next pull asks for the same page again.
                ++mCurrPage;
                startGetMyInterviewJobList();
            }
        });

        // 详情
        mInterViewJob.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the inner ListView are offset by one header row, so position 1
                // maps to index 0 of mInterviewJobArray.
                JobItemDetailInfo jobInfo = mInterviewJobArray.get(position - 1);

                Intent intent = new Intent(getActivity(), JobDetailActivity.class);
                intent.putExtra("job_id_key", jobInfo.jobId);
                intent.putExtra("city_id_key", jobInfo.cityId);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends the current page with the fixed type, page size and coordinates. The wait dialog
     * appears on every load, including pull-ups.
     */
    private void startGetMyInterviewJobList() {
        mMyInterviewJobListRequest = new MyJobListRequest(mGetMyInterviewJobListCallback, mType,
                mCurrPage, mRequestNumber, mLat, mLon);
        mMyInterviewJobListRequest.startSendRequest();
        showWaitDialog();
    }

    // 面试职位列表
    private RequestResultCallback mGetMyInterviewJobListCallback = new RequestResultCallback() {

        @Override
        public void sendRequestResult(JSONObject obj) {
            dismissDialog();
            mMyInterviewJobListDetailHttpResponse = CommonParserHttpResponse.getJobListResponse(obj);
            if (mMyInterviewJobListDetailHttpResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                if (mMyInterviewJobListDetailHttpResponse.data != null
                        && mMyInterviewJobListDetailHttpResponse.data.size() > 0) {
                    // Page 1 replaces any earlier rows; later pages append after them.
                    if (mCurrPage == 1) {
                        mInterviewJobArray.clear();
                    }
                    mInterviewJobArray.addAll(mMyInterviewJobListDetailHttpResponse.data);
                    mMyJobListAdapter.notifyDataSetChanged();

                } else if (mCurrPage > 1) {
                    // For example, if a pull to page 4 returns no rows, mCurrPage goes back to 3,
                    // so the next pull asks for 4 again.
                    mCurrPage--;
                }
            } else if (mMyInterviewJobListDetailHttpResponse.code == Constant.HTTP_RESPONSE_NOT_ABOUT_THIS_JOB) {
                ToastUtils.showShort(getActivity(), mMyInterviewJobListDetailHttpResponse.msg);
                // This code clears every loaded row, not just the current page, and the page is
                // still rolled back.
                mInterviewJobArray.clear();
                mMyJobListAdapter.notifyDataSetChanged();
                if (mCurrPage > 1) {
                    mCurrPage--;
                }
            } else {
                ToastUtils.showShort(getActivity(), mMyInterviewJobListDetailHttpResponse.msg);
                if (mCurrPage > 1) {
                    mCurrPage--;
                }
            }
            // Runs after every reply branch so the pull-up indicator stops.
            mInterViewJob.onRefreshComplete();
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            // A transport failure shows a generic server-error text instead of a server message,
            // and rolls back the page like the other failure paths.
            dismissDialog();
            mInterViewJob.onRefreshComplete();
            ToastUtils.showShort(getActivity(), R.string.global_help_message_server_error_tip);
            if (mCurrPage > 1) {
                mCurrPage--;
            }
        }
    };
}
