/*
 * Shows a cash-application screen. After setContentView and view injection, initView sets the
 * title and makes the left header icon close the screen. It then attaches a click listener to the
 * apply button and fills three text views by formatting string resources with fixed argument
 * values.
 */
package com.lorrobex.zhixiaoer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.BaseActivity;

public class ApplyCasheActivity extends BaseActivity {
	@InjectView(id = R.id.left)
	private ImageView mLeft;
	
	@InjectView(id = R.id.title)
	private TextView mTitle;
	
	@InjectView(id = R.id.phone_edit)
	private EditText mPhoneEdit;
	
	@InjectView(id = R.id.invert_about)
	private TextView mInvertAbout;
	
	@InjectView(id = R.id.already_get_cashe)
	private TextView mAlreadyGetCashe;
	
	@InjectView(id = R.id.can_get_cashe)
	private TextView mCanGetCashe;
	
	@InjectView(id = R.id.get_invert_cash_apply)
	private TextView mApplyCashe;

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cache_apply);
        // Binds the annotated fields from the layout set just above, so initData and initView must
        // come after this line.
        Injector.injectInto(this);
        
        initData();
        initView();
	}
	
	private void initData(){
		
	}
	
	private void initView(){
		mTitle.setText(R.string.my_center_invert_apply_cashe_title);
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				ApplyCasheActivity.this.finish();
			}
		});
		mApplyCashe.setOnClickListener(new ApplyCashOnClickListener());
		
		// Called last in initView, once every injected text view it writes to is bound.
		refreshCasheView();
	}
	
	private class ApplyCashOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			
		}
		
	}
	
	private void refreshCasheView(){
		// Each getString call places its extra arguments into the resource's format placeholders
		// in order: this one and the next pass two values, and the last passes one.
		String about = getString(R.string.my_center_invert_friend_cashe_about_tip, "8", "888");
		mInvertAbout.setText(about);
		
		String alreadyGet = getString(R.string.my_center_invert_friend_geting_cashe_tip, "2", "188");
		mAlreadyGetCashe.setText(alreadyGet);
		
		String canGetCashe = getString(R.string.my_center_invert_friend_can_get_tip, "18");
		mCanGetCashe.setText(canGetCashe);
	}
}
