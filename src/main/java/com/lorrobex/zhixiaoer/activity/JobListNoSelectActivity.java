/*
 * Shows a paged, pull-to-refresh list of jobs for a city and filter passed in through the
 * launching intent, and opens a job's detail screen when a row is tapped. onCreate injects the
 * extras and views, then initData sets default request parameters and sends the first page request
 * before initView builds the adapter that the response handler updates. Pull-down resets to page 1
 * and pull-up advances mCurrPage; both send through startRequestJobList. The shared callback
 * replaces or appends rows in mJobDetailArray, which the adapter displays, and rolls the page
 * counter back when a later page fails.
 */
package com.lorrobex.zhixiaoer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.adapter.JobDetailItemAdapter;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.JobListDetailHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.LocationInfo;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.GetJobListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JobListNoSelectActivity extends BaseActivity {

    /**
     * Passed unchanged to every request; unlike mJobFilterId, initData gives it no default when
     * the extra is missing.
     */
    @InjectExtra(key = "city_id_key")
    private String mCityId;

    /**
     * initData replaces a null or empty value with "0".
     */
    @InjectExtra(key = "default_job_smart_fillter_key")
    private String mJobFilterId;

    /**
     * Used as the screen title; initView falls back to a string resource when it is empty.
     */
    @InjectExtra(key = "default_job_smart_fillter_name_key")
    private String mJobFillterName;

    @InjectView(id = R.id.no_select_job_list)
    private PullToRefreshListView mJobListView;

    private JobDetailItemAdapter mJobListAdapter;

    /**
     * The adapter is given this same list, so rows change only by clear and addAll in place,
     * followed by notifyDataSetChanged.
     */
    private List<JobListDetailHttpResponse.JobItemDetailInfo> mJobDetailArray = new ArrayList<>();

    @InjectView(id = R.id.left)
    private ImageView mLeft;

    @InjectView(id = R.id.title)
    private TextView mTitle;

    /**
     * Set to "0" in initData and never changed by this class.
     */
    private String mCountyId;

    private String mJobTypeId;

    /**
     * Page size sent with each request.
     */
    private int mRequestNumber;

    /**
     * One-based number of the page most recently requested; pull-up raises it before sending,
     * failures on pages above 1 lower it, pull-down resets it.
     */
    private int mCurrPage = 1;

    private JobListDetailHttpResponse mJobListDetailHttpResponse;

    private LocationInfo mLocationInfo;

    private String mLon;

    private String mLat;

    private GetJobListRequest mGetJobListRequest;

    /**
     * Handles the first load, refreshes and next pages alike, telling them apart only by
     * mCurrPage.
     */
    private BaseSendRequest.RequestResultCallback mGetJobListCallback = new BaseSendRequest.RequestResultCallback() {

        @Override
        public void sendRequestResult(JSONObject obj) {

            dismissDialog();
            mJobListDetailHttpResponse = CommonParserHttpResponse.getJobListResponse(obj);
            if (mJobListDetailHttpResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                // An empty or null page leaves the current rows untouched, and a later page's counter
                // is rolled back, so the next pull-up asks for that page again.
                if (mJobListDetailHttpResponse.data != null && mJobListDetailHttpResponse.data.size() > 0) {
                    // Page 1 replaces the rows, as after a pull-down; later pages append to them.
                    if (mCurrPage == 1) {
                        mJobDetailArray.clear();
                    }
                    mJobDetailArray.addAll(mJobListDetailHttpResponse.data);
                    mJobListAdapter.notifyDataSetChanged();
                } else if (mCurrPage > 1) {
                    mCurrPage--;
                }
            } else if (mJobListDetailHttpResponse.code == Constant.HTTP_RESPONSE_NOT_ABOUT_THIS_JOB) {
                // For this code the list is emptied whatever the page, and the page counter is not
                // rolled back.
                ToastUtils.showShort(JobListNoSelectActivity.this, mJobListDetailHttpResponse.msg);
                mJobDetailArray.clear();
                mJobListAdapter.notifyDataSetChanged();
            } else {
                // Any other code keeps the existing rows, rolls back a later page and shows the
                // server's message.
                if (mCurrPage > 1) {
                    mCurrPage--;
                }
                ToastUtils.showShort(JobListNoSelectActivity.this, mJobListDetailHttpResponse.msg);
            }
            // Runs in every branch, including the first load, where no pull gesture was started.
            mJobListView.onRefreshComplete();
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            // For example, a pull-up moved the page from 2 to 3; on error it returns to 2, so the
            // next pull-up asks for 3 again.
            if (mCurrPage > 1) {
                mCurrPage--;
            }
            mJobListView.onRefreshComplete();
            ToastUtils.showShort(JobListNoSelectActivity.this, R.string.global_help_message_server_error_tip);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_no_select);
        Injector.injectInto(this);
        initData();
        initView();
    }

    private void initData() {
        mCountyId = "0";
        mJobTypeId = "0";
        if (mJobFilterId == null || mJobFilterId.equals("")) {
            mJobFilterId = "0";
        }
        mRequestNumber = Constant.DEFAULT_JOB_LIST_NUMBER;
        mCurrPage = 1;
        // mLon and mLat are assigned only here, so every request from this screen uses the values
        // read now, or "0" and "0" when no location is stored.
        mLocationInfo = ToolsCommonUtils.getLocationInfo();
        if (mLocationInfo == null) {
            mLon = "0";
            mLat = "0";
        } else {
            mLon = mLocationInfo.longitude;
            mLat = mLocationInfo.latitude;
        }
        ZhiXiaoErApp.getInstance().mLocationPositionManager.requestLocationPosition(false);
        startRequestJobList();
    }

    private void initView() {
        if (StringUtils.isNotEmpty(mJobFillterName)) {
            mTitle.setText(mJobFillterName);
        } else {
            mTitle.setText(R.string.job_no_select_list_title);
        }
        mLeft.setVisibility(View.VISIBLE);
        mLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mJobListAdapter = new JobDetailItemAdapter(JobListNoSelectActivity.this, mJobDetailArray);
        mJobListView.setAdapter(mJobListAdapter);
        // Enables both pull-down refresh and pull-up loading of the next page.
        mJobListView.setMode(PullToRefreshBase.Mode.BOTH);
        mJobListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 重置页码从开始下拉
                resetPageStartRequestJobList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request is sent; a failed or empty load moves it
                // back.
                mCurrPage = mCurrPage + 1;
                startRequestJobList();
            }
        });

        mJobListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Subtracts one because the positions this pull-to-refresh list reports count its
                // leading header row, so the first job row arrives as 1 and maps to index 0.
                JobListDetailHttpResponse.JobItemDetailInfo jobItem = mJobDetailArray.get(position - 1);
                Intent intent = new Intent(JobListNoSelectActivity.this, JobDetailActivity.class);
                intent.putExtra("job_id_key", jobItem.jobId);
                intent.putExtra("city_id_key", jobItem.cityId);
                JobListNoSelectActivity.this.startActivity(intent);
            }
        });
    }

    private void startRequestJobList() {
        // A new request is built on each call from the current fields, so callers must set
        // mCurrPage before calling.
        mGetJobListRequest = new GetJobListRequest(mGetJobListCallback, mCityId, mCountyId, mJobTypeId, mJobFilterId,
                mRequestNumber, mCurrPage, mLon, mLat);
        mGetJobListRequest.startSendRequest();
        // Both callback methods dismiss this dialog.
        showWaitDialog();
    }

    private void resetPageStartRequestJobList() {
        mCurrPage = 1;
        startRequestJobList();
    }
}
