/*
 * Runs the settings screen: it shows the user's avatar, opens other screens from its rows, checks
 * for app updates, logs out and replaces the avatar. Every row shares one click listener that
 * dispatches on view id. A new avatar goes from a camera-or-gallery dialog, through
 * onActivityResult, to the crop screen, and is then uploaded from the fixed file headimg.jpg. The
 * camera file name reaches onActivityResult through the "temp" SharedPreferences entry. The update
 * check caches the server's JSON for the next visit, and a successful logout clears session prefs,
 * posts an event and finishes.
 */
package com.lorrobex.zhixiaoer.activity;

import android.app.AlertDialog;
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.AppPrefs;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.ImportDataPrefs;
import com.lorrobex.zhixiaoer.app.UserBaseInfo;
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.datadictionary.refreshevent.LogoutRefreshEvent;
import com.lorrobex.zhixiaoer.datadictionary.refreshevent.RefreshHomeInfoEvent;
import com.lorrobex.zhixiaoer.httpresponse.CheckUpdateVersionResponse;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.UploadHeadImgResponse;
import com.lorrobex.zhixiaoer.manager.FileUploadManger;
import com.lorrobex.zhixiaoer.utils.ImageTools;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.utils.selectimage.Bimp;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.SettingUpdateVersionCheckRequest;
import com.lorrobex.zhixiaoer.volleyinterface.UserLogoutRequest;
import com.lorrobex.zhixiaoer.weight.CircleImageView;
import com.lorrobex.zhixiaoer.weight.UpdateDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阐述：设置Activity
 */
public class SettingActivity extends BaseActivity {
    /** title 标题 */
    @InjectView(id = R.id.title)
    private TextView mTitle;

    /** 返回 */
    @InjectView(id = R.id.left)
    private ImageView mLeft;

    /** 头像 */
    @InjectView(id = R.id.resume_head)
    private CircleImageView mHeadImage;

    /** 头像路径 */
    @InjectExtra(key = "head_image_url")
    private String mHeadImageUrl;

    /** 修改简历头像 */
    @InjectView(id = R.id.resume_head_item)
    private View mChangeHead;

    /** 编辑简历 */
    @InjectView(id = R.id.setting_edit_resume_item)
    private View mSettingEditResume;

    /** 消息提醒 */
    @InjectView(id = R.id.setting_msg_tip_item)
    private View mSettingMsgTip;

    /** 隐私设置 */
    @InjectView(id = R.id.setting_close_dynamic)
    private View mSettingCloseDynamic;

    /** 邀请好友 */
    @InjectView(id = R.id.setting_invert_friend)
    private View mSettingInvertFriend;

    /** 关于我们 */
    @InjectView(id = R.id.setting_about_us)
    private View mSettingAboutUs;

    /** 版本更新 */
    @InjectView(id = R.id.setting_update_version)
    private View mSettingUpdateVersion;

    /** 版本更新结果 */
    @InjectView(id = R.id.version_resulte)
    private TextView mVersionResulte;

    /** 退出登录 */
    @InjectView(id = R.id.log_out_btn)
    private View mUserLogOut;

    /** 新手指南 */
    @InjectView(id = R.id.setting_novice_guide)
    private View mSettingNovice;

    /** 拍照 */
    private static final int CAMERA_TAKE_PICTURE = 0x00;

    /** 从图片库获取 */
    private static final int CHOOSE_FROM_PICTURE = 0x01;

    /** 剪切 */
    private static final int CROP_SELECT_IMAGE = 0x02;
    /**
     * Request code for the crop screen. All four codes differ, so onActivityResult can tell which
     * started activity returned.
     */
    private static final int CROP_IMAGE_RESULTE = 0x03;

    /** 图片缓存地址path */
    private String mImageCachePath = null;

    /** 图片缓存地址file */
    private File mImageCacheFile = null;

    /** 当前版本检测返回结果 */
    private CheckUpdateVersionResponse mCheckResulte;

    /** 更新提示 */
    private UpdateDialog mUpdateDialog;

    /** 注销返回 */
    private HttpResponse mLogoutResponse;

    /** 上传头像返回 */
    private UploadHeadImgResponse mUploadResulte;

    /** 版本检测请求 */
    private SettingUpdateVersionCheckRequest mSettingUpdateVersionCheckRequest;

    /** 注销请求 */
    private UserLogoutRequest mUserLogoutRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_setting);
        // Injection must run after setContentView so the view ids resolve, and before initView,
        // which uses the injected views and the head_image_url extra.
        Injector.injectInto(this);
        initView();
        initData();

        // Reads only the version JSON cached by an earlier check. No request is sent here; the
        // network check runs only when the update row is tapped.
        checkAppVersion();
    }

    /**
    * 方法说明：初始化数据
    */
    private void initData() {
        // 创建缓存文件夹 并返回路径
        mImageCacheFile = ToolsCommonUtils.getDiskCacheDir(this, "/zxer/uploadcache");
        // Both fields name the same upload cache directory. The File is the parent for camera
        // output files, and the string is what the picker passes when deleting the previous shot.
        mImageCachePath = ToolsCommonUtils.getDiskCacheDir(this, "/zxer/uploadcache").getAbsolutePath();
    }

    /**
    * 方法说明：初始化视图
    */
    private void initView() {
        mTitle.setText(R.string.my_center_setting_activity_title);

        mLeft.setVisibility(View.VISIBLE);
        // The back arrow just finishes this screen.
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SettingActivity.this.finish();
            }
        });

        // The avatar is loaded only when the caller passed a non-empty head_image_url extra;
        // otherwise the layout's default image stays.
        if (StringUtils.isNotEmpty(mHeadImageUrl)) {
            ImageLoader.getInstance().displayImage(mHeadImageUrl, mHeadImage);
        }

        // All rows share mItemOnclickListener, which switches on the view id. A new row needs a
        // registration here and a case there.
        mSettingEditResume.setOnClickListener(mItemOnclickListener);
        mSettingMsgTip.setOnClickListener(mItemOnclickListener);
        mSettingCloseDynamic.setOnClickListener(mItemOnclickListener);
        mSettingInvertFriend.setOnClickListener(mItemOnclickListener);
        mSettingAboutUs.setOnClickListener(mItemOnclickListener);
        mSettingUpdateVersion.setOnClickListener(mItemOnclickListener);
        mUserLogOut.setOnClickListener(mItemOnclickListener);
        mChangeHead.setOnClickListener(mItemOnclickListener);
        mSettingNovice.setOnClickListener(mItemOnclickListener);

    }

    /**
     * 方法说明：版本监测
     */
    private boolean checkAppVersion() {
        // True means a network check is still wanted. It becomes false only when the cached data
        // names a version different from this build's.
        boolean networkCheck = true;
        String appVersionString = AppPrefs.get(SettingActivity.this).getAppVersionInfo();
        if (StringUtils.isNotEmpty(appVersionString)) {
            CheckUpdateVersionResponse checkResulte = CommonParserHttpResponse
                    .parserCheckUpdateVersionResulte(appVersionString);
            // The comparison is plain string inequality, not ordering. A cached versionNO of "2.1"
            // against an app_version of "2.0" marks the row as needing an update. A null data, a
            // null versionNO or an equal string leaves the row text as it is.
            if ((checkResulte.data != null) && (checkResulte.data.versionNO != null)
                    && !checkResulte.data.versionNO.equals(getString(R.string.app_version))) {
                refreshResultVersion(true);
                networkCheck = false;
            }
        }
        return networkCheck;
    }

    /**
     * 方法说明：刷新版本结果
     * @param hasNewVersion 是否有新版本
     */
    private void refreshResultVersion(boolean hasNewVersion) {
        // Only the label changes here; no dialog or request is started.
        if (hasNewVersion) {
            mVersionResulte.setText(R.string.my_center_setting_version_need_update_item);
        } else {
            mVersionResulte.setText(R.string.my_center_setting_version_already_new_item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 结果码为成功时
        if (resultCode == RESULT_OK) {
            // Cancelled camera, gallery or crop results fail the RESULT_OK check above and are
            // ignored.
            switch (requestCode) {
                case CROP_SELECT_IMAGE: // 相册选择图片
                    String filePath;
                    // Camera and gallery picks for the avatar both arrive as CROP_SELECT_IMAGE. A
                    // non-null data Intent is treated as a gallery pick, and a null one as a
                    // camera capture written to the EXTRA_OUTPUT file.
                    if (data != null) {// 相册选择的
                        // 得到图片的全路径
                        Uri uri = data.getData();
                        System.out.println("Data");
                        // 大于等于4.4的系统，需做以下处理
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // From KitKat on, gallery results can be document URIs, so path
                            // resolution goes through the helper. Older systems use the MediaStore
                            // query in getRealPathFromURI.
                            filePath = ToolsCommonUtils.getImageAbsolutePath(this, uri);
                        } else {
                            filePath = getRealPathFromURI(uri);
                        }
                    } else {// 相机拍照的
                        System.out.println("File");
                        SharedPreferences sharedPreferences = getSharedPreferences("temp", Context.MODE_PRIVATE);
                        // This name must be the one stored by showPicturePicker before the camera
                        // started, because that is the file the camera was told to write.
                        String fileName = sharedPreferences.getString("tempName", "");
                        File temp = new File(mImageCacheFile, fileName);
                        Uri uri = Uri.fromFile(temp);
                        // Wrapping the File in a Uri and taking getPath yields its absolute file
                        // path.
                        filePath = uri.getPath();
                    }
                    // Both branches hand the path to the crop screen, whose result returns here as
                    // CROP_IMAGE_RESULTE.
                    cutImage(filePath, CROP_IMAGE_RESULTE);
                    break;
                case CROP_IMAGE_RESULTE: // 将图片上传
                    // The returned Intent is not read. The cropped image is taken from the fixed
                    // name headimg.jpg in the upload cache directory.
                    File dirPath = ToolsCommonUtils.getDiskCacheDir(ZhiXiaoErApp.getInstance(), "/zxer/uploadcache");
                    try {
                        Bitmap mCutResulte = Bimp.revitionImageSize(dirPath.getAbsolutePath() + "/" + "headimg"
                                + ".jpg");
                        // The bitmap is shown as a preview before the upload result is known.
                        mHeadImage.setImageBitmap(mCutResulte);
                        // The upload rebuilds the same headimg.jpg path and is sent only if that
                        // file exists.
                        startUploadHeadImage();
                    } catch (IOException e) {
                        // If the image cannot be read, the avatar stays unchanged and no upload
                        // starts.
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
    * 方法说明：弹出popwindow,选择图片来源
    */
    private void showPicturePicker(Context context, final boolean isCrop) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        // The item position arrives as which: 0 is the camera and 1 is the gallery.
        builder.setItems(new String[] {"拍照","相册"}, new DialogInterface.OnClickListener() {
            // REQUEST_CODE belongs to this single listener instance and is set on every click
            // before it is used.
            int REQUEST_CODE;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // 拍照
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        String fileName;// 保存的文件名
                        // With isCrop, each shot gets a new name made of the current time in
                        // milliseconds plus .jpg.
                        if (isCrop) {
                            REQUEST_CODE = CROP_SELECT_IMAGE;
                            SharedPreferences sharedPreferences = getSharedPreferences("temp", Context.MODE_PRIVATE);
                            // The shot named by the stored tempName is deleted first, so earlier
                            // avatar photos do not pile up in the cache directory.
                            ImageTools.deletePhotoAtPathAndName(mImageCachePath, sharedPreferences.getString(
                                    "tempName", ""));// 删除缓存文件
                            fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("tempName", fileName);
                            // commit writes synchronously, so the new name is stored before the
                            // camera starts and onActivityResult can read it back.
                            editor.commit();
                        } else {
                            REQUEST_CODE = CAMERA_TAKE_PICTURE;
                            // Without cropping, the shot always goes to the same file name and
                            // overwrites the previous one.
                            fileName = "studentcard.jpg";
                        }
                        // Through EXTRA_OUTPUT, the camera writes its full-size image to this file
                        // instead of returning it in the result Intent.
                        Uri imageUri = Uri.fromFile(new File(mImageCacheFile, fileName));
                        // 指定照片保存路径
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(openCameraIntent, REQUEST_CODE);
                        break;
                    case 1:
                        // 相册
                        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        if (isCrop) {
                            REQUEST_CODE = CROP_SELECT_IMAGE;
                        } else {
                            REQUEST_CODE = CHOOSE_FROM_PICTURE;
                        }
                        // Asks for any image type from the external MediaStore images collection.
                        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(openAlbumIntent, REQUEST_CODE);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
    * 方法说明：图片剪切
    * @param filesPath 原来的地址
    */
    public void cutImage(String filesPath, int requestCode) {
        // An empty path starts nothing, so a failed path lookup ends the avatar flow without a
        // message.
        if (StringUtils.isNotEmpty(filesPath)) {
            Intent cutImg = new Intent(this, CutPicActivity.class);
            cutImg.putExtra("cut_img_path", filesPath);
            startActivityForResult(cutImg, requestCode);
        }
    }

    /**
    * 方法说明：通过URI获取图片路径
    */
    private String getRealPathFromURI(Uri contentUri) {
        // Queries the DATA column, which holds the file path, for the given content URI.
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        // Calling loadInBackground directly runs the query on the current thread instead of
        // through a loader.
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Only the first row is read, and the cursor is closed before the path is returned.
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    /**
     * 描述：点击版本更新，请求更新版本
     */
    private void startCheckVersionRequest() {
        // The result arrives in mCheckCallback, which dismisses the wait dialog shown next.
        mSettingUpdateVersionCheckRequest = new SettingUpdateVersionCheckRequest(mCheckCallback);
        mSettingUpdateVersionCheckRequest.startSendRequest();
        showWaitDialog();
    }

    /**
    * 方法说明：开始上传头像
    */
    private void startUploadHeadImage() {
        File dirPath = ToolsCommonUtils.getDiskCacheDir(ZhiXiaoErApp.getInstance(), "/zxer/uploadcache");
        File file = new File(dirPath.getAbsolutePath() + "/" + "headimg" + ".jpg");
        if (file.exists()) {
            Map<String, File> files = new HashMap<String, File>();
            // The file goes under the multipart name User[imageFile] with the app version as the
            // ver parameter. Responses go to mResonseListenerString and network failures to
            // mErrorListener.
            files.put("User[imageFile]", file);

            Map<String, String> params = new HashMap<String, String>();
            params.put("ver", ZhiXiaoErApp.getInstance().getString(R.string.app_version));

            FileUploadManger.getInstance().addPutUploadFileRequest(APIConstant.API_UPLOAD_USER_FACE, files, params,
                    mResonseListenerString, mErrorListener, null);
            // The wait dialog appears only when an upload was actually sent; both listeners
            // dismiss it.
            showWaitDialog();
        }
    }

    /**
     * 监听返回事件
     */
    private BaseSendRequest.RequestResultCallback mLogoutCallback = new BaseSendRequest.RequestResultCallback() {
        @Override
        public void sendRequestResult(JSONObject response) {
            // The wait dialog is dismissed first on every outcome.
            dismissDialog();
            mLogoutResponse = CommonParserHttpResponse.parserCommonHttpResult(response);
            // On the success code the steps run in this order: open the login screen, log out the
            // current user, clear stored session data, mark the user as logged out, broadcast
            // LogoutRefreshEvent and finish this screen.
            if (mLogoutResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                // 注销成功
                entryLoginActivity();
                // 用户注销
                UserBaseInfo.currentUser().logout();
                // 注销成功后清除个人信息
                clearUserSessionInfo();
                // 记录已退出登录
                ImportDataPrefs.get(SettingActivity.this).setUserIsLogOut(true);
                // 通过EventBus发送 退出登录事件
                mEventBus.post(new LogoutRefreshEvent());
                // 结束本页
                SettingActivity.this.finish();
            } else {
                // Any other code shows the server's own message, and the user stays logged in.
                ToastUtils.showShort(SettingActivity.this, mLogoutResponse.msg);
            }
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            // A network failure shows the generic server error and leaves the session untouched.
            ToastUtils.showShort(SettingActivity.this, R.string.global_help_message_server_error_tip);
        }
    };

    /**
     * 监听返回事件
     */
    private BaseSendRequest.RequestResultCallback mCheckCallback = new BaseSendRequest.RequestResultCallback() {
        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            // Parsing may yield null, which the last branch below turns into the generic server
            // error.
            mCheckResulte = CommonParserHttpResponse.parserCheckUpdateVersionResulte(response);
            // The success code means an update exists. The raw JSON is cached so checkAppVersion
            // can mark the row on the next visit, the update dialog is shown and the label is set
            // to needing an update.
            if ((mCheckResulte != null) && (mCheckResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE)) {
                // 检查成功
                // 保存本地更新Json
                AppPrefs.get(SettingActivity.this).setAppVersionInfo(response.toString());
                // 提示更新
                showUpdateDialog(mCheckResulte);
                // 刷新版本号
                refreshResultVersion(true);
            } else if ((mCheckResulte != null) && (mCheckResulte.code == Constant.HTTP_RESPONSE_LATEST_VERSION_CODE)) {
                // 版本已是最新
                ToastUtils.showShort(SettingActivity.this, R.string.global_help_message_latest_version_tip);
            } else if (mCheckResulte != null) {
                // Any other code shows the message the server sent.
                ToastUtils.showShort(SettingActivity.this, mCheckResulte.msg);
            } else {
                ToastUtils.showShort(SettingActivity.this, R.string.global_help_message_server_error_tip);
            }
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(SettingActivity.this, R.string.global_help_message_server_error_tip);
        }
    };

    /**
     * 描述：各类click事件
     */
    private View.OnClickListener mItemOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            // The views are told apart by id, so each row handled here must also be registered in
            // initView.
            switch (view.getId()) {
                // isCrop true sends both camera and gallery picks through the crop screen before
                // upload.
                case R.id.resume_head_item:
                    // 编辑头像
                    showPicturePicker(SettingActivity.this, true);
                    break;
                case R.id.setting_edit_resume_item:
                    // 编辑简历
                    intent = new Intent(SettingActivity.this, EditResumeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_msg_tip_item:
                    // 消息提醒
                    intent = new Intent(SettingActivity.this, SettingMessageTipActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_close_dynamic:
                    // 动态禁播
                    intent = new Intent(SettingActivity.this, SettingDynamicSwitchActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_invert_friend:
                    // 邀请好友
                    intent = new Intent(SettingActivity.this, InvertFriendActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_about_us:
                    // 关于我们
                    intent = new Intent(SettingActivity.this, AboutUsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_novice_guide:
                    // 新手指南
                    intent = new Intent(SettingActivity.this, ProcessWebActionActivity.class);
                    // The novice guide opens a web page screen given its title and the
                    // NOVICE_GUIDE URL as extras.
                    intent.putExtra("activity_title", getString(R.string.my_center_setting_novice_guide_item));
                    intent.putExtra("action_url", APIConstant.NOVICE_GUIDE);
                    SettingActivity.this.startActivity(intent);
                    break;
                case R.id.setting_update_version:
                    // 检查更新
                    startCheckVersionRequest();
                    break;
                case R.id.log_out_btn:
                    // 注销登录
                    mUserLogoutRequest = new UserLogoutRequest(mLogoutCallback);
                    // The result is handled in mLogoutCallback, which also dismisses the wait
                    // dialog shown next.
                    mUserLogoutRequest.startSendRequest();
                    showWaitDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 监听返回数据
     */
    private Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            // The wait dialog is dismissed before the body is parsed, whatever it contains.
            dismissDialog();
            boolean isJsonResponse = true;
            JSONObject responJson = null;
            try {
                // The body arrives as text. If it is not JSON, the stack trace is printed and
                // nothing else happens.
                responJson = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                isJsonResponse = false;
            }
            if (isJsonResponse) {
                mUploadResulte = CommonParserHttpResponse.parseUploadUrlInfoResulte(responJson);
                // A non-success code shows the server message, and the local face URL is kept.
                if (mUploadResulte.code != Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                    ToastUtils.showShort(SettingActivity.this, mUploadResulte.msg);
                } else {
                    // The user's face URL is replaced only when the returned path is non-empty.
                    // The home refresh event is posted on every success, whether or not the path
                    // changed.
                    if (StringUtils.isNotEmpty(mUploadResulte.data.facePath)) {
                        UserBaseInfo.currentUser().changeFaceUrl(mUploadResulte.data.facePath);
                    }
                    mEventBus.post(new RefreshHomeInfoEvent());
                }
            }
        }
    };

    /**
     * 网络异常
     */
    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            dismissDialog();
            // The toast is shown only for a non-null error, but the dialog is dismissed either
            // way.
            if (error != null) {
                ToastUtils.showShort(SettingActivity.this, R.string.global_help_message_server_error_tip);
            }
        }
    };

    /**
     * 显示更新提示
     * @param response
     */
    private void showUpdateDialog(CheckUpdateVersionResponse response) {
        // Nothing is shown when data is null. Otherwise the version, download URI, tips and
        // forceUpdate strings are passed to the dialog.
        if (response.data != null) {
            String newVersion = response.data.versionNO;
            String downLoadUrl = response.data.downloadURI;
            String newVersionTip = response.data.tips;
            String forceUpdate = response.data.forceUpdate;
            mUpdateDialog = new UpdateDialog(SettingActivity.this, newVersion, downLoadUrl, newVersionTip,
                    forceUpdate, R.style.dialog);
            // The dialog is kept in mUpdateDialog.
            mUpdateDialog.show();
        }
    }

    /**
     * 退出进入登录页面
     */
    private void entryLoginActivity() {
        Intent loginIntent = new Intent(SettingActivity.this, LoginActivity.class);
        // The login screen gets the refresh_main extra with the value entryFristPage.
        loginIntent.putExtra("refresh_main", "entryFristPage");
        startActivity(loginIntent);
    }

    private void clearUserSessionInfo() {
        // Clears all ImportDataPrefs data and resets the publish, comment and system unread times
        // to null. The logged-out flag is set only afterwards in mLogoutCallback, so this clear
        // does not erase it.
        ImportDataPrefs.get(SettingActivity.this).clear();
        AppPrefs.get(SettingActivity.this).setHasPublishUnreadTime(null);
        AppPrefs.get(SettingActivity.this).setHasCommentUnreadTime(null);
        AppPrefs.get(SettingActivity.this).setHasSystemUnreadTime(null);
    }

}
