/*
 * Privacy settings screen with two check boxes whose state is saved locally only after the server
 * accepts a change. Each click calls sendSwitchChange, which sends the new state and the switch
 * type through SettingPrivateChangeRequest while a wait dialog shows. On success AppPrefs is
 * updated. On a failed code, an unreadable reply or a network error, the box is flipped back. The
 * initial box states come from AppPrefs, where 1 means on.
 */
package com.lorrobex.zhixiaoer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.AppPrefs;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.SettingPrivateChangeRequest;

import org.json.JSONObject;

/**
 * 隐私设置 (动态禁播)：推送消息和动态信息两个开关。改动先发给服务器 (switch "1"/"0"，
 * type "1" 推送消息，"2" 动态信息)，返回 code 0 才保存到 AppPrefs，否则开关恢复原状。
 */
public class SettingDynamicSwitchActivity extends BaseActivity {

	/**
	 * Type codes sent with each change to say which switch it concerns.
	 */
	private static final String SWITCH_TYPE_PUSH_MESSAGE = "1";
	private static final String SWITCH_TYPE_DYNAMIC = "2";

	@InjectView(id = R.id.left)
	private ImageView mLeft;

	@InjectView(id = R.id.title)
	private TextView mTitle;

	@InjectView(id = R.id.private_push_message_switch)
	private CheckBox mPushMessageSwitch;

	@InjectView(id = R.id.private_dynamic_switch)
	private CheckBox mDynamicSwitch;

	private AppPrefs mAppPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_dynamic_switch);
		Injector.injectInto(this);
		mAppPrefs = AppPrefs.get(this);

		mTitle.setText(R.string.setting_private_title);
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Only a stored value of 1 counts as on; any other value shows the box unchecked.
		mPushMessageSwitch.setChecked(mAppPrefs.getPrivatePushMessageSwitch() == 1);
		mDynamicSwitch.setChecked(mAppPrefs.getPrivateDynamicSwitch() == 1);

		// OnClickListener is used rather than a change listener, so the setChecked calls that undo
		// a failed change do not send another request.
		mPushMessageSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSwitchChange(mPushMessageSwitch, SWITCH_TYPE_PUSH_MESSAGE);
			}
		});
		mDynamicSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSwitchChange(mDynamicSwitch, SWITCH_TYPE_DYNAMIC);
			}
		});
	}

	private void sendSwitchChange(final CheckBox switchView, final String type) {
		// The click has already toggled the box; it holds the wanted state until the reply.
		final int isOpen = switchView.isChecked() ? 1 : 0;
		// isOpen is captured per request, so each reply saves or reverts exactly the state its own
		// click asked for.
		new SettingPrivateChangeRequest(new BaseSendRequest.RequestResultCallback() {

			@Override
			public void sendRequestResult(JSONObject response) {
				dismissDialog();
				HttpResponse result = CommonParserHttpResponse.parserCommonHttpResult(response);
				if (result != null && result.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
					// Any type other than the push-message code is saved to the dynamic switch.
					if (SWITCH_TYPE_PUSH_MESSAGE.equals(type)) {
						mAppPrefs.setPrivatePushMessageSwitch(isOpen);
					} else {
						mAppPrefs.setPrivateDynamicSwitch(isOpen);
					}
				} else {
					// Undo: isOpen 1 puts the box back to unchecked and isOpen 0 back to checked.
					// A null result also reverts but shows no toast.
					switchView.setChecked(isOpen != 1);
					if (result != null) {
						ToastUtils.showShort(SettingDynamicSwitchActivity.this, result.msg);
					}
				}
			}

			@Override
			public void sendVolleyError(VolleyError error) {
				dismissDialog();
				// A network error reverts the box the same way and shows the generic server error
				// toast.
				switchView.setChecked(isOpen != 1);
				ToastUtils.showShort(SettingDynamicSwitchActivity.this, R.string.global_help_message_server_error_tip);
			}
		}, String.valueOf(isOpen), type).startSendRequest();
		// The wait dialog is shown after the request is started; both callbacks dismiss it.
		showWaitDialog();
	}
}
