/*
 * Shows the details of one job, chosen by the city id and job id in the launching intent, and lets
 * the user collect or apply for it. onCreate injects the views and extras, then sends a detail
 * request behind a wait dialog. On success, its callback fills the screen through
 * updateJobAllDetailInfo, which ends in updateButtonState. Collect and apply clicks pick one of
 * four requests from shared state: mIsCollectionFlag and the cached response's applyFlag. Each
 * success callback dismisses the dialog and flips that state, so the next click sends the opposite
 * request.
 */
package com.lorrobex.zhixiaoer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.datadictionary.refreshevent.CancelApplyRefreshEvent;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.GetJobItemDetailResponse;
import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.volleyinterface.ApplyJobRequest;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.CancleApplyJobRequest;
import com.lorrobex.zhixiaoer.volleyinterface.CancleCollectionJobRequest;
import com.lorrobex.zhixiaoer.volleyinterface.CollectionJobRequest;
import com.lorrobex.zhixiaoer.volleyinterface.GetJobDetailRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 职位详情
 */
public class JobDetailActivity extends BaseActivity {

    // 标题栏控件
    @InjectView(id = R.id.left)
    private ImageView mLeft;
    @InjectView(id = R.id.title)
    private TextView mTitle;

    // 职位信息
    @InjectView(id = R.id.job_detail_logo)
    private ImageView mCompanyLog; // 公司logo
    @InjectView(id = R.id.job_detail_title_name)
    private TextView mJobTitle; // 职位标题
    @InjectView(id = R.id.job_tag1)
    private ImageView mJobTag1;
    @InjectView(id = R.id.job_tag2)
    private ImageView mJobTag2;
    @InjectView(id = R.id.job_detail_salary)
    private TextView mSalary; // 薪水
    @InjectView(id = R.id.job_detail_salary_end_way)
    private TextView mSalaryEndWay; // 结算方式
    @InjectView(id = R.id.dead_time_content)
    private View DeadTimeContent; // 倒计时
    @InjectView(id = R.id.job_dead_day)
    private TextView mJobDeadDay; // 倒计时 天
    @InjectView(id = R.id.job_dead_hour)
    private TextView mJobDeadHour; // 倒计时 时

    // 公司信息
    @InjectView(id = R.id.job_detail_company)
    private View mJobDetailCompanyItem; // 点击进入公司详情
    @InjectView(id = R.id.job_detail_company_name)
    private TextView mJobDetailCompanyName; // 公司名称
    @InjectView(id = R.id.job_detail_company_addr)
    private TextView mJobDetailCompanyAddr; // 公司地址

    // 招聘信息
    @InjectView(id = R.id.job_detail_recruitment_and_coomperation)
    private View mJobDetailRecruitment; // 点击事件
    @InjectView(id = R.id.job_detail_recruitment_number)
    private TextView mJobDetailRecruitmentNumber; // 招聘人数
    @InjectView(id = R.id.job_detail_sex_request_value)
    private TextView mJobDetailSexRequestText; // 性别要求

    // 工作信息
    @InjectView(id = R.id.job_detail_work_day)
    private TextView mJobDetailWorkDay; // 工作日期
    @InjectView(id = R.id.job_detail_work_time_hour)
    private TextView mJobDetailWorkTimeHour; // 工作时间
    @InjectView(id = R.id.job_detail_addr)
    private TextView mJobDetailAddr; // 工作地点
    @InjectView(id = R.id.job_detail_work_content_layout)
    private View mJobDetailWorkContentLayout;
    @InjectView(id = R.id.job_detail_work_content)
    private TextView mJobDetailWorkContent; // 工作内容
    @InjectView(id = R.id.job_detail_work_request_layout)
    private View mJobDetailWorkRequestLayout;
    @InjectView(id = R.id.job_detail_request_content)
    private TextView mJobDetailWorkRequest; // 其他要求
    @InjectView(id = R.id.job_detail_work_remarks_layout)
    private View mJobDetailWorkRemarkLayout;
    @InjectView(id = R.id.job_detail_remarks_content)
    private TextView mJobDetailWorkRemarks; // 其他备注
    @InjectView(id = R.id.job_detail_work_dead_line_layout)
    private View mJobDetailDeadLineLayout;
    @InjectView(id = R.id.job_detail_dead_line_content)
    private TextView mJobDetailDeadLine; // 截止时间
    @InjectView(id = R.id.job_detail_work_contact_way_layout)
    private View mJobDetailContactLayout;
    @InjectView(id = R.id.job_detail_contact_way_content)
    private TextView mJobDetailContactContent; // 联系方式

    // 职位状态
    @InjectView(id = R.id.job_detail_state)
    private ImageView mJobDetailState;

    // 底部按钮
    @InjectView(id = R.id.job_detail_collection)
    private View mJobDetailCollection; // 收藏
    @InjectView(id = R.id.job_detail_collection_flag)
    private ImageView mJobDetailCollectionFlag; // 收藏图标
    @InjectView(id = R.id.job_detail_collection_text)
    private TextView mJobDetailCollectionText; // 收藏文字
    @InjectView(id = R.id.job_detail_apply_contenxt)
    private View mJobDetailApplyLayout; // 申请
    /**
     * Its text switches between apply, cancel apply and ended; only the ended case also changes
     * its background.
     */
    @InjectView(id = R.id.job_detail_apply)
    private TextView mJobDetailApply; // 申请文字
    @InjectView(id = R.id.job_detail_comment)
    private View mJobDetailComment; // 评论

    /**
     * Each request field holds the latest request of its kind. Every click builds a new object and
     * replaces the previous one here.
     */
    private GetJobDetailRequest mGetJobDetailRequest;
    private CollectionJobRequest mCollectionJobRequest;
    private ApplyJobRequest mApplyJobRequest;
    private CancleApplyJobRequest mCancelApplyJobRequest;
    private CancleCollectionJobRequest mCancleCollectionJobRequest;

    /**
     * Filled from the launching intent by Injector. Both ids are passed to every request this
     * screen sends.
     */
    @InjectExtra(key = "job_id_key")
    private String mJobId;
    @InjectExtra(key = "city_id_key")
    private String mCityId;
    /**
     * Parsed detail reply. It is null until the first detail callback runs, and the apply and
     * company clicks read its data to decide what to do.
     */
    private GetJobItemDetailResponse mGetJobItemDetailResponse;
    /**
     * Parsed results of the last collect, apply, cancel-apply and cancel-collect replies. Each one
     * is read only inside the callback that assigns it.
     */
    private HttpResponse mCollectioinResulte;
    private HttpResponse mApplyJobResulte;
    private HttpResponse mCancelApplyJobResulte;
    /**
     * Collect state read by the collect click: empty or "0" sends a collect request, and "1" sends
     * a cancel request. The starting "3" matches neither, so collect clicks do nothing until the
     * detail reply replaces it through updateButtonState.
     */
    private String mIsCollectionFlag = "3";
    private HttpResponse mCancleCollectionResulte;

    /**
     * 点击事件处理
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves five views, and the switch on the view id routes each click. The
            // comment view has a case but no action.
            switch (v.getId()) {
                case R.id.job_detail_collection: // 收藏 取消收藏
                    if (StringUtils.isEmpty(mIsCollectionFlag) || mIsCollectionFlag.equals("0")) {
                        startRequestCollectionJob();
                    } else if (mIsCollectionFlag.equals("1")) {
                        startCancleCollectionJob();
                    }
                    break;
                case R.id.job_detail_apply_contenxt: // 申请职位 取消申请职位
                    // applyFlag "0" or empty means not applied; every other value, including one
                    // set after a successful request, leads to a cancel request.
                    if (mGetJobItemDetailResponse != null && mGetJobItemDetailResponse.data != null) {
                        if (StringUtils.isEmpty(mGetJobItemDetailResponse.data.applyFlag)
                                || mGetJobItemDetailResponse.data.applyFlag.equals("0")) {
                            startRequestApplyJob();
                        } else {
                            startRequestCancelApplyJob();
                        }
                    } else {
                        // 默认情况 取消申请
                        startRequestCancelApplyJob();
                    }
                    break;
                case R.id.job_detail_comment: // 评论
                    // 暂无点击事件
                    break;
                case R.id.job_detail_company: // 点击了公司信息
                    // The company screen needs ids from the loaded details, so this click is
                    // ignored until a detail reply with data has arrived.
                    if (mGetJobItemDetailResponse == null || mGetJobItemDetailResponse.data == null) {
                        break;
                    }
                    Intent companyIntent = new Intent(JobDetailActivity.this, CompanyDetaiActivity.class);
                    companyIntent.putExtra("city_id_key", mGetJobItemDetailResponse.data.cityId);
                    companyIntent.putExtra("job_id_key", mGetJobItemDetailResponse.data.jobId);
                    companyIntent.putExtra("company_id_key", mGetJobItemDetailResponse.data.coid);
                    // The type block is optional in the reply; without it, the job type extra is
                    // simply left out of the intent.
                    if (mGetJobItemDetailResponse.data.type != null) {
                        companyIntent.putExtra("job_type_id_key", mGetJobItemDetailResponse.data.type.id);
                    }
                    startActivity(companyIntent);
                    break;
                case R.id.job_detail_recruitment_and_coomperation: // 点击了了解更多招聘合作
                    // Opens the web page screen on the fixed cooperation URL, titled with the
                    // recruitment-and-cooperation string.
                    Intent intent = new Intent(JobDetailActivity.this, ProcessWebActionActivity.class);
                    intent.putExtra("activity_title", getString(R.string.job_detail_recruitment_and_cooperation));
                    intent.putExtra("action_url", APIConstant.COOPERATE_PAGE);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail);
        // Injection runs after setContentView so the annotated views can be found in the layout.
        // It runs before initData because the detail request reads mJobId and mCityId, which are
        // injected extras.
        Injector.injectInto(this);
        initData();
        initView();
    }

    private void initData() {
        startRequestJobAllDetailInfo();
    }

    /**
     * Extra supplied by the caller. A value of "1" makes a successful cancel of the application
     * post a refresh event and close this screen.
     */
    @InjectExtra(key = "is_entry_to_my_apply")
    private String mIsEntryMpApply;

    private void initView() {
        mTitle.setText(R.string.job_detail_activity_title);
        mLeft.setVisibility(View.VISIBLE);
        mLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JobDetailActivity.this.finish();
            }
        });

        // 点击事件处理
        mJobDetailCompanyItem.setOnClickListener(mOnClickListener);
        mJobDetailComment.setOnClickListener(mOnClickListener);
        mJobDetailCollection.setOnClickListener(mOnClickListener);
        // This apply listener is removed again in updateButtonState when the job state is "3".
        mJobDetailApplyLayout.setOnClickListener(mOnClickListener);
        mJobDetailRecruitment.setOnClickListener(mOnClickListener);
    }

    /**
     * Sets the bottom buttons from the detail reply and is the last step of
     * updateJobAllDetailInfo. The collect look is changed only for "1"; any other value keeps the
     * layout's default icon, text and colour.
     */
    private void updateButtonState(GetJobItemDetailResponse response) {
        // The flag is copied even when null or empty, and the collect click treats both of those
        // as not collected.
        mIsCollectionFlag = response.data.collectionFlag;
        if (StringUtils.isNotEmpty(response.data.collectionFlag) && response.data.collectionFlag.equals("1")) {
            mJobDetailCollectionFlag.setBackgroundResource(R.drawable.job_detail_already_collection);
            mJobDetailCollectionText.setText(R.string.job_detail_already_collection_job);
            mJobDetailCollectionText.setTextColor(getResources().getColor(R.color.job_detail_already_collection_color));
        }
        // 是否申请了职位
        if (StringUtils.isNotEmpty(response.data.applyFlag) && response.data.applyFlag.equals("1")) {
            mJobDetailApply.setText(R.string.job_detail_cancel_apply_job);
        } else {
            mJobDetailApply.setText(R.string.job_detail_work_apply);
        }
        // 职位是否结束
        if (StringUtils.isNotEmpty(response.data.state) && response.data.state.equals("3")) {
            // This check runs after the apply-flag text above, so an ended job overrides it.
            // Detaching the listener then stops any apply or cancel request from this screen.
            mJobDetailApply.setText(R.string.job_detail_end_apply_job);
            mJobDetailApply.setBackgroundResource(R.drawable.job_detail_aply_end);
            mJobDetailApplyLayout.setOnClickListener(null);
        }

    }

    /**
     * 请求该职位的所有信息
     */
    private void startRequestJobAllDetailInfo() {
        // Every start method follows the same order: build a new request with its callback and the
        // two ids, send it, then show the wait dialog. The callback dismisses that dialog on both
        // reply and error.
        mGetJobDetailRequest = new GetJobDetailRequest(mGetJobDetailCallback, mCityId, mJobId);
        mGetJobDetailRequest.startSendRequest();
        showWaitDialog();
    }

    /**
     * 请求收藏
     */
    private void startRequestCollectionJob() {
        // On success, mCollectionCallback sets mIsCollectionFlag to "1".
        mCollectionJobRequest = new CollectionJobRequest(mCollectionCallback, mCityId, mJobId);
        mCollectionJobRequest.startSendRequest();
        showWaitDialog();
    }

    /**
     * 申请职位
     */
    private void startRequestApplyJob() {
        // Instead of applying, the reply may send the user to the real-name or basic-info screen;
        // see mApplyJobCallback.
        mApplyJobRequest = new ApplyJobRequest(mApplyJobCallback, mCityId, mJobId);
        mApplyJobRequest.startSendRequest();
        showWaitDialog();
    }

    /**
     * 取消申请职位
     */
    private void startRequestCancelApplyJob() {
        // Reached both when applyFlag is set and when no detail data has loaded yet.
        mCancelApplyJobRequest = new CancleApplyJobRequest(mCancelApplyJobCallback, mCityId, mJobId);
        mCancelApplyJobRequest.startSendRequest();
        showWaitDialog();
    }

    /**
     * 取消收藏职位
     */
    private void startCancleCollectionJob() {
        // On success, mCancleCollectionCallback sets mIsCollectionFlag to "0".
        mCancleCollectionJobRequest = new CancleCollectionJobRequest(mCancleCollectionCallback, mCityId, mJobId);
        mCancleCollectionJobRequest.startSendRequest();
        showWaitDialog();
    }

    /**
     * Handles the detail reply. The parsed object is stored even when the code is a failure, so
     * later clicks read whatever the server returned.
     */
    private BaseSendRequest.RequestResultCallback mGetJobDetailCallback = new BaseSendRequest.RequestResultCallback() {

        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mGetJobItemDetailResponse = CommonParserHttpResponse.getJobAllItemDetail(response);
            // A success code and a non-null data block are both required before the views are
            // filled; otherwise the server's message is shown as a toast.
            if (mGetJobItemDetailResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE && mGetJobItemDetailResponse.data != null) {
                updateJobAllDetailInfo(mGetJobItemDetailResponse);
            } else {
                ToastUtils.showShort(JobDetailActivity.this, mGetJobItemDetailResponse.msg);
            }
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            // A Volley error shows a fixed server-error string rather than a server message. The
            // other four callbacks follow the same pattern.
            dismissDialog();
            ToastUtils.showShort(JobDetailActivity.this, R.string.global_help_message_server_error_tip);
        }
    };
    private BaseSendRequest.RequestResultCallback mCollectionCallback = new BaseSendRequest.RequestResultCallback() {

        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mCollectioinResulte = CommonParserHttpResponse.parserCommonHttpResult(response);
            if (mCollectioinResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                // Setting "1" here makes the next collect click send a cancel request. The icon,
                // text and colour then switch to the collected look.
                mIsCollectionFlag = "1";
                ToastUtils.showShort(JobDetailActivity.this, R.string.global_help_message_collection_success);
                // 修改成已收藏
                mJobDetailCollectionFlag.setBackgroundResource(R.drawable.job_detail_already_collection);
                mJobDetailCollectionText.setText(R.string.job_detail_already_collection_job);
                mJobDetailCollectionText.setTextColor(getResources().getColor(
                        R.color.job_detail_already_collection_color));
            } else {
                ToastUtils.showShort(JobDetailActivity.this, mCollectioinResulte.msg);
            }
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(JobDetailActivity.this, R.string.global_help_message_server_error_tip);
        }
    };

    private BaseSendRequest.RequestResultCallback mApplyJobCallback = new BaseSendRequest.RequestResultCallback() {

        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mApplyJobResulte = CommonParserHttpResponse.parserCommonHttpResult(response);
            // On success, both the button text and the cached applyFlag change, so the next apply
            // click sends a cancel request.
            if (mApplyJobResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                ToastUtils.showShort(JobDetailActivity.this, R.string.global_help_message_apply_job_success);
                // 修改成取消申请
                mJobDetailApply.setText(R.string.job_detail_cancel_apply_job);
                // 更新一份
                mGetJobItemDetailResponse.data.applyFlag = "1";
            } else if (mApplyJobResulte.code == Constant.HTTP_RESPONSE_USER_UNAUTHOR) { // 10060006：完善实名认证信息
                // The unauthorised code opens the real-name screen and then shows the toast, while
                // the basic-info code shows the toast first. In both cases this screen stays open
                // and applyFlag is unchanged.
                Intent intent = new Intent(JobDetailActivity.this, RealAuthenticationActivity.class);
                startActivity(intent);
                ToastUtils.showShort(JobDetailActivity.this, mApplyJobResulte.msg);
            } else if (mApplyJobResulte.code == Constant.HTTP_RESPONSE_USER_FINISH_BASEINFO) { // 10060007：完善基本信息
                ToastUtils.showShort(JobDetailActivity.this, mApplyJobResulte.msg);
                Intent intent = new Intent(JobDetailActivity.this, FinishBaseInfoActivity.class);
                startActivity(intent);
            } else {
                ToastUtils.showShort(JobDetailActivity.this, mApplyJobResulte.msg);
            }
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(JobDetailActivity.this, R.string.global_help_message_server_error_tip);
        }
    };

    private BaseSendRequest.RequestResultCallback mCancelApplyJobCallback = new BaseSendRequest.RequestResultCallback() {

        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mCancelApplyJobResulte = CommonParserHttpResponse.parserCommonHttpResult(response);
            if (mCancelApplyJobResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                ToastUtils.showShort(JobDetailActivity.this, R.string.global_help_message_cancel_apply_job_success);
                // 修改成申请职位
                mJobDetailApply.setText(R.string.job_detail_work_apply);
                // 更新一份
                if (mGetJobItemDetailResponse != null && mGetJobItemDetailResponse.data != null) {
                    mGetJobItemDetailResponse.data.applyFlag = "0";
                }
                // Only a screen opened with is_entry_to_my_apply set to "1" posts the event, which
                // carries the job id and city id. It then closes itself right after posting.
                if (StringUtils.isNotEmpty(mIsEntryMpApply) && mIsEntryMpApply.equals("1")) {
                    mEventBus.post(new CancelApplyRefreshEvent(mJobId, mCityId));
                    finish();
                }
            } else {
                ToastUtils.showShort(JobDetailActivity.this, mCancelApplyJobResulte.msg);
            }
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(JobDetailActivity.this, R.string.global_help_message_server_error_tip);
        }
    };

    private BaseSendRequest.RequestResultCallback mCancleCollectionCallback = new BaseSendRequest.RequestResultCallback() {

        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mCancleCollectionResulte = CommonParserHttpResponse.parserCommonHttpResult(response);
            if (mCancleCollectionResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                // Resetting to "0" makes the next collect click send a collect request. The icon,
                // text and colour return to the uncollected look.
                mIsCollectionFlag = "0";
                ToastUtils.showShort(JobDetailActivity.this, R.string.global_help_message_cancle_collection_success);
                // 修改成未收藏
                mJobDetailCollectionFlag.setBackgroundResource(R.drawable.job_detail_collection);
                mJobDetailCollectionText.setText(R.string.job_detail_collection_job);
                mJobDetailCollectionText.setTextColor(getResources().getColor(R.color.list_font_color_686868));
            } else {
                ToastUtils.showShort(JobDetailActivity.this, mCancleCollectionResulte.msg);
            }
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(JobDetailActivity.this, R.string.global_help_message_server_error_tip);
        }
    };

    /**
     * Fills every section from the detail reply. Most fields overwrite a view only when non-empty,
     * so an empty field leaves what the layout already shows. Recruiting number, remarks and the
     * countdown block are the exceptions, since each has an explicit fallback.
     */
    private void updateJobAllDetailInfo(GetJobItemDetailResponse response) {
        if (response == null || response.data == null) {
            return;
        }

        // logo
        if (StringUtils.isNotEmpty(response.data.coLogoUrl)) {
            // A logo URL is loaded with ImageLoader. Without one, a default image chosen by job
            // type id is set, and null is passed when the reply has no type.
            ImageLoader.getInstance().displayImage(response.data.coLogoUrl, mCompanyLog);
        } else {
            if (response.data.type != null) {
                ToolsCommonUtils.setDefaultJobTypeImage(mCompanyLog, response.data.type.id);
            } else {
                ToolsCommonUtils.setDefaultJobTypeImage(mCompanyLog, null);
            }
        }
        // 标题
        if (StringUtils.isNotEmpty(response.data.title)) {
            mJobTitle.setText(response.data.title);
        }
        // 薪水
        if (StringUtils.isNotEmpty(response.data.salary)) {
            mSalary.setText(response.data.salary);
        }
        if (StringUtils.isNotEmpty(response.data.settleWay)) {
            mSalaryEndWay.setText(response.data.settleWay);
        }
        // 截止时间
        if (StringUtils.isNotEmpty(response.data.applyDeadline) && !response.data.applyDeadline.equals("0")) {
            // applyDeadline is a count of hours. The block is shown before parsing, so a value
            // that fails to parse or is negative leaves it visible with its previous day and hour
            // texts.
            DeadTimeContent.setVisibility(View.VISIBLE);
            // 请求返回的是小时数，转换成天数
            int allHour = 0;
            String day = null;
            String hour = null;
            try {
                // A parse failure is swallowed and leaves allHour at 0, so neither day nor hour
                // text is set.
                allHour = Integer.parseInt(response.data.applyDeadline);
            } catch (Exception e) {
            }

            // Example: "50" gives 50 / 24 = 2 days and 50 % 24 = 2 hours, while "23" gives 0 days
            // and 23 hours.
            if (allHour > 0) {
                day = String.valueOf(allHour / 24);
                hour = String.valueOf(allHour % 24);
            }
            if (StringUtils.isNotEmpty(day)) {
                mJobDeadDay.setText(day);
            }
            if (StringUtils.isNotEmpty(hour)) {
                mJobDeadHour.setText(hour);
            }
        } else {
            DeadTimeContent.setVisibility(View.GONE);
        }
        // 公司
        if (StringUtils.isNotEmpty(response.data.coName)) {
            mJobDetailCompanyName.setText(response.data.coName);
        }
        // 招聘人数
        if (StringUtils.isNotEmpty(response.data.recruitingNum)) {
            mJobDetailRecruitmentNumber.setText(response.data.recruitingNum);
        } else {
            // An empty recruiting number shows the fixed text meaning no limit.
            mJobDetailRecruitmentNumber.setText("不限");
        }
        // 性别要求
        if (StringUtils.isNotEmpty(response.data.sexDemand)) {
            // "1" and "2" pick the two gendered strings, and any other non-empty value picks the
            // not-limited string. An empty value leaves the view unchanged.
            if (response.data.sexDemand.equals("1")) {
                mJobDetailSexRequestText.setText(R.string.job_detail_recuritment_boy_request);
            } else if (response.data.sexDemand.equals("2")) {
                mJobDetailSexRequestText.setText(R.string.job_detail_recuritment_gril_request);
            } else {
                mJobDetailSexRequestText.setText(R.string.job_detail_recuritment_not_limite);
            }
        }
        // 工作日期
        if (StringUtils.isNotEmpty(response.data.workDate)) {
            mJobDetailWorkDay.setText(response.data.workDate);
        }
        // 工作时长
        if (StringUtils.isNotEmpty(response.data.workTime)) {
            mJobDetailWorkTimeHour.setText(response.data.workTime);
        }

        // 工作地点
        if (StringUtils.isNotEmpty(response.data.workAddr)) {
            mJobDetailAddr.setText(response.data.workAddr);
        }

        // 工作内容
        if (StringUtils.isNotEmpty(response.data.workContent)) {
            mJobDetailWorkContent.setText(response.data.workContent);
        }
        // 其他要求
        if (StringUtils.isNotEmpty(response.data.workDemand)) {
            mJobDetailWorkRequest.setText(response.data.workDemand);
        }
        // 其他备注
        if (StringUtils.isNotEmpty(response.data.remark)) {
            // Unlike the content and requirement rows, the remarks row is hidden when the reply
            // has no remark.
            mJobDetailWorkRemarks.setText(response.data.remark);
        } else {
            mJobDetailWorkRemarkLayout.setVisibility(View.GONE);
        }
        // 申请职位截止时间
        if (StringUtils.isNotEmpty(response.data.applyDeadline)) {
            mJobDetailDeadLine.setText(response.data.applyDeadline);
        }
        // The raw hours value is written but the view is hidden regardless, so only the countdown
        // block shows the deadline on screen.
        mJobDetailDeadLine.setVisibility(View.GONE);
        // 联系方式
        if (StringUtils.isNotEmpty(response.data.contactTelNo)) {
            // 联系方式
            StringBuilder sb = new StringBuilder();
            // The phone comes first, then one space and the contact name if present. With no
            // phone, neither value is shown.
            sb.append(response.data.contactTelNo);
            // 联系人
            if (StringUtils.isNotEmpty(response.data.contactMan)) {
                sb.append(" ").append(response.data.contactMan);
            }
            mJobDetailContactContent.setText(sb.toString());
        }
        // 设置标签
        setjobTag(response.data, mJobTag1, mJobTag2);

        // 职位状态
        if (StringUtils.isNotEmpty(response.data.state)) {
            // "1" shows the applying badge only when applyDeadline is empty. "2" and "3" show the
            // full and ended badges and hide the countdown even if it was made visible above, and
            // other values hide the badge. An empty state leaves the badge as the layout has it.
            if (response.data.state.equals("1")) { // 进行中
                if (!StringUtils.isNotEmpty(response.data.applyDeadline)) {
                    mJobDetailState.setVisibility(View.VISIBLE);
                    mJobDetailState.setBackgroundResource(R.drawable.job_detail_state_applying);
                } else {
                    mJobDetailState.setVisibility(View.GONE);
                }
            } else if (response.data.state.equals("2")) { // 已满员
                mJobDetailState.setVisibility(View.VISIBLE);
                mJobDetailState.setBackgroundResource(R.drawable.job_detail_state_full);
                DeadTimeContent.setVisibility(View.GONE);
            } else if (response.data.state.equals("3")) { // 已结束
                mJobDetailState.setVisibility(View.VISIBLE);
                mJobDetailState.setBackgroundResource(R.drawable.job_detail_state_over);
                DeadTimeContent.setVisibility(View.GONE);
            } else {// 其他情况
                mJobDetailState.setVisibility(View.GONE);
            }
        }
        // 更新底部按钮状态
        updateButtonState(response);
    }

    /**
     * 设置标签显示
     * 
     * @param item
     * @param jobTag1
     * @param jobTag2
     */
    private void setjobTag(GetJobItemDetailResponse.JobAllDetailInfo item, ImageView jobTag1, ImageView jobTag2) {
        // Both tags are hidden first, so a reply with fewer than two tags or with unknown tag
        // names leaves the unused views gone.
        jobTag1.setVisibility(View.GONE);
        jobTag2.setVisibility(View.GONE);
        if (item.tag != null && item.tag.size() > 0) {
            // The loop visits every tag but acts only on indexes 0 and 1, so later tags are
            // ignored.
            for (int index = 0; index < item.tag.size(); index++) {
                if (index == 0) {
                    setTagImage(jobTag1, item.tag.get(0).name);
                } else if (index == 1) {
                    setTagImage(jobTag2, item.tag.get(1).name);
                }
            }
        }
    }

    /**
     * 根据tag类型设置图片
     * 
     * @param newTag
     * @param tagType
     */
    private void setTagImage(ImageView newTag, String tagType) {
        // Each of the four recognised one-character names shows its own drawable. Any other name
        // leaves the view as setjobTag left it, which is hidden.
        if (tagType.equals("新")) {
            newTag.setVisibility(View.VISIBLE);
            newTag.setBackgroundResource(R.drawable.job_detail_tag_new);
        } else if (tagType.equals("推")) {
            newTag.setVisibility(View.VISIBLE);
            newTag.setBackgroundResource(R.drawable.job_detail_tag_recommont);
        } else if (tagType.equals("精")) {
            newTag.setVisibility(View.VISIBLE);
            newTag.setBackgroundResource(R.drawable.job_detail_tag_competitive);
        } else if (tagType.equals("官")) {
            newTag.setVisibility(View.VISIBLE);
            newTag.setBackgroundResource(R.drawable.job_detail_tag_official);
        }
    }
}
