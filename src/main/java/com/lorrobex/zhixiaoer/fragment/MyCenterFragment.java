/*
 * Shows the signed-in user's personal center. onCreateView injects the views, sends the home-info
 * request with a wait dialog, and wires one shared click listener. The request callback parses the
 * JSON into mHomeUserInfoResponse. It then fills in the nickname, phone, school, avatar and
 * verification label, and caches the raw JSON in AppPrefs. A transport failure reveals an error
 * tip that retries when tapped. A RefreshHomeInfoEvent re-fetches without a dialog, and the click
 * listener reads the last parsed reply to choose extras or to decide whether the profile screen
 * opens at all.
 */
package com.lorrobex.zhixiaoer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.eventbus.Subscribe;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.activity.EditResumeActivity;
import com.lorrobex.zhixiaoer.activity.LoginActivity;
import com.lorrobex.zhixiaoer.activity.MyCollectionActivity;
import com.lorrobex.zhixiaoer.activity.MyJobActivity;
import com.lorrobex.zhixiaoer.activity.PersonInfoActivity;
import com.lorrobex.zhixiaoer.activity.RealAuthenticationActivity;
import com.lorrobex.zhixiaoer.activity.SettingActivity;
import com.lorrobex.zhixiaoer.app.AppPrefs;
import com.lorrobex.zhixiaoer.app.BaseFragment;
import com.lorrobex.zhixiaoer.app.UserBaseInfo;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.datadictionary.refreshevent.RefreshHomeInfoEvent;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.HomeUserInfoResponse;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest.RequestResultCallback;
import com.lorrobex.zhixiaoer.volleyinterface.GetUserHomeRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 个人中心
 * 
 */
public class MyCenterFragment extends BaseFragment {

    @InjectView(id = R.id.title)
    private TextView mTitle;
    @InjectView(id = R.id.right)
    private View mRight;
    @InjectView(id = R.id.network_error_tip)
    private View mNetWorkError;
    // 个人信息模块
    @InjectView(id = R.id.user_info_layout)
    private View mUserInfoItem;
    @InjectView(id = R.id.user_head)
    private ImageView mUserHead;
    @InjectView(id = R.id.nike_name)
    private TextView mNikeName;
    @InjectView(id = R.id.user_constant)
    private TextView mUserConstant;
    @InjectView(id = R.id.school_name)
    private TextView mSchoolName;
    @InjectView(id = R.id.attention_friend_layout)
    private View mMyAttentionFriendItem;
    // 我的认证模块
    @InjectView(id = R.id.real_name_authentication)
    private View mNameAuthenticationItem;
    @InjectView(id = R.id.real_name_authentication_resulte)
    private TextView mRealNameAuthenticationResulte;
    // 我的数据
    @InjectView(id = R.id.my_resume)
    private View mMyResumeItem;
    @InjectView(id = R.id.my_job)
    private View mMyJobItem;
    @InjectView(id = R.id.my_store)
    private View mMyStoreItem;

    // 请求
    private GetUserHomeRequest mGetUserHomeRequest;
    /**
     * Latest parsed home-info reply, replaced on every reply even when its code is not success. It
     * is null until the first reply arrives, which the status label and both click branches that
     * read it guard against.
     */
    private HomeUserInfoResponse mHomeUserInfoResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_center, container,
                false);
        // initView dereferences the injected views, so injection has to run before it.
        Injector.injectInto(this, view);
        initDate();
        initView();
        return view;
    }

    private void initDate() {
        startRefreshHomeInfo(true);
    }

    private void initView() {
        mTitle.setText(R.string.my_center_title_name);

        mUserInfoItem.setOnClickListener(mItemClickListener);
        mMyAttentionFriendItem.setOnClickListener(mItemClickListener);
        mNameAuthenticationItem.setOnClickListener(mItemClickListener);
        mMyResumeItem.setOnClickListener(mItemClickListener);
        mMyJobItem.setOnClickListener(mItemClickListener);
        mMyStoreItem.setOnClickListener(mItemClickListener);
        // 设置
        mRight.setVisibility(View.VISIBLE);
        mRight.setOnClickListener(mItemClickListener);

        mNetWorkError.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // A retry after a transport failure shows the wait dialog again, unlike the
                // event-driven refresh.
                startRefreshHomeInfo(true);
            }
        });

    }

    /**
     * Maps the numeric status string from the last reply to a label. With no reply, no data, an
     * empty status, or a code that matches none of the six cases, the label stays at the unchecked
     * text.
     */
    private void refreshAuthenticationResulte() {
        String authenticationResulte = getString(R.string.my_center_edit_resume_real_authentication_uncheck);
        if (mHomeUserInfoResponse != null && mHomeUserInfoResponse.data != null
                && StringUtils.isNotEmpty(mHomeUserInfoResponse.data.status)) {
            // Integer.valueOf is unboxed for the switch, so the Constant values used as case
            // labels must be compile-time int constants.
            switch (Integer.valueOf(mHomeUserInfoResponse.data.status)) {
            case Constant.COMMIT_AUTHENTICATION_RESULTE_UNCOMMIT:
                authenticationResulte = getString(R.string.my_center_edit_resume_real_authentication_uncheck);
                break;
            case Constant.COMMIT_AUTHENTICATION_RESULTE_ALEADY:
                authenticationResulte = getString(R.string.my_center_edit_resume_real_authentication_check_success);
                break;
            case Constant.COMMIT_AUTHENTICATION_RESULTE_WAIT:
                authenticationResulte = getString(R.string.my_center_edit_resume_real_authentication_wait);
                break;
            case Constant.COMMIT_AUTHENTICATION_RESULTE_NOT_USE:
                authenticationResulte = getString(R.string.my_center_edit_resume_real_authentication_not_use);
                break;
            case Constant.COMMIT_AUTHENTICATION_RESULTE_ALEADY_APPLY:
                authenticationResulte = getString(R.string.my_center_edit_resume_real_authentication_aleady_apply);
                break;
            case Constant.COMMIT_AUTHENTICATION_RESULTE_FAIL:
                authenticationResulte = getString(R.string.my_center_edit_resume_real_authentication_fail);
                break;
            }
        }
        mRealNameAuthenticationResulte.setText(authenticationResulte);
    }

    /**
     * Each call builds a new GetUserHomeRequest and overwrites the field. The dialog shown here is
     * dismissed in both callback branches.
     */
    private void startRefreshHomeInfo(boolean isShowDialog) {
        mGetUserHomeRequest = new GetUserHomeRequest(mGetUserHomeCallback);
        mGetUserHomeRequest.startSendRequest();
        if (isShowDialog) {
            showWaitDialog();
        }
    }

    /**
     * Handler for RefreshHomeInfoEvent on the SAF event bus. It re-fetches without the wait
     * dialog.
     */
    @Subscribe
    public void onRefreshHomeInfoEvent(RefreshHomeInfoEvent e) {
        startRefreshHomeInfo(false);
    }

    /**
     * Only non-empty fields overwrite the views, so an empty alias, tel or college name keeps
     * whatever text is already shown. responString is the unparsed JSON and is cached only when
     * data is present.
     */
    private void refreshHomeInfo(HomeUserInfoResponse respone, String responString) {
        if (respone.data != null) {
            if (StringUtils.isNotEmpty(respone.data.alias)) {
                mNikeName.setText(respone.data.alias);
            }
            if (StringUtils.isNotEmpty(respone.data.tel)) {
                mUserConstant.setText(respone.data.tel);
            }
            if (StringUtils.isNotEmpty(respone.data.collegeName)) {
                mSchoolName.setText(respone.data.collegeName);
            }
            // The thumbnail is preferred. When it is empty, faceUrl is passed instead with no
            // check of its own.
            if (StringUtils.isNotEmpty(respone.data.faceThumbUrl)) {
                ImageLoader.getInstance().displayImage(respone.data.faceThumbUrl, mUserHead,
                        ToolsCommonUtils.getUserHeadImageOptions());
            } else {
                ImageLoader.getInstance().displayImage(respone.data.faceUrl, mUserHead,
                        ToolsCommonUtils.getUserHeadImageOptions());
            }
            AppPrefs.get(getActivity()).setUserInfoCache(responString);

        }
    }

    private RequestResultCallback mGetUserHomeCallback = new RequestResultCallback() {

        @Override
        public void sendRequestResult(JSONObject obj) {
            dismissDialog();
            // Assigned before the code check, so a failure reply replaces an earlier good one, and
            // later clicks see its data.
            mHomeUserInfoResponse = CommonParserHttpResponse.parserHomeUserInfoResulte(obj);
            if (mHomeUserInfoResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                refreshHomeInfo(mHomeUserInfoResponse, obj.toString());
                // 刷新认证信息
                refreshAuthenticationResulte();
                mNetWorkError.setVisibility(View.GONE);
            } else {
                // A server error code only toasts its message. The error tip stays hidden because
                // it is shown only on transport failures.
                ToastUtils.showShort(getActivity(), mHomeUserInfoResponse.msg);
                mNetWorkError.setVisibility(View.GONE);
            }

        }

        @Override
        public void sendVolleyError(VolleyError error) {
            // On a transport failure the tip becomes visible, and tapping it retries through the
            // listener set in initView.
            dismissDialog();
            ToastUtils.showShort(getActivity(), R.string.global_help_message_server_error_tip);
            mNetWorkError.setVisibility(View.VISIBLE);
        }
    };

    /**
     * One listener serves the settings button and the six rows, dispatched by view id. An id that
     * matches no case starts nothing.
     */
    private OnClickListener mItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = null;
            switch (view.getId()) {
            case R.id.right:
                intent = new Intent(getActivity(), SettingActivity.class);
                // The settings screen gets head_image_url only when the last reply has a non-empty
                // thumbnail; otherwise the extra is absent.
                if (mHomeUserInfoResponse != null && mHomeUserInfoResponse.data != null
                        && StringUtils.isNotEmpty(mHomeUserInfoResponse.data.faceThumbUrl)) {
                    intent.putExtra("head_image_url",
                            mHomeUserInfoResponse.data.faceThumbUrl);
                }
                startActivity(intent);
                break;
            case R.id.user_info_layout:
                String userId = UserBaseInfo.currentUser().mUserId;
                // Opening the profile needs a request object, a parsed reply with data, and a
                // current user id. If any of these is missing the tap is ignored, for example
                // while the first reply has not yet arrived.
                if (mGetUserHomeRequest == null || mHomeUserInfoResponse == null
                        || mHomeUserInfoResponse.data == null || userId == null) {
                    return;
                }
                intent = new Intent(getActivity(), PersonInfoActivity.class);
                intent.putExtra("dynamics_show_type", "book");
                intent.putExtra("user_identity", userId);
                startActivity(intent);
                break;
            case R.id.attention_friend_layout:
                // This row starts LoginActivity with no extras.
                intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.real_name_authentication:
                intent = new Intent(getActivity(), RealAuthenticationActivity.class);
                startActivity(intent);
                break;
            case R.id.my_resume:
                intent = new Intent(getActivity(), EditResumeActivity.class);
                startActivity(intent);
                break;
            case R.id.my_job:
                intent = new Intent(getActivity(), MyJobActivity.class);
                startActivity(intent);
                break;
            case R.id.my_store:
                intent = new Intent(getActivity(), MyCollectionActivity.class);
                startActivity(intent);
                break;
            }

        }
    };
}
