/*
 * Shows an app update prompt with the new version, release notes, an update button and a close
 * button. The constructor stores the strings, onCreate sets the layout and injects the views, and
 * initView fills the texts and wires the buttons. When forceUpdate equals "1", the dialog cannot
 * be cancelled and the close button is hidden, so the update button is the only way to close it.
 * Pressing update closes the dialog and, when a download URL exists, starts DownloadIntentService
 * with that URL.
 */
package com.lorrobex.zhixiaoer.weight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.server.DownloadIntentService;

/**
 * 自定义的dialog
 * 
 */
public class UpdateDialog extends Dialog {

	@InjectView(id = R.id.version_title)
	private TextView          mVersionTitle;

	@InjectView(id = R.id.version_tip)
	private TextView          mVersionTip;

	@InjectView(id = R.id.update_version_btn)
	private TextView          mUpdateBtn;

	@InjectView(id = R.id.update_close)
	private ImageButton       mCloseUpdate;

	private String            mVersion;

	private String            mDownLoadUrl;

	private String            mUpdateTip;

	private Context           mContext;
	
	/**
	 * Only the exact string "1" turns on forced mode; null, empty or any other value leaves the
	 * dialog closable.
	 */
	private String  mForceUpdate;
	
	public UpdateDialog(Context context,String version,String downloadurl,String updateTip,String forceUpdate,int theme) {
		super(context, theme);
		mVersion 		=version;
		mDownLoadUrl 	=downloadurl;
		mUpdateTip 	    =updateTip;
		mForceUpdate	=forceUpdate;
		mContext 		=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and injection after it, so the
		// annotated fields find their views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_update);
		Injector.injectInto(this);
		if(mForceUpdate !=null && mForceUpdate.equals("1")){
			// Turns off closing with back or by tapping outside, and the close button is hidden
			// separately in initView.
			setCancelable(false);
		}
		
		initView();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		StringBuilder str_ver =new StringBuilder();
		// The title is the title string with the version appended directly, with no separator
		// added.
		str_ver.append(mContext.getResources().getString(R.string.update_version_dialog_title)).append(mVersion);
		mVersionTitle.setText(str_ver.toString());
		this.mVersionTip.setText(mUpdateTip);	
		mUpdateBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The dialog closes before the service starts, and with a null URL the button only
				// closes it.
				dismiss();	
				if(mDownLoadUrl !=null){
					Intent service = new Intent(mContext, DownloadIntentService.class);
			        service.putExtra("url", mDownLoadUrl);
			        mContext.startService(service);
				}
			}	
		});
		
		mCloseUpdate.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				dismiss();			
			}
		});
		if(StringUtils.isNotEmpty(mForceUpdate) && mForceUpdate.equals("1")){
			mCloseUpdate.setVisibility(View.GONE);
		}
		
	}

}
