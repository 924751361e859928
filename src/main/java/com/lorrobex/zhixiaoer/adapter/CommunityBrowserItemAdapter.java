/*
 * Binds a list of comments to list rows, with an optional header view placed before them. getView
 * either returns the header or inflates or reuses a comment row through ViewHolder, then fills in
 * avatar, alias, school, formatted time, content and like icon and count from the item at the
 * header-adjusted index. Taps are routed out: the avatar opens PersonInfoActivity for the poster's
 * id, while the reply and like buttons pass their item to the CommentUserOption listener with a
 * Constant code. When a comment names a target user by both alias and id, setAtUserAction replaces
 * the plain content with a reply line whose target alias is clickable.
 */
package com.lorrobex.zhixiaoer.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.utils.StringUtils;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.activity.PersonInfoActivity;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.httpresponse.publishbook.CommunityCommentListResponse;
import com.lorrobex.zhixiaoer.httpresponse.publishbook.CommunityCommentListResponse.CommentItemInfo;
import com.lorrobex.zhixiaoer.utils.DateUtil;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.weight.ShuoMClickableSpan;
import com.lorrobex.zhixiaoer.weight.TextViewFixTouchConsume;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * List adapter whose row 0 is an optional header view and whose remaining rows show comments; while
 * a header is set, list index i is shown at row i+1.
 */
public class CommunityBrowserItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private View mHeadView;
	/**
	 * Receives reply and like taps; the click handlers call it with no null check, so it must be
	 * non-null whenever those buttons can be tapped.
	 */
	private CommentUserOption mCommentUserOption;
	
	/**
	 * type is the Constant code getView passes (MESSAGE_COMMENT_OPTION_REPLAY or
	 * MESSAGE_COMMENT_OPTION_PAISE), and item is the comment whose button was tapped.
	 */
	public interface CommentUserOption{
		void CommentOption(int type, CommunityCommentListResponse.CommentItemInfo item);
	}
	
	/**
	 * Held as passed rather than copied, so it is shared with the caller; it must not be null,
	 * since getCount reads its size.
	 */
	private List<CommunityCommentListResponse.CommentItemInfo> mCommunityItemInfo;

	public CommunityBrowserItemAdapter(Context ctx,List<CommunityCommentListResponse.CommentItemInfo> itemList,
			View headView, CommentUserOption listener) {
		mContext = ctx;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mCommunityItemInfo = itemList;
		mHeadView = headView;
		mCommentUserOption = listener;
	}

	@Override
	public int getCount() {
		// One extra row is reserved for a header, so an empty list with a header still yields a
		// count of 1.
		return (mHeadView != null) ? mCommunityItemInfo.size()+1 : mCommunityItemInfo.size();
	}

	@Override
	public Object getItem(int position) {
		// Same header offset as getView. The header row itself has no item.
		if(mHeadView != null){
			return (position == 0) ? null : mCommunityItemInfo.get(position-1);
		}
		return mCommunityItemInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if((position == 0) && (mHeadView != null)){
			// Clearing the tag keeps the header out of row reuse: if the list later hands the
			// header back as convertView, the null-tag check below inflates a fresh row instead of
			// casting the header's tag to ViewHolder.
			mHeadView.setTag(null);
			return mHeadView;
		}
		
		ViewHolder viewholder = null;
		if ((convertView == null) || (convertView.getTag() == null)) {
			viewholder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cell_community_item, null);
			
			viewholder.mCommunityItem = convertView.findViewById(R.id.community_item_content);
			viewholder.mUserHead = (ImageView)convertView.findViewById(R.id.comment_user_head);
			viewholder.mUserNikeName = (TextView)convertView.findViewById(R.id.comment_user_nike_name);
			viewholder.mAcademy = (TextView)convertView.findViewById(R.id.comment_user_academy);
			viewholder.mCommentTime = (TextView)convertView.findViewById(R.id.comment_time);
			
			viewholder.mCommentContent = (TextViewFixTouchConsume)convertView.findViewById(R.id.comment_content);
			viewholder.mCommentButton = (TextView)convertView.findViewById(R.id.comment_button);
			viewholder.mPraiseNumber = (TextView)convertView.findViewById(R.id.praise_number);
			
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		// The minus one undoes the header offset. With no header view there is no offset.
		CommentItemInfo item = mCommunityItemInfo.get((mHeadView != null) ? position-1 : position);
		
		// The loader is called on every bind, so a reused row requests the avatar of the current
		// item.
		ImageLoader.getInstance().displayImage(item.userHeadUrl,viewholder.mUserHead,ToolsCommonUtils.getUserHeadImageOptions());
		
		// The click handler reads the id back from this tag as a String, so a reused row opens the
		// profile of the comment last bound to it.
		viewholder.mUserHead.setTag(item.userId);
		viewholder.mUserHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String uid = (String)v.getTag();
				Intent personIntent = new Intent(mContext, PersonInfoActivity.class);
				personIntent.putExtra("dynamics_show_type", "book");
				personIntent.putExtra("user_identity", uid);
				mContext.startActivity(personIntent);
			}
		});
		
		// An empty field clears its text, so a recycled row keeps nothing of the comment it showed
		// before.
		if(StringUtils.isNotEmpty(item.userAlias)){
			viewholder.mUserNikeName.setText(item.userAlias);
		}else{
			viewholder.mUserNikeName.setText("");
		}
		
		if(StringUtils.isNotEmpty(item.date)){
			// Shows DateUtil's formatted time; if that throws or returns empty, the raw date
			// string is shown instead.
			String showTime = null;
			try {
				showTime = DateUtil.getMessageShowTime(item.date);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(StringUtils.isNotEmpty(showTime)){
				viewholder.mCommentTime.setText(showTime);
			}else{
				viewholder.mCommentTime.setText(item.date);
			}
		}else{
			viewholder.mCommentTime.setText("");
		}
		
		if(StringUtils.isNotEmpty(item.schoolName)){
			viewholder.mAcademy.setText(item.schoolName);
		}else{
			viewholder.mAcademy.setText("");
		}
		
		// The reply layout needs both the addressed alias and id; setAtUserAction then replaces
		// the text set just below.
		if(StringUtils.isNotEmpty(item.atUserAlias) && StringUtils.isNotEmpty(item.atUserId)){
			viewholder.mCommentContent.setText(item.content);
			setAtUserAction(item,viewholder.mCommentContent);
		}else{
			viewholder.mCommentContent.setText(item.content);
		}
		
		// Only 1 marks the comment as liked by the viewer; any other value shows the not-liked
		// icon.
		if(item.isMyLike == 1){
			viewholder.mPraiseNumber.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(R.drawable.publish_book_praise), null, null, null);
		}else{
			viewholder.mPraiseNumber.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(R.drawable.publish_book_not_praise), null, null, null);
		}
		
		if(StringUtils.isNotEmpty(item.likeNum)){
			viewholder.mPraiseNumber.setText(item.likeNum);
		}else{
			viewholder.mPraiseNumber.setText("");
		}
		
		// The item travels in the tag and is read back in onClick, so the callback gets the
		// comment currently bound to this reused row.
		viewholder.mCommentButton.setTag(item);
		viewholder.mCommentButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommentItemInfo item = (CommentItemInfo)v.getTag();
				mCommentUserOption.CommentOption(Constant.MESSAGE_COMMENT_OPTION_REPLAY,item);
			}
		});
		
		
		viewholder.mPraiseNumber.setTag(item);
		viewholder.mPraiseNumber.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				CommentItemInfo item = (CommentItemInfo)view.getTag();
				mCommentUserOption.CommentOption(Constant.MESSAGE_COMMENT_OPTION_PAISE,item);
			}
		});
		
		return convertView;
	}

	public class ViewHolder {
		public View mCommunityItem;
		
		public ImageView mUserHead;
		public TextView mUserNikeName;
		public TextView mAcademy;
		public TextView mCommentTime;
		public TextViewFixTouchConsume mCommentContent;
		
		public TextView mCommentButton;
		public TextView mPraiseNumber;
	}
	
	
	/**
	 * Builds the content as poster alias, the reply string and a space, then the addressed alias
	 * plus ": " as a clickable span carrying atUserId, then the comment text. For atUserAlias
	 * "Tom", atUser is "Tom: " of length 5: the click span covers 0 to 5 and the 16dp size span 0
	 * to 4, so the trailing space keeps the default size.
	 */
	private void setAtUserAction(CommentItemInfo item, TextViewFixTouchConsume contentView){
		StringBuilder replayer = new StringBuilder();
		replayer.append(item.userAlias)
		.append(mContext.getResources().getString(R.string.community_comment_detail_replay))
		.append(" ");
		String replayHead = replayer.toString();
		
		StringBuilder atBuilder = new StringBuilder();
		atBuilder.append(item.atUserAlias)
		.append(": ");
		String atUser = atBuilder.toString();	
		int userSize = atUser.length();
		SpannableString spanAtUser = new SpannableString(atUser);
		ClickableSpan clickAtUser = new ShuoMClickableSpan(atUser,mContext,item.atUserId);
		spanAtUser.setSpan(clickAtUser,0, atUser.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		if (StringUtils.isNotEmpty(atUser) && (atUser.length() > 0)){
			spanAtUser.setSpan(new AbsoluteSizeSpan(16, true), 0, userSize-1,
		            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		// setText starts the text fresh; the span and the comment text are then appended after the
		// plain reply head, in that order.
		contentView.setText(replayHead);
		contentView.append(spanAtUser);
		contentView.append(item.content);
		// A ClickableSpan reacts to taps only through the TextView's movement method, so without
		// this call the addressed alias would not respond.
		contentView.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
	}
		
}
