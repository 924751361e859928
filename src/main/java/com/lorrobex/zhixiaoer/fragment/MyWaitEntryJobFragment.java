/*
 * Loads a paged job list from MyJobListRequest (type "3", device location) into a pull-up-to-load
 * list, and opens JobDetailActivity for a tapped row. onCreateView injects the views, then
 * initData reads the location and sends the page-1 request, then initView wires the adapter and
 * listeners. Each pull-up raises mCurrPage and sends another request. The shared callback replaces
 * the rows on page 1, appends them on later pages, and steps the page back when a reply brings
 * nothing or fails. Every change to mInterviewJobArray is followed by notifyDataSetChanged on the
 * adapter built over it.
 */
package com.lorrobex.zhixiaoer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class MyWaitEntryJobFragment extends BaseFragment {
	
	@InjectView(id = R.id.inverview_job_list)
	private PullToRefreshListView mInterViewJob;
	
	/**
	 * Backing list handed to the adapter in initView; the callback clears and fills this same
	 * instance rather than replacing it.
	 */
	private List<JobItemDetailInfo> mInterviewJobArray = new ArrayList<JobItemDetailInfo>();
	
	private MyJobDetailItemAdapter mMyJobListAdapter;
	
	/**
	 * Page size sent with every request.
	 */
	private int mRequestNumber = Constant.DEFAULT_JOB_LIST_NUMBER;
	
	/**
	 * One-based page number; the value 1 tells the callback to replace the rows instead of
	 * appending.
	 */
	private int mCurrPage = 1;
	
	private LocationInfo mLocationInfo;
	
	private String mLon;
	
	private String mLat;
	
	private String mType = "3";
	
	private MyJobListRequest mMyWaitEntryJobListRequest;
	
	private JobListDetailHttpResponse mMyWaitEntryJobListDetailHttpResponse;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_interview_job, container, false);
		
		// Fills the @InjectView fields from contentView; this has to run before initView, which
		// dereferences mInterViewJob.
		Injector.injectInto(this, contentView);
		
		initData();
		
		initView();
		
		
		return contentView;
	}
	
	private void initData() {
		mLocationInfo = ToolsCommonUtils.getLocationInfo();
		// With no known location, "0" is sent for both coordinates so the first request still goes
		// out.
		if(mLocationInfo == null) {
			mLon = "0";
			mLat = "0";
		} else {
			mLon = mLocationInfo.longitude;
			mLat = mLocationInfo.latitude;
		}
		
		startGetMyWaitEntryJobList();
	}
	
	private void initView() {
		mMyJobListAdapter = new MyJobDetailItemAdapter(getActivity(), mInterviewJobArray, "2");
		mInterViewJob.setAdapter(mMyJobListAdapter);
		
		// Only pulling from the end is enabled, so onPullDownToRefresh is never triggered and can
		// stay empty.
		mInterViewJob.setMode(Mode.PULL_FROM_END);
		mInterViewJob.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
				// The page grows on every pull-up; a page that comes back empty or with an error
				// rolls it back, so the next pull asks for that page again.
				mCurrPage = mCurrPage + 1;
				startGetMyWaitEntryJobList();
			}
		});
		
		
		mInterViewJob.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				// The click position counts the list's header row ahead of the jobs, so position 1
				// is the first job at index 0.
				JobItemDetailInfo jobItem = mInterviewJobArray.get(position - 1);
				Intent jobDetail = new Intent(getActivity(), JobDetailActivity.class);
				jobDetail.putExtra("job_id_key", jobItem.jobId);
				jobDetail.putExtra("city_id_key", jobItem.cityId);
				startActivity(jobDetail);
			}
			
		});
	}
	
	private void startGetMyWaitEntryJobList() {
		
		// A fresh request is built on each call from the current mCurrPage, mLat and mLon, so
		// callers set the page first.
		mMyWaitEntryJobListRequest = new MyJobListRequest(mGetMyWaitEntryJobListCallback, mType, mCurrPage, mRequestNumber, mLat, mLon);
		mMyWaitEntryJobListRequest.startSendRequest();
		// Both callback paths dismiss this dialog.
		showWaitDialog();
	}
	
	private RequestResultCallback mGetMyWaitEntryJobListCallback = new RequestResultCallback() {

		@Override
		public void sendRequestResult(JSONObject response) {
			dismissDialog();
			
			mMyWaitEntryJobListDetailHttpResponse = CommonParserHttpResponse.getJobListResponse(response);
			// The parser never returns null; a reply it can't parse comes back as code -1.
			if(mMyWaitEntryJobListDetailHttpResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
				if(mMyWaitEntryJobListDetailHttpResponse.data != null && mMyWaitEntryJobListDetailHttpResponse.data.size() > 0) {
					// On page 1 the old rows are dropped; later pages append. For example, 10 rows
					// from page 1 plus 10 from page 2 gives 20 rows.
					if(mCurrPage == 1) {
						mInterviewJobArray.clear();
					}
					mInterviewJobArray.addAll(mMyWaitEntryJobListDetailHttpResponse.data);
					mMyJobListAdapter.notifyDataSetChanged();
				} else if(mCurrPage > 1) {
					mCurrPage--;
				}
			} else if(mMyWaitEntryJobListDetailHttpResponse.code == Constant.HTTP_RESPONSE_NOT_ABOUT_THIS_JOB) {
				ToastUtils.showShort(getActivity(), mMyWaitEntryJobListDetailHttpResponse.msg);
				
				// This code empties the whole list whatever page was asked for, and shows the
				// server's msg.
				mInterviewJobArray.clear();
				mMyJobListAdapter.notifyDataSetChanged();
				if(mCurrPage > 1) {
					mCurrPage--;
				}
			} else {
				ToastUtils.showShort(getActivity(), mMyWaitEntryJobListDetailHttpResponse.msg);
				if(mCurrPage > 1) {
					mCurrPage--;
				}
			}
			// Ends the pull-up indicator after every parsed reply so the list accepts the next
			// pull.
			mInterViewJob.onRefreshComplete();
		}

		@Override
		public void sendVolleyError(VolleyError error) {
			dismissDialog();
			// The network-error path also ends the indicator, and shows a fixed resource string
			// because there is no server msg.
			mInterViewJob.onRefreshComplete();
			ToastUtils.showShort(getActivity(), R.string.global_help_message_server_error_tip);
			if(mCurrPage > 1) {
				mCurrPage--;
			}
		}
	};
}
