/*
 * Shows a menu of three create options. Each opens PublishBookActivity with its own title and a
 * dynamics_show_type of "schoolsq", "schoolpt" or "book", then closes this screen. A touch that no
 * view in the menu consumes also closes it.
 */
package com.lorrobex.zhixiaoer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.BaseActivity;

public class MainTopRightDialog extends BaseActivity {
	
	@InjectView(id = R.id.main_dialog_layout)
	private LinearLayout mContentLayout;
	
	@InjectView(id = R.id.create_school_publish)
	private View mCreateSchoolPulish;
	
	@InjectView(id = R.id.create_school_job)
	private View mCreateSchoolJob;
	
	@InjectView(id = R.id.create_publish_book)
	private View mCreatePublishBook;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_top_right_dialog);
		
		Injector.injectInto(this);
		
		// One shared listener serves all three entries and tells them apart by view id in onClick.
		mCreateSchoolPulish.setOnClickListener(mCreateListener);
		mCreateSchoolJob.setOnClickListener(mCreateListener);
		mCreatePublishBook.setOnClickListener(mCreateListener);
		
	}
	
	private View.OnClickListener mCreateListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 校园社区
			case R.id.create_school_publish:
				Intent mSchoolPublish = new Intent(MainTopRightDialog.this, PublishBookActivity.class);
				mSchoolPublish.putExtra("title_name", getString(R.string.publish_book_activity_dynamic_school_public_title));
				mSchoolPublish.putExtra("dynamics_show_type", "schoolsq");
				startActivity(mSchoolPublish);
				// finish follows startActivity in each case so this menu is not left behind the
				// publish screen when the user comes back.
				finish();
				break;
			// 去校打工
			case R.id.create_school_job:
				Intent mSchoolJob = new Intent(MainTopRightDialog.this, PublishBookActivity.class);
				mSchoolJob.putExtra("title_name", getString(R.string.publish_book_activity_dynamic_school_job_title));
				mSchoolJob.putExtra("dynamics_show_type", "schoolpt");
				startActivity(mSchoolJob);
				finish();
				break;
			// 我要卖书
			case R.id.create_publish_book:
				Intent mPublicBookIntent = new Intent(MainTopRightDialog.this, PublishBookActivity.class);
				mPublicBookIntent.putExtra("title_name", getString(R.string.publish_book_activity_publish_book_title));
				mPublicBookIntent.putExtra("dynamics_show_type", "book");
				startActivity(mPublicBookIntent);
				finish();
				break;

			default:
				break;
			}
		}
	};


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent receives only touches that no view handled, so tapping empty space
		// dismisses the menu; returning true marks the event as consumed.
		finish();
		return true;
	}
	
	
}
