/*
 * A comment composer for a community message. The publish button starts grey with no click
 * listener and becomes active, with white text, only while the field holds text. Publishing sends
 * the category id, message id, reply id and content in a CommunityMessageCommentRequest. On a
 * success code the screen hides the keyboard, increments the passed item's comment count, posts a
 * MessageRefreshEvent on mEventBus and closes. A failure code shows the server message, and a
 * network error shows a generic server-error tip.
 */
package com.lorrobex.zhixiaoer.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.lorrobex.zhixiaoer.datadictionary.refreshevent.MessageRefreshEvent;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.publishbook.CommunityMessageListResponse;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.publishbook.CommunityMessageCommentRequest;

import org.json.JSONObject;

public class EditCommentActivity extends BaseActivity {
    
    @InjectView(id = R.id.left)
    private TextView mCancelEdit;
    
    @InjectView(id = R.id.right)
    private TextView mPublishEdit;
    
    @InjectView(id = R.id.title)
    private TextView mTitle;
    
    @InjectView(id = R.id.comment_edit)
    private EditText mCommentEdit;
    
    @InjectExtra(key = "community_item_id_key")
    private String mMsgId;
    
    /**
     * Passed unchanged to the request together with the category and message ids.
     */
    @InjectExtra(key = "community_item_replay_id_key")
    private String mCommentReplayId;
    
    @InjectExtra(key = "community_item_title_key")
    private String mCommentTitle;
    
    @InjectExtra(key = "community_item_comment_hint_key")
    private String mHintContent;
    
    @InjectExtra(key = "community_cat_id_key")
    private String mCatId;
    
    /**
     * Optional. When present, its comment count is incremented and broadcast after a successful
     * publish.
     */
    @InjectExtra(key = "community_message_item_key")
    private CommunityMessageListResponse.CommunityItemInfo mCommentItem;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_comment);
        Injector.injectInto(this);
        initView();
    }
    
    private void initView() {
        
        mTitle.setVisibility(View.VISIBLE);
        // Uses the passed title if there is one, otherwise the same string shown on the publish
        // button.
        if (StringUtils.isNotEmpty(mCommentTitle)) {
            mTitle.setText(mCommentTitle);
        } else {
            mTitle.setText(R.string.message_edit_comment_title);
        }
        
        mCancelEdit.setVisibility(View.VISIBLE);
        mCancelEdit.setText(R.string.global_cancle_string);
        mCancelEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsCommonUtils.hintInputMethodManager(EditCommentActivity.this, mCommentEdit);
                finish();
            }
        });
        
        mPublishEdit.setVisibility(View.VISIBLE);
        mPublishEdit.setText(R.string.message_edit_comment_title);
        // A null listener makes taps do nothing until the text watcher enables the button.
        mPublishEdit.setOnClickListener(null);
        mPublishEdit.setTextColor(getResources().getColor(R.color.grey_949393));
        
        if (StringUtils.isNotEmpty(mHintContent)) {
            mCommentEdit.setHint(mHintContent);
        }
        
        mCommentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
                String keywords = s.toString();
                
                // The listener and colour are toggled on every change, so clearing the field
                // disables publishing again.
                if (StringUtils.isNotEmpty(keywords)) {
                    mPublishEdit.setOnClickListener(mPublishListener);
                    mPublishEdit.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mPublishEdit.setOnClickListener(null);
                    mPublishEdit.setTextColor(getResources().getColor(R.color.grey_949393));
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        
    }
    
    private View.OnClickListener mPublishListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            String commentString = mCommentEdit.getText().toString();
            // Checked again at tap time, because the listener reads the field's current content.
            if (StringUtils.isNotEmpty(commentString)) {
                reportCommentRequest(commentString);
            } else {
                ToastUtils.showShort(EditCommentActivity.this, R.string.global_help_message_not_input_comment_content);
            }
        }
    };
    
    private HttpResponse mCommentResponse;
    
    private CommunityMessageCommentRequest mCommunityMessageCommentRequest;
    
    private void reportCommentRequest(String commentConent) {
        CommonLogUtils.commonPrintLogDebug("biaoqing", commentConent);
        // The wait dialog is shown before sending and dismissed in both callback paths.
        showWaitDialog();
        mCommunityMessageCommentRequest = new CommunityMessageCommentRequest(mCommentCallback, mCatId, mMsgId, mCommentReplayId,
                commentConent);
        mCommunityMessageCommentRequest.startSendRequest();
  }

    
    private BaseSendRequest.RequestResultCallback mCommentCallback = new BaseSendRequest.RequestResultCallback() {
        
        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mCommentResponse = CommonParserHttpResponse.parserCommonHttpResult(response);
            if (mCommentResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                ToolsCommonUtils.hintInputMethodManager(EditCommentActivity.this, mCommentEdit);
                if (mCommentItem != null) {
                    // commentNum is stored as a string. It is parsed, incremented and stored back,
                    // so "4" becomes "5".
                    mCommentItem.commentNum = String.valueOf(Integer.parseInt(mCommentItem.commentNum) + 1);
                    // The same item object is posted, so listeners receive the updated count.
                    mEventBus.post(new MessageRefreshEvent(1, mCommentItem));
                }
                finish();
            } else {
                // On a non-success code the screen stays open with the typed text kept, so the
                // user can publish again.
                ToastUtils.showShort(EditCommentActivity.this, mCommentResponse.msg);
            }
            
        }
        
        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(EditCommentActivity.this, R.string.global_help_message_server_error_tip);
        }
    };
}
