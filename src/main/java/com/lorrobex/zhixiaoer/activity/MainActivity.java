/*
 * Hosts the four-tab home screen: on a first launch it hands off to LearnActivity instead,
 * otherwise it adds the first-page fragment, wires the tab bar and starts auto-login. Tabs other
 * than the first are gated by checkLoginAndFinishBaseInfo. menuSelected recolours the bar and, for
 * the message tab, clears the unread dot that refreshUnreadMainTab draws from AppPrefs. A stored
 * version reply is checked first; only when it neither shows nor suppresses an update prompt is a
 * fresh check sent, whose result may show UpdateDialog. A logout event returns the bar to the
 * first tab on the next resume, and back asks before finishing.
 */
package com.lorrobex.zhixiaoer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.salesuite.saf.eventbus.Subscribe;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.AppPrefs;
import com.lorrobex.zhixiaoer.app.BaseFragmentActivity;
import com.lorrobex.zhixiaoer.app.FristEntryPrefs;
import com.lorrobex.zhixiaoer.app.UserBaseInfo;
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.datadictionary.datainterface.RefreshUnReadListener;
import com.lorrobex.zhixiaoer.datadictionary.refreshevent.LogoutRefreshEvent;
import com.lorrobex.zhixiaoer.datadictionary.refreshevent.RefreshHomeInfoEvent;
import com.lorrobex.zhixiaoer.fragment.FristPageFragment;
import com.lorrobex.zhixiaoer.fragment.TabFragmentManager;
import com.lorrobex.zhixiaoer.httpresponse.CheckUpdateVersionResponse;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.manager.UnreadRefreshManager;
import com.lorrobex.zhixiaoer.utils.DateUtil;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.SettingUpdateVersionCheckRequest;
import com.lorrobex.zhixiaoer.weight.CustomDialog;
import com.lorrobex.zhixiaoer.weight.UpdateDialog;

import org.json.JSONObject;

/**
 * 
 *  主程序入口   
 *   <p>
 *   初始化tab主页  init tab 
 *  
 */
public class MainActivity extends BaseFragmentActivity implements RefreshUnReadListener{

	@InjectView(id = R.id.layout0)
	private LinearLayout mLayoutTab0;

	@InjectView(id = R.id.layout1)
	private LinearLayout mLayoutTab1;

	@InjectView(id = R.id.layout2)
	private LinearLayout mLayoutTab2;

	@InjectView(id = R.id.layout3)
	private LinearLayout mLayoutTab3;

	@InjectView(id = R.id.image0)
	private ImageView mTabImage0;

	@InjectView(id = R.id.image1)
	private ImageView mTabImage1;

	@InjectView(id = R.id.image2)
	private ImageView mTabImage2;

	@InjectView(id = R.id.image3)
	private ImageView mTabImage3;

	@InjectView(id = R.id.label0)
	private TextView mTabLable0;

	@InjectView(id = R.id.label1)
	private TextView mTabLable1;

	@InjectView(id = R.id.label2)
	private TextView mTabLable2;

	@InjectView(id = R.id.label3)
	private TextView mTabLable3;

	@InjectView(id = R.id.image0_unread)
	private ImageView mImage0Unread;

	@InjectView(id = R.id.image1_unread)
	private ImageView mImage1Unread;

	@InjectView(id = R.id.image2_unread)
	private ImageView mImage2Unread;

	@InjectView(id = R.id.image3_unread)
	private ImageView mImage3Unread;

	private TabFragmentManager mMainTabManager;

	private Fragment mContent;

	/**
	 * Set by onLogoutRefreshEvent and consumed in onResume, which resets it after switching back
	 * to the first tab.
	 */
	private boolean mUserIsLogout = false;

	private boolean mIsRequestLogin = false;
	
	/**
	 * Set true by showUpdateDialog and not cleared anywhere in this class, so at most one update
	 * dialog opens per activity instance even if both the stored and the fetched check try to show
	 * one.
	 */
	private boolean mUpdateDialogIsShow = false;


	

	private CheckUpdateVersionResponse mCheckResulte;

	private SettingUpdateVersionCheckRequest mSettingUpdateVersionCheckRequest;

	private UpdateDialog mUpdateDialog;

	private AppPrefs mAppPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning before setContentView skips injection and every later step, so a first launch
		// gets no tab setup, version check or listener registration.
		if (FristEntryPrefs.get(this).getAppIsFristEntry() == 0) {
			startActivity(new Intent(this, LearnActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_main);
		Injector.injectInto(this);
		
		
		// Assigned before initView because initView ends with refreshUnreadMainTab, which reads
		// the unread flag from mAppPrefs.
		mAppPrefs = AppPrefs.get(this);

		// 初始化
		initView();

		// 加载页面
		initDate(savedInstanceState);
		//检查下版本
		if (checkAppVersion()) {
			// checkAppVersion returns true only when there is no stored version reply, it has no
			// data, or its version is null or matches app_version; only then is a live check sent.
			startCheckVersionRequest();
		}
		
		// Paired with the unregister call in onDestroy.
		UnreadRefreshManager.getInstance(this).registUnreadRefreshListener(this);
		
		ZhiXiaoErApp.getInstance().startAutoLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mUserIsLogout) {
			menuSelected(0);
			mMainTabManager.show(TabFragmentManager.MenuType.FRISTPAGE);
			mUserIsLogout = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UnreadRefreshManager.getInstance(this).UnregistUnreadRefreshListener(this);
	}

	// 初始化
	private void initDate(Bundle save) {
		if (save != null) {
			// Looks up the fragment stored under the key "mContent"; if there is none, mContent
			// stays null and the fresh-start branch below runs.
			mContent = getSupportFragmentManager().getFragment(save, "mContent");
		}
		if (mContent == null) {
			// The tab manager is created only in this branch, on the same support fragment manager
			// used below.
			mMainTabManager = new TabFragmentManager(getSupportFragmentManager());
			mContent = new FristPageFragment();

			menuSelected(0);
		}

		// Runs on both paths, adding mContent to content_frame tagged with the first-page title.
		getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mContent,TabFragmentManager.MenuType.FRISTPAGE.getTitle()).commit();
	}

	private void initView() {
		mTabLable0.setText(R.string.main_tab_lable_frist_page);
		mTabLable1.setText(R.string.main_tab_lable_community);
		mTabLable2.setText(R.string.main_tab_lable_message);
		mTabLable3.setText(R.string.main_tab_lable_my_center);
		mLayoutTab0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuSelected(0);
				mMainTabManager.show(TabFragmentManager.MenuType.FRISTPAGE);
			}
		});

		mLayoutTab1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The community, message and my-center tabs switch only when
				// checkLoginAndFinishBaseInfo allows it; otherwise the login or profile screen has
				// already been opened and the bar stays as it was.
				if (checkLoginAndFinishBaseInfo()) {
					menuSelected(1);
					mMainTabManager.show(TabFragmentManager.MenuType.COMMUNITY);
				}
				
			}
		});

		mLayoutTab2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkLoginAndFinishBaseInfo()) {
                    menuSelected(2);
					
					mMainTabManager.show(TabFragmentManager.MenuType.MESSAGE);
				}
			}
		});

		mLayoutTab3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkLoginAndFinishBaseInfo()) {
                    menuSelected(3);
					
					// Posted before the my-center fragment is shown, so subscribers can refresh
					// home info whenever this tab is picked.
					mEventBus.post(new RefreshHomeInfoEvent());
					mMainTabManager.show(TabFragmentManager.MenuType.MYCENTER);
				}
			}
		});
		// 刷新消息tab的未读标记
		refreshUnreadMainTab();
	}

	/**
	 * 检查是否已登录且已完善基本信息，否则跳转到对应页面
	 * 
	 * @return 可以进入时返回true
	 */
	private boolean checkLoginAndFinishBaseInfo() {
		// Example: a logged-in user whose mIsFinishUserInfoState is "0" is sent to
		// FinishBaseInfoActivity and gets false, while an empty, null or any other state value
		// counts as complete and returns true.
		boolean isEntry = true;
		
		if (!UserBaseInfo.currentUser().isLoggedIn()) {
			//提示用户登录，没有登录所以不进入
			Intent login = new Intent(this, LoginActivity.class);
			startActivity(login);
			isEntry = false;
		}else {
			if (StringUtils.isNotEmpty(UserBaseInfo.currentUser().mIsFinishUserInfoState)) {
			  if (UserBaseInfo.currentUser().mIsFinishUserInfoState.equals("0")) {
			   // 提示完善信息
				Intent finishBaseInfo = new Intent(this, FinishBaseInfoActivity.class);
				startActivity(finishBaseInfo);
				isEntry = false;
			}
		 }
		}
		return isEntry;
	}

	public void menuSelected(int index) {
		// All four icons are cleared first so exactly one is selected after the switch, while
		// labels are recoloured in each case. An index outside 0..3 leaves every icon unselected
		// and the label colours unchanged.
		mTabImage0.setSelected(false);
		mTabImage1.setSelected(false);
		mTabImage2.setSelected(false);
		mTabImage3.setSelected(false);

		switch (index) {
		case 0:
			mTabImage0.setSelected(true);
			mTabLable0.setTextColor(getResources()
					.getColor(R.color.tab_colors_pressed));
			mTabLable1.setTextColor(getResources()
					.getColor(R.color.tab_colors));
			mTabLable2.setTextColor(getResources()
					.getColor(R.color.tab_colors));
			mTabLable3.setTextColor(getResources()
					.getColor(R.color.tab_colors));
			break;
		case 1:
			mTabImage1.setSelected(true);
			mTabLable0.setTextColor(getResources()
					.getColor(R.color.tab_colors));
			mTabLable1.setTextColor(getResources().getColor(
					R.color.tab_colors_pressed));
			mTabLable2.setTextColor(getResources()
					.getColor(R.color.tab_colors));
			mTabLable3.setTextColor(getResources()
					.getColor(R.color.tab_colors));
			break;
		case 2:
			mTabImage2.setSelected(true);
			mTabLable0.setTextColor(getResources()
					.getColor(R.color.tab_colors));
			mTabLable1.setTextColor(getResources()
					.getColor(R.color.tab_colors));
			mTabLable2.setTextColor(getResources().getColor(
					R.color.tab_colors_pressed));
			mTabLable3.setTextColor(getResources()
					.getColor(R.color.tab_colors));
			// Clears the stored unread flag, then refreshUnreadMainTab hides the dot; because
			// mTabImage2 was just selected, the dot would stay hidden even if the flag were still
			// set.
			mAppPrefs.setMainTabUnreadStatus(false);
			refreshUnreadMainTab();
			break;
		case 3:
			mTabImage3.setSelected(true);
			mTabLable0.setTextColor(getResources()
					.getColor(R.color.tab_colors));
			mTabLable1.setTextColor(getResources()
					.getColor(R.color.tab_colors));
			mTabLable2.setTextColor(getResources()
					.getColor(R.color.tab_colors));
			mTabLable3.setTextColor(getResources().getColor(
					R.color.tab_colors_pressed));
			break;

		default:
			break;
		}
	}

	@Subscribe
	public void onLogoutRefreshEvent(LogoutRefreshEvent event) {
        mUserIsLogout = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed and turned into a confirmation dialog; only its positive button
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitAlertDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showExitAlertDialog() {

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(R.string.global_help_message_exit_app_tip);
		builder.setTitle(R.string.global_help_message_exit_app_title);
		builder.setPositiveButton(R.string.global_sure_string, new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		builder.setNegativeButton(R.string.global_cancle_string, new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
	
	// check app version
	private boolean checkAppVersion() {
		// Example: the stored version differs, a prompt was already shown today and forceUpdate is
		// "0", so there is no dialog and the result is false, which means no live check runs
		// either; with forceUpdate "1" the dialog shows again. Every path that reaches a differing
		// version returns false.
		boolean flag = true;
		String appVersionString = mAppPrefs.getAppVersionInfo();
		if (StringUtils.isNotEmpty(appVersionString)) {
			CheckUpdateVersionResponse checkResulte = CommonParserHttpResponse
					.parserCheckUpdateVersionResulte(appVersionString);
			if (checkResulte.data != null) {
				if (checkResulte.data.versionNO != null && !checkResulte.data.versionNO.equals(getString(R.string.app_version))) {
					// The last prompt time limits optional prompts to one per day; a missing time,
					// or one that is not today, shows the dialog.
					String lastShowUpdateDialogTime = mAppPrefs.getShowUpdateDialogTime();
					if (StringUtils.isNotEmpty(lastShowUpdateDialogTime)
							&& DateUtil.isToday(lastShowUpdateDialogTime)) {
						if (StringUtils.isNotEmpty(checkResulte.data.forceUpdate)
								&& checkResulte.data.forceUpdate.equals("1")) {
							showUpdateDialog(checkResulte);
							flag = false;
						} else {
							flag = false;
						}
					} else {
						showUpdateDialog(checkResulte);
						flag = false;
					}
				}
			}
		}
		return flag;
	}
	
	// start check version request
	private void startCheckVersionRequest() {
		mSettingUpdateVersionCheckRequest = new SettingUpdateVersionCheckRequest(mCheckCallback);
		mSettingUpdateVersionCheckRequest.startSendRequest();
	}
	
	private BaseSendRequest.RequestResultCallback mCheckCallback = new BaseSendRequest.RequestResultCallback() {
		
		// Failures are ignored: no message is shown and the stored version info is left unchanged.
		@Override
		public void sendVolleyError(VolleyError error) {
		}
		
		@Override
		public void sendRequestResult(JSONObject object) {
			mCheckResulte = CommonParserHttpResponse.parserCheckUpdateVersionResulte(object);
			if (mCheckResulte != null) {
				if (mCheckResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
					// The raw reply is saved so that checkAppVersion on the next launch can decide
					// without the network.
					mAppPrefs.setAppVersionInfo(object.toString());
					showUpdateDialog(mCheckResulte);
				} else {
					// 服务器没有更新信息
					if (mCheckResulte.code == Constant.HTTP_RESPONSE_LATEST_VERSION_CODE) {
						// A latest-version reply clears the stored reply, so the next
						// checkAppVersion returns true and asks the server again; any other code
						// changes nothing.
						mAppPrefs.setAppVersionInfo(null);
					}
				}
			}
		}
	};
	
	// show update dialog
	private void showUpdateDialog(CheckUpdateVersionResponse result) {
		if (result.data != null && !mUpdateDialogIsShow) {
			
			mUpdateDialogIsShow = true;
			String newVersion = result.data.versionNO;
			String downLoadUrl = result.data.downloadURI;
			String newVersionTip = result.data.tips;
			String forceUpdate = result.data.forceUpdate;
			// The show time is saved before the dialog opens, and checkAppVersion compares it with
			// today to suppress repeat optional prompts.
			String showDialogTime = DateUtil.getMessageSMillonSecond(System.currentTimeMillis());
			mAppPrefs.setShowUpdateDialogTime(showDialogTime);
			mUpdateDialog = new UpdateDialog(MainActivity.this, newVersion, downLoadUrl, newVersionTip, forceUpdate,
					R.style.dialog);
			mUpdateDialog.show();
		}
	}

	@Override
	public void refreshUnreadPublish() {
		
	}

	@Override
	public void refreshUnreadComment() {
		
	}

	@Override
	public void refreshUnreadMainTab() {
		// The dot shows only when the message tab is not selected and the stored unread flag is
		// set; mTabImage2 is null until the views are injected.
		if (mTabImage2 != null && !mTabImage2.isSelected() && mAppPrefs.getMainTabUnreadStatus()) {
			mImage2Unread.setVisibility(View.VISIBLE);
		} else {
			mImage2Unread.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void refreshUnreadMessageService() {
           // Same rule as refreshUnreadMainTab, applied when message-service updates arrive.
           if (mTabImage2 != null && !mTabImage2.isSelected() && mAppPrefs.getMainTabUnreadStatus()) {
			mImage2Unread.setVisibility(View.VISIBLE);
		  } else {
			mImage2Unread.setVisibility(View.INVISIBLE);
		  }
	}
}
