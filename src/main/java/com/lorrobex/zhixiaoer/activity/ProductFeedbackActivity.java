/*
 * Lets the user type feedback and send it to the server. The commit button rejects empty text, or
 * else shows a wait dialog and starts a FeedbackRequest that reports back through
 * mFeedBackCallback. The callback closes the dialog, then finishes the screen on the success code
 * or toasts the server's message. A Volley error toasts a generic server-error tip. The back arrow
 * hides the keyboard and then finishes.
 */
package com.lorrobex.zhixiaoer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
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
import com.lorrobex.zhixiaoer.volleyinterface.message.FeedbackRequest;

import org.json.JSONObject;

public class ProductFeedbackActivity extends BaseActivity {

	@InjectView(id = R.id.left)
	private ImageView mLeft;
	@InjectView(id = R.id.title)
	private TextView mTitle;
	@InjectView(id = R.id.message_feedback_edit)
	private EditText mFeedbackEdit;
	@InjectView(id = R.id.message_feedback_commit)
	private Button mCommitFeedback;
	
	private FeedbackRequest mFeedbackRequest;
	
	private HttpResponse mFeedBackResponse;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_feedback);
		// Runs after setContentView so the annotated view ids can be resolved in the inflated
		// layout; initView uses these fields right after.
		Injector.injectInto(this);
		
		initView();
	}
	
	private void initView() {
		mTitle.setText(R.string.message_feedback_item_title);
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Hides the soft keyboard linked to the feedback field before the activity closes.
				ToolsCommonUtils.hintInputMethodManager(ProductFeedbackActivity.this, mFeedbackEdit);
				
				finish();
			}
		});
		
		mCommitFeedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String feedback = mFeedbackEdit.getText().toString();
				// Empty input sends nothing and only shows a hint toast.
				if (StringUtils.isNotEmpty(feedback)) {
					commitCommentRequest(feedback);
				} else {
					ToastUtils.showShort(ProductFeedbackActivity.this, R.string.global_help_message_feedback_not_input);
				}
			}
		});
	}
	
	private void commitCommentRequest(String feedback) {
		showWaitDialog();
		// Each tap builds a new request; the field keeps just the latest one.
		mFeedbackRequest = new FeedbackRequest(mFeedBackCallback, feedback);
		mFeedbackRequest.startSendRequest();
	}
	
	private BaseSendRequest.RequestResultCallback mFeedBackCallback = new BaseSendRequest.RequestResultCallback() {
		
		@Override
		public void sendVolleyError(VolleyError error) {
			// The dialog is dismissed on both the error and the result paths.
			dismissDialog();
			ToastUtils.showShort(ProductFeedbackActivity.this, R.string.global_help_message_server_error_tip);
		}
		
		@Override
		public void sendRequestResult(JSONObject response) {
			dismissDialog();
			mFeedBackResponse = CommonParserHttpResponse.parseBaseInfoResumeResulte(response);
			// Only the success code closes the screen; any other code keeps the typed text so the
			// user can read the message and retry.
			if (mFeedBackResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
				finish();
			} else {
				ToastUtils.showShort(ProductFeedbackActivity.this, mFeedBackResponse.msg);
			}
		}
	};
}
