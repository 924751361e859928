/*
 * Runs the screen where a user fills in and submits real-name student verification. On creation it
 * fetches the user's base info, fills each row from it, and picks the rows' click behaviour from
 * the returned verification status. Name and major are edited in a separate editor screen. School
 * and academy come from search screens. Sex and entry year are sent to the server as soon as they
 * are chosen and appear on screen only after the server accepts them. A student-card photo from
 * the camera or gallery is downscaled, saved as a cache copy, uploaded and then deleted. The
 * submit button checks that every text row is filled before sending the verification request, and
 * on success it posts a home-refresh event and closes the screen.
 */
package com.lorrobex.zhixiaoer.activity;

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
import android.util.Log;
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
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.datadictionary.refreshevent.RefreshHomeInfoEvent;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.GetUserBaseInfoResponse;
import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.SearchCollegeResponse;
import com.lorrobex.zhixiaoer.manager.FileUploadManger;
import com.lorrobex.zhixiaoer.utils.BitmapUtil;
import com.lorrobex.zhixiaoer.utils.ImageTools;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.utils.selectimage.Bimp;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.GetUserBaseInfoRequest;
import com.lorrobex.zhixiaoer.volleyinterface.IdentityAuthenticationRequest;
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

public class RealAuthenticationActivity extends BaseActivity implements ImageOptionDialog.OptioinProcessListener {
    /**
     * Request codes for the image sources, also listed in checkIsOtherOption. The two CROP codes
     * are chosen only when showPicturePicker is called with isCrop true.
     */
    private static final int CAMERA_TAKE_PICTURE = 0;
    private static final int CHOOSE_FROM_PICTURE = 1;
    private static final int CROP_SELECT_IMAGE = 2;
    private static final int CROP_IMAGE_RESULTE = 3;
    private static final int SCALE = 5;
    @InjectView(id = R.id.title)
    private TextView mTitle;
    @InjectView(id = R.id.left)
    private ImageView mLeft;
    @InjectView(id = R.id.real_state)
    private TextView mRealState;
    @InjectView(id = R.id.user_name_item)
    private View mUserNameItem;
    @InjectView(id = R.id.user_name)
    private TextView mUserName;
    @InjectView(id = R.id.user_sex_item)
    private View mUserSexItem;
    @InjectView(id = R.id.sex_name)
    private TextView mSexName;
    @InjectView(id = R.id.user_schroll_item)
    private View mUserSchrollItem;
    @InjectView(id = R.id.schroll_name)
    private TextView mSchrollName;
    @InjectView(id = R.id.user_academy_item)
    private View mUserAcademyItem;
    @InjectView(id = R.id.academy_name)
    private TextView mAcademyName;
    @InjectView(id = R.id.user_major_item)
    private View mUserMajorItem;
    @InjectView(id = R.id.major_name)
    private TextView mMajorName;
    @InjectView(id = R.id.student_card_img)
    private ImageView mStudentCardImg;
    @InjectView(id = R.id.user_student_card_item)
    private View mUserStudentCartItem;
    @InjectView(id = R.id.real_commit_button)
    private TextView mRealCommitBtn;
    @InjectView(id = R.id.user_entry_time_item)
    private View mUserEntryTimeItem;
    @InjectView(id = R.id.entry_time_name)
    private TextView mEntrytimeName;

    @InjectView(id = R.id.real_permission_item)
    private View mPermissionItem;
    @InjectView(id = R.id.fail_reson_layout)
    private View mFialReasonLayout;
    @InjectView(id = R.id.fail_reason)
    private TextView mFailReason;

    /**
     * Both cache fields point at the same upload-cache directory. The camera writes
     * studentcard.jpg here, and the upload code reads studentcard_bk.jpg from here.
     */
    private String mImageCachePath = null;
    private File mImageCacheFile = null;
    private String[] mSex;
    /**
     * -1 means no sex chosen yet. mModifyCallback reads it to pick the label from mSex once the
     * server accepts the change.
     */
    private int mSexSelect = -1;
    /**
     * Tells the shared mModifyCallback which field the last modify request carried: 1 is the entry
     * year, 3 is sex, and 0 means neither has been sent.
     */
    private int mCallbackType = 0;
    /**
     * Set only after a school is picked in this session. When present it takes priority over the
     * server's collegeId for the academy search.
     */
    private SearchCollegeResponse.CollegeInfo mSelectCollegeInfo;
    private IdentityAuthenticationRequest mIdentityAuthenticationRequest;
    private HttpResponse mIdentityResulte;
    private HttpResponse mUploadResulte;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_authentication);
        // The injected views are used in initView and in later callbacks, so injection has to run
        // after the layout is set and before anything touches those views.
        Injector.injectInto(this);
        // initData starts the base-info request. The form rows get click listeners only when that
        // response arrives with a status, so until then only the back button reacts.
        initData();
        initView();
    }

    private void initData() {
        mImageCacheFile = ToolsCommonUtils.getDiskCacheDir(RealAuthenticationActivity.this, "/zxer/uploadcache");
        mImageCachePath = ToolsCommonUtils.getDiskCacheDir(RealAuthenticationActivity.this, "/zxer/uploadcache")
                .getAbsolutePath();
        // The sex labels are looked up by the index the user taps in selectSexDialog.
        mSex = getResources().getStringArray(R.array.sex_array);
        statGetResumeData();
    }

    private void initView() {
        mTitle.setText(R.string.my_center_real_name_authentication);
        mLeft.setVisibility(View.VISIBLE);
        mLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                RealAuthenticationActivity.this.finish();
            }
        });
    }

    /**
     * Chooses one listener set for the form rows based on the server status. Pending review makes
     * every row show the waiting toast, and verified makes every row show the finished toast. Any
     * other status, such as uncommitted or failed, makes the rows editable. The permission row
     * opens its web page in all three cases.
     */
    private void registItemClickListener(int status) {
        if (Constant.COMMIT_AUTHENTICATION_RESULTE_WAIT == status) {
            mPermissionItem.setOnClickListener(mItemClickListener);
            mUserNameItem.setOnClickListener(mWaitTipListener);
            mUserSexItem.setOnClickListener(mWaitTipListener);
            mUserSchrollItem.setOnClickListener(mWaitTipListener);
            mUserAcademyItem.setOnClickListener(mWaitTipListener);
            mUserMajorItem.setOnClickListener(mWaitTipListener);
            mUserEntryTimeItem.setOnClickListener(mWaitTipListener);
            mUserStudentCartItem.setOnClickListener(mWaitTipListener);
            mRealCommitBtn.setOnClickListener(mWaitTipListener);
        } else if (Constant.COMMIT_AUTHENTICATION_RESULTE_ALEADY == status) {
            mPermissionItem.setOnClickListener(mItemClickListener);
            mUserNameItem.setOnClickListener(mAleadyAuthTipListener);
            mUserSexItem.setOnClickListener(mAleadyAuthTipListener);
            mUserSchrollItem.setOnClickListener(mAleadyAuthTipListener);
            mUserAcademyItem.setOnClickListener(mAleadyAuthTipListener);
            mUserMajorItem.setOnClickListener(mAleadyAuthTipListener);
            mUserEntryTimeItem.setOnClickListener(mAleadyAuthTipListener);
            mUserStudentCartItem.setOnClickListener(mAleadyAuthTipListener);
            mRealCommitBtn.setOnClickListener(mAleadyAuthTipListener);
        } else {
            mPermissionItem.setOnClickListener(mItemClickListener);
            mUserNameItem.setOnClickListener(mItemClickListener);
            mUserSexItem.setOnClickListener(mItemClickListener);
            mUserSchrollItem.setOnClickListener(mItemClickListener);
            mUserAcademyItem.setOnClickListener(mItemClickListener);
            mUserMajorItem.setOnClickListener(mItemClickListener);
            mUserEntryTimeItem.setOnClickListener(mItemClickListener);
            mUserStudentCartItem.setOnClickListener(mItemClickListener);
            mRealCommitBtn.setOnClickListener(mItemClickListener);
        }

    }

    /**
     * 认证审核中时的点击提示
     */
    private View.OnClickListener mWaitTipListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ToastUtils.showShort(RealAuthenticationActivity.this, R.string.global_authentication_wait_tip);
        }
    };

    /**
     * Attached to every form row when the status says verification is already done, so tapping
     * only shows a toast.
     */
    private View.OnClickListener mAleadyAuthTipListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ToastUtils.showShort(RealAuthenticationActivity.this, R.string.global_authentication_finish_tip);

        }
    };
    /**
     * 表单栏常用按钮和资料选择按钮事件监听
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // One listener serves all rows, so the tapped view's id chooses the action.
            switch (view.getId()) {
            case R.id.user_schroll_item:
                Intent schoolIntent = new Intent(RealAuthenticationActivity.this, SearchCollegeActivity.class);
                startActivityForResult(schoolIntent, Constant.RESUME_REAL_SCHOOL_CODE);
                break;
            case R.id.user_academy_item:
                // The academy search needs a college id. A school picked in this session wins,
                // then the server's stored collegeId is used, and with neither the user is asked
                // to choose a school first.
                if (mSelectCollegeInfo != null && StringUtils.isNotEmpty(mSelectCollegeInfo.CollegeId)) {
                    startSelectAcademy(mSelectCollegeInfo.CollegeId);
                } else if (mGetBaseInfoResulte != null && mGetBaseInfoResulte.data != null
                        && StringUtils.isNotEmpty(mGetBaseInfoResulte.data.collegeId)) {
                    startSelectAcademy(mGetBaseInfoResulte.data.collegeId);
                } else {
                    ToastUtils.showShort(RealAuthenticationActivity.this,
                            R.string.global_help_message_login_no_input_school_name_tip);
                }
                break;
            case R.id.user_entry_time_item:
                showDatePickDialog();
                break;
            case R.id.real_permission_item:
                Intent intent = new Intent(RealAuthenticationActivity.this, ProcessWebActionActivity.class);
                intent.putExtra("activity_title", getString(R.string.my_center_real_name_authentication_premission));
                intent.putExtra("action_url", APIConstant.JURISDICTION_PAGE);
                startActivity(intent);
                break;
            case R.id.user_name_item:
                // The current text is passed as the editor's default. When the row is empty a hint
                // is passed instead. The edited value comes back in onActivityResult as the
                // "edit_info" extra under RESUME_REAL_NAME_CODE.
                String realNames = mUserName.getText().toString();
                Intent realName = new Intent(RealAuthenticationActivity.this, EditBaseInfoActivity.class);
                realName.putExtra("title_string",
                        getString(R.string.my_center_real_name_authentication_property_name));
                realName.putExtra("right_title_string", getString(R.string.global_save_string));
                realName.putExtra("resume_edit_type", Constant.RESUME_REAL_NAME_CODE);
                if (StringUtils.isNotEmpty(realNames)) {
                    realName.putExtra("default_value_key", realNames);
                } else {
                    realName.putExtra("default_hint_value_key", "2-8个字符");
                }
                startActivityForResult(realName, Constant.RESUME_REAL_NAME_CODE);
                break;
            case R.id.user_sex_item:
                selectSexDialog();
                break;
            case R.id.user_major_item:
                // Same editor flow as the name row. The result returns under
                // RESUME_REAL_MAJOR_CODE.
                String majors = mMajorName.getText().toString();
                Intent majorIntent = new Intent(RealAuthenticationActivity.this, EditBaseInfoActivity.class);
                majorIntent
                        .putExtra("title_string", getString(R.string.my_center_real_name_authentication_property_major));
                majorIntent.putExtra("right_title_string", getString(R.string.global_save_string));
                majorIntent.putExtra("resume_edit_type", Constant.RESUME_REAL_MAJOR_CODE);
                if (StringUtils.isNotEmpty(majors)) {
                    majorIntent.putExtra("default_value_key", majors);
                } else {
                    majorIntent.putExtra("default_hint_value_key",
                            getString(R.string.global_help_message_regist_input_major_tip));
                }
                startActivityForResult(majorIntent, Constant.RESUME_REAL_MAJOR_CODE);
                break;
            case R.id.user_student_card_item:
                // If the server already has a student-card image, a dialog offers to view or
                // replace it. Otherwise the photo source picker opens directly, without cropping.
                if (mGetBaseInfoResulte != null
                        && StringUtils.isNotEmpty(mGetBaseInfoResulte.data.sidPath)) {
                    showOptionDialog();
                } else {
                    showPicturePicker(RealAuthenticationActivity.this, false);
                }
                break;
            case R.id.real_commit_button:
                startSendVerify();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Only non-empty server fields overwrite the views, so empty fields leave whatever the layout
     * shows. The status is handled first so listeners and the status text are set even when the
     * other fields are blank.
     */
    private void refreshRealAuthenticationInfo(GetUserBaseInfoResponse response) {
        if (response.data != null) {
            refreshAuthenticationResulte(response);
            if (StringUtils.isNotEmpty(response.data.name)) {
                mUserName.setText(response.data.name);
            }
            if (StringUtils.isNotEmpty(response.data.sex)) {
                mSexName.setText(response.data.sex);
            }
            if (StringUtils.isNotEmpty(response.data.collegeName)) {
                mSchrollName.setText(response.data.collegeName);
            }
            if (StringUtils.isNotEmpty(response.data.schoolName)) {
                mAcademyName.setText(response.data.schoolName);
            }
            if (StringUtils.isNotEmpty(response.data.majorName)) {
                mMajorName.setText(response.data.majorName);
            }
            if (StringUtils.isNotEmpty(response.data.entryYear)) {
                // The entry year gets a year suffix for display. For example, "2015" becomes
                // "2015年", the same format mModifyCallback uses after a year change.
                StringBuilder sb = new StringBuilder();
                sb.append(response.data.entryYear).append("年");
                String entryTime = sb.toString();
                mEntrytimeName.setText(entryTime);
            }
            if (StringUtils.isNotEmpty(response.data.sidThumbPath)) {
                // Shows the thumbnail, while processOption opens the full-size sidPath.
                ImageLoader.getInstance().displayImage(response.data.sidThumbPath, mStudentCardImg);
            }
        }
    }

    private void refreshAuthenticationResulte(GetUserBaseInfoResponse response) {
        // Defaults to status 0 and the "unchecked" text. When the server status is empty,
        // registItemClickListener is never called and the rows keep no listeners. A non-numeric
        // status string makes Integer.valueOf throw NumberFormatException.
        int status = 0;
        String authenticationResulte = getString(R.string.my_center_edit_resume_real_authentication_uncheck);
        if (StringUtils.isNotEmpty(response.data.status)) {
            status = Integer.valueOf(response.data.status);
            // Listeners are registered for every numeric status, including ones the switch below
            // does not label.
            registItemClickListener(status);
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
            default:
                break;
            }
        }
        // Runs with status 0 too, so the fail-reason block is hidden unless the status is the
        // failure value.
        refreshFailReasonItem(status, response.data.reason);
        mRealState.setText(authenticationResulte);
    }

    /**
     * Shows the server's reason only for the failure status and hides the block for every other
     * status.
     */
    private void refreshFailReasonItem(int status, String reason) {
        if (Constant.COMMIT_AUTHENTICATION_RESULTE_FAIL == status) {
            mFialReasonLayout.setVisibility(View.VISIBLE);
            mFailReason.setText(reason);
        } else {
            mFialReasonLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, so a cancelled picker or editor changes nothing.
        if (resultCode == RESULT_OK) {
            String resulteName = null;
            // Text editors return their value as "edit_info", and an empty value aborts without
            // touching the row. Image and search results carry no such extra and skip this check.
            if (!checkIsOtherOption(requestCode)) {
                resulteName = data.getExtras().getString("edit_info");
                if (StringUtils.isEmpty(resulteName))
                    return;
            }
            switch (requestCode) {
            case CAMERA_TAKE_PICTURE:
                try {
                    // The camera saved its full image to studentcard.jpg through EXTRA_OUTPUT, so
                    // the returned intent is not read. The image is shrunk, shown, saved as
                    // studentcard_bk, and that copy is what gets uploaded.
                    Bitmap smallBitmap = Bimp.revitionImageSize(mImageCachePath + "/" + "studentcard" + ".jpg");
                    mStudentCardImg.setImageBitmap(smallBitmap);
                    BitmapUtil.saveHeadImgToCache(smallBitmap, "studentcard_bk", 100);
                    File oldFile = new File(mImageCachePath + "/" + "studentcard_bk" + ".jpg");
                    startUploadStudentCardImage(oldFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Only the camera branch tells the user about a decode failure. The gallery
                    // branch below only logs it.
                    ToastUtils.showShort(RealAuthenticationActivity.this, R.string.global_img_cut_init_exception);
                }
                break;
            case CHOOSE_FROM_PICTURE:
                Uri originalUri = data.getData(); // 获得图片的uri
                String filesPath;
                // From KitKat on, gallery URIs may be document URIs, so a helper resolves the
                // path. Older versions read the MediaStore DATA column.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    filesPath = ToolsCommonUtils.getImageAbsolutePath(RealAuthenticationActivity.this, originalUri);
                } else {
                    filesPath = getRealPathFromURI(originalUri);
                }
                try {
                    Bitmap smallBitmap = Bimp.revitionImageSize(filesPath);
                    mStudentCardImg.setImageBitmap(smallBitmap);
                    BitmapUtil.saveHeadImgToCache(smallBitmap, "studentcard_bk", 100);
                    File oldFile = new File(mImageCachePath + "/" + "studentcard_bk" + ".jpg");
                    startUploadStudentCardImage(oldFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case Constant.RESUME_REAL_NAME_CODE:
                mUserName.setText(resulteName);
                break;
            case Constant.RESUME_REAL_MAJOR_CODE:
                mMajorName.setText(resulteName);
                break;
            case Constant.RESUME_REAL_SCHOOL_CODE:
                // A fresh CollegeInfo replaces any earlier pick. The academy search opens right
                // away, so choosing a school leads straight into choosing its academy.
                mSelectCollegeInfo = new SearchCollegeResponse.CollegeInfo();
                mSelectCollegeInfo.name = data.getExtras().getString("college_name");
                mSelectCollegeInfo.CollegeId = data.getExtras().getString("college_id");
                mSchrollName.setText(mSelectCollegeInfo.name);
                startSelectAcademy(mSelectCollegeInfo.CollegeId);
                break;
            case Constant.RESUME_REAL_ACADEMY_CODE:
                String academyname = data.getExtras().getString("academy_name");
                String academyID = data.getExtras().getString("academy_id");
                String collegeId = data.getExtras().getString("college_id");
                // Only a non-null academy name changes the row.
                if (academyname != null) {
                    mAcademyName.setText(academyname);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * 图片和学校、学院选择的返回不带 edit_info
     */
    private boolean checkIsOtherOption(int requestcode) {
        // Returns true for the six codes whose results carry no "edit_info". For example,
        // RESUME_REAL_NAME_CODE returns false, so onActivityResult reads and checks the edited
        // text.
        boolean isImageOption = false;
        switch (requestcode) {
        case CAMERA_TAKE_PICTURE:
        case CHOOSE_FROM_PICTURE:
        case CROP_SELECT_IMAGE:
        case CROP_IMAGE_RESULTE:
        case Constant.RESUME_REAL_SCHOOL_CODE:
        case Constant.RESUME_REAL_ACADEMY_CODE:
            isImageOption = true;
            break;
        }
        return isImageOption;
    }

    /** 学生证上传的回调 **/
    private Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            dismissDialog();
            JSONObject responJson = null;
            boolean isJsonResponse = true;
            try {
                responJson = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                isJsonResponse = false;
            }
            if (isJsonResponse) {
                mUploadResulte = CommonParserHttpResponse.parserCommonHttpResult(responJson);
                if (mUploadResulte.code != Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                    ToastUtils.showShort(RealAuthenticationActivity.this, mUploadResulte.msg);
                } else {
                    try {
                        File file_old = new File(mImageCachePath + "/" + "studentcard_bk" + ".jpg");
                        file_old.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Logs every raw upload response, whether or not it parsed.
            Log.i(TAG, " on response String" + response.toString());
        }
    };

    /** 上传失败监听器 **/
    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dismissDialog();
            if (error != null) {
                try {
                    File file_old = new File(mImageCachePath + "/" + "studentcard_bk" + ".jpg");
                    file_old.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.showShort(RealAuthenticationActivity.this, R.string.global_help_message_server_error_tip);
            }
        }
    };

    /**
     * The chosen year is held here until the server accepts it, so mModifyCallback can display it.
     */
    private CustomerDatePickerDialog mDatePickerDialog;
    private int mSelectYear;

    /**
     * 显示日期选择对话框
     */
    private void showDatePickDialog() {
        // The picker opens at today's date.
        Calendar mycalendar = Calendar.getInstance();
        int year = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
        int month = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
        int day = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天
        mDatePickerDialog = new CustomerDatePickerDialog(this, Datelistener, year, month, day);
        mDatePickerDialog.setTitle(R.string.data_picker_time_title);
        mDatePickerDialog.show();
        // The picker exists only after show(), so it is searched for in the dialog window. The two
        // fixed child indexes hide the day and month columns, leaving only the year. This depends
        // on the picker's internal view nesting having that shape.
        DatePicker dp = findDatePicker((ViewGroup) mDatePickerDialog.getWindow().getDecorView());
        if (dp != null) {
            (((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))).getChildAt(2).setVisibility(View.GONE);
            (((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))).getChildAt(1).setVisibility(View.GONE);
        }
    }

    // 时间监听器
    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
            Calendar todayc = Calendar.getInstance();
            int currYear = todayc.get(Calendar.YEAR);
            if (myyear > currYear) {
                ToastUtils.showShort(RealAuthenticationActivity.this, "请选择正确的入学年!");
            } else {
                mSelectYear = myyear;
                mCallbackType = 1;
                startRequestModifyInfo("entryYear", String.valueOf(mSelectYear));
            }
        }
    };

    /**
     * Depth-first search through nested view groups. It returns the first DatePicker found, or
     * null when there is none or the group is null.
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
     * 显示拍照或者相册图片选择器
     *
     * @param context
     * @param isCrop
     */
    private void showPicturePicker(Context context, final boolean isCrop) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        builder.setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            // Set on each tap before startActivityForResult, so it always holds the code for the
            // current choice.
            int REQUEST_CODE;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        String fileName;
                        Uri imageUri;
                        /* 判断是否需要剪切 */
                        if (isCrop) {
                            REQUEST_CODE = CROP_SELECT_IMAGE;
                            // The last temporary file name is kept in the "temp" preferences under
                            // "tempName". It is deleted before a new name is made and stored, so
                            // only one cropped temp file stays in the cache directory.
                            SharedPreferences sharedPreferences = getSharedPreferences("temp",
                                    Context.MODE_WORLD_WRITEABLE);
                            ImageTools.deletePhotoAtPathAndName(mImageCachePath,
                                    sharedPreferences.getString("tempName", ""));
                            fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                            /*
                             * 声明editor并保存临时文件名
                             */
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("tempName", fileName);
                            editor.commit();
                        } else {
                            REQUEST_CODE = CAMERA_TAKE_PICTURE;
                            // The fixed name means each new photo overwrites the last one.
                            // onActivityResult reads this exact name for CAMERA_TAKE_PICTURE.
                            fileName = "studentcard.jpg";
                        }
                        imageUri = Uri.fromFile(new File(mImageCacheFile, fileName));
                        // With EXTRA_OUTPUT set, the camera app writes the full image to this file
                        // instead of returning it in the result intent.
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
                        // Asks for any image from the external media store.
                        openAlbumIntent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(openAlbumIntent, REQUEST_CODE);
                        break;

                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    private String getRealPathFromURI(Uri contentUri) {
        // Queries the DATA column for the URI and reads it from the first row. loadInBackground is
        // called directly, so the query runs on the calling thread.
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
     * 上传学生证图片
     */
    private void startUploadStudentCardImage(File file) {
        // Nothing happens when the file is missing: no upload, no wait dialog and no toast. The
        // file goes under the form field "User[imageFile]" with the app version as "ver". The wait
        // dialog opened here is closed by whichever listener responds.
        if (file.exists()) {
            Map<String, File> files = new HashMap<String, File>();
            files.put("User[imageFile]", file);
            Map<String, String> params = new HashMap<String, String>();
            params.put("ver",
                    ZhiXiaoErApp.getInstance().getString(R.string.app_version));
            FileUploadManger.getInstance().addPutUploadFileRequest(APIConstant.API_UPLOAD_STUDENT_CARD,
                    files, params, mResonseListenerString, mErrorListener, null);
            showWaitDialog();
        }
    }

    private void selectSexDialog() {
        // The first item is always pre-selected, whatever sex is currently shown.
        int detaultSelect = 0;
        new AlertDialog.Builder(this).setTitle(null)
                .setSingleChoiceItems(mSex, detaultSelect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is sent at once and the dialog closes. The sex row updates
                        // only when mModifyCallback sees success, using the index saved here.
                        mSexSelect = which;
                        mCallbackType = 3;
                        startRequestModifyInfo("sex", mSex[which]);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", null).show();
    }

    private void startSendVerify() {
        // Each row is checked in screen order, and the first empty one shows its own toast and
        // stops the submit. The verification request is built with only the callback, and none of
        // these texts is passed to it.
        String name = mUserName.getText().toString();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showShort(RealAuthenticationActivity.this, R.string.global_help_message_no_input_name_tip);
            return;
        }
        String sex = mSexName.getText().toString();
        if (StringUtils.isEmpty(sex)) {
            ToastUtils.showShort(RealAuthenticationActivity.this, R.string.global_help_message_no_input_sex_tip);
            return;
        }
        String school = mSchrollName.getText().toString();
        if (StringUtils.isEmpty(school)) {
            ToastUtils.showShort(RealAuthenticationActivity.this,
                    R.string.global_help_message_login_no_input_school_name_tip);
            return;
        }
        String acdemy = mAcademyName.getText().toString();
        if (StringUtils.isEmpty(acdemy)) {
            ToastUtils.showShort(RealAuthenticationActivity.this,
                    R.string.global_help_message_login_no_input_academy_name_tip);
            return;
        }
        String major = mMajorName.getText().toString();
        if (StringUtils.isEmpty(major)) {
            ToastUtils.showShort(RealAuthenticationActivity.this, R.string.global_help_message_no_input_major_tip);
            return;
        }
        String entryTime = mEntrytimeName.getText().toString();
        if (StringUtils.isEmpty(entryTime)) {
            ToastUtils
                    .showShort(RealAuthenticationActivity.this, R.string.global_help_message_login_no_input_entry_time_tip);
            return;
        }
        mIdentityAuthenticationRequest = new IdentityAuthenticationRequest(mIdentityCallback);
        mIdentityAuthenticationRequest.startSendRequest();
    }

    /**
     * On success it posts RefreshHomeInfoEvent on the activity's event bus and closes the screen.
     * Otherwise it shows the server message. No wait dialog is involved here.
     */
    private BaseSendRequest.RequestResultCallback mIdentityCallback = new BaseSendRequest.RequestResultCallback() {

        @Override
        public void sendVolleyError(VolleyError error) {
            ToastUtils.showShort(RealAuthenticationActivity.this, R.string.global_help_message_server_error_tip);
        }

        @Override
        public void sendRequestResult(JSONObject response) {
            mIdentityResulte = CommonParserHttpResponse.parserCommonHttpResult(response);
            if (mIdentityResulte != null && mIdentityResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                mEventBus.post(new RefreshHomeInfoEvent());
                finish();
            } else {
                ToastUtils.showShort(RealAuthenticationActivity.this, mIdentityResulte.msg);
            }
        }

    };

    private HttpResponse mModifyResulte;
    private ModifyUserBaseInfoRequest mModifyUserBaseInfoRequest;

    /**
     * Shared by the sex and entry-year changes. Both paths close the wait dialog from
     * startRequestModifyInfo. A failure shows the server message and leaves the row unchanged.
     */
    private BaseSendRequest.RequestResultCallback mModifyCallback = new BaseSendRequest.RequestResultCallback() {

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(RealAuthenticationActivity.this, R.string.global_help_message_server_error_tip);
        }

        @Override
        public void sendRequestResult(JSONObject jsonObject) {
            dismissDialog();
            mModifyResulte = CommonParserHttpResponse.parserCommonHttpResult(jsonObject);
            if (mModifyResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                // For example, if year 2015 was sent it shows "2015年". Sex uses the label at
                // mSexSelect in mSex.
                if (mCallbackType == 1 && mSelectYear != 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(mSelectYear).append("年");
                    String entryTime = sb.toString();
                    mEntrytimeName.setText(entryTime);
                } else if (mCallbackType == 3 && mSexSelect != -1) {
                    mSexName.setText(mSex[mSexSelect]);
                }
            } else {
                ToastUtils.showShort(RealAuthenticationActivity.this, mModifyResulte.msg);
            }
        }
    };

    /**
     * key is the server field name, "entryYear" or "sex" in this activity. Set mCallbackType
     * before calling, because the shared callback reads it to decide which row to update.
     */
    private void startRequestModifyInfo(String key, String value) {
        showWaitDialog();
        mModifyUserBaseInfoRequest = new ModifyUserBaseInfoRequest(key, value, mModifyCallback);
        mModifyUserBaseInfoRequest.startSendRequest();
    }

    /**
     * The chosen academy returns under RESUME_REAL_ACADEMY_CODE and only its name is displayed.
     */
    private void startSelectAcademy(String collegeId) {
        Intent searchAcademy = new Intent(this, SearchAcadmyActivity.class);
        searchAcademy.putExtra("college_id", collegeId);
        startActivityForResult(searchAcademy, Constant.RESUME_REAL_ACADEMY_CODE);
    }

    private GetUserBaseInfoRequest mGetUserBaseInfoRequest;
    /**
     * Kept after loading so the academy search can use collegeId and the student-card row can use
     * sidPath.
     */
    private GetUserBaseInfoResponse mGetBaseInfoResulte;

    /**
     * Called once from initData. The wait dialog it opens is closed in both callback branches.
     */
    private void statGetResumeData() {
        showWaitDialog();
        mGetUserBaseInfoRequest = new GetUserBaseInfoRequest(this.mGetUserBaseInfoCallback);
        mGetUserBaseInfoRequest.startSendRequest();
    }

    private BaseSendRequest.RequestResultCallback mGetUserBaseInfoCallback = new BaseSendRequest.RequestResultCallback() {

        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            // Success fills the form and registers the row listeners. A failing code only shows
            // the message, so the rows stay without listeners.
            mGetBaseInfoResulte = CommonParserHttpResponse.parseBaseInfoResumeResulte(response);
            if (mGetBaseInfoResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                refreshRealAuthenticationInfo(mGetBaseInfoResulte);
            } else {
                ToastUtils.showShort(RealAuthenticationActivity.this, mGetBaseInfoResulte.msg);
            }
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(RealAuthenticationActivity.this, R.string.global_help_message_server_error_tip);
        }

    };

    private ImageOptionDialog mImageOptionDialog;

    private void showOptionDialog() {
        // This activity is passed as the listener, so the chosen option comes back through
        // processOption.
        mImageOptionDialog = new ImageOptionDialog(this, this, 2);
        mImageOptionDialog.show();
    }

    @Override
    public void processOption(int option) {
        if (option == 1) {
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add(mGetBaseInfoResulte.data.sidPath);
            imageBrower(0, imageUrls);
        } else if (option == 2) {
            showPicturePicker(RealAuthenticationActivity.this, false);
        }
        mImageOptionDialog.dismiss();
    }

    /**
     * 打开图片查看器
     *
     * @param position
     * @param urls2
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }
}
