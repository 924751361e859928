/*
 * Shows an introduction as a ViewPager of five prebuilt image pages, the last of which carries a
 * start button. Tapping that button stores 1 through FristEntryPrefs.setAppIsFristEntry, opens
 * MainActivity and finishes this screen. The back key is intercepted, so leaving any other way
 * goes through an exit confirmation dialog.
 */
package com.lorrobex.zhixiaoer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.AppPrefs;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.FristEntryPrefs;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.weight.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class LearnActivity extends BaseActivity {

	@InjectView(id = R.id.learn_pager)
	private ViewPager learnPager;

	private LayoutInflater mInflater;
	private List<View> helpViewList;
	private Handler handler = new MyHandler(this);
	private AppPrefs mAppPrefs;
	private   ImageView  mStartButton=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn);
		Injector.injectInto(this);
		mNeedGestureTest = false;
		mAppPrefs = AppPrefs.get(this);
		initViews();

	}

	private void initViews() {
		mInflater = getLayoutInflater();
		helpViewList = new ArrayList<View>();
		// All five pages are built up front from learn_item and differ only in their background
		// image; only the fifth page makes the start button visible and gives it a click handler.
		for (int i = 0; i < 5; i++) {
			View view = mInflater.inflate(R.layout.learn_item, null);
			ImageView layout = (ImageView) view
					.findViewById(R.id.learn_item_layout);
			switch (i) {
			case 0:
				layout.setBackgroundResource(R.drawable.lean_1);
				break;
			case 1:
				layout.setBackgroundResource(R.drawable.lean_2);
				break;
			case 2:
				layout.setBackgroundResource(R.drawable.lean_3);
				break;
			case 3:
				layout.setBackgroundResource(R.drawable.lean_4);
				break;
			case 4:
				layout.setBackgroundResource(R.drawable.lean_5);
				mStartButton = (ImageView) view.findViewById(R.id.startbutton);
				mStartButton.setVisibility(View.VISIBLE);
				mStartButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ToolsCommonUtils.getCurProcessName(LearnActivity.this);
						// This button is the only place in this screen that writes the first-entry
						// flag, and it does so before MainActivity is opened.
						FristEntryPrefs.get(LearnActivity.this).setAppIsFristEntry(1);
						toMain();
					}
				});

				break;
			}

			helpViewList.add(view);
		}

		learnPager.setAdapter(new HelpAdapter(helpViewList));
		learnPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	/**
	 * Serves the prebuilt views directly. instantiateItem adds the view for a position to the
	 * container and returns that same view as the page key, so isViewFromObject is an identity
	 * check. destroyItem only detaches the view, which stays in the list and can be added again
	 * later.
	 */
	class HelpAdapter extends PagerAdapter {

		public List<View> learnViewList;

		public HelpAdapter(List<View> learnViewList) {
			this.learnViewList = learnViewList;
		}

		@Override
		public int getCount() {
			return learnViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == (View) obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(learnViewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(learnViewList.get(position));

			return learnViewList.get(position);
		}

	}

	/**
	 * finish removes this screen, so pressing back in MainActivity does not return to the
	 * introduction.
	 */
	private void toMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean mIsBackKeyTriggered = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitAlertDialog();
			mIsBackKeyTriggered = true;
		}

		return mIsBackKeyTriggered;
	}

	public void showExitAlertDialog() {

		CustomDialog.Builder builder = new CustomDialog.Builder(LearnActivity.this);
		builder.setMessage(R.string.global_help_message_exit_app_tip);
		builder.setTitle(R.string.global_help_message_exit_app_title);
		// Only the positive button finishes the screen; the negative button just dismisses the
		// dialog.
		builder.setPositiveButton(R.string.global_sure_string,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						LearnActivity.this.finish();
					}
				});
		builder.setNegativeButton(R.string.global_cancle_string,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

}
