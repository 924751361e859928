/*
 * Shows the user's collected jobs in a pull-to-refresh list that only pages upward by pulling from
 * the end. Creating the view reads the stored location into mLon and mLat and loads page 1. Each
 * page load goes through mGetCollectionJobListCallback, which shares mCurrPage and mJobDetailArray
 * with startGetCollectionJobList: page 1 replaces the list, later pages append, and an empty or
 * failed load steps mCurrPage back. Tapping a row opens JobDetailActivity for that job.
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.activity.JobDetailActivity;
import com.lorrobex.zhixiaoer.adapter.JobDetailItemAdapter;
import com.lorrobex.zhixiaoer.app.BaseFragment;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.JobListDetailHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.LocationInfo;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.GetCollectionJobRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CollectionJobFragment extends BaseFragment {

    @InjectView(id = R.id.collection_job_list)
    private PullToRefreshListView mCollectionJobList;

    private JobDetailItemAdapter mJobListAdapter;

    private GetCollectionJobRequest mGetCollectionJobListRequest;

    private JobListDetailHttpResponse mCollectionJobListDetailHttpResponse;

    private List<JobListDetailHttpResponse.JobItemDetailInfo> mJobDetailArray = new ArrayList<>();

    /**
     * Page size sent with every request, fixed by a constant.
     */
    private int mRequestNumber = Constant.DEFAULT_JOB_LIST_NUMBER;  // 请求的数目

    /**
     * One-based page number. It is only raised by a pull-up and only lowered when it is above 1.
     */
    private int mCurrPage = 1;

    private LocationInfo mLocationInfo;

    private String mLon;

    private String mLat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_collection_job, container, false);
        Injector.injectInto(this, contentView);
        // initData starts the first request before initView creates the adapter.
        initData();
        initView();
        return contentView;
    }

    private void initData() {
        mLocationInfo = ToolsCommonUtils.getLocationInfo();
        // With no location available, both coordinates fall back to the string "0".
        if (mLocationInfo == null) {
            mLon = "0";
            mLat = "0";
        } else {
            mLon = mLocationInfo.longitude;
            mLat = mLocationInfo.latitude;
        }
        startGetCollectionJobList();
    }

    private void initView() {
        mJobListAdapter = new JobDetailItemAdapter(getActivity(), mJobDetailArray);
        mCollectionJobList.setAdapter(mJobListAdapter);
        // Only pull-from-end is enabled, so the pull-down handler below is left empty.
        mCollectionJobList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mCollectionJobList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // There is no reload to page 1; a failed or empty load rolls the page back, so the
                // next pull asks for it again.
                mCurrPage ++;
                startGetCollectionJobList();
            }
        });

        mCollectionJobList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of list indexes: position 1 maps to
                // mJobDetailArray index 0.
                JobListDetailHttpResponse.JobItemDetailInfo jobItemInfo = mJobDetailArray.get(position - 1);
                Intent jobDetailIntent = new Intent(getActivity(), JobDetailActivity.class);
                // JobDetailActivity receives the job id and city id as extras.
                jobDetailIntent.putExtra("job_id_key", jobItemInfo.jobId);
                jobDetailIntent.putExtra("city_id_key", jobItemInfo.cityId);
                startActivity(jobDetailIntent);
            }
        });
    }

    /**
     * Merges one page of collected jobs into mJobDetailArray and repairs mCurrPage when a load
     * brings nothing new.
     */
    private BaseSendRequest.RequestResultCallback mGetCollectionJobListCallback = new BaseSendRequest.RequestResultCallback() {
        @Override
        public void sendRequestResult(final JSONObject response) {
            dismissDialog();
            mCollectionJobListDetailHttpResponse = CommonParserHttpResponse
                    .getJobListResponse(response);
            if (mCollectionJobListDetailHttpResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                if (mCollectionJobListDetailHttpResponse.data != null
                        && mCollectionJobListDetailHttpResponse.data.size() > 0) {
                    // Page 1 replaces the list and later pages append, with one
                    // notifyDataSetChanged after the change.
                    if (mCurrPage == 1) {
                        mJobDetailArray.clear();
                    }
                    mJobDetailArray.addAll(mCollectionJobListDetailHttpResponse.data);
                    mJobListAdapter.notifyDataSetChanged();
                } else if (mCurrPage > 1) {
                    mCurrPage--;
                }
            } else if (mCollectionJobListDetailHttpResponse.code == Constant.HTTP_RESPONSE_NOT_ABOUT_THIS_JOB) {
                ToastUtils.showShort(getActivity(), mCollectionJobListDetailHttpResponse.msg);
                mJobDetailArray.clear();
                mJobListAdapter.notifyDataSetChanged();
                if (mCurrPage > 1) {
                    mCurrPage--;
                }
            } else {
                ToastUtils.showShort(getActivity(), mCollectionJobListDetailHttpResponse.msg);
                if (mCurrPage > 1) {
                    mCurrPage--;
                }
            }
            // Ends the pull indicator on every server-response branch.
            mCollectionJobList.onRefreshComplete();
        }

        @Override
        public void sendVolleyError(VolleyError volleyError) {
            // A network error closes the wait dialog, stops the pull indicator and rolls back the
            // page, the same as a failed response.
            dismissDialog();
            mCollectionJobList.onRefreshComplete();
            ToastUtils
                    .showShort(getActivity(), R.string.global_help_message_server_error_tip);
            if (mCurrPage > 1) {
                mCurrPage--;
            }
        }
    };

    /**
     * The request gets the page size and current page as ints. The wait dialog it shows is closed
     * by the callback.
     */
    private void startGetCollectionJobList() {
        mGetCollectionJobListRequest = new GetCollectionJobRequest(mGetCollectionJobListCallback, mRequestNumber, mCurrPage);
        mGetCollectionJobListRequest.startSendRequest();
        showWaitDialog();
    }
}
