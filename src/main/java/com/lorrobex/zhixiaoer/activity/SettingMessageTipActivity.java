/*
 * Local settings for the sound and vibration alert switches. Each box starts from its AppPrefs
 * value and writes back 1 or 0 as soon as it is clicked, with no server call.
 */
package com.lorrobex.zhixiaoer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.AppPrefs;
import com.lorrobex.zhixiaoer.app.BaseActivity;

/**
 * 消息提醒设置：声音和振动开关，只保存在本地 (1 打开，0 关闭)。
 */
public class SettingMessageTipActivity extends BaseActivity {

	@InjectView(id = R.id.left)
	private ImageView mLeft;

	@InjectView(id = R.id.title)
	private TextView mTitle;

	@InjectView(id = R.id.message_voice_switch)
	private CheckBox mVoiceSwitch;

	@InjectView(id = R.id.message_vibration_switch)
	private CheckBox mVibrationSwitch;

	private AppPrefs mAppPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_message_tip);
		Injector.injectInto(this);
		mAppPrefs = AppPrefs.get(this);

		mTitle.setText(R.string.setting_message_tip_title);
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Only a stored 1 shows as checked; any other value shows the box unchecked.
		mVoiceSwitch.setChecked(mAppPrefs.getMessageVoidTipSwitch() == 1);
		mVibrationSwitch.setChecked(mAppPrefs.getMessageVibritionSwitch() == 1);

		mVoiceSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// By the time onClick runs the click has already toggled the box, so isChecked()
				// is the new state to store.
				mAppPrefs.setMessageVoidTipSwtich(mVoiceSwitch.isChecked() ? 1 : 0);
			}
		});
		mVibrationSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as the sound switch: checked stores 1, unchecked stores 0.
				mAppPrefs.setMessageVibritionSwitch(mVibrationSwitch.isChecked() ? 1 : 0);
			}
		});
	}
}
