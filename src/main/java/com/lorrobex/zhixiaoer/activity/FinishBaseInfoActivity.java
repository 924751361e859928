/*
 * Collects a user's sex, nickname, college, academy, entry year and head image, then submits the
 * profile. College and academy come from other activities started for a result and are read back
 * in onActivityResult. The same handler drives the head-image flow: camera or gallery, then
 * CutPicActivity, then a multipart upload of the cached "headimg.jpg". The confirm button checks
 * the fields in order and stops at the first missing one; only then does it send
 * UploadSchrollInfoRequest, which on success closes the screen and marks the profile state "1".
 * State shared across callbacks is the selected college and academy objects, mSelectYear, and the
 * "tempName" entry in the "temp" SharedPreferences that names the latest camera file.
 */
package com.lorrobex.zhixiaoer.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.SearchAcademyResponse;
import com.lorrobex.zhixiaoer.httpresponse.SearchCollegeResponse;
import com.lorrobex.zhixiaoer.manager.FileUploadManger;
import com.lorrobex.zhixiaoer.utils.ImageTools;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.utils.selectimage.Bimp;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.UploadSchrollInfoRequest;
import com.lorrobex.zhixiaoer.weight.CircleImageView;
import com.lorrobex.zhixiaoer.weight.CustomDialog;
import com.lorrobex.zhixiaoer.weight.CustomerDatePickerDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完成用户基本信息activity
 */
public class FinishBaseInfoActivity extends BaseActivity {
	/**
	 * Request codes kept apart from the picker dialog's item indices. CAMERA_TAKE_PICTURE and
	 * CHOOSE_FROM_PICTURE also equal the dialog's item positions 0 and 1, so they double as the
	 * switch cases in showPicturePicker.
	 */
	private static final int CAMERA_TAKE_PICTURE = 0;
	private static final int CHOOSE_FROM_PICTURE = 1;
	private static final int CROP_SELECT_IMAGE = 2;
	private static final int CROP_IMAGE_RESULTE = 3;
	/**
	 * Divisor for both width and height when shrinking a photo; for example, 4000x3000 becomes
	 * 800x600.
	 */
	private static final int SCALE = 5;

	@InjectView(id = R.id.title)
	private TextView mTitle;
	@InjectView(id = R.id.right)
	private TextView mRight;
	@InjectView(id = R.id.left)
	private ImageView mLeft;
	@InjectView(id = R.id.entry_time_name)
	private TextView mEntryTimeName;
	@InjectView(id = R.id.schroll_name)
	private TextView mSchroolName;
	@InjectView(id = R.id.academy_name)
	private TextView mAcademyName;
	/**
	 * Zero means no year has been chosen yet. Datelistener sets it, and the confirm button refuses
	 * to submit while it is still 0.
	 */
	public int mSelectYear = 0;
	@InjectView(id = R.id.select_boy_student)
	private ImageView mSelectBoyStudent;
	@InjectView(id = R.id.select_gril_student)
	private ImageView mSelectGrilStudent;
	@InjectView(id = R.id.setting_head_item)
	private View mSettingImageHead;
	@InjectView(id = R.id.user_academy_item)
	private View mUserAcademyItem;
	@InjectView(id = R.id.user_schroll_item)
	private View mUserSchoolItem;
	@InjectView(id = R.id.user_entry_time_item)
	private View mUserEntryTimeItem;

	@InjectView(id = R.id.nike_edit)
	private EditText mNikeNameEdit;
	@InjectView(id = R.id.resume_head)
	private CircleImageView mImageHead;

	private HttpResponse mUploadSchoolResulte;
	private UploadSchrollInfoRequest mUploadSchrollInfoRequest;
	/**
	 * Absolute path of the same upload cache directory as mImageCacheFile; both are filled in
	 * initData.
	 */
	private String mImageCachePath = null;
	private static final int GET_SCHOOL_NAME_CODE = 901;
	private static final int GET_ACADEMY_NAME_CODE = 902;
	/**
	 * Upload cache directory where camera output, the temp camera file and headimg.jpg are all
	 * resolved.
	 */
	private File mImageCacheFile = null;
	private CustomerDatePickerDialog mDatePickerDialog;

	/**
	 * Filled only from onActivityResult results. Confirm requires a non-empty CollegeId here, not
	 * just the displayed school name.
	 */
	private SearchCollegeResponse.CollegeInfo mSelectCollegeInfo = null;
	/**
	 * The academy's id is stored in schoolId, and that is the field confirm checks and sends.
	 */
	private SearchAcademyResponse.AcademyInfo mSelectAcademyInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finish_persion_info);
		// Injection must happen before initData and initView, because initView dereferences the
		// injected views.
		Injector.injectInto(this);
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ToolsCommonUtils.hintInputMethodManager(this, mNikeNameEdit);
	}

	/**
	 * Callback for the profile submit. Both outcomes dismiss the wait dialog that was shown right
	 * after startSendRequest.
	 */
	private BaseSendRequest.RequestResultCallback mUploadSchrooCallback = new BaseSendRequest.RequestResultCallback() {
		@Override
		public void sendVolleyError(VolleyError error) {
			dismissDialog();
			ToastUtils.showShort(FinishBaseInfoActivity.this,
					R.string.global_help_message_server_error_tip);
		}

		@Override
		public void sendRequestResult(JSONObject response) {
			dismissDialog();
			mUploadSchoolResulte = CommonParserHttpResponse
					.parserCommonHttpResult(response);
			// On success the screen closes and the user's profile state is set to "1". Any other
			// code shows the server's msg and keeps the form open.
			if (mUploadSchoolResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
				finish();
				UserBaseInfo.currentUser().changeFinishUserInfoState("1");
			} else {
				ToastUtils.showShort(FinishBaseInfoActivity.this,
						mUploadSchoolResulte.msg);
			}
		}
	};

	/**
	 * 初始化数据
	 */
	private void initData() {
		// getDiskCacheDir is called twice with the same subpath, so the File and the path string
		// name one directory.
		mImageCacheFile = ToolsCommonUtils.getDiskCacheDir(this,
				"/zxer/uploadcache");
		mImageCachePath = ToolsCommonUtils.getDiskCacheDir(this,
				"/zxer/uploadcache").getAbsolutePath();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mTitle.setText(R.string.my_center_finish_user_base_info_activity_title);
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FinishBaseInfoActivity.this.finish();
			}
		});
		mUserSchoolItem.setOnClickListener(mItemClickListener);
		mUserAcademyItem.setOnClickListener(mItemClickListener);
		mUserEntryTimeItem.setOnClickListener(mItemClickListener);
		mSelectBoyStudent.setOnClickListener(mItemClickListener);
		mSelectGrilStudent.setOnClickListener(mItemClickListener);
		mSettingImageHead.setOnClickListener(mItemClickListener);
		// Boy is preselected so sex always has a value. The two image views behave as a radio pair
		// through mItemClickListener.
		mSelectBoyStudent.setSelected(true);
		mNikeNameEdit.addTextChangedListener(mTextWatcher);
		mRight.setVisibility(View.VISIBLE);
		mRight.setText(R.string.my_center_finish_user_base_info_activity_entry);
		mRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the boy view's selected state is read; anything other than boy selected
				// yields "女".
				String sex = "男";
				if (mSelectBoyStudent.isSelected()) {
					sex = "男";
				} else {
					sex = "女";
				}
				String nikeName = mNikeNameEdit.getText().toString();
				// Validation order is nickname, school, academy, then year. The first failing
				// check shows its toast and returns before any request is built.
				if (StringUtils.isEmpty(nikeName)) {
					ToastUtils
							.showShort(
									FinishBaseInfoActivity.this,
									R.string.global_help_message_login_no_input_nike_name_tip);
					;
					return;
				}

				String schoolName = mSchroolName.getText().toString();
				if (mSelectCollegeInfo != null
						&& !StringUtils.isEmpty(mSelectCollegeInfo.CollegeId)) {
				} else {
					ToastUtils
							.showShort(
									FinishBaseInfoActivity.this,
									R.string.global_help_message_login_no_input_school_name_tip);
					return;
				}

				String academyName = mAcademyName.getText().toString();
				if (mSelectAcademyInfo != null
						&& !StringUtils.isEmpty(mSelectAcademyInfo.schoolId)) {
				} else {
					ToastUtils
							.showShort(
									FinishBaseInfoActivity.this,
									R.string.global_help_message_login_no_input_academy_name_tip);
					return;
				}

				// Built before the zero check. A chosen year is sent as its plain digits, without
				// the "年" suffix shown in the label.
				String entryTime = String.valueOf(mSelectYear);
				if (mSelectYear == 0) {
					ToastUtils
							.showShort(
									FinishBaseInfoActivity.this,
									R.string.global_help_message_login_no_input_entry_time_tip);
					return;
				}
				// Sends the ids held in the selection objects rather than the displayed text.
				mUploadSchrollInfoRequest = new UploadSchrollInfoRequest(sex,
						nikeName, mSelectCollegeInfo.CollegeId,
						mSelectAcademyInfo.schoolId, entryTime,
						mUploadSchrooCallback);
				mUploadSchrollInfoRequest.startSendRequest();
				// The wait dialog is dismissed by either branch of mUploadSchrooCallback.
				showWaitDialog();
			}
		});
	}

	/**
	 * Caps the nickname at 12 characters; temp carries the full text from onTextChanged into
	 * afterTextChanged.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = mNikeNameEdit.getSelectionStart();
			editEnd = mNikeNameEdit.getSelectionEnd();
			// Trims input over 12 characters by deleting the character just before the caret,
			// then resets the text and puts the caret where that character stood; e.g. typing a
			// 13th character leaves 12.
			if (temp.length() > 12) {
				ToastUtils
						.showShort(
								FinishBaseInfoActivity.this,
								R.string.global_help_message_edit_input_text_length_too_long_tip);
				// Taken before the delete, whose nested watcher call moves editStart.
				int tempSelection = editStart - 1;
				s.delete(editStart - 1, editEnd);
				// Calling setText inside afterTextChanged fires this watcher again; the nested
				// call sees at most 12 characters, so it does not trim a second time. A paste
				// that runs further over is trimmed again by the delete's nested call, so the
				// caret is kept within what is left.
				mNikeNameEdit.setText(s);
				mNikeNameEdit.setSelection(Math.min(tempSelection, s.length()));
			}
		}
	};

	/**
	 * Only RESULT_OK results are handled, so a cancelled picker, camera or cropper leaves every
	 * field as it was. The dispatch is by request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == Constant.RESUME_REAL_SCHOOL_CODE) {
				// A new college replaces the previous selection object. Academy selection for that
				// college is started immediately.
				mSelectCollegeInfo = new SearchCollegeResponse.CollegeInfo();
				mSelectCollegeInfo.name = data.getExtras().getString(
						"college_name");
				mSelectCollegeInfo.CollegeId = data.getExtras().getString(
						"college_id");
				mSchroolName.setText(mSelectCollegeInfo.name);
				startSelectAcademy(mSelectCollegeInfo.CollegeId);
			} else if (requestCode == Constant.RESUME_REAL_ACADEMY_CODE) {
				// The academy picker returns its own college_id alongside the academy. academy_id
				// goes into schoolId, the field that confirm validates.
				String academyname = data.getExtras().getString(
						"academy_name");
				String collogeId = data.getExtras().getString(
						"college_id");
				String academy_id = data.getExtras().getString(
						"academy_id");
				mSelectAcademyInfo = new SearchAcademyResponse.AcademyInfo();
				mSelectAcademyInfo.schoolId = academy_id;
				mSelectAcademyInfo.name = academyname;
				mSelectAcademyInfo.collegeId = collogeId;
				// A null name leaves the previous label text in place, but the selection object is
				// replaced regardless.
				if (academyname != null) {
					mAcademyName.setText(academyname);
				}
			} else if (requestCode == CAMERA_TAKE_PICTURE) {
				// Non-crop camera path: reads the image.jpg the camera wrote, shrinks it by SCALE,
				// frees the original and saves the copy under a millisecond timestamp name.
				Bitmap bitmap = BitmapFactory.decodeFile(mImageCacheFile
						+ "/image.jpg");
				Bitmap newBitmap = ImageTools.zoomBitmap(bitmap,
						bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
				bitmap.recycle();
				ImageTools.savePhotoToSDCard(newBitmap, mImageCachePath,
						String.valueOf(System.currentTimeMillis()));
			} else if (requestCode == CHOOSE_FROM_PICTURE) {
				// Non-crop gallery path: decodes the picked image and shrinks it by SCALE. IO
				// failures are only printed.
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData();
				try {
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					if (photo != null) {
						Bitmap smallBitmap = ImageTools.zoomBitmap(photo,
								photo.getWidth() / SCALE, photo.getHeight()
										/ SCALE);
						photo.recycle();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (requestCode == CROP_SELECT_IMAGE) {
				// Non-null data means the gallery returned a Uri. Null data means the camera wrote
				// to EXTRA_OUTPUT, so the path is rebuilt from the tempName stored before the
				// camera launched.
				String filePath = "";
				if (data != null) {
					Uri uri = data.getData();
					System.out.println("Data");
					// From KITKAT on, the path is resolved by a helper; older versions query the
					// MediaStore DATA column instead.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						filePath = ToolsCommonUtils.getImageAbsolutePath(this,
								uri);
					} else {
						filePath = getRealPathFromURI(uri);
					}
				} else {
					System.out.println("File");
					SharedPreferences sharedPreferences = getSharedPreferences(
							"temp", Context.MODE_PRIVATE);
					String fileName = sharedPreferences
							.getString("tempName", "");
					Uri uri = Uri.fromFile(new File(mImageCacheFile, fileName));
					filePath = uri.getPath();
				}

				// The resolved path goes to CutPicActivity, whose result comes back under
				// CROP_IMAGE_RESULTE.
				cutImage(filePath, CROP_IMAGE_RESULTE);
			} else if (requestCode == CROP_IMAGE_RESULTE) {
				// Loads headimg.jpg from the upload cache, which is the same file
				// startUploadHeadImage sends. The image is shown in the head view before the
				// upload starts.
				File dirPath = ToolsCommonUtils.getDiskCacheDir(
						ZhiXiaoErApp.getInstance(), "/zxer/uploadcache");
				try {
					Bitmap mCutResulte = Bimp.revitionImageSize(dirPath
							.getAbsolutePath()
							+ "/"
							+ "headimg"
							+ "."
							+ "jpg");
					mImageHead.setImageBitmap(mCutResulte);
					startUploadHeadImage();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shared by the six clickable rows and images registered in initView, dispatching on view id.
	 */
	private View.OnClickListener mItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.select_boy_student:
				mSelectBoyStudent.setSelected(true);
				mSelectGrilStudent.setSelected(false);
				break;
			case R.id.select_gril_student:
				mSelectBoyStudent.setSelected(false);
				mSelectGrilStudent.setSelected(true);
				break;
			case R.id.setting_head_item:
				showPicturePicker(FinishBaseInfoActivity.this, true);
				break;
			case R.id.user_schroll_item:
				showSchoolTipDialog();
				break;
			case R.id.user_academy_item:
				// An academy can only be picked once a college with an id has been chosen.
				if (mSelectCollegeInfo == null
						|| StringUtils.isEmpty(mSelectCollegeInfo.CollegeId)) {
					ToastUtils
							.showShort(
									FinishBaseInfoActivity.this,
									R.string.global_help_message_login_no_input_school_name_tip);
					return;
				}
				startSelectAcademy(mSelectCollegeInfo.CollegeId);
				break;
			case R.id.user_entry_time_item:
				showDatePickDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles the head-image upload reply. A body that is not JSON is only logged, a JSON reply
	 * with a non-success code shows its msg, and success shows nothing.
	 */
	private com.android.volley.Response.Listener<String> mResonseListenerString = new com.android.volley.Response.Listener<String>() {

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
				mUploadResulte = CommonParserHttpResponse
						.parserCommonHttpResult(responJson);
				if (mUploadResulte.code != Constant.HTTP_RESPONSE_SUCCESS_CODE) {
					ToastUtils.showShort(FinishBaseInfoActivity.this,
							mUploadResulte.msg);
				}
			}
			Log.i(TAG, " on response String" + response.toString());
		}
	};

	/**
	 * The wait dialog is always dismissed; the server-error toast appears only when an error
	 * object is passed.
	 */
	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			dismissDialog();
			if (error != null) {
				ToastUtils.showShort(FinishBaseInfoActivity.this,
						R.string.global_help_message_server_error_tip);
			}

		}
	};

	/**
	 * Last parsed head-upload reply, written by mResonseListenerString.
	 */
	private HttpResponse mUploadResulte;

	/**
	 * 显示入学年份选择框
	 */
	private void showDatePickDialog() {
		// show date picker .
		Calendar mycalendar = Calendar.getInstance();
		// The dialog opens on today's date, so the year spinner starts at the current year.
		int year = mycalendar.get(Calendar.YEAR);
		int month = mycalendar.get(Calendar.MONTH);
		int day = mycalendar.get(Calendar.DAY_OF_MONTH);

		mDatePickerDialog = new CustomerDatePickerDialog(this, Datelistener,
				year, month, day);
		mDatePickerDialog.setTitle(R.string.data_picker_time_title);
		mDatePickerDialog.show();
		// The search runs after show(), so the dialog's view tree already contains the picker.
		DatePicker dp = findDatePicker((ViewGroup) mDatePickerDialog
				.getWindow().getDecorView());
		if (dp != null) {
			// 只保留年份，隐藏月和日
			((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
					.getChildAt(2).setVisibility(View.GONE);
			((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
					.getChildAt(1).setVisibility(View.GONE);
		}
	}

	/**
	 * Month and day are ignored; only the year is kept.
	 */
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			int currYear = Calendar.getInstance().get(Calendar.YEAR);
			// A future year is rejected with a toast and leaves mSelectYear unchanged. For
			// example, the current year plus one is refused, while the current year or any earlier
			// one is accepted.
			if (myyear > currYear) {
				ToastUtils.showShort(FinishBaseInfoActivity.this, "请选择正确的入学年!");
			} else {
				StringBuilder sb = new StringBuilder();
				// The label reads the year followed by "年".
				sb.append(myyear).append("年");
				String entryTime = sb.toString();
				mEntryTimeName.setText(entryTime);
				mSelectYear = myyear;
			}
		}
	};

	/**
	 * Depth-first search that returns the first DatePicker found. It returns null for a null group
	 * or when no DatePicker exists.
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
	 * 显示照片获取选项
	 * 
	 */
	private void showPicturePicker(Context context, final boolean isCrop) {
		// Item order matters: the which index is compared against CAMERA_TAKE_PICTURE (0) and
		// CHOOSE_FROM_PICTURE (1).
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {
					// Holds the request code chosen in the branch that runs.
					int REQUEST_CODE;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case CAMERA_TAKE_PICTURE:
							Intent openCameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							String fileName;
							// In crop mode each camera launch deletes the previous temp photo
							// named by tempName and creates a new name from the current time in
							// milliseconds. It stores that name with commit so onActivityResult
							// can find the file when the camera returns no data.
							if (isCrop) {
								REQUEST_CODE = CROP_SELECT_IMAGE;
								SharedPreferences sharedPreferences = getSharedPreferences(
										"temp", Context.MODE_PRIVATE);
								ImageTools.deletePhotoAtPathAndName(
										mImageCachePath, sharedPreferences
												.getString("tempName", ""));
								fileName = String
										.valueOf(System.currentTimeMillis())
										+ ".jpg";
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putString("tempName", fileName);
								editor.commit();

							} else {
								REQUEST_CODE = CAMERA_TAKE_PICTURE;
								fileName = "image.jpg";
							}

							// EXTRA_OUTPUT makes the camera write the photo to this file. That is
							// why the CROP_SELECT_IMAGE handler must cope with a null result
							// intent.
							Uri imageUri = Uri.fromFile(new File(
									mImageCacheFile, fileName));
							openCameraIntent.putExtra(
									MediaStore.EXTRA_OUTPUT, imageUri);
							startActivityForResult(openCameraIntent,
									REQUEST_CODE);
							break;
						case CHOOSE_FROM_PICTURE:
							// Picks any image type from external media. In crop mode the result is
							// routed through CROP_SELECT_IMAGE like the camera's.
							Intent openAlbumIntent = new Intent(
									Intent.ACTION_GET_CONTENT);
							if (isCrop) {
								REQUEST_CODE = CROP_SELECT_IMAGE;
							} else {
								REQUEST_CODE = CHOOSE_FROM_PICTURE;
							}
							openAlbumIntent
									.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
							startActivityForResult(openAlbumIntent,
									REQUEST_CODE);
							break;
						}

					}
				});
		builder.create().show();
	}

	/**
	 * 处理裁剪图片
	 * 
	 * @param uri
	 * @param outputX
	 * @param outputY
	 * @param requestCode
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		// Asks the platform crop action for a square crop of the given output size, returning the
		// bitmap in the result data.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	public void cutImage(String filesPath, int reqCode) {
		// An empty or null path starts nothing, so the flow ends silently when path lookup fails.
		if (StringUtils.isNotEmpty(filesPath)) {
			Intent cutImg = new Intent(this, CutPicActivity.class);
			cutImg.putExtra("cut_img_path", filesPath);
			startActivityForResult(cutImg, reqCode);
		}
	}

	/**
	 * 开始上传头像
	 */
	private void startUploadHeadImage() {
		// The upload happens only if headimg.jpg exists; otherwise neither the request nor the
		// wait dialog starts.
		File dirPath = ToolsCommonUtils.getDiskCacheDir(
				ZhiXiaoErApp.getInstance(), "/zxer/uploadcache");
		File file = new File(dirPath.getAbsolutePath() + "/" + "headimg" + "."
				+ "jpg");
		if (file.exists()) {
			// 将此文件上传到服务器做处理
			Map<String, File> files = new HashMap<String, File>();
			// The file goes under form field "User[imageFile]", with the app version string sent
			// as "ver". Either listener dismisses the wait dialog.
			files.put("User[imageFile]", file);
			Map<String, String> params = new HashMap<String, String>();
			params.put("ver", ZhiXiaoErApp.getInstance().getString(
					R.string.app_version));
			FileUploadManger.getInstance().addPutUploadFileRequest(
					APIConstant.API_UPLOAD_USER_FACE, files, params,
					mResonseListenerString, mErrorListener, null);
			showWaitDialog();
		}

	}

	private void startSelectAcademy(String collegeId) {
		Intent searchAcademy = new Intent(this, SearchAcadmyActivity.class);
		searchAcademy.putExtra("college_id", collegeId);
		// Same "get_resulte" option as the college search. The choice returns through
		// RESUME_REAL_ACADEMY_CODE.
		searchAcademy.putExtra("option_key", "get_resulte");
		startActivityForResult(searchAcademy, Constant.RESUME_REAL_ACADEMY_CODE);
	}

	/**
	 * Queries the MediaStore DATA column for a content Uri and returns the first row, or null
	 * when there is none.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String result = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(this, contentUri, proj, null,
				null, null);
		// loadInBackground is called directly, so the query runs on the calling thread.
		// getColumnIndexOrThrow throws IllegalArgumentException if the DATA column is absent.
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		if (cursor.moveToFirst()) {
			result = cursor.getString(column_index);
		}
		cursor.close();
		return result;
	}

	/**
	 * Shows a confirmation first. Only its positive button opens SearchCollegeActivity, whose
	 * result under RESUME_REAL_SCHOOL_CODE then chains into academy selection.
	 */
	public void showSchoolTipDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(R.string.global_help_message_select_school_tip);
		builder.setTitle(R.string.global_help_message_exit_app_title);
		builder.setPositiveButton(R.string.global_sure_string,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent schoolIntent = new Intent(
								FinishBaseInfoActivity.this,
								SearchCollegeActivity.class);
						schoolIntent.putExtra("option_key", "get_resulte");
						startActivityForResult(schoolIntent, Constant.RESUME_REAL_SCHOOL_CODE);
					}
				});
		builder.create().show();
	}
}
