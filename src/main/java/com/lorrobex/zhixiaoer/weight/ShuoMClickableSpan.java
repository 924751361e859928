/*
 * Styles a piece of text in the app theme colour and reacts to taps on it. A tap opens a person's
 * profile when a user id was given. With a null or empty id, it opens a web page titled with the
 * rule title string that loads the rule URL from the API constants. Both screens are started from
 * the context passed in.
 */
package com.lorrobex.zhixiaoer.weight;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.salesuite.saf.utils.StringUtils;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.activity.PersonInfoActivity;
import com.lorrobex.zhixiaoer.activity.ProcessWebActionActivity;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;

public class ShuoMClickableSpan extends ClickableSpan {
	private String mString;
	private Context mContext;
	private String mUserId;

	public ShuoMClickableSpan(String st, Context context, String userId) {

		mString = st;
		mContext = context;
		mUserId = userId;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Only the colour is set and the base link styling is not applied, so the text is not
		// underlined.
		ds.setColor(mContext.getResources().getColor(R.color.app_theme_color));

	}

	@Override
	public void onClick(View widget) {
		// StringUtils.isNotEmpty chooses the branch, so an empty id is handled the same as a null
		// one.
		if (StringUtils.isNotEmpty(mUserId)) {
			Intent personIntent = new Intent(mContext,
					PersonInfoActivity.class);
			// The profile screen receives the display type "book" and the user id under the key
			// "user_identity".
			personIntent.putExtra("dynamics_show_type", "book");
			personIntent.putExtra("user_identity", mUserId);
			mContext.startActivity(personIntent);
			CommonLogUtils.commonPrintLogDebug("devlog",
					"ShuoMClickableSpan   onclick!");
		} else {
			// 打开规则说明网页
			Intent intent = new Intent(mContext,
					ProcessWebActionActivity.class);
			intent.putExtra("activity_title",
					mContext.getString(R.string.my_center_invert_record_rule_title));
			intent.putExtra("action_url",
					APIConstant.GET_CASHE_RULE);
			mContext.startActivity(intent);
		}
	}
}
