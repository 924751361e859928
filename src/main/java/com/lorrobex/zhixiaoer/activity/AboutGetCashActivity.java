/*
 * Shows a fixed screen whose title comes from a string resource. After view injection binds the
 * header views, the left header icon is made visible and closes the screen when tapped.
 */
package com.lorrobex.zhixiaoer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.BaseActivity;

public class AboutGetCashActivity extends BaseActivity {
	@InjectView(id = R.id.left)
	private ImageView mLeft;
	
	@InjectView(id = R.id.title)
	private TextView mTitle;

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_get_cash);
        // Runs after setContentView, because the annotated views are looked up by id in the layout
        // that call inflates.
        Injector.injectInto(this);
        
        initView();
	}
	
	private void initView(){
		mTitle.setText(R.string.global_about_get_cash);
		
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				AboutGetCashActivity.this.finish();
			}
		});
	}
}
