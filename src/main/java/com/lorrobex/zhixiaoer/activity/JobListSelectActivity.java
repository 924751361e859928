/*
 * Shows a paged job list narrowed by three drop-down tabs (area, job type, smart filter) and opens
 * a job's detail screen when a row is tapped. onCreate injects the views and the launching extra,
 * then initData sets filter defaults, restores each tab's option list from JSON cached in
 * AppPrefs, asks the server for updates and sends the first job-list request. initView then builds
 * the tabs and the pull-to-refresh list. A tab selection writes its id into mCountyId, mJobTypeId
 * or mJobFilterId and reloads from page 1, while pull-up loads the next page. Each job-list
 * request reads the shared filter, page and coordinate fields at the moment it is built.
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
import com.lorrobex.zhixiaoer.app.AppPrefs;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.datadictionary.commoninterface.DataReadyNotificationShow;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.GetCountyListResponse;
import com.lorrobex.zhixiaoer.httpresponse.GetJobFillterResponse;
import com.lorrobex.zhixiaoer.httpresponse.GetJobTypeResponse;
import com.lorrobex.zhixiaoer.httpresponse.JobListDetailHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.LocationInfo;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.utils.LocationPositionManager;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.GetCountListRequest;
import com.lorrobex.zhixiaoer.volleyinterface.GetJobFillterRequest;
import com.lorrobex.zhixiaoer.volleyinterface.GetJobListRequest;
import com.lorrobex.zhixiaoer.volleyinterface.GetJobTypeRequest;
import com.lorrobex.zhixiaoer.weight.selecttab.DropDownListView;
import com.lorrobex.zhixiaoer.weight.selecttab.ExpandTabView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the tab bar, telling it whether a tab's options are ready, and to location fixes from
 * the app-wide position manager.
 */
public class JobListSelectActivity extends BaseActivity implements ExpandTabView.OnButtonClickListener,
        LocationPositionManager.GetLocationSucessListener {
    @InjectView(id = R.id.expandtab_view)
    private ExpandTabView mExpandTabView;
    /**
     * Holds the three drop-down views in tab order: index 0 area, 1 type, 2 smart filter. These
     * are the positions used by onClick and setTitle, and getPositon looks views up here.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();
    private DropDownListView mSelectArea;
    private DropDownListView mSelectType;
    private DropDownListView mSmartSelect;
    private int mLastIntId;

    @InjectView(id = R.id.select_job_list)
    private PullToRefreshListView mJobListView;
    private AppPrefs mAppprefs;
    /**
     * Set to mExpandTabView in initSelectTabView; the option-list callbacks check it for null
     * before reporting readiness.
     */
    private DataReadyNotificationShow mDataReadyNotificationShow;

    private GetCountListRequest mGetCountListRequest;
    private GetCountyListResponse mGetCountyListResulte;
    /**
     * Options for the area tab: the local entry with id "0" first, then the server's counties. It
     * stays empty until a cached or fetched list arrives, and onClick treats an empty list as not
     * ready.
     */
    private List<GetCountyListResponse.CountyItemInfo> mCountryList = new ArrayList<GetCountyListResponse.CountyItemInfo>();
    /**
     * Placeholder entry built in initData with id "0", the same id the job list uses for no area
     * filter; mJobTypeAll and mJobFillterAll play the same role for their tabs.
     */
    private GetCountyListResponse.CountyItemInfo mAllCounty = null;
    /**
     * Update time from the restored county list, sent with the next county request; it stays null
     * when nothing was cached. mJobTypeUpdateTime and mJobFillterUpdateTime work the same way.
     */
    private String mCountyUpdatetime;
    private String mCityId;
    private String mCountyId;

    private GetJobTypeRequest mGetJobTypeRequest;
    private GetJobTypeResponse mGetJobTypeResponse;
    private List<GetJobTypeResponse.JobTypeItem> mJobTypeList = new ArrayList<GetJobTypeResponse.JobTypeItem>();
    private GetJobTypeResponse.JobTypeItem mJobTypeAll = null;
    private String mJobTypeUpdateTime;
    private String mJobTypeId;

    private GetJobFillterRequest mGetJobFillterRequest;
    private GetJobFillterResponse mGetJobFillterResponse;
    private List<GetJobFillterResponse.JobFillterType> mJobFillterList = new ArrayList<GetJobFillterResponse.JobFillterType>();
    private GetJobFillterResponse.JobFillterType mJobFillterAll = null;
    private String mJobFillterUpdateTime;

    private GetJobListRequest mGetJobListRequest;
    private String mLon;
    private String mLat;
    /**
     * Page size for each job-list request, taken from Constant.DEFAULT_JOB_LIST_NUMBER.
     */
    private int mRequestNumber;
    /**
     * 1-based page of the latest job-list request. Pull-up advances it, any new filter or
     * pull-down resets it to 1, and it steps back when a later page yields nothing.
     */
    private int mCurrPage;
    private JobListDetailHttpResponse mJobListDetailHttpResponse;
    private JobDetailItemAdapter mJobListAdapter;
    /**
     * Backing list shared with mJobListAdapter. The callback changes it in place and then notifies
     * the adapter, so it must not be swapped for a new list object.
     */
    private List<JobListDetailHttpResponse.JobItemDetailInfo> mJobDetailArray = new ArrayList<JobListDetailHttpResponse.JobItemDetailInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_select_list);
        // Injection must run before initData, because initDefaultJobListFilter reads the injected
        // mJobFilterId extra and initView uses the injected title and back views.
        Injector.injectInto(this);
        initData();
        initView();
        // After this registration, later position fixes update mLon and mLat through
        // getLocationSucessRefresh.
        ZhiXiaoErApp.getInstance().mLocationPositionManager
                .registGetLocationSucessListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the listener registration made in onCreate.
        ZhiXiaoErApp.getInstance().mLocationPositionManager
                .unregistGetLocationSucessListener(this);
    }

    private @InjectView(id = R.id.title)
    TextView mTitle;
    private @InjectView(id = R.id.left)
    ImageView mLeft;

    /**
     * Builds the placeholder entries and the default filter. For each of the three option lists it
     * restores the JSON cached in AppPrefs and, only when that cache parsed, asks the server for a
     * newer copy using the cached update time. The first job-list request goes out last.
     */
    private void initData() {
        mAppprefs = AppPrefs.get(this);
        mAllCounty = new GetCountyListResponse.CountyItemInfo();
        mAllCounty.countyId = "0";
        mAllCounty.name = "全城";

        mJobTypeAll = new GetJobTypeResponse.JobTypeItem();
        mJobTypeAll.name = "全部";
        mJobTypeAll.typeId = "0";

        mJobFillterAll = new GetJobFillterResponse.JobFillterType();
        mJobFillterAll.name = "智能";
        mJobFillterAll.id = "0";

        initDefaultJobListFilter();
        mCityId = mAppprefs.getSelectCityId();
        // Falls back to a fixed city id when no city has been saved.
        if (mCityId == null) {
            mCityId = "731";
        }
        String countyListString = mAppprefs.getCountryJsonString();
        // With no cached county JSON, nothing is requested here; the list is then fetched only
        // when the user opens the area tab.
        if (StringUtils.isNotEmpty(countyListString)) {
            JSONObject response = null;
            try {
                response = new JSONObject(countyListString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (response != null) {
                mGetCountyListResulte = CommonParserHttpResponse
                        .getCountryResponse(response);
                mCountryList.add(mAllCounty);
                // The cached JSON was stored only after a success response with a non-empty county
                // list, so data and countyList are expected to be present.
                mCountryList.addAll(mGetCountyListResulte.data.countyList);
                mCountyUpdatetime = mGetCountyListResulte.data.updateTime;
                // A newer list from this request is saved to AppPrefs but not shown now, because
                // mCountryList is already filled; the next launch restores the saved copy.
                startRequestGetCountyList();
            }
        }

        String jobTypeString = mAppprefs.getJobTypeJsonString();
        // Same restore-then-refresh steps as for counties, for the job type tab.
        if (StringUtils.isNotEmpty(jobTypeString)) {
            JSONObject response = null;
            try {
                response = new JSONObject(jobTypeString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (response != null) {
                mGetJobTypeResponse = CommonParserHttpResponse
                        .getJobTypeResponse(response);
                mJobTypeList.add(mJobTypeAll);
                mJobTypeList.addAll(mGetJobTypeResponse.data.typeList);
                mJobTypeUpdateTime = mGetJobTypeResponse.data.updateTime;
                startRequestGetJobTypeList();
            }
        }

        String jobFillterString = mAppprefs.getJobFillterJsonString();
        // Same restore-then-refresh steps again, for the smart filter tab.
        if (StringUtils.isNotEmpty(jobFillterString)) {
            JSONObject response = null;
            try {
                response = new JSONObject(jobFillterString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (response != null) {
                mGetJobFillterResponse = CommonParserHttpResponse
                        .getJobFillterResponse(response);
                mJobFillterList.add(mJobFillterAll);
                mJobFillterList.addAll(mGetJobFillterResponse.data.filterList);
                mJobFillterUpdateTime = mGetJobFillterResponse.data.updateTime;
                startRequestJobFillterList();
            }
        }
        // Sent with the defaults from initDefaultJobListFilter and whatever location was cached at
        // that moment.
        startRequestJobList();
    }

    /**
     * Extra from the launching screen that preselects the smart filter; null or empty becomes "0".
     */
    @InjectExtra(key = "default_job_smart_fillter_key")
    private String mJobFilterId;

    /**
     * Resets county and type to "0" but keeps a non-empty preselected filter id. Paging starts at
     * the first page, and coordinates come from the cached location, or "0" and "0" when there is
     * none.
     */
    private void initDefaultJobListFilter() {
        mCountyId = "0";
        mJobTypeId = "0";
        if ((mJobFilterId == null) || (mJobFilterId.equals(""))) {
            mJobFilterId = "0";
        }
        mRequestNumber = Constant.DEFAULT_JOB_LIST_NUMBER;
        mCurrPage = 1;
        mLocationInfo = ToolsCommonUtils.getLocationInfo();
        if (mLocationInfo == null) {
            mLon = "0";
            mLat = "0";
        } else {
            mLon = mLocationInfo.longitude;
            mLat = mLocationInfo.latitude;
        }
        // Asks for a fresh fix; its result reaches getLocationSucessRefresh and only affects
        // requests built after it arrives.
        ZhiXiaoErApp.getInstance().mLocationPositionManager
                .requestLocationPosition(false);
    }

    private void initView() {
        mTitle.setText(R.string.job_select_list_title);
        mLeft.setVisibility(View.VISIBLE);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When onPressBack returns false the activity finishes; when it returns true the
                // screen stays open.
                if (!mExpandTabView.onPressBack()) {
                    finish();
                }
            }
        });
        initSelectTabView();
        initJobListView();
    }

    /**
     * Creates the three drop-downs and registers them in tab order. Each gets a selection listener
     * that updates its tab title, stores the selected value as the filter id and reloads from page
     * 1.
     */
    private void initSelectTabView() {
        String smartTitle = null;
        // mJobFilterId is non-null here because initDefaultJobListFilter ran first. An id other
        // than "2" to "5" yields null, and the tab keeps its default title.
        if (!mJobFilterId.equals("0")) {
            smartTitle = getSmartFillterValue(mJobFilterId);
        }

        mSelectArea = new DropDownListView(this);
        mSelectArea.setDefaultShowString("全城");

        mSelectType = new DropDownListView(this);
        mSelectType.setDefaultShowString("全部");

        mSmartSelect = new DropDownListView(this);
        if (StringUtils.isNotEmpty(smartTitle)) {
            mSmartSelect.setDefaultShowString(smartTitle);
        } else {
            mSmartSelect.setDefaultShowString("智能");
        }

        // The order of these adds fixes tab indexes 0, 1 and 2.
        mViewArray.add(mSelectArea);
        mViewArray.add(mSelectType);
        mViewArray.add(mSmartSelect);

        // Tab labels mirror the default strings given to each drop-down above.
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("全城");
        mTextArray.add("全部");
        if (StringUtils.isNotEmpty(smartTitle)) {
            mTextArray.add(smartTitle);
        } else {
            mTextArray.add("智能");
        }
        mExpandTabView.setValue(mTextArray, mViewArray);
        mExpandTabView.setTitle(mSelectArea.getShowText(), 0);
        mExpandTabView.setTitle(mSelectType.getShowText(), 1);
        mExpandTabView.setTitle(mSmartSelect.getShowText(), 2);
        mDataReadyNotificationShow = mExpandTabView;
        mExpandTabView.setOnButtonClickListener(this);
        mSelectArea.setOnSelectListener(new DropDownListView.OnSelectListener() {
            @Override
            public void getValue(String value, String showText) {
                JobListSelectActivity.this.onRefresh(mSelectArea, showText);
                // The selected value replaces the filter id before the reload, so the new page-1
                // request carries it.
                mCountyId = value;
                resetPageStartRequestJobList();
            }
        });

        mSelectType.setOnSelectListener(new DropDownListView.OnSelectListener() {
            @Override
            public void getValue(String value, String showText) {
                JobListSelectActivity.this.onRefresh(mSelectType, showText);
                mJobTypeId = value;
                resetPageStartRequestJobList();
            }
        });

        mSmartSelect.setOnSelectListener(new DropDownListView.OnSelectListener() {
            @Override
            public void getValue(String value, String showText) {
                JobListSelectActivity.this.onRefresh(mSmartSelect, showText);
                mJobFilterId = value;
                resetPageStartRequestJobList();
            }
        });

        // Only lists restored from cache are set now. Empty ones are filled later by the
        // callbacks, after onClick starts a fetch.
        if (mCountryList.size() > 0) {
            mSelectArea.setListContent(mCountryList);
        }
        if (mJobTypeList.size() > 0) {
            mSelectType.setListContentJobType(mJobTypeList);
        }
        if (mJobFillterList.size() > 0) {
            mSmartSelect.setListContentJobFillterType(mJobFillterList);
        }
    }

    private void initJobListView() {
        mJobListAdapter = new JobDetailItemAdapter(JobListSelectActivity.this,
                mJobDetailArray);
        mJobListView.setAdapter(mJobListAdapter);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
        mJobListView.setMode(PullToRefreshBase.Mode.BOTH);
        mJobListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        JobListSelectActivity.this.resetPageStartRequestJobList();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // The page number is advanced before the request is sent. If that request
                        // fails or returns nothing, it is rolled back, so the next pull-up asks
                        // for the same page again.
                        mCurrPage++;
                        startRequestJobList();
                    }
                });
        mJobListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // the pull-to-refresh header occupies position 0
                JobListDetailHttpResponse.JobItemDetailInfo jobItem = mJobDetailArray
                        .get(position - 1);
                // Tapping the first job gives position 1, which reads index 0. The detail screen
                // receives that job's own id and city id, not mCityId.
                Intent jobDetail = new Intent(JobListSelectActivity.this, JobDetailActivity.class);
                jobDetail.putExtra("job_id_key", jobItem.jobId);
                jobDetail.putExtra("city_id_key", jobItem.cityId);
                JobListSelectActivity.this.startActivity(jobDetail);
            }
        });
    }

    /**
     * Tells the tab bar whether the tapped tab's options exist. When the list is empty, it shows a
     * wait dialog, starts the matching fetch and returns false; the callback later reports through
     * notificationShow. Positions outside 0 to 2 return true.
     */
    @Override
    public boolean onClick(int selectPosition) {
        boolean dataReady = true;
        if (selectPosition == 0) {
            if (mCountryList.size() < 1) {
                showWaitDialog();
                startRequestGetCountyList();
                dataReady = false;
            }
        } else if (selectPosition == 1) {
            if (mJobTypeList.size() < 1) {
                showWaitDialog();
                startRequestGetJobTypeList();
                dataReady = false;
            }
        } else if (selectPosition == 2) {
            if (mJobFillterList.size() < 1) {
                showWaitDialog();
                startRequestJobFillterList();
                dataReady = false;
            }
        }
        return dataReady;
    }

    /**
     * Closes the open drop-down, then writes the chosen text into the matching tab title. It skips
     * views not in mViewArray and titles that already match.
     */
    private void onRefresh(View view, String showText) {
        mExpandTabView.onPressBack();
        int position = getPositon(view);
        if (position >= 0 && !mExpandTabView.getTitle(position).equals(showText)) {
            mExpandTabView.setTitle(showText, position);
        }

    }

    /**
     * Compares by reference, so only the exact view instances added in initSelectTabView match;
     * any other view gives -1.
     */
    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBackPressed() {
        // Back works like the title-bar icon: it finishes only when onPressBack returns false.
        if (!mExpandTabView.onPressBack()) {
            finish();
        }
    }

    /**
     * Sends the current city id with mCountyUpdatetime, which is null when no county list was
     * cached.
     */
    private void startRequestGetCountyList() {
        mGetCountListRequest = new GetCountListRequest(mGetCountListCallback,
                mCityId, mCountyUpdatetime);
        mGetCountListRequest.startSendRequest();
    }

    /**
     * On a success code with counties, it caches the raw JSON and fills the area tab only if the
     * tab was empty, then reports ready. A not-need-update code only logs. Any other code reports
     * failure and toasts the server message.
     */
    private BaseSendRequest.RequestResultCallback mGetCountListCallback = new BaseSendRequest.RequestResultCallback() {
        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mGetCountyListResulte = CommonParserHttpResponse
                    .getCountryResponse(response);
            if (mGetCountyListResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                if (mGetCountyListResulte.data != null
                        && mGetCountyListResulte.data.countyList != null
                        && mGetCountyListResulte.data.countyList.size() > 0) {
                    mAppprefs.setCountryJsonString(response.toString());
                    // This guard leaves an already filled list unchanged, whether it came from
                    // cache or an earlier fetch; the newer data reaches the screen only through
                    // the cache on a later start.
                    if (mCountryList.size() < 1) {
                        mCountryList.clear();
                        mCountryList.add(mAllCounty);
                        mCountryList.addAll(mGetCountyListResulte.data.countyList);
                        mSelectArea.setListContent(mCountryList);
                        if (mDataReadyNotificationShow != null) {
                            mDataReadyNotificationShow.notificationShow(true);
                        }
                    }
                }
            } else if (mGetCountyListResulte.code == Constant.HTTP_RESPONSE_JOB_FILLTER_COUNTY_NOT_NEED_UPDATE) {
                CommonLogUtils.commonPrintLogDebug("dev_zhixiaoer",
                        "CountyList  is latest !");
            } else {
                if (mDataReadyNotificationShow != null) {
                    mDataReadyNotificationShow.notificationShow(false);
                }
                ToastUtils.showShort(JobListSelectActivity.this,
                        mGetCountyListResulte.msg);
            }
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(JobListSelectActivity.this,
                    R.string.global_help_message_server_error_tip);
        }
    };

    /**
     * Sends mJobTypeUpdateTime, which is null when no job type list was cached.
     */
    private void startRequestGetJobTypeList() {
        mGetJobTypeRequest = new GetJobTypeRequest(mGetJobTypeCallback,
                mJobTypeUpdateTime);
        mGetJobTypeRequest.startSendRequest();
    }

    /**
     * Same flow as the county callback, for the job type tab and its own not-need-update code.
     */
    private BaseSendRequest.RequestResultCallback mGetJobTypeCallback = new BaseSendRequest.RequestResultCallback() {
        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mGetJobTypeResponse = CommonParserHttpResponse
                    .getJobTypeResponse(response);
            if (mGetJobTypeResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                if (mGetJobTypeResponse.data != null
                        && mGetJobTypeResponse.data.typeList != null
                        && mGetJobTypeResponse.data.typeList.size() > 0) {
                    mAppprefs.setJobTypeJsonString(response.toString());
                    if (mJobTypeList.size() < 1) {
                        mJobTypeList.clear();
                        mJobTypeList.add(mJobTypeAll);
                        mJobTypeList.addAll(mGetJobTypeResponse.data.typeList);
                        mSelectType.setListContentJobType(mJobTypeList);
                        if (mDataReadyNotificationShow != null) {
                            mDataReadyNotificationShow.notificationShow(true);
                        }
                    }
                }
            } else if (mGetJobTypeResponse.code == Constant.HTTP_RESPONSE_JOB_TYPE_LIST_NOT_NEED_UPDATE) {
                CommonLogUtils.commonPrintLogDebug("dev_zhixiaoer",
                        "JobTypeList  is latest !");
            } else {
                if (mDataReadyNotificationShow != null) {
                    mDataReadyNotificationShow.notificationShow(false);
                }
                ToastUtils.showShort(JobListSelectActivity.this,
                        mGetJobTypeResponse.msg);
            }
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(JobListSelectActivity.this,
                    R.string.global_help_message_server_error_tip);
        }
    };

    /**
     * Sends mJobFillterUpdateTime, which is null when no filter list was cached.
     */
    private void startRequestJobFillterList() {
        mGetJobFillterRequest = new GetJobFillterRequest(
                mGetJobFillterCallback, mJobFillterUpdateTime);
        mGetJobFillterRequest.startSendRequest();
    }

    /**
     * Same flow as the county callback, for the smart filter tab and its own not-need-update code.
     */
    private BaseSendRequest.RequestResultCallback mGetJobFillterCallback = new BaseSendRequest.RequestResultCallback() {
        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mGetJobFillterResponse = CommonParserHttpResponse
                    .getJobFillterResponse(response);
            if (mGetJobFillterResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                if (mGetJobFillterResponse.data != null
                        && mGetJobFillterResponse.data.filterList != null
                        && mGetJobFillterResponse.data.filterList.size() > 0) {
                    mAppprefs.setJobFillterJsonString(response.toString());
                    if (mJobFillterList.size() < 1) {
                        mJobFillterList.clear();
                        mJobFillterList.add(mJobFillterAll);
                        mJobFillterList
                                .addAll(mGetJobFillterResponse.data.filterList);
                        mSmartSelect.setListContentJobFillterType(mJobFillterList);
                        if (mDataReadyNotificationShow != null) {
                            mDataReadyNotificationShow.notificationShow(true);
                        }
                    }
                }
            } else if (mGetJobFillterResponse.code == Constant.HTTP_RESPONSE_JOB_FILLTER_NOT_NEED_UPDATE) {
                CommonLogUtils.commonPrintLogDebug("dev_zhixiaoer",
                        "JobFillterList  is latest !");
            } else {
                if (mDataReadyNotificationShow != null) {
                    mDataReadyNotificationShow.notificationShow(false);
                }
                ToastUtils.showShort(JobListSelectActivity.this,
                        mGetJobFillterResponse.msg);
            }
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(JobListSelectActivity.this,
                    R.string.global_help_message_server_error_tip);
        }
    };

    /**
     * Reads every filter, page and coordinate field when it builds the request, so callers must
     * set them first. The wait dialog shown here is dismissed by either callback method.
     */
    private void startRequestJobList() {
        mGetJobListRequest = new GetJobListRequest(mGetJobListCallback,
                mCityId, mCountyId, mJobTypeId, mJobFilterId, mRequestNumber,
                mCurrPage, mLon, mLat);
        mGetJobListRequest.startSendRequest();
        showWaitDialog();
    }

    /**
     * Used by each tab selection and by pull-down; starting at page 1 makes the callback replace
     * the list instead of appending.
     */
    private void resetPageStartRequestJobList() {
        mCurrPage = 1;
        startRequestJobList();
    }

    /**
     * Merges one page into mJobDetailArray and undoes the page advance whenever a page beyond the
     * first brings no jobs. Example: after two pages, pull-up sets mCurrPage to 3, and an empty
     * success, a no-more code, any other failure code or a network error puts it back to 2.
     */
    private BaseSendRequest.RequestResultCallback mGetJobListCallback = new BaseSendRequest.RequestResultCallback() {
        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mJobListDetailHttpResponse = CommonParserHttpResponse
                    .getJobListResponse(response);
            if (mJobListDetailHttpResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                if (mJobListDetailHttpResponse.data != null
                        && mJobListDetailHttpResponse.data.size() > 0) {
                    // Page 1 replaces the rows, so a new filter never keeps rows from the old one;
                    // later pages append.
                    if (mCurrPage == 1) {
                        mJobDetailArray.clear();
                    }
                    mJobDetailArray
                            .addAll(mJobListDetailHttpResponse.data);
                    mJobListAdapter.notifyDataSetChanged();
                } else if (mCurrPage > 1) {
                    mCurrPage--;
                }
            } else if (mJobListDetailHttpResponse.code == Constant.HTTP_RESPONSE_NOT_ABOUT_THIS_JOB) {
                ToastUtils.showShort(JobListSelectActivity.this,
                        mJobListDetailHttpResponse.msg);
                mJobDetailArray.clear();
                mJobListAdapter.notifyDataSetChanged();
                if (mCurrPage > 1) {
                    mCurrPage--;
                }
            } else if (mJobListDetailHttpResponse.code == Constant.HTTP_RESPONSE_NOT_MORE_THIS_JOB) {
                ToastUtils.showShort(JobListSelectActivity.this,
                        mJobListDetailHttpResponse.msg);
                if (mCurrPage > 1) {
                    mCurrPage--;
                }
            } else {
                ToastUtils.showShort(JobListSelectActivity.this,
                        mJobListDetailHttpResponse.msg);
                if (mCurrPage > 1) {
                    mCurrPage--;
                }
            }
            // Ends the pull animation on every result path; the error method below does the same.
            mJobListView.onRefreshComplete();
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            mJobListView.onRefreshComplete();
            ToastUtils.showShort(JobListSelectActivity.this,
                    R.string.global_help_message_server_error_tip);
            if (mCurrPage > 1) {
                mCurrPage--;
            }
        }
    };

    private void addCollegeInfoTestData() {
        mJobDetailArray.clear();
        for (int i = 0; i < 9; i++) {
            JobListDetailHttpResponse.JobItemDetailInfo item = new JobListDetailHttpResponse.JobItemDetailInfo();
            item.title = "校园代理" + i;
            item.state = String.valueOf(i % 3 + 1);
            item.workAddr = "岳麓区";
            item.workDate = "8.12-9.18";
            item.workTime = "8:00 - 18:00";
            item.distance = "2Km";
            item.salary = "188/天";
            item.settleWay = "日结";
            mLastIntId = i;
            mJobDetailArray.add(item);
        }
    }

    /**
     * Last location read from ToolsCommonUtils; written in initDefaultJobListFilter and on every
     * location callback.
     */
    private LocationInfo mLocationInfo;

    /**
     * Ignores isSucess and rereads the stored location, falling back to "0" coordinates. The new
     * values apply from the next job-list request; nothing is reloaded here.
     */
    @Override
    public void getLocationSucessRefresh(boolean isSucess) {
        mLocationInfo = ToolsCommonUtils.getLocationInfo();
        if (mLocationInfo == null) {
            mLon = "0";
            mLat = "0";
        } else {
            mLon = mLocationInfo.longitude;
            mLat = mLocationInfo.latitude;
        }
    }

    /**
     * Maps a preselected filter id to its tab title from string resources for ids "2" to "5". Any
     * other id, including "1", returns null, so the caller uses the default title.
     */
    private String getSmartFillterValue(String defaultValue) {
        String showTitle = null;
        if("2".equals(defaultValue)) {
            showTitle = getString(R.string.frist_page_fast_entry_near_job);
        } else if("3".equals(defaultValue)) {
            showTitle = getString(R.string.frist_page_fast_entry_end_day_job);
        } else if("4".equals(defaultValue)) {
            showTitle = getString(R.string.frist_page_fast_entry_week_end_job);
        } else if("5".equals(defaultValue)) {
            showTitle = getString(R.string.frist_page_fast_entry_long_job);
        }
        return showTitle;
    }
}
