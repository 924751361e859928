/*
 * Shows stored notifications as a list that grows when the user pulls up from the end, and lets
 * the user wipe them all. onCreate loads a first page of up to ten rows into mMessageList.
 * initView then binds that list to MessageServiceAdapter, or hides the list and shows the empty
 * tip when nothing was loaded. mMessageList and mLastMsgTime are shared state: each later page is
 * appended to the same list, and mLastMsgTime moves to the time of the last row fetched. Clearing
 * runs the database wipe on a new thread and posts the view updates back through mHandler.
 */
package com.lorrobex.zhixiaoer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.adapter.MessageServiceAdapter;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.db.NotificationDatabaseUtils;
import com.lorrobex.zhixiaoer.db.dataclass.NotificatioinDbItemInfo;
import com.lorrobex.zhixiaoer.weight.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class MessageServiceActivity extends BaseActivity {
	/**
	 * Rows requested per query, used both for the first page and for each pull-up load.
	 */
	private static final int mDefaultePageSize = 10;

	@InjectView(id = R.id.message_services)
	private PullToRefreshListView mMessageServiceList;

	@InjectView(id = R.id.no_notification_tip)
	private TextView mNoNotificationTip;

	@InjectView(id = R.id.left)
	private ImageView mLeft;

	@InjectView(id = R.id.title)
	private TextView mTitle;

	@InjectView(id = R.id.right)
	private TextView mClear;

	private List<NotificatioinDbItemInfo> mMessageList = new ArrayList<NotificatioinDbItemInfo>();

	private MessageServiceAdapter mMessageServiceAdapter;

	/**
	 * Notification time of the last row appended so far. The next query passes it where the first
	 * page passes null.
	 */
	private String mLastMsgTime;

	private MyHandler mHandler;
	private int mLastId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must inflate the views before the injector fills the @InjectView fields.
		// mHandler and the loaded rows must both exist before initView, which branches on the list
		// size and whose refresh listener posts to mHandler.
		setContentView(R.layout.activity_message_service);
		Injector.injectInto(this);
		mHandler = new MyHandler(this);
		initData();
		initView();
	}

	private void initData() {
		List<NotificatioinDbItemInfo> itemList = NotificationDatabaseUtils.getNotificationList(
				this, null, 1, mDefaultePageSize);
		// A null or empty first page leaves mMessageList empty and mLastMsgTime null, which sends
		// initView into its empty-tip branch.
		if (itemList != null && itemList.size() > 0 && mMessageList != null) {
			mMessageList.addAll(itemList);
			mLastMsgTime = itemList.get(itemList.size() - 1).mNotificationTime;
		}
	}

	private void initView() {
		// 顶部标题
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(R.string.message_service_item_title);
		// 左上角
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 右上角按钮
		mClear.setVisibility(View.VISIBLE);
		mClear.setText(R.string.global_clear_string);
		// This runs after the label is set, so the button starts white and clickable only when
		// initData found at least one row.
		changeClearButtonState();
		
		//显示消息
		if (mMessageList != null && mMessageList.size() > 0) {
			mMessageServiceAdapter = new MessageServiceAdapter(this, mMessageList);
			mMessageServiceList.setAdapter(mMessageServiceAdapter);
			// Only pulling up from the end is enabled, so the empty onPullDownToRefresh below is
			// not expected to be reached.
			mMessageServiceList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			mMessageServiceList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				}

				//上拉刷新
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// The next page loads after a one-second delay. onRefreshComplete runs on both
					// branches, so the loading indicator is dismissed even when no more rows come
					// back.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							List<NotificatioinDbItemInfo> itemList = NotificationDatabaseUtils.getNotificationList(
									MessageServiceActivity.this, mLastMsgTime ,
									1, mDefaultePageSize);
							if (itemList != null && itemList.size() > 0) {
								if (mMessageList != null) {
									mMessageList.addAll(itemList);
									mLastMsgTime = itemList.get(itemList.size() - 1).mNotificationTime;
								}
								if (mMessageServiceAdapter != null) {
									mMessageServiceAdapter.notifyDataSetChanged();
								}
							} else {
								ToastUtils.showShort(MessageServiceActivity.this, "已经没有啦!");
							}
							if (mMessageServiceList != null) {
								mMessageServiceList.onRefreshComplete();
							}
						}
					}, 1000);
				}
			});
			
			mMessageServiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// The clicked position is one more than the index into mMessageList, so a tap
					// reporting position 1 opens the first stored notification.
					NotificatioinDbItemInfo item = mMessageList.get(position - 1);
					// Only webpage notifications with a non-empty action URL open a page; tapping
					// any other row does nothing.
					if ("webpage".equals(item.mNotificationType)
							&& StringUtils.isNotEmpty(item.mNotificationActionUrl)) {
						Intent intent = new Intent(MessageServiceActivity.this, ProcessWebActionActivity.class);
						intent.putExtra("activity_title", item.mNotificationTitle);
						intent.putExtra("action_url", item.mNotificationActionUrl);
						startActivity(intent);
					}
				}
			});
			
		} else {
			mMessageServiceList.setVisibility(View.GONE);
			mNoNotificationTip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示删除警告窗口
	 */
	public void showClearAlertDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(R.string.global_help_message_clear_system_notification);
		builder.setTitle(R.string.global_help_message_exit_app_title);
		builder.setPositiveButton(R.string.global_sure_string,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						clearAllServiceNotification();
					}
				});
		builder.setNegativeButton(R.string.global_cancle_string,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void changeClearButtonState() {
		// The clear listener is attached only while the list holds rows. The list is non-empty at
		// setup only when initView has created the adapter, so the adapter exists whenever
		// clearAllServiceNotification can be reached.
		if (mMessageList != null && mMessageList.size() >= 1) {
			mClear.setTextColor(getResources().getColor(R.color.white));
			mClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showClearAlertDialog();
				}
			});
		} else {
			mClear.setTextColor(getResources().getColor(R.color.grey_949393));
			mClear.setOnClickListener(null);
		}
	}

	/**
	 * 清空历史
	 */
	private void clearAllServiceNotification() {
		showWaitDialog();
		// The database wipe runs on a new thread. The list, views and wait dialog are touched only
		// in the runnable posted to mHandler after the wipe returns.
		Thread clearRecordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				NotificationDatabaseUtils.clearAllData(MessageServiceActivity.this);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The rows are emptied before notifyDataSetChanged so the adapter sees no
						// rows. changeClearButtonState then greys the button and removes its
						// listener.
						mMessageList.clear();
						mMessageServiceList.setVisibility(View.GONE);
						mNoNotificationTip.setVisibility(View.VISIBLE);
						mMessageServiceAdapter.notifyDataSetChanged();
						dismissDialog();
						changeClearButtonState();
					}
				});
			}
		});
		clearRecordThread.start();
	}
}
