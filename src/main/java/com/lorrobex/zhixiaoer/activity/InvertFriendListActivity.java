/*
 * Shows the user's directly invited friends as a paged pull-to-refresh list, ten per page, and
 * opens a friend's profile on tap. Pulling down reloads page 1, pulling up asks for the next page,
 * and mInviteFriendCallback appends each page to mInviteFriendArray, the same list the adapter
 * reads. mCurrPage moves forward before a pull-up request and moves back when that request fails
 * or returns nothing.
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
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.adapter.InviteFriendListAdapter;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.invite.DriectInviteFriendResponse;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.invite.DriectInviteFriendDetailRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的-邀请好友列表
 */
public class InvertFriendListActivity extends BaseActivity {

    @InjectView(id = R.id.title)
    private TextView mTitle;
    @InjectView(id = R.id.left)
    private ImageView mLeft;
    @InjectView(id = R.id.invite_friend_list)
    private PullToRefreshListView mInviteFriendList;


    private InviteFriendListAdapter mInviteFriendListAdapter;
    private List<DriectInviteFriendResponse.DriectInviteFriendDetail> mInviteFriendArray = new ArrayList<>();
    /**
     * One-based page number sent with each request. It is reset to 1 by a pull-down and by the
     * first load.
     */
    private int mCurrPage = 1;

    private DriectInviteFriendResponse mDriectInviteFriendResponse;
    private DriectInviteFriendDetailRequest mDriectInviteFriendDetailRequest;

    private BaseSendRequest.RequestResultCallback mInviteFriendCallback = new BaseSendRequest.RequestResultCallback() {
        // A network error undoes a pull-up's page increment. For example, a failed load of page 3
        // leaves mCurrPage at 2, so the next pull-up asks for page 3 again.
        @Override
        public void sendVolleyError(VolleyError volleyError) {
            dismissDialog();

            ToastUtils.showShort(InvertFriendListActivity.this, R.string.global_help_message_server_error_tip);
            if (mCurrPage > 1) {
                mCurrPage--;
            }
            // Called on every outcome so the pull indicator stops spinning.
            mInviteFriendList.onRefreshComplete();

        }

        @Override
        public void sendRequestResult(JSONObject result) {
            dismissDialog();
            mDriectInviteFriendResponse = CommonParserHttpResponse.getInviteFriendListInfoResponse(result.toString());
            if (mDriectInviteFriendResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {

                // An empty or missing page leaves the list unchanged; a pull-up's page number is
                // rolled back below.
                if (mDriectInviteFriendResponse.data != null && mDriectInviteFriendResponse.data.size() > 0) {
                    // Page 1 replaces the list instead of appending to it, so a pull-down does not
                    // duplicate rows.
                    if (mCurrPage == 1) {
                        mInviteFriendArray.clear();
                    }
                    mInviteFriendArray.addAll(mDriectInviteFriendResponse.data);
                    // The first request is sent from initData before initView builds the adapter,
                    // hence the null check.
                    if (mInviteFriendListAdapter != null) {
                        mInviteFriendListAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                ToastUtils.showShort(InvertFriendListActivity.this, mDriectInviteFriendResponse.msg);
            }
            // A non-success code also rolls the page back. For example, page 2 returning an error
            // code shows msg and sets mCurrPage back to 1.
            if ((mDriectInviteFriendResponse.code != Constant.HTTP_RESPONSE_SUCCESS_CODE || mDriectInviteFriendResponse.data == null
                    || mDriectInviteFriendResponse.data.size() == 0) && mCurrPage > 1) {
                mCurrPage--;
            }
            mInviteFriendList.onRefreshComplete();
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend_list);
        Injector.injectInto(this);
        initData();
        initView();
    }

    private void initView() {

        mTitle.setText(R.string.my_center_invert_friend_list_title);
        mLeft.setVisibility(View.VISIBLE);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mInviteFriendListAdapter = new InviteFriendListAdapter(this,mInviteFriendArray);
        mInviteFriendList.setAdapter(mInviteFriendListAdapter);
        // BOTH turns on the pull-down and pull-up gestures handled by the listener below.
        mInviteFriendList.setMode(PullToRefreshBase.Mode.BOTH);
        mInviteFriendList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getInviteFriendList(false, true);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before sending so the request carries the new page number; the
                // callback undoes it on failure or on an empty page.
                mCurrPage++;

                getInviteFriendList(false, false);
            }
        });
        mInviteFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // One is subtracted from position to index mInviteFriendArray, so position 1 maps
                // to the first friend.
                DriectInviteFriendResponse.DriectInviteFriendDetail item = mInviteFriendArray.get(position - 1);
                // Friends with an empty alias are not opened; the others open PersonInfoActivity
                // with their userId and the "book" show type.
                if (StringUtils.isNotEmpty(item.alias)){
                    Intent personIntent = new Intent(InvertFriendListActivity.this, PersonInfoActivity.class);
                    personIntent.putExtra("dynamics_show_type", "book");
                    personIntent.putExtra("user_identity", item.userId);
                    startActivity(personIntent);
                }
            }
        });
    }

    private void initData() {
        getInviteFriendList(true,true);
    }

    /**
     * isShow controls the wait dialog and isResetPage returns to page 1. The page number and the
     * fixed page size of 10 are both sent as strings.
     */
    private void getInviteFriendList(boolean isShow,boolean isResetPage) {
        if (isShow) {
            showWaitDialog();
        }
        if (isResetPage) {
            mCurrPage = 1;
        }
        mDriectInviteFriendDetailRequest = new DriectInviteFriendDetailRequest(mInviteFriendCallback,
                String.valueOf(mCurrPage),String.valueOf(10));
        mDriectInviteFriendDetailRequest.startSendRequest();
    }

}
