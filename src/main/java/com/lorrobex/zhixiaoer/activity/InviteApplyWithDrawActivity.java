/*
 * Shows the withdrawable balance passed in through intent extras, lets the user enter a phone
 * number and an amount, and submits a withdrawal request. onCreate injects views and extras, then
 * initData turns the serialized group list into text and initView formats the balance, sets the
 * hint and enabled state of the amount field, and wires the rule link and the submit button. The
 * submit handler validates the input in a fixed order before startRequestApplyCache sends the
 * request. On a success code the callback runs refreshMoneyNumber, which subtracts the submitted
 * amount, updates the shown totals and the balance fields, and posts a GetCacheRefreshEvent.
 */
package com.lorrobex.zhixiaoer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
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
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.datadictionary.refreshevent.GetCacheRefreshEvent;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.invite.InviteFriendResponse;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.invite.WithDrawRequest;
import com.lorrobex.zhixiaoer.weight.ShuoMClickableSpan;
import com.lorrobex.zhixiaoer.weight.TextViewFixTouchConsume;

import java.util.List;

import org.json.JSONObject;

/**
 * 申请提现界面
 */
public class InviteApplyWithDrawActivity extends BaseActivity {

    /**
     * Withdrawable balance as a decimal string, parsed with Float.valueOf in initView, the submit
     * check and refreshMoneyNumber; after a successful request it is replaced by the remaining
     * balance.
     */
    @InjectExtra(key = "can_get_cache")
    private String mCanGetCache;
    @InjectExtra(key = "allready_get_cache")
    private String mAllreadyGetCache;
    /**
     * Amount under review as a decimal string; after a success it becomes itself plus the
     * submitted amount, rounded to cents.
     */
    @InjectExtra(key = "checking_cache")
    private String mCheckingCache;

    @InjectView(id = R.id.already_apply_cashe)
    private TextView mAleadyApplyCashe;
    @InjectView(id = R.id.cache_number)
    private TextView mCacheNumber;
    @InjectView(id = R.id.input_invite_phone_number)
    private EditText mInputPhone;
    @InjectView(id = R.id.with_draw_cache_number)
    private EditText mWithDrawCache;
    @InjectView(id = R.id.apply_cache_role_tip)
    private TextViewFixTouchConsume mApplyCacheTip;
    @InjectView(id = R.id.apply_cache_btn)
    private TextView mApplyCache;
    //true 表示 能够输入 反之不能
    private boolean mCanGetCacheFlag = true;
    private WithDrawRequest mWithDrawRequest;
    /**
     * Amount parsed from the field at the last submit that passed the empty check;
     * refreshMoneyNumber subtracts it from the balance and adds it to the reviewing amount.
     */
    private float mInputMonney = 0;

    /**
     * Minimum withdrawal, used for the initial enabled state, the submit range check and the
     * recheck after a success.
     */
    private float mMinMonnery = 5;

    @InjectView(id = R.id.left)
    private ImageView mLeft;
    @InjectView(id = R.id.title)
    private TextView mTitle;
    @InjectView(id = R.id.right)
    private TextView mRight;

    private List<InviteFriendResponse.QQGroupInfo> mQQGroup;
    /**
     * Group numbers built by initData and inserted into the rule tip text by setAtRuleAction.
     */
    private String mQQString;

    private HttpResponse mApplyCacheResponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_with_draw_cache);
        // Injection follows setContentView so the view ids exist in the layout, and precedes
        // initData and initView, which read the injected extras and views.
        Injector.injectInto(this);
        // initData runs first because setAtRuleAction, called from initView, formats mQQString
        // into the tip.
        initData();
        initView();
    }

    private void initData() {
        // A missing extra gives null, which skips the loop and leaves the string empty.
        mQQGroup = (List<InviteFriendResponse.QQGroupInfo>) getIntent().getSerializableExtra("qq_group");
        StringBuilder sb = new StringBuilder();
        if (null != mQQGroup && mQQGroup.size() > 0){
            for (InviteFriendResponse.QQGroupInfo group:mQQGroup){
                // Each entry appends its number, the full marker when state is "2", and a trailing
                // space; two entries 111 (state "1") and 222 (state "2") give "111 222群满 ".
                sb.append(group.qq);
                if ("2".equals(group.state)){
                    sb.append("群满");
                }
                sb.append(" ");
            }
        }
        mQQString = sb.toString();
        CommonLogUtils.commonPrintLogDebug("devuser","qq group"+mQQString);
    }

    private void initView() {
        mTitle.setText(R.string.my_center_invert_friend_list_title);
        mLeft.setVisibility(View.VISIBLE);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InviteApplyWithDrawActivity.this.finish();
            }
        });
        mRight.setVisibility(View.VISIBLE);
        mRight.setText(R.string.my_center_invert_record_title);
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent getCacheRecord = new Intent(InviteApplyWithDrawActivity.this, InviteDrawCasheRecordActivity.class);
                startActivity(getCacheRecord);
            }
        });
        if (StringUtils.isNotEmpty(mCanGetCache)) {
            StringBuilder sb = new StringBuilder();
            sb.append("￥ ").append(mCanGetCache);
            mCacheNumber.setText(sb.toString());
        }
        String cacheTip;
        // If either string is non-empty, both extras are used as the format arguments; only when
        // both are empty or null are zeros shown.
        if (StringUtils.isNotEmpty(mAllreadyGetCache) || StringUtils.isNotEmpty(mCheckingCache)) {
            cacheTip = getString(R.string.my_center_invert_friend_geting_cashe_tip, mAllreadyGetCache, mCheckingCache);
        } else {
            cacheTip = getString(R.string.my_center_invert_friend_geting_cashe_tip, 0, 0);
        }
        mAleadyApplyCashe.setText(cacheTip);


        // The balance sets the starting state: 12.5 gives the hint with 12.5 and keeps the flag
        // true, while 4.9 disables the field and sets the flag false, so clicks only show a toast.
        float canGetCacheNumber = Float.valueOf(mCanGetCache);
        StringBuilder canInputHintTip = new StringBuilder();
        // The balance has to reach the 5 yuan minimum to enable input, as the click check accepts
        // an amount equal to the minimum.
        if (canGetCacheNumber >= mMinMonnery) {
            canInputHintTip.append("本次最多可提取").append(mCanGetCache).append("元");
            mCanGetCacheFlag = true;
        } else {
            mCanGetCacheFlag = false;
            canInputHintTip.append("未达到最低提现标准,请查看提现规则。");
            mWithDrawCache.setEnabled(false);
        }
        mWithDrawCache.setHint(canInputHintTip.toString());


        mWithDrawCache.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 最多保留一位小数
                if (s.toString().contains(".")) {
                    // Keeps one digit after the point: "3.456" has three characters after index 1,
                    // so it becomes "3.4". setText runs this watcher again, and setSelection puts
                    // the cursor back at the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2);
                        mWithDrawCache.setText(s);
                        mWithDrawCache.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor placed after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mWithDrawCache.setText(s);
                    mWithDrawCache.setSelection(2);
                }

                // A leading zero may only be followed by a point: "05" is reset to "0", while
                // "0.5" passes.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mWithDrawCache.setText(s.subSequence(0, 1));
                        mWithDrawCache.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setAtRuleAction();
        mApplyCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: eligibility flag, phone present, phone format, amount
                // present, amount not above the balance, amount not below the minimum. The first
                // failure shows a toast and nothing is sent.
                if (!mCanGetCacheFlag) {
                    ToastUtils.showShort(InviteApplyWithDrawActivity.this, "未达到最低提现标准,请查看提现规则!");
                } else {
                    String phoneNumber = mInputPhone.getText().toString();
                    String monney = mWithDrawCache.getText().toString();
                    if (StringUtils.isEmpty(phoneNumber)) {
                        ToastUtils.showShort(InviteApplyWithDrawActivity.this, R.string.global_help_message_no_input_phonenumber_tip);
                    } else {
                        boolean phoneFormat = ToolsCommonUtils.isMobileNO(phoneNumber);
                        if (!phoneFormat) {
                            ToastUtils.showShort(InviteApplyWithDrawActivity.this, R.string.global_help_message_input_phonenumber_format_error_tip);
                        } else {
                            if (StringUtils.isEmpty(monney)) {
                                ToastUtils.showShort(InviteApplyWithDrawActivity.this, R.string.global_help_message_no_input_get_cache_tip);
                            } else {
                                // With a balance of 10, an amount of 10 or 5 passes, 10.5 is too
                                // much and 4.9 too little; the raw field text, not the parsed
                                // float, is sent.
                                mInputMonney = Float.valueOf(monney);
                                float canGetMonney = Float.valueOf(mCanGetCache);
                                if (mInputMonney > canGetMonney) {
                                    ToastUtils.showShort(InviteApplyWithDrawActivity.this, R.string.global_help_message_input_get_cache_more_tip);
                                } else if (mInputMonney < mMinMonnery) {
                                    ToastUtils.showShort(InviteApplyWithDrawActivity.this, R.string.global_help_message_input_get_cache_small_tip);
                                } else {
                                    //开启网络请求
                                    startRequestApplyCache(phoneNumber, monney);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the tip as "查看" plus the rule title in a clickable span sized 16dp, followed by the
     * formatted text that contains the group numbers.
     */
    private void setAtRuleAction() {
        String ruleHead = "查看";
        String ruleContent = getString(R.string.my_center_invert_record_rule_title);
        int ruleContentSize = ruleContent.length();
        SpannableString ruleContentSs = new SpannableString(ruleContent);
        ClickableSpan clickRule = new ShuoMClickableSpan(ruleContent, this, null);
        ruleContentSs.setSpan(clickRule, 0, ruleContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (StringUtils.isNotEmpty(ruleContent) && ruleContent.length() > 0) {
            ruleContentSs.setSpan(new AbsoluteSizeSpan(16, true), 0, ruleContentSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mApplyCacheTip.setText(ruleHead);
        mApplyCacheTip.append(ruleContentSs);
        mApplyCacheTip.append(getString(R.string.my_center_invert_apply_cache_other_tip,mQQString));
        // A ClickableSpan in a TextView reacts to taps only when a movement method is set; this
        // custom one delivers the clicks to the span.
        mApplyCacheTip.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
    }

    /**
     * 请求提取
     */
    private void startRequestApplyCache(String tel, String monney) {
        // The wait dialog is dismissed in both callback branches.
        showWaitDialog();
        mWithDrawRequest = new WithDrawRequest(mApplayCacheCallback, monney, tel);
        mWithDrawRequest.startSendRequest();
    }

    /**
     * 刷新界面
     */
    private void refreshMoneyNumber() {
        // If nothing positive was submitted, resulte stays 0 and resulteString stays null, which
        // leads to the disabled branch below.
        float resulte = 0;
        String resulteString = null;
        float canGetCacheNumber = Float.valueOf(mCanGetCache);
        if (mInputMonney > 0) {
            // Rounded to cents, as float subtraction can leave rounding noise digits.
            resulte = Math.round((canGetCacheNumber - mInputMonney) * 100) / 100f;
            resulteString = String.valueOf(resulte);
        }

        StringBuilder canInputHintTip = new StringBuilder();
        // The remaining balance must reach the minimum to allow another withdrawal; otherwise
        // the field is disabled and cleared.
        if (resulte > 0 && resulte >= mMinMonnery) {
            canInputHintTip.append("本次最多可提取").append(resulteString).append("元");
            mCanGetCacheFlag = true;
        } else {
            mCanGetCacheFlag = false;
            canInputHintTip.append("未达到最低提现标准,请查看提现规则。");
            mWithDrawCache.setEnabled(false);
            mWithDrawCache.setText("");
        }
        mWithDrawCache.setHint(canInputHintTip.toString());
        // The shown balance changes only when a remainder was computed.
        if (StringUtils.isNotEmpty(resulteString)){
            StringBuilder sb = new StringBuilder();
            sb.append("￥ ").append(resulteString);
            mCacheNumber.setText(sb.toString());
        }

        float checkingMonney = Float.valueOf(mCheckingCache);
        // With a balance of 20, 3 under review and 8.5 submitted, the remainder is 11.5 and the
        // reviewing total becomes 11.5.
        float allCheckingMonney = Math.round((checkingMonney + mInputMonney) * 100) / 100f;
        String allCheckCache = String.valueOf(allCheckingMonney);
        String cacheTip;
        // String.valueOf never returns an empty string, so this branch is the one taken here.
        if (StringUtils.isNotEmpty(mAllreadyGetCache) || StringUtils.isNotEmpty(allCheckCache)) {
            cacheTip = getString(R.string.my_center_invert_friend_geting_cashe_tip, mAllreadyGetCache, allCheckCache);
        } else {
            cacheTip = getString(R.string.my_center_invert_friend_geting_cashe_tip, 0, 0);
        }
        mAleadyApplyCashe.setText(cacheTip);
        // Writing the new values back means a later success on the same screen subtracts from, and
        // adds to, the updated figures; the same two strings are then posted on the event bus.
        mCheckingCache = allCheckCache;
        mCanGetCache = resulteString;
        mEventBus.post(new GetCacheRefreshEvent(mCheckingCache,mCanGetCache));
    }

    /**
     * 网络回调
     */
    private BaseSendRequest.RequestResultCallback mApplayCacheCallback = new BaseSendRequest.RequestResultCallback() {
        // A network failure only shows a toast; the balances stay unchanged.
        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(InviteApplyWithDrawActivity.this, R.string.global_help_message_server_error_tip);
        }

        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mApplyCacheResponse = CommonParserHttpResponse.parserCommonHttpResult(response.toString());
            // Only the success code updates the balances; any other code shows the server's
            // message.
            if (Constant.HTTP_RESPONSE_SUCCESS_CODE == mApplyCacheResponse.code) {
                ToastUtils.showShort(InviteApplyWithDrawActivity.this, "提交成功,请加QQ群了解提交流程!");
                refreshMoneyNumber();
            } else {
                ToastUtils.showShort(InviteApplyWithDrawActivity.this, mApplyCacheResponse.msg);
            }
        }
    };

}
