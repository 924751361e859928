/*
 * Lists withdrawal records ten per page in a pull-to-refresh list. onCreate requests page 1 with a
 * wait dialog, pull-down reloads page 1 without it, and pull-up asks for the next page. The
 * adapter is built once over mWithDrawRecord, which the callback clears when a non-empty page 1
 * arrives, extends with later pages, and then reports through notifyDataSetChanged. mCurrPage is
 * shared between the request and the callback, which decrements it when a later page fails or
 * comes back empty.
 */
package com.lorrobex.zhixiaoer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.adapter.InviteWithDrawCsheAdapter;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.invite.WithDrawRecordResponse;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.invite.WithDrawRecordRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 提现记录界面
 */
public class InviteDrawCasheRecordActivity extends BaseActivity {

    @InjectView(id = R.id.left)
    private ImageView mLeft;
    @InjectView(id = R.id.title)
    private TextView mTitle;
    @InjectView(id = R.id.draw_cache_record)
    private PullToRefreshListView mDrawCacheRecord;

    private InviteWithDrawCsheAdapter mInviteWithDrawCsheAdapter;
    private WithDrawRecordRequest mWithDrawRecordRequest;
    private WithDrawRecordResponse mWithDrawRecordResponse;
    /**
     * Page last requested, starting at 1; the callback reads it to choose between replacing and
     * appending.
     */
    private int mCurrPage = 1;

    /**
     * Backing list shared with the adapter; the callback is the only place that changes it.
     */
    private List<WithDrawRecordResponse.WithDrawRecordDetail> mWithDrawRecord = new ArrayList<WithDrawRecordResponse.WithDrawRecordDetail>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_draw_cache_record);
        Injector.injectInto(this);
        initData();
        initView();
    }

    private void initData() {
        // This first request is sent before initView builds the adapter; the callback checks the
        // adapter for null before notifying it.
        getDrawCacheRecord(true, true);
    }

    private void initView() {
        mTitle.setText(R.string.my_center_invert_draw_cashe_record_title);
        mLeft.setVisibility(View.VISIBLE);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InviteDrawCasheRecordActivity.this.finish();
            }
        });

        mInviteWithDrawCsheAdapter = new InviteWithDrawCsheAdapter(this, mWithDrawRecord);
        mDrawCacheRecord.setAdapter(mInviteWithDrawCsheAdapter);

        // BOTH turns on the pull-down and pull-up gestures handled by the listener below.
        mDrawCacheRecord.setMode(PullToRefreshBase.Mode.BOTH);

        mDrawCacheRecord
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down goes back to page 1 without the dialog; the old rows are
                        // cleared only once non-empty data arrives.
                        getDrawCacheRecord(false,true);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The page number goes up before the request is sent; a failed or empty
                        // response rolls it back, so the next pull-up asks for that page again.
                        mCurrPage += 1;
                        getDrawCacheRecord(false, false);
                    }
                });

    }

    /**
     * 获取提现记录
     */
    private void getDrawCacheRecord(boolean showWait, boolean resetPage) {
        if (showWait) {
            showWaitDialog();
        }
        if (resetPage) {
            mCurrPage = 1;
        }
        // The page size is fixed at 10 and is sent as a string along with the current page.
        mWithDrawRecordRequest = new WithDrawRecordRequest(mWithDrawRecordCallback, String.valueOf(mCurrPage), String.valueOf(10));
        mWithDrawRecordRequest.startSendRequest();
    }

    /**
     * 网络请求回调
     */
    private BaseSendRequest.RequestResultCallback mWithDrawRecordCallback = new BaseSendRequest.RequestResultCallback() {
        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(InviteDrawCasheRecordActivity.this, R.string.global_help_message_server_error_tip);
            // Undoes the pull-up increment, never going below page 1; onRefreshComplete stops the
            // pull indicator in every outcome.
            if (mCurrPage > 1) {
                mCurrPage--;
            }
            mDrawCacheRecord.onRefreshComplete();
        }

        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mWithDrawRecordResponse = CommonParserHttpResponse.getDrawCacheRecordInfoResponse(response.toString());
            if (Constant.HTTP_RESPONSE_SUCCESS_CODE == mWithDrawRecordResponse.code) {
                if (mWithDrawRecordResponse.data != null) {
                    if (mWithDrawRecordResponse.data.size() > 0) {
                        // Page 1 replaces the list and later pages append to it; an empty or null
                        // page 1 leaves the old rows in place.
                        if (mCurrPage == 1) {
                            mWithDrawRecord.clear();
                        }
                        mWithDrawRecord.addAll(mWithDrawRecordResponse.data);
                        if (null != mInviteWithDrawCsheAdapter) {
                            mInviteWithDrawCsheAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                ToastUtils.showShort(InviteDrawCasheRecordActivity.this, mWithDrawRecordResponse.msg);
            }
            // A non-zero code, null data or no rows on a page above 1 undoes the increment: a
            // pull-up from page 2 to 3 that returns no rows sets the page back to 2.
            if ((0 != mWithDrawRecordResponse.code || mWithDrawRecordResponse.data == null
                    || mWithDrawRecordResponse.data.size() == 0) && mCurrPage > 1) {
                mCurrPage--;
            }
            mDrawCacheRecord.onRefreshComplete();
        }
    };
}
