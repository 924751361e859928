/*
 * A one-field editor screen that is configured entirely by intent extras: title, right-button
 * text, default value, hint and an edit-type code. When the right button's text equals the app's
 * save string, a tap validates the input for its edit type and sends a ModifyUserBaseInfoRequest
 * with a server field key; a success code hands the text back to the caller under "edit_info" and
 * closes the screen. In any other mode the button checks only name and major lengths and returns
 * the text directly, with no request. A TextWatcher trims over-long input for the nickname, name
 * and phone types as the user types.
 */
package com.lorrobex.zhixiaoer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.ModifyUserBaseInfoRequest;

import org.json.JSONObject;

public class EditBaseInfoActivity extends BaseActivity {
    
    @InjectView(id = R.id.left)
    private ImageView mLeft;
    @InjectView(id = R.id.title)
    private TextView mTitle;
    @InjectView(id = R.id.right)
    private TextView mRight;
    
    @InjectExtra(key = "title_string")
    private String mTitleString;
    
    @InjectExtra(key = "right_title_string")
    private String mRightTitleString;
    @InjectView(id = R.id.info_edit)
    private EditText mInfoEdit;
    
    @InjectExtra(key = "default_value_key")
    private String mEditDefaultString;
    
    /**
     * Compared against the Constant edit-type codes throughout. A value that matches none of them
     * keeps the layout's input type, and in save mode a tap then does nothing once the empty and
     * unchanged checks pass.
     */
    @InjectExtra(key = "resume_edit_type")
    private int mEditType = 0;
    
    @InjectExtra(key = "default_hint_value_key")
    private String mEditTextHint;
    
    private ModifyUserBaseInfoRequest mModifyUserBaseInfoRequest;
    
    /**
     * Holds the most recent parsed modify response; it is read only inside the request callback.
     */
    private HttpResponse mModifyResulte;
    
    /**
     * Chosen once in initData. It decides whether the right button sends a server request (true)
     * or just returns the text locally (false).
     */
    private boolean mIsSave = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        // Injection must follow setContentView and come before initData and initView, because both
        // read the injected views and extras.
        Injector.injectInto(this);
        initData();
        initView();
    }
    
    private void initData() {
        
        // The mode comes from the button's display text. A missing right-title extra therefore
        // means non-save mode.
        if ((mRightTitleString != null) && mRightTitleString.equals(getString(R.string.global_save_string))) {
            mIsSave = true;
        }
        
        // Height and weight get a numeric keyboard and phone gets a phone keyboard. Every other
        // type keeps whatever the layout declares.
        if ((mEditType == Constant.RESUME_REAL_HEIGHT_CODE)
                || (mEditType == Constant.RESUME_REAL_WEIGHT_CODE)) {
            
            mInfoEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (mEditType == Constant.RESUME_REAL_PHONE_CODE) {
            mInfoEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }
    
    private void initView() {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(mTitleString);
        
        mLeft.setVisibility(View.VISIBLE);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before closing. No result is set, so the caller receives
                // RESULT_CANCELED.
                ToolsCommonUtils.hintInputMethodManager(EditBaseInfoActivity.this, mInfoEdit);
                finish();
            }
        });
        
        mRight.setVisibility(View.VISIBLE);
        mRight.setText(mRightTitleString);
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsSave) {
                    String infoEditString = mInfoEdit.getText().toString();
                    
                    // This check runs before the unchanged check. If the default is also empty, an
                    // empty field shows the empty-input tip rather than simply closing.
                    if (StringUtils.isEmpty(infoEditString)) {
                        ToastUtils.showShort(EditBaseInfoActivity.this, R.string.global_help_message_edit_input_empty_error_tip);
                        
                    } else {
                        // Text identical to the value passed in closes the screen with no request
                        // and no result.
                        if ((mEditDefaultString != null) && mEditDefaultString.equals(infoEditString)) {
                            finish();
                            return;
                        }
                        // Nickname and name need at least 2 characters here. Their upper limits
                        // (12 and 8) are enforced by mTextWatcher while typing.
                        if (mEditType == Constant.RESUME_REAL_NIKE_NAME_CODE) {
                            if (infoEditString.length() < 2) {
                                showInputTextTooShort();
                            } else {
                                startRequestModifyInfo("alias", infoEditString);
                            }
                        } else if (mEditType == Constant.RESUME_REAL_NAME_CODE) {
                            if (infoEditString.length() < 2) {
                                showInputTextTooShort();
                            } else {
                                startRequestModifyInfo("name", infoEditString);
                            }
                        } else if (mEditType == Constant.RESUME_REAL_PHONE_CODE) {
                            boolean phoneFormat = ToolsCommonUtils.isMobileNO(infoEditString);
                            if (!phoneFormat) {
                                ToastUtils.showShort(EditBaseInfoActivity.this,
                                        R.string.global_help_message_input_phonenumber_format_error_tip);
                            } else {
                                startRequestModifyInfo("contactWay", infoEditString);
                            }
                        } else if (mEditType == Constant.RESUME_REAL_EMAIL_CODE) {
                            // Email needs only an "@". It is returned through setResulteFinish
                            // directly, with no server request.
                            if (!infoEditString.contains("@")) {
                                ToastUtils.showShort(EditBaseInfoActivity.this,
                                        R.string.global_help_message_edit_input_format_error_tip);
                            } else {
                                setResulteFinish();
                            }
                        } else if (mEditType == Constant.RESUME_REAL_MAJOR_CODE) {
                            // Major names may have at most 18 characters, so 18 is sent and 19
                            // shows the tip.
                            if (infoEditString.length() > 18) {
                                ToastUtils.showShort(EditBaseInfoActivity.this,
                                        R.string.global_help_message_edit_input_major_length_error_tip);
                            } else {
                                startRequestModifyInfo("majorName", infoEditString);
                            }
                            
                        } else if (mEditType == Constant.RESUME_REAL_HEIGHT_CODE) {
                            // The limit counts characters, not magnitude: "175" is sent and "1750"
                            // is rejected. The numeric input type set in initData keeps the text
                            // to digits.
                            if (infoEditString.length() > 3) {
                                ToastUtils.showShort(EditBaseInfoActivity.this,
                                        R.string.global_help_message_edit_input_hight_weight_length_error_tip);
                            } else {
                                startRequestModifyInfo("height", infoEditString);
                            }
                            
                        } else if (mEditType == Constant.RESUME_REAL_WEIGHT_CODE) {
                            if (infoEditString.length() > 3) {
                                ToastUtils.showShort(EditBaseInfoActivity.this,
                                        R.string.global_help_message_edit_input_hight_weight_length_error_tip);
                            } else {
                                startRequestModifyInfo("weight", infoEditString);
                            }
                        } else if (mEditType == Constant.RESUME_REAL_WORK_EXPRENCE_CODE) {
                            // Work experience is capped at 128 characters. There is no lower bound
                            // beyond the non-empty check above.
                            if (infoEditString.length() > 128) {
                                ToastUtils.showShort(EditBaseInfoActivity.this,
                                        R.string.global_help_message_edit_work_exceprence_too_long_error_tip);
                            } else {
                                startRequestModifyInfo("experience", infoEditString);
                            }
                        }
                    }
                } else {
                    
                    // This mode has no empty check, so an empty string can be returned as the
                    // result unless the default is also empty.
                    String infoEditString = mInfoEdit.getText().toString();
                    // Unchanged text closes the screen with no result, as in save mode.
                    if ((mEditDefaultString != null) && mEditDefaultString.equals(infoEditString)) {
                        finish();
                        return;
                    }
                    // Only name (minimum 2) and major (maximum 18) are validated here; every other
                    // type is returned exactly as typed.
                    if (mEditType == Constant.RESUME_REAL_NAME_CODE) {
                        if (infoEditString.length() < 2) {
                            showInputTextTooShort();
                            return;
                        }
                    } else if (mEditType == Constant.RESUME_REAL_MAJOR_CODE) {
                        if (infoEditString.length() > 18) {
                            ToastUtils.showShort(EditBaseInfoActivity.this,
                                    R.string.global_help_message_edit_input_major_length_error_tip);
                            return;
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("edit_info", infoEditString);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    // The keyboard is hidden after finish(); the call still runs because finish()
                    // only schedules the close.
                    ToolsCommonUtils.hintInputMethodManager(EditBaseInfoActivity.this, mInfoEdit);
                }
                
            }
        });
        
        // A non-empty default fills the field; the hint is applied only when there is no default.
        if (StringUtils.isNotEmpty(mEditDefaultString)) {
            mInfoEdit.setText(mEditDefaultString);
        } else {
            if (StringUtils.isNotEmpty(mEditTextHint)) {
                mInfoEdit.setHint(mEditTextHint);
            }
            
        }
        
        // The watcher is attached after the default text is set, so that initial setText never
        // triggers the length trimming.
        mInfoEdit.addTextChangedListener(mTextWatcher);
    }
    
    private void showInputTextTooShort() {
        ToastUtils.showShort(EditBaseInfoActivity.this, R.string.global_help_message_edit_input_text_length_too_short_tip);
    }
    
    /**
     * Re-reads the field instead of taking the validated string. It is shared by the email branch
     * and by the request success callback.
     */
    private void setResulteFinish() {
        String infoEditString = mInfoEdit.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("edit_info", infoEditString);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    
    private BaseSendRequest.RequestResultCallback mModifyCallback = new BaseSendRequest.RequestResultCallback() {
        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(EditBaseInfoActivity.this, R.string.global_help_message_server_error_tip);
        }
        
        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mModifyResulte = CommonParserHttpResponse.parserCommonHttpResult(response);
            // On a success code the edited text goes back to the caller. Any other code keeps the
            // screen open and shows the server's msg so the user can retry.
            if (mModifyResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                setResulteFinish();
            } else {
                ToastUtils.showShort(EditBaseInfoActivity.this, mModifyResulte.msg);
            }
        }
    };
    
    /**
     * The request is started before the wait dialog is shown. Both callback paths dismiss that
     * dialog.
     */
    private void startRequestModifyInfo(String key, String value) {
        mModifyUserBaseInfoRequest = new ModifyUserBaseInfoRequest(key, value, mModifyCallback);
        mModifyUserBaseInfoRequest.startSendRequest();
        showWaitDialog();
    }
    
    /**
     * Enforces maximum lengths during typing by deleting characters after each change.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        
        private CharSequence temp;// 变化后的文本
        
        private int editStart;// 光标开始位置
        
        private int editEnd;// 光标结束位置
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Captures the changed text here so afterTextChanged can measure its length.
            temp = s;
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            editStart = mInfoEdit.getSelectionStart();
            editEnd = mInfoEdit.getSelectionEnd();
            
            // Limits: nickname over 12, name over 8 and phone over 12 characters. For example,
            // typing a 9th name character with the cursor at 9 deletes the range 8–9, which
            // removes the character just typed.
            if (((mEditType == Constant.RESUME_REAL_NIKE_NAME_CODE) && (temp.length() > 12))
                    || ((mEditType == Constant.RESUME_REAL_NAME_CODE) && (temp.length() > 8))
                    || ((mEditType == Constant.RESUME_REAL_PHONE_CODE) && (temp.length() > 12))) {
                
                ToastUtils.showShort(EditBaseInfoActivity.this, R.string.global_help_message_edit_input_text_length_too_long_tip);
                // Deleting fires this watcher again on the shortened text. A paste several
                // characters over the limit is therefore trimmed one character per nested call
                // until the length fits.
                s.delete(editStart - 1, editEnd);
                
                int tempSelection = editStart;
                mInfoEdit.setText(s);
                // setText moves the cursor, so it is put back where it was after the delete: the
                // delete's nested watcher call has already set editStart to the cursor in the
                // shortened text.
                mInfoEdit.setSelection(tempSelection);
            }
        }
    };
}
