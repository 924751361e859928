/*
 * Loads the signed-in user's resume profile from the server, shows each field, and lets the user
 * edit the fields one at a time. When the base-info reply arrives it fills the views and binds the
 * row click listeners according to the real-name verification status. Free-text fields are edited
 * in EditBaseInfoActivity and come back through onActivityResult, matched by request code. Sex,
 * education and entry year are sent to the server at once, and the shared mCallbackType plus the
 * stored selection decide which label changes on success. Head and student-card photos go through
 * camera or album and the upload cache folder, and are then uploaded.
 */
package com.lorrobex.zhixiaoer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.UserBaseInfo;
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.datadictionary.refreshevent.RefreshHomeInfoEvent;
import com.lorrobex.zhixiaoer.httpresponse.CityListResponse;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.GetUserBaseInfoResponse;
import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.SearchAcademyResponse;
import com.lorrobex.zhixiaoer.httpresponse.SearchCollegeResponse;
import com.lorrobex.zhixiaoer.httpresponse.UploadHeadImgResponse;
import com.lorrobex.zhixiaoer.manager.FileUploadManger;
import com.lorrobex.zhixiaoer.utils.BitmapUtil;
import com.lorrobex.zhixiaoer.utils.ImageTools;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.utils.selectimage.Bimp;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.GetUserBaseInfoRequest;
import com.lorrobex.zhixiaoer.volleyinterface.ModifyUserBaseInfoRequest;
import com.lorrobex.zhixiaoer.weight.CustomerDatePickerDialog;
import com.lorrobex.zhixiaoer.weight.ImageOptionDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * 简历编辑页面
 * </p>
 */
public class EditResumeActivity extends BaseActivity implements ImageOptionDialog.OptioinProcessListener {

	/**
	 * Clickable row containers; the listener each one gets depends on the verification status in
	 * the base-info reply.
	 */
	@InjectView(id = R.id.resume_head_item)
	private View mResumeHeadImage;

	@InjectView(id = R.id.resume_nike_name_item)
	private View mResumeNikeNameItem;

	@InjectView(id = R.id.resume_real_name_item)
	private View mResumeRealNameItem;

	@InjectView(id = R.id.resume_real_sex_item)
	private View mResumeRealSexItem;

	@InjectView(id = R.id.resume_real_phone_item)
	private View mResumeRealPhoneItem;

	@InjectView(id = R.id.resume_real_email_item)
	private View mResumeEmailItem;

	@InjectView(id = R.id.resume_real_city_item)
	private View mResumeCityItem;

	@InjectView(id = R.id.resume_schroll_item)
	private View mResumeSchoolItem;

	@InjectView(id = R.id.resume_academy_item)
	private View mResumeAcademyItem;

	@InjectView(id = R.id.resume_major_item)
	private View mResumeMajorItem;

	@InjectView(id = R.id.resume_entry_time_item)
	private View mResumeEntryTimeItem;

	@InjectView(id = R.id.resume_education_item)
	private View mResumeEducationItem;

	@InjectView(id = R.id.resume_student_card_item)
	private View mResumeStudentCardItem;
	
	@InjectView(id = R.id.resume_hight_item)
	private View mResumeHightItem;
	
	@InjectView(id = R.id.resume_weight_item)
	private View mResumeWeightItem;
	
	@InjectView(id = R.id.resume_work_exprence_item)
	private View mWorkExprenceItem;
	

	/**
	 * Value views inside the rows, filled from the server reply and from the results of the edit
	 * screens.
	 */
	@InjectView(id = R.id.resume_head)
	private ImageView mResumeHead;
	
	@InjectView(id = R.id.resume_nike_name)
	private TextView mResumeNikeName;

	@InjectView(id = R.id.reaume_real_name)
	private TextView mResumeRealName;

	@InjectView(id = R.id.reaume_sex_name)
	private TextView mResumeSexName;

	@InjectView(id = R.id.reaume_real_phone)
	private TextView mResumeRealPhone;

	@InjectView(id = R.id.reaume_real_city)
	private TextView mResumeCity;

	@InjectView(id = R.id.reaume_real_email)
	private TextView mResumeEmail;

	@InjectView(id = R.id.resume_schroll_name)
	private TextView mResumeSchool;

	@InjectView(id = R.id.resume_academy_name)
	private TextView mResumeAcademyName;

	@InjectView(id = R.id.resume_major_name)
	private TextView mResumeMajorName;

	@InjectView(id = R.id.resume_entry_time_name)
	private TextView mResumeEntryTime;

	@InjectView(id = R.id.resume_student_card_img)
	private ImageView mStudentCardImg;

	@InjectView(id = R.id.resume_education)
	private TextView mResumeEducation;

	/**
	 * Header title and back arrow; initView sets them up.
	 */
	@InjectView(id = R.id.title)
	private TextView mTitle;

	@InjectView(id = R.id.left)
	private ImageView mLeft;
	
	@InjectView(id = R.id.resume_hight)
	private TextView mResumeHight;
	
	@InjectView(id = R.id.resume_weight)
	private TextView mResumeWeight;
	
	@InjectView(id = R.id.exprence_content)
	private TextView mExprenceContent;
	
	/**
	 * mRealState and mSchoolItem both receive the same verification-state text from
	 * refreshAuthenticationResulte.
	 */
	@InjectView(id = R.id.real_state)
	private TextView mRealState;
	
	@InjectView(id = R.id.schroll_info_state)
	private TextView mSchoolItem;

	/**
	 * Entry year picked in the date dialog; while it is 0 the modify callback does not touch the
	 * entry-time label.
	 */
	private int mSelectYear = 0;

	private CustomerDatePickerDialog mDatePickerDialog;

	/**
	 * Request codes for the photo flows; onActivityResult switches on them together with the
	 * Constant.RESUME_* codes, so all these values must stay distinct.
	 */
	private static final int CAMERA_TAKE_PICTURE = 0;

	private static final int CHOOSE_FROM_PICTURE = 1;

	private static final int CROP_SELECT_IMAGE = 2;

	private static final int CROP_IMAGE_RESULTE = 3;
	
	private static final int SCALE = 5;

	private static final int GET_SCHOOL_NAME_CODE = 901;

	private static final int GET_ACADEMY_NAME_CODE = 902;

	/**
	 * Options for the education and sex dialogs, loaded from string arrays in initData; the dialog
	 * index is used directly as an index into these arrays.
	 */
	private String[] mEducation;

	private String[] mSex;

	/**
	 * Index last chosen in the education dialog; -1 means none, and the modify callback then skips
	 * the label update.
	 */
	private int mEducationSelect = -1;
	
	private int mSexSelect = -1;

	/**
	 * Tells mModifyCallback which field the pending modify request was for: 1 is entry year, 2 is
	 * education, 3 is sex. It is set right before each request, so a reply updates the field named
	 * by the most recent choice.
	 */
	private int mCallbackType = 0;

	private GetUserBaseInfoRequest mGetUserBaseInfoRequest;

	private ModifyUserBaseInfoRequest mModifyUserBaseInfoRequest;

	private HttpResponse mModifyResulte;

	private GetUserBaseInfoResponse mGetBaseInfoResulte;

	private UploadHeadImgResponse mUploadResulte;

	/**
	 * The upload cache folder as a path string and as a File; the camera output, the student-card
	 * copy and the head-image crop temp file are all looked up here.
	 */
	private String mImageCachePath = null;

	private File mImageCacheFile = null;

	/**
	 * City built from the extras returned by SelectCityActivity.
	 */
	private CityListResponse.CityItemInfo mSelectCityItem;

	/**
	 * College chosen in this session; when the academy search opens, its id takes priority over
	 * the collegeId from the server.
	 */
	private SearchCollegeResponse.CollegeInfo mSelectCollegeInfo = null;

	private SearchAcademyResponse.AcademyInfo mSelectAcademyInfo = null;
	
	private ImageOptionDialog mImageOptionDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_resume);
		Injector.injectInto(this);
		initData();
		initView();
	}

	/**
	 * Starts the base-info request first; the cache paths and option arrays are ready long before
	 * the reply can arrive.
	 */
	private void initData() {
		statGetResumeData();
		mImageCacheFile = ToolsCommonUtils.getDiskCacheDir(this, "/zxer/uploadcache");
		mImageCachePath = ToolsCommonUtils.getDiskCacheDir(this, "/zxer/uploadcache").getAbsolutePath();
		mEducation = getResources().getStringArray(R.array.education_array);
		mSex = getResources().getStringArray(R.array.sex_array);
	}

	private void initView() {
		mTitle.setText(R.string.my_center_my_resume);
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/**
	 * Chooses a listener for each of the sixteen rows. While verification is pending or complete,
	 * the seven identity and school rows (real name, sex, school, academy, major, entry time,
	 * student card) only show a toast. The other nine stay editable.
	 */
	private void setOnItemClickListener(int status) {
		// 1:实名完成 2:实名审核中
		if (Constant.COMMIT_AUTHENTICATION_RESULTE_WAIT == status) {
			mResumeRealNameItem.setOnClickListener(mWaitTipListener);
			mResumeRealSexItem.setOnClickListener(mWaitTipListener);
			mResumeSchoolItem.setOnClickListener(mWaitTipListener);
			mResumeAcademyItem.setOnClickListener(mWaitTipListener);
			mResumeMajorItem.setOnClickListener(mWaitTipListener);
			mResumeEntryTimeItem.setOnClickListener(mWaitTipListener);
			mResumeStudentCardItem.setOnClickListener(mWaitTipListener);
			
			// These nine rows stay editable while review is pending, because they are not part of
			// the verification.
			mResumeHeadImage.setOnClickListener(mItemClickListener);
			mResumeNikeNameItem.setOnClickListener(mItemClickListener);
			mResumeRealPhoneItem.setOnClickListener(mItemClickListener);
			mResumeEmailItem.setOnClickListener(mItemClickListener);
			mResumeCityItem.setOnClickListener(mItemClickListener);
			mResumeEducationItem.setOnClickListener(mItemClickListener);
			mResumeHightItem.setOnClickListener(mItemClickListener);
			mResumeWeightItem.setOnClickListener(mItemClickListener);
			mWorkExprenceItem.setOnClickListener(mItemClickListener);
		} else if (Constant.COMMIT_AUTHENTICATION_RESULTE_ALEADY == status) {
			mResumeRealNameItem.setOnClickListener(mAleadyAuthTipListener);
			mResumeRealSexItem.setOnClickListener(mAleadyAuthTipListener);
			mResumeSchoolItem.setOnClickListener(mAleadyAuthTipListener);
			mResumeAcademyItem.setOnClickListener(mAleadyAuthTipListener);
			mResumeMajorItem.setOnClickListener(mAleadyAuthTipListener);
			mResumeEntryTimeItem.setOnClickListener(mAleadyAuthTipListener);
			mResumeStudentCardItem.setOnClickListener(mAleadyAuthTipListener);
			
			mResumeHeadImage.setOnClickListener(mItemClickListener);
			mResumeNikeNameItem.setOnClickListener(mItemClickListener);
			mResumeRealPhoneItem.setOnClickListener(mItemClickListener);
			mResumeEmailItem.setOnClickListener(mItemClickListener);
			mResumeCityItem.setOnClickListener(mItemClickListener);
			mResumeEducationItem.setOnClickListener(mItemClickListener);
			mResumeHightItem.setOnClickListener(mItemClickListener);
			mResumeWeightItem.setOnClickListener(mItemClickListener);
			mWorkExprenceItem.setOnClickListener(mItemClickListener);
		} else {
			// Any other status, including unsubmitted, not used, applied, failed or an unknown
			// number, makes all sixteen rows editable.
			mResumeHeadImage.setOnClickListener(mItemClickListener);
			mResumeNikeNameItem.setOnClickListener(mItemClickListener);
			mResumeRealNameItem.setOnClickListener(mItemClickListener);
			mResumeRealSexItem.setOnClickListener(mItemClickListener);
			mResumeRealPhoneItem.setOnClickListener(mItemClickListener);
			mResumeEmailItem.setOnClickListener(mItemClickListener);
			mResumeCityItem.setOnClickListener(mItemClickListener);
			mResumeSchoolItem.setOnClickListener(mItemClickListener);
			mResumeAcademyItem.setOnClickListener(mItemClickListener);
			mResumeMajorItem.setOnClickListener(mItemClickListener);
			mResumeEntryTimeItem.setOnClickListener(mItemClickListener);
			mResumeEducationItem.setOnClickListener(mItemClickListener);
			mResumeStudentCardItem.setOnClickListener(mItemClickListener);
			mResumeHightItem.setOnClickListener(mItemClickListener);
			mResumeWeightItem.setOnClickListener(mItemClickListener);
			mWorkExprenceItem.setOnClickListener(mItemClickListener);
		}
	}

	/**
	 * Toast shown for locked rows while verification is under review.
	 */
	private View.OnClickListener mWaitTipListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ToastUtils.showShort(EditResumeActivity.this, R.string.global_authentication_wait_tip);
		}
	};
	
	/**
	 * Toast shown for locked rows once verification has finished.
	 */
	private View.OnClickListener mAleadyAuthTipListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ToastUtils.showShort(EditResumeActivity.this, R.string.global_authentication_finish_tip);
		}
	};

	/**
	 * Dispatches on the tapped row id. Text rows open EditBaseInfoActivity with a title, a
	 * save-button label and an edit type. Each one also passes either the label's current text as
	 * the default value or, when the label is empty, a hint. The edit type doubles as the request
	 * code, so onActivityResult can route the returned text to the right label.
	 */
	private View.OnClickListener mItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.resume_head_item:
				// true selects the head-image flow, which passes through CutPicActivity before
				// upload.
				showPicturePicker(EditResumeActivity.this, true);
				break;
			case R.id.resume_nike_name_item:
				String nikeName = mResumeNikeName.getText().toString();
				Intent nikeNameIntent = new Intent(EditResumeActivity.this, EditBaseInfoActivity.class);
				nikeNameIntent.putExtra("title_string", getString(R.string.my_center_real_name_authentication_property_nike_name));
				nikeNameIntent.putExtra("right_title_string", getString(R.string.global_save_string));
				nikeNameIntent.putExtra("resume_edit_type", Constant.RESUME_REAL_NIKE_NAME_CODE);
				if (StringUtils.isNotEmpty(nikeName)) {
					nikeNameIntent.putExtra("default_value_key", nikeName);
				} else {
					nikeNameIntent.putExtra("default_hint_value_key", "2-16个字符");
				}

				startActivityForResult(nikeNameIntent, Constant.RESUME_REAL_NIKE_NAME_CODE);
				break;
			case R.id.resume_real_name_item:
				String realNames = mResumeRealName.getText().toString();
				Intent realName = new Intent(EditResumeActivity.this, EditBaseInfoActivity.class);
				realName.putExtra("title_string", getString(R.string.my_center_real_name_authentication_property_name));
				realName.putExtra("right_title_string", getString(R.string.global_save_string));
				realName.putExtra("resume_edit_type", Constant.RESUME_REAL_NAME_CODE);
				if (StringUtils.isNotEmpty(realNames)) {
					realName.putExtra("default_value_key", realNames);
				} else {
					realName.putExtra("default_hint_value_key", "2-8个字符");
				}
				startActivityForResult(realName, Constant.RESUME_REAL_NAME_CODE);
				break;
			case R.id.resume_real_sex_item:
				selectSexDialog();
				break;
			case R.id.resume_real_phone_item:
				String phone = mResumeRealPhone.getText().toString();
				Intent phoneIntent = new Intent(EditResumeActivity.this, EditBaseInfoActivity.class);
				phoneIntent.putExtra("title_string", getString(R.string.my_center_edit_resume_phone_item));
				phoneIntent.putExtra("right_title_string", getString(R.string.global_save_string));
				phoneIntent.putExtra("resume_edit_type", Constant.RESUME_REAL_PHONE_CODE);
				if (StringUtils.isNotEmpty(phone)) {
					phoneIntent.putExtra("default_value_key", phone);
				} else {
					phoneIntent.putExtra("default_hint_value_key", getString(R.string.global_help_message_regist_input_phone_number_tip));
				}
				startActivityForResult(phoneIntent, Constant.RESUME_REAL_PHONE_CODE);
				break;
			case R.id.resume_real_email_item:
				String emails = mResumeEmail.getText().toString();
				Intent emialIntent = new Intent(EditResumeActivity.this, EditBaseInfoActivity.class);
				emialIntent.putExtra("title_string", getString(R.string.my_center_edit_resume_email_item));
				emialIntent.putExtra("right_title_string", getString(R.string.global_save_string));
				emialIntent.putExtra("resume_edit_type", Constant.RESUME_REAL_EMAIL_CODE);
				if (StringUtils.isNotEmpty(emails)) {
					emialIntent.putExtra("default_value_key", emails);
				} else {
					emialIntent.putExtra("default_hint_value_key", getString(R.string.global_help_message_regist_input_email_tip));
				}
				startActivityForResult(emialIntent, Constant.RESUME_REAL_EMAIL_CODE);
				break;
			// The "save_resume_city" extra is set to "1"; the picker's answer comes back as
			// select_city_name and select_city_id.
			case R.id.resume_real_city_item:
				Intent getCityIntent = new Intent(EditResumeActivity.this, SelectCityActivity.class);
				getCityIntent.putExtra("save_resume_city", "1");
				startActivityForResult(getCityIntent, Constant.RESUME_REAL_CITY_CODE);
				break;
			// After a school is chosen, onActivityResult opens the academy search for it straight
			// away.
			case R.id.resume_schroll_item:
				Intent schoolIntent = new Intent(EditResumeActivity.this, SearchCollegeActivity.class);
				startActivityForResult(schoolIntent, Constant.RESUME_REAL_SCHOOL_CODE);
				break;
			// The academy search needs a college id. It prefers the college picked in this session
			// and falls back to the server's collegeId; with neither, a toast asks for the school
			// first.
			case R.id.resume_academy_item:
				if (mSelectCollegeInfo != null && StringUtils.isNotEmpty(mSelectCollegeInfo.CollegeId)) {
					startSelectAcademy(mSelectCollegeInfo.CollegeId);
				} else if (mGetBaseInfoResulte != null && mGetBaseInfoResulte.data != null && StringUtils.isNotEmpty(mGetBaseInfoResulte.data.collegeId)) {
					startSelectAcademy(mGetBaseInfoResulte.data.collegeId);
				} else {
					ToastUtils.showShort(EditResumeActivity.this, R.string.global_help_message_login_no_input_school_name_tip);
				}
				break;
			case R.id.resume_major_item:
				String majors = mResumeMajorName.getText().toString();
				Intent majorIntent = new Intent(EditResumeActivity.this, EditBaseInfoActivity.class);
				majorIntent.putExtra("title_string", getString(R.string.my_center_real_name_authentication_property_major));
				majorIntent.putExtra("right_title_string", getString(R.string.global_save_string));
				majorIntent.putExtra("resume_edit_type", Constant.RESUME_REAL_MAJOR_CODE);
				if (StringUtils.isNotEmpty(majors)) {
					majorIntent.putExtra("default_value_key", majors);
				} else {
					majorIntent.putExtra("default_hint_value_key", getString(R.string.global_help_message_regist_input_major_tip));
				}
				startActivityForResult(majorIntent, Constant.RESUME_REAL_MAJOR_CODE);
				break;
			case R.id.resume_entry_time_item:
				// The date dialog is used only to choose the entry year.
				showDatePickDialog();
				break;
			case R.id.resume_education_item:
				selectEducation();
				break;
			// If the server already holds a student-card image, a dialog offers to view or replace
			// it; otherwise the picker opens directly, with no crop step.
			case R.id.resume_student_card_item:
				if (mGetBaseInfoResulte != null && StringUtils.isNotEmpty(mGetBaseInfoResulte.data.sidPath)) {
					showOptionDialog();
				} else {
					showPicturePicker(EditResumeActivity.this, false);
				}
				break;
			case R.id.resume_hight_item:
				String hight = mResumeHight.getText().toString();
				Intent hightIntent = new Intent(EditResumeActivity.this, EditBaseInfoActivity.class);
				hightIntent.putExtra("title_string", getString(R.string.my_center_edit_resume_hight_item));
				hightIntent.putExtra("right_title_string", getString(R.string.global_save_string));
				hightIntent.putExtra("resume_edit_type", Constant.RESUME_REAL_HEIGHT_CODE);
				if (StringUtils.isNotEmpty(hight)) {
					hightIntent.putExtra("default_value_key", hight);
				} else {
					hightIntent.putExtra("default_hint_value_key", getString(R.string.global_help_message_regist_input_hight_tip));
				}
				startActivityForResult(hightIntent, Constant.RESUME_REAL_HEIGHT_CODE);
				break;
			case R.id.resume_weight_item:
				String weight = mResumeWeight.getText().toString();
				Intent weightIntent = new Intent(EditResumeActivity.this, EditBaseInfoActivity.class);
				weightIntent.putExtra("title_string", getString(R.string.my_center_edit_resume_weight_item));
				weightIntent.putExtra("right_title_string", getString(R.string.global_save_string));
				weightIntent.putExtra("resume_edit_type", Constant.RESUME_REAL_WEIGHT_CODE);
				if (StringUtils.isNotEmpty(weight)) {
					weightIntent.putExtra("default_value_key", weight);
				} else {
					weightIntent.putExtra("default_hint_value_key", getString(R.string.global_help_message_regist_input_weight_tip));
				}
				startActivityForResult(weightIntent, Constant.RESUME_REAL_WEIGHT_CODE);
				break;
			case R.id.resume_work_exprence_item:
				String exprenceContent = mExprenceContent.getText().toString();
				Intent exprenceIntent = new Intent(EditResumeActivity.this, EditBaseInfoActivity.class);
				exprenceIntent.putExtra("title_string", getString(R.string.my_center_edit_resume_work_exprence_item));
				exprenceIntent.putExtra("right_title_string", getString(R.string.global_save_string));
				exprenceIntent.putExtra("resume_edit_type", Constant.RESUME_REAL_WORK_EXPRENCE_CODE);
				// The text is compared with the hint string, so if the label holds that hint text
				// it is passed as a hint rather than as a value to edit.
				if (StringUtils.isNotEmpty(exprenceContent) && !exprenceContent.equals(getString(R.string.global_help_message_regist_input_work_exprence_tip))) {
					exprenceIntent.putExtra("default_value_key", exprenceContent);
				} else {
					exprenceIntent.putExtra("default_hint_value_key", getString(R.string.global_help_message_regist_input_work_exprence_tip));
				}
				startActivityForResult(exprenceIntent, Constant.RESUME_REAL_WORK_EXPRENCE_CODE);
				break;
			}
		}
	};
	
	/**
	 * Copies each non-empty server field into its view, so empty fields leave the layout's
	 * existing text. With null data nothing happens, and the rows then get no click listeners at
	 * all, because the listeners are bound only from refreshAuthenticationResulte.
	 */
	private void refreshEditResumeInfo(GetUserBaseInfoResponse response) {
		if (response.data != null) {
			// Images are loaded from the thumbnail paths; the full-size student-card path
			// (sidPath) is used later by the view-image option.
			if (StringUtils.isNotEmpty(response.data.faceThumbPath)) {
				ImageLoader.getInstance().displayImage(response.data.faceThumbPath, mResumeHead);
			}
			
			if (StringUtils.isNotEmpty(response.data.alias)) {
				mResumeNikeName.setText(response.data.alias);
			}
			
			// 0:未实名认证 1：实名完成 2:实名审核中  3:认证未使用    4:已申请   5：审核失败
			refreshAuthenticationResulte(response);
			
			if (StringUtils.isNotEmpty(response.data.name)) {
				mResumeRealName.setText(response.data.name);
			}

			if (StringUtils.isNotEmpty(response.data.sex)) {
				mResumeSexName.setText(response.data.sex);
			}

			if (StringUtils.isNotEmpty(response.data.contactWay)) {
				mResumeRealPhone.setText(response.data.contactWay);
			}

			if (StringUtils.isNotEmpty(response.data.cityName)) {
				mResumeCity.setText(response.data.cityName);
			}
			
			if (StringUtils.isNotEmpty(response.data.collegeName)) {
				mResumeSchool.setText(response.data.collegeName);
			}
			
			if (StringUtils.isNotEmpty(response.data.schoolName)) {
				mResumeAcademyName.setText(response.data.schoolName);
			}
			
			if (StringUtils.isNotEmpty(response.data.majorName)) {
				mResumeMajorName.setText(response.data.majorName);
			}
			
			// The server sends the bare year; "年" is appended for display, the same format
			// mModifyCallback uses after a local change.
			if (StringUtils.isNotEmpty(response.data.entryYear)) {
				String entryTime = response.data.entryYear+"年";
				mResumeEntryTime.setText(entryTime);
			}
			
			if (StringUtils.isNotEmpty(response.data.degree)) {
				mResumeEducation.setText(response.data.degree);
			}

			if (StringUtils.isNotEmpty(response.data.sidThumbPath)) {
				ImageLoader.getInstance().displayImage(response.data.sidThumbPath, mStudentCardImg);
			}
			if (StringUtils.isNotEmpty(response.data.height)) {
				mResumeHight.setText(response.data.height);
			}

			if (StringUtils.isNotEmpty(response.data.weight)) {
				mResumeWeight.setText(response.data.weight);
			}
			
			if (StringUtils.isNotEmpty(response.data.experience)) {
				mExprenceContent.setText(response.data.experience);
			}
		}
	}
	
	/**
	 * Maps the server status string to the state label shown in two places and also rebinds row
	 * click listeners. A status that is not an integer throws here; unknown numbers keep the
	 * "unchecked" text, and an empty status is treated as unchecked.
	 */
	private void refreshAuthenticationResulte(GetUserBaseInfoResponse response) {
		// Starts from the "unchecked" text so that an empty status or an unlisted number still
		// sets both labels.
		String authenticationResulte = getString(R.string.my_center_edit_resume_real_authentication_uncheck);
		if (StringUtils.isNotEmpty(response.data.status)) {
			int status = Integer.valueOf(response.data.status);
			// Listeners are bound before the switch, so an unlisted number still gets a binding;
			// setOnItemClickListener's else branch then unlocks every row.
			setOnItemClickListener(status);
			switch (status) {
			case Constant.COMMIT_AUTHENTICATION_RESULTE_UNCOMMIT:
				authenticationResulte = getString(R.string.my_center_edit_resume_real_authentication_uncheck);
				break;
				
			case Constant.COMMIT_AUTHENTICATION_RESULTE_ALEADY:
				authenticationResulte = getString(R.string.my_center_edit_resume_real_authentication_check_success);
				break;
			case Constant.COMMIT_AUTHENTICATION_RESULTE_WAIT:
				authenticationResulte = getString(R.string.my_center_edit_resume_real_authentication_wait);
				break;
				
			case Constant.COMMIT_AUTHENTICATION_RESULTE_NOT_USE:
				authenticationResulte = getString(R.string.my_center_edit_resume_real_authentication_not_use);
				break;
				
			case Constant.COMMIT_AUTHENTICATION_RESULTE_ALEADY_APPLY:
				authenticationResulte = getString(R.string.my_center_edit_resume_real_authentication_aleady_apply);
				break;
			case Constant.COMMIT_AUTHENTICATION_RESULTE_FAIL:
				authenticationResulte = getString(R.string.my_center_edit_resume_real_authentication_fail);
				break;
			}
		} else {
			// An empty status is bound as unsubmitted, so every row is editable.
			setOnItemClickListener(Constant.COMMIT_AUTHENTICATION_RESULTE_UNCOMMIT);
		}

		// Both state labels always show the same text.
		mRealState.setText(authenticationResulte);
		mSchoolItem.setText(authenticationResulte);
	}


	/**
	 * Routes results by request code. Any result other than RESULT_OK, such as a cancelled picker,
	 * is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		// Results from EditBaseInfoActivity must carry a non-empty "edit_info" extra, or nothing
		// changes, so a field cannot be cleared to empty from here. Photo and picker results skip
		// this check because their data comes through other extras or cache files.
		String resulteName = null;
		if(!checkIsOtherOption(requestCode)){
			resulteName = data.getExtras().getString("edit_info");
			if(StringUtils.isEmpty(resulteName)){
				return;
			}
		}
        switch (requestCode) {
        // The camera wrote studentcard.jpg into the cache folder through EXTRA_OUTPUT. It is
        // downscaled and shown, then saved again as studentcard_bk at quality 100. That copy is
        // read back from mImageCachePath and uploaded; if the file is not there,
        // startUploadStudentCardImage does nothing.
        case CAMERA_TAKE_PICTURE:
        	Bitmap mNewBitmap;
			try {
				mNewBitmap = Bimp.revitionImageSize(mImageCachePath + "/" + "studentcard" + ".jpg");
				mStudentCardImg.setImageBitmap(mNewBitmap);
				BitmapUtil.saveHeadImgToCache(mNewBitmap,"studentcard_bk",100);
				File file = new File(mImageCachePath + "/" + "studentcard_bk" + ".jpg");
				startUploadStudentCardImage(file);
			} catch (IOException e1) {
				e1.printStackTrace();
				ToastUtils.showShort(EditResumeActivity.this, R.string.global_img_cut_init_exception);
			}
            break;
        case CHOOSE_FROM_PICTURE:
            // The album URI is turned into a file path. KitKat and later use
            // ToolsCommonUtils.getImageAbsolutePath; older versions use the MediaStore DATA
            // column.
            Uri originalUri = data.getData();
            final String filesPath;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                filesPath = ToolsCommonUtils.getImageAbsolutePath(this, originalUri);
            } else {
                filesPath = getRealPathFromURI(originalUri);
            }
            Bitmap newBitmap;
			try {
				newBitmap = Bimp.revitionImageSize(filesPath, 1500);
				mStudentCardImg.setImageBitmap(newBitmap);
				BitmapUtil.saveHeadImgToCache(newBitmap,"studentcard_bk",100);
				File files = new File(mImageCachePath + "/" + "studentcard_bk" + ".jpg");
				startUploadStudentCardImage(files);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
            break;
        // Head-image source before cropping. A non-null Intent is read as an album URI. A null one
        // means the camera wrote to the temp file whose name showPicturePicker stored under
        // "tempName" in the "temp" preferences.
        case CROP_SELECT_IMAGE:
            String filePath;
            if (data != null) {
                Uri uri = data.getData();
                System.out.println("Data");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    filePath = ToolsCommonUtils.getImageAbsolutePath(this, uri);
                } else {
                    filePath = getRealPathFromURI(uri);
                }
            } else {
                System.out.println("File");
                SharedPreferences preferences = getSharedPreferences("temp", Context.MODE_PRIVATE);
                String fileName = preferences.getString("tempName", "");
                File temp = new File(mImageCacheFile, fileName);
                filePath = Uri.fromFile(temp).getPath();
            }
            // CutPicActivity gets the source path and answers with CROP_IMAGE_RESULTE; with an
            // empty path cutImage starts nothing and the flow stops.
            cutImage(filePath, CROP_IMAGE_RESULTE);
            break;
        // The cutter's result is read from headimg.jpg in the upload cache folder;
        // startUploadHeadImage then uploads that same file.
        case CROP_IMAGE_RESULTE:
            File dirPath = ToolsCommonUtils.getDiskCacheDir(ZhiXiaoErApp.getInstance(), "/zxer/uploadcache");
            try {
				Bitmap mCutResulte = Bimp.revitionImageSize(dirPath.getAbsolutePath() + "/" + "headimg" + ".jpg");
				mResumeHead.setImageBitmap(mCutResulte);
				startUploadHeadImage();
			} catch (IOException e) {
				e.printStackTrace();
			}
            break;
        case Constant.RESUME_REAL_HEIGHT_CODE:
        	mResumeHight.setText(resulteName);
        	break;
        case Constant.RESUME_REAL_WEIGHT_CODE:
        	mResumeWeight.setText(resulteName);
        	break;
        // The phone number, nickname and school results post RefreshHomeInfoEvent so subscribers
        // elsewhere can reload; the other text fields do not.
        case Constant.RESUME_REAL_PHONE_CODE:
            mResumeRealPhone.setText(resulteName);
            mEventBus.post(new RefreshHomeInfoEvent());
            break;
        case Constant.RESUME_REAL_NAME_CODE:
            mResumeRealName.setText(resulteName);
            break;
        case Constant.RESUME_REAL_EMAIL_CODE:
            mResumeEmail.setText(resulteName);
            break;
        case Constant.RESUME_REAL_CITY_CODE:
            // A fresh CityItemInfo is built on each return, so a previous choice is replaced
            // rather than merged.
            mSelectCityItem = new CityListResponse.CityItemInfo();
            mSelectCityItem.name = data.getExtras().getString("select_city_name");
            mSelectCityItem.cityId = data.getExtras().getString("select_city_id");
            mResumeCity.setText(mSelectCityItem.name);
            break;
        // Stores the college, shows its name and immediately opens the academy search for the new
        // college id.
        case Constant.RESUME_REAL_SCHOOL_CODE:
            mSelectCollegeInfo = new SearchCollegeResponse.CollegeInfo();
            mSelectCollegeInfo.name = data.getExtras().getString("college_name");
            mSelectCollegeInfo.CollegeId = data.getExtras().getString("college_id");
            mResumeSchool.setText(mSelectCollegeInfo.name);
            startSelectAcademy(mSelectCollegeInfo.CollegeId);
            mEventBus.post(new RefreshHomeInfoEvent());
            break;
        case Constant.RESUME_REAL_ACADEMY_CODE:
            // Going by the code, academy_id is stored in collegeId and college_id in schoolId. The
            // label changes only when an academy name came back.
            mSelectAcademyInfo = new SearchAcademyResponse.AcademyInfo();
            mSelectAcademyInfo.collegeId = data.getExtras().getString("academy_id");
            mSelectAcademyInfo.name = data.getExtras().getString("academy_name");
            mSelectAcademyInfo.schoolId = data.getExtras().getString("college_id");
            
            String academyName = data.getExtras().getString("academy_name");
            String academyId = data.getExtras().getString("academy_id");
            String schoolId = data.getExtras().getString("college_id");

            if (StringUtils.isNotEmpty(mSelectAcademyInfo.name)) {
                mResumeAcademyName.setText(mSelectAcademyInfo.name);
            }
            break;
        case Constant.RESUME_REAL_MAJOR_CODE:
            mResumeMajorName.setText(resulteName);
            break;
            
        case Constant.RESUME_REAL_NIKE_NAME_CODE:
            mResumeNikeName.setText(resulteName);
            mEventBus.post(new RefreshHomeInfoEvent());
            break;
            
        case Constant.RESUME_REAL_WORK_EXPRENCE_CODE:
        	mExprenceContent.setText(resulteName);
        	break;
        }
	}

	/**
	 * Opens the picker at today's date. After show(), when the dialog's views exist, it finds the
	 * DatePicker and hides the second and third child of its inner row; only the year from
	 * onDateSet is used.
	 */
	private void showDatePickDialog() {
        Calendar mycalendar =Calendar.getInstance();
		int year = mycalendar.get(Calendar.YEAR);
		int month = mycalendar.get(Calendar.MONTH);
		int day = mycalendar.get(Calendar.DAY_OF_MONTH);
		mDatePickerDialog = new CustomerDatePickerDialog(this,Datelistener,year,month,day);
		mDatePickerDialog.setTitle(R.string.data_picker_time_title);
		mDatePickerDialog.show();
		DatePicker dp = findDatePicker((ViewGroup) mDatePickerDialog.getWindow().getDecorView());
		
		// The fixed child indexes assume the platform picker's view nesting. If no DatePicker is
		// found, nothing is hidden.
		if (dp != null) {
			((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
					.getChildAt(2).setVisibility(View.GONE);
			((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
			.getChildAt(1).setVisibility(View.GONE);
		}
	}

    /**
     * Rejects years after the current one with a toast. Otherwise it sends entryYear with callback
     * type 1, and the label changes only after the server accepts it.
     */
    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
		
	@Override
	public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
		Calendar todayc =Calendar.getInstance();
		int currYear = todayc.get(Calendar.YEAR);
		if(myyear > currYear){
			ToastUtils.showShort(EditResumeActivity.this, "请选择正确的入学年!");
		}else{
			mSelectYear = myyear;
			mCallbackType = 1;
			startRequestModifyInfo("entryYear",String.valueOf(mSelectYear));
		}
	  }
    };
    
    /**
     * Depth-first search of the view tree that returns the first DatePicker found; it returns null
     * for a null group or when none exists.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    /**
     * Shows a single-choice list with the first entry preselected. Tapping an entry sends "degree"
     * at once and closes the dialog; "取消" just closes it. For example, tapping the second entry
     * sets mEducationSelect to 1, and on success the label shows mEducation[1].
     */
    private void selectEducation() {
        int detaultSelect = 0;
        new AlertDialog.Builder(this).setTitle(null).setSingleChoiceItems(mEducation, detaultSelect, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mEducationSelect = which;
                mCallbackType = 2;
                startRequestModifyInfo("degree", mEducation[mEducationSelect]);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", null).show();
    }
    
    /**
     * Same pattern as selectEducation for the "sex" key, with callback type 3.
     */
    private void selectSexDialog() {
    	 int detaultSelect = 0;
         new AlertDialog.Builder(this).setTitle(null).setSingleChoiceItems(mSex, detaultSelect, new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 mSexSelect = which;
                 mCallbackType = 3;
                 startRequestModifyInfo("sex", mSex[mSexSelect]);
                 dialog.dismiss();
             }
         }).setNegativeButton("取消", null).show();
    	
    }

    /**
     * Sends one key/value pair per request. The wait dialog opened here is closed by
     * mModifyCallback on success and on error.
     */
    private void startRequestModifyInfo(String key, String value) {
        mModifyUserBaseInfoRequest = new ModifyUserBaseInfoRequest(key, value, mModifyCallback);
        mModifyUserBaseInfoRequest.startSendRequest();
        showWaitDialog();
    }

    /**
     * On a success code it updates only the label named by mCallbackType, and only if a selection
     * was recorded. On a failure code it shows the server's msg and leaves the label as it was.
     */
    private BaseSendRequest.RequestResultCallback mModifyCallback = new BaseSendRequest.RequestResultCallback() {

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(EditResumeActivity.this, R.string.global_help_message_server_error_tip);
        }

        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mModifyResulte = CommonParserHttpResponse.parserCommonHttpResult(response);
            if (mModifyResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                if (mCallbackType == 2 && mEducationSelect != -1) {
                    mResumeEducation.setText(mEducation[mEducationSelect]);
                } else if (mCallbackType == 1 && mSelectYear!=0) {
                	StringBuilder sb = new StringBuilder();
                	sb.append(mSelectYear).append("年");
                	String entryTime = sb.toString();
                    mResumeEntryTime.setText(entryTime);
                } else if(mCallbackType == 3 && mSexSelect != -1){
                	 mResumeSexName.setText(mSex[mSexSelect]);
                }
            } else {
                ToastUtils.showShort(EditResumeActivity.this, mModifyResulte.msg);
            }
        }
    };

    /**
     * isCrop is true for the head image (crop path) and false for the student card. The camera
     * choice writes to a file in the cache folder; the album choice asks for any image.
     */
    private void showPicturePicker(Context context, final boolean isCrop) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        builder.setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            // Set per choice just before launch, so the result is routed to the crop flow or the
            // student-card flow.
            int REQUEST_CODE;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    String fileName;
                    // For the head image, the previous temp photo named in preferences is deleted
                    // first. A new name is built from currentTimeMillis and saved with commit, so
                    // onActivityResult can find the file when the camera returns no Intent.
                    if (isCrop) {
                        REQUEST_CODE = CROP_SELECT_IMAGE;
                        SharedPreferences preferences = getSharedPreferences("temp", Context.MODE_PRIVATE);
                        ImageTools.deletePhotoAtPathAndName(mImageCachePath, preferences.getString("tempName", ""));
                        fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("tempName", fileName);
                        editor.commit();
                    } else {
                        // The student card uses the fixed name studentcard.jpg, which each new
                        // photo overwrites; the CAMERA_TAKE_PICTURE result reads that same name.
                        REQUEST_CODE = CAMERA_TAKE_PICTURE;
                        fileName = "studentcard" + ".jpg";
                    }
                    Uri imageUri = Uri.fromFile(new File(mImageCacheFile, fileName));
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(openCameraIntent, REQUEST_CODE);
                    break;
                case 1:
                    Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    if (isCrop) {
                        REQUEST_CODE = CROP_SELECT_IMAGE;
                    } else {
                        REQUEST_CODE = CHOOSE_FROM_PICTURE;
                    }
                    openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(openAlbumIntent, REQUEST_CODE);
                    break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Launches the platform crop action for a square of outputX by outputY pixels, saved as JPEG,
     * with the image returned in the result Intent under requestCode.
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Hands the image path to CutPicActivity; an empty path starts nothing.
     */
    public void cutImage(String filesPath, int requestCode) {
        if(StringUtils.isNotEmpty(filesPath)){
        	Intent cutImg = new Intent(this,CutPicActivity.class);
        	cutImg.putExtra("cut_img_path", filesPath);
        	startActivityForResult(cutImg, requestCode);
        }
    }

    /**
     * Uploads headimg.jpg as the multipart field "User[imageFile]" together with the app version.
     * If the file is missing, no request is made and no wait dialog appears.
     */
    private void startUploadHeadImage() {
        File dirPath = ToolsCommonUtils.getDiskCacheDir(ZhiXiaoErApp.getInstance(), "/zxer/uploadcache");
        File file = new File(dirPath.getAbsolutePath() + "/" + "headimg" + ".jpg");
        if (file.exists()) {
            Map<String, File> files = new HashMap<String, File>();
            files.put("User[imageFile]", file);
            Map<String, String> params = new HashMap<String, String>();
            params.put("ver", ZhiXiaoErApp.getInstance().getString(R.string.app_version));
            FileUploadManger.getInstance().addPutUploadFileRequest(APIConstant.API_UPLOAD_USER_FACE, files, params, mResonseListenerString, mErrorListener, null);
            showWaitDialog();
        }
    }
    
    /**
     * Same request as the head upload but to the student-card endpoint; both share the same
     * response and error listeners.
     */
    private void startUploadStudentCardImage(File  file) {
        if (file.exists()) {
            Map<String, File> files = new HashMap<String, File>();
            files.put("User[imageFile]", file);
            Map<String, String> params = new HashMap<String, String>();
            params.put("ver", ZhiXiaoErApp.getInstance().getString(R.string.app_version));
            FileUploadManger.getInstance().addPutUploadFileRequest(APIConstant.API_UPLOAD_STUDENT_CARD, files, params, mResonseListenerString, mErrorListener, null);
            showWaitDialog();
        }
    }

    /**
     * A reply that is not JSON only closes the wait dialog. On success it stores facePath if the
     * reply has one and posts RefreshHomeInfoEvent. It also deletes studentcard_bk.jpg after head
     * and student-card uploads alike; File.delete simply returns false when the file is absent.
     */
    private Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            dismissDialog();
            boolean isJsonResponse = true;
            JSONObject responJson = null;
            try {
                responJson = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                isJsonResponse = false;
            }
            if (isJsonResponse) {
                mUploadResulte = CommonParserHttpResponse.parseUploadUrlInfoResulte(responJson);
                if (mUploadResulte.code != Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                    ToastUtils.showShort(EditResumeActivity.this, mUploadResulte.msg);
                } else {
                    if (StringUtils.isNotEmpty(mUploadResulte.data.facePath)) {
                        UserBaseInfo.currentUser().changeFaceUrl(mUploadResulte.data.facePath);
                    }
                    mEventBus.post(new RefreshHomeInfoEvent());
                    try {
                        File file = new File(mImageCachePath + "/" + "studentcard_bk" + ".jpg");
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Closes the wait dialog. For a non-null error it also deletes the student-card copy and shows
     * the server-error toast; a null error shows nothing.
     */
    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dismissDialog();
            if (error != null) {
            	try {
                    File file = new File(mImageCachePath + "/" + "studentcard_bk" + ".jpg");
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.showShort(EditResumeActivity.this, R.string.global_help_message_server_error_tip);
            }
        }
    };

    /**
     * True for request codes whose results do not carry "edit_info": the four photo codes plus the
     * city, school and academy pickers.
     */
    private boolean checkIsOtherOption(int requestcode) {
        boolean isImageOption = false;

        if (requestcode == CAMERA_TAKE_PICTURE || requestcode == CHOOSE_FROM_PICTURE || requestcode == CROP_SELECT_IMAGE || requestcode == CROP_IMAGE_RESULTE || requestcode == Constant.RESUME_REAL_SCHOOL_CODE || requestcode == Constant.RESUME_REAL_CITY_CODE || requestcode == Constant.RESUME_REAL_ACADEMY_CODE) {
            isImageOption = true;
        }
        return isImageOption;
    }

    /**
     * Used below KitKat. loadInBackground is called directly, so the MediaStore query runs on the
     * calling thread, and the path is taken from the first row's DATA column.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    /**
     * The academy search gets the college id, and its answer comes back under
     * RESUME_REAL_ACADEMY_CODE.
     */
    private void startSelectAcademy(String collegeId) {
        Intent searchAcademy = new Intent(this, SearchAcadmyActivity.class);
        searchAcademy.putExtra("college_id", collegeId);
        startActivityForResult(searchAcademy, Constant.RESUME_REAL_ACADEMY_CODE);
    }
    
    /**
     * 获取学生基本信息
     */
    private void statGetResumeData() {
        // The wait dialog opened here is closed by either callback.
        showWaitDialog();
        mGetUserBaseInfoRequest = new GetUserBaseInfoRequest(mGetUserBaseInfoCallback);
        mGetUserBaseInfoRequest.startSendRequest();
    }
    
    /**
     * Keeps the parsed reply in mGetBaseInfoResulte, which the click handlers later use for
     * collegeId and sidPath. On success it fills the views; otherwise it shows the server's msg.
     */
    private BaseSendRequest.RequestResultCallback mGetUserBaseInfoCallback = new BaseSendRequest.RequestResultCallback() {

        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mGetBaseInfoResulte = CommonParserHttpResponse.parseBaseInfoResumeResulte(response);
            if (mGetBaseInfoResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                refreshEditResumeInfo(mGetBaseInfoResulte);
            } else {
                ToastUtils.showShort(EditResumeActivity.this, mGetBaseInfoResulte.msg);
            }
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(EditResumeActivity.this, R.string.global_help_message_server_error_tip);
        }
    };
    
    private void showOptionDialog() {
    	// This activity is passed as the listener, so the user's choice arrives in processOption.
    	mImageOptionDialog=new ImageOptionDialog(this,this,2);
        mImageOptionDialog.show();
    }

	/**
	 * Option 1 opens the stored full-size student-card image in the image viewer, and option 2
	 * reopens the picker without a crop step. The option dialog is dismissed whatever the option.
	 */
	@Override
	public void processOption(int option) {
		 if (1 == option) { 
			 ArrayList<String> imageUrls = new ArrayList<>();
			 imageUrls.add(mGetBaseInfoResulte.data.sidPath);
			 imageBrower(0, imageUrls);
        } else if (2 == option) { 
        	 showPicturePicker(EditResumeActivity.this, false);
        }
        mImageOptionDialog.dismiss();
	}
	
	/**
	 * Opens ImagePagerActivity with the URL list, starting at the given index.
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(this,ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
}
