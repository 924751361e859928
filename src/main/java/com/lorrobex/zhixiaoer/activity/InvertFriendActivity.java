/*
 * Shows the user's invite code and direct and indirect invite counts, and links to the withdrawal
 * screen and the direct-friend list. onCreate injects the views, then initData sends an
 * InviteFriendPageRequest with a wait dialog, and initView sets up the buttons.
 * mInviteFriendCallback stores each parsed reply in mInviteFriendResponse and fills the text views
 * on success. A GetCacheRefreshEvent patches the stored amounts and then sends the request again
 * without the dialog.
 */
package com.lorrobex.zhixiaoer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.eventbus.Subscribe;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.datadictionary.refreshevent.GetCacheRefreshEvent;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.invite.InviteFriendResponse;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.invite.InviteFriendPageRequest;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 我的-邀请好友
 */
public class InvertFriendActivity extends BaseActivity {

    @InjectView(id = R.id.title)
    private TextView mTitle;
    @InjectView(id = R.id.invite_code)
    private TextView mUserInvertNumber;
    @InjectView(id = R.id.image_invert_download)
    private ImageView mDownLoadImage;
    @InjectView(id = R.id.invite_friend)
    private TextView mUserDirectNumber;
    @InjectView(id = R.id.invite_inderiect_friend)
    private TextView mUserIndirectNumber;
    @InjectView(id = R.id.left)
    private ImageView mLeft;
    @InjectView(id = R.id.right)
    private TextView mRight;
    @InjectView(id = R.id.invite_driect_friend_item)
    private View mInviteFriendItem;

    /**
     * A new request object is created on every fetch, while all of them share
     * mInviteFriendCallback.
     */
    private InviteFriendPageRequest mInviteFriendPageRequest;
    /**邀请好友-收益详情**/
    private BaseSendRequest.RequestResultCallback mInviteFriendCallback = new BaseSendRequest.RequestResultCallback() {
        // On a network error the wait dialog is closed and a generic server-error toast is shown.
        // mInviteFriendResponse keeps its previous value.
        @Override
        public void sendVolleyError(VolleyError volleyError) {
            dismissDialog();

            ToastUtils.showShort(InvertFriendActivity.this, R.string.global_help_message_server_error_tip);
        }

        @Override
        public void sendRequestResult(JSONObject result) {
            dismissDialog();
            // The reply is stored even when its code is a failure, so later readers must check
            // data for null, as the right-hand button does.
            mInviteFriendResponse = CommonParserHttpResponse.getInviteFriendInfoResponse(result.toString());
            // Only the success code fills the views; any other code shows the server's msg text
            // instead.
            if (mInviteFriendResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {

                if (mInviteFriendResponse.data != null) {

                    refreshInvertFriendView(mInviteFriendResponse.data);

                }
            } else {
                ToastUtils.showShort(InvertFriendActivity.this, mInviteFriendResponse.msg);
            }
        }
    };
    /**
     * Null until the first reply is parsed. It is also read by the withdraw button and by
     * onGetCacheRefreshEvent.
     */
    private InviteFriendResponse mInviteFriendResponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invert_friend);
        Injector.injectInto(this);
        initData();
        initView();
    }

    private void initData() {

        getInviteFriendInfo(true);

    }

    private void initView() {

        mTitle.setText(R.string.my_center_invert_friend_title);
        mLeft.setVisibility(View.VISIBLE);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mRight.setVisibility(View.VISIBLE);
        mRight.setText(R.string.my_center_invert_friend_get_cash_apply);
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 数据尚未加载完成时不处理
                if (mInviteFriendResponse == null || mInviteFriendResponse.data == null) {
                    return;
                }

                // The balance, total income, withdrawing amount and QQ group from the last reply
                // are passed as extras under these keys.
                Intent intent = new Intent(InvertFriendActivity.this,InviteApplyWithDrawActivity.class);
                intent.putExtra("can_get_cache", mInviteFriendResponse.data.balance);
                intent.putExtra("allready_get_cache",mInviteFriendResponse.data.totalIncome);
                intent.putExtra("checking_cache",mInviteFriendResponse.data.withdrawing);
                intent.putExtra("qq_group", (Serializable) mInviteFriendResponse.data.qqGroup);
                startActivity(intent);

            }
        });


        mInviteFriendItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentFriendList = new Intent(InvertFriendActivity.this,InvertFriendListActivity.class);
                startActivity(intentFriendList);
            }
        });
    }

    private void refreshInvertFriendView(InviteFriendResponse.InviteFriendDetail userInfoDetail) {

        if (userInfoDetail != null) {
            // All three text views are filled from the same reply object, and a null detail leaves
            // them as they were.
            mUserInvertNumber.setText(userInfoDetail.inviteCode);
            mUserDirectNumber.setText(userInfoDetail.directInviteFriends);
            mUserIndirectNumber.setText(userInfoDetail.indirectInviteFriends);
        }

    }

    @Subscribe
    public void onGetCacheRefreshEvent(GetCacheRefreshEvent event) {
        // Amounts from the event are written into the stored reply only when they are non-empty,
        // so a blank mCheckingMoney keeps the old withdrawing value.
        if (event != null && mInviteFriendResponse != null && mInviteFriendResponse.data != null) {
            if (StringUtils.isNotEmpty(event.mCheckingMoney)) {
                mInviteFriendResponse.data.withdrawing = event.mCheckingMoney;
            }
            if (StringUtils.isNotEmpty(event.mTotalMoney)) {
                mInviteFriendResponse.data.balance = event.mTotalMoney;
            }
        }
        // The request is sent even when nothing was patched. Its reply replaces
        // mInviteFriendResponse as a whole, so the patched amounts last only until that reply
        // arrives.
        getInviteFriendInfo(false);
    }

    /** 读取邀请好友信息 **/
    private void getInviteFriendInfo(boolean isShowWait) {
        // Event-driven reloads pass false and refresh silently; only the first load from initData
        // shows the wait dialog.
        if (isShowWait) {
            showWaitDialog();
        }
        mInviteFriendPageRequest = new InviteFriendPageRequest(mInviteFriendCallback);
        mInviteFriendPageRequest.startSendRequest();
    }
}
