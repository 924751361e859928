/*
 * Shows invited friends, one row each, with avatar, display name, invite time and an
 * authentication badge. getView reuses rows through ViewHolder and sets every field on each bind,
 * so a recycled row shows nothing of the previous friend. The name falls back from alias to a
 * masked phone number to a fixed placeholder text.
 */
package com.lorrobex.zhixiaoer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.utils.StringUtils;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.httpresponse.invite.DriectInviteFriendResponse.DriectInviteFriendDetail;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InviteFriendListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Held as passed; it must not be null, since getCount reads its size.
	 */
	private List<DriectInviteFriendDetail> mInviteFriends;
	
	public InviteFriendListAdapter(Context context , List<DriectInviteFriendDetail> list){
		mContext = context;
		mInviteFriends = list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mInviteFriends.size();
	}

	@Override
	public Object getItem(int position) {
		return mInviteFriends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cell_invite_friend_item, null);
			
			viewHolder.mFriendHead = (ImageView) convertView.findViewById(R.id.friend_head);
			viewHolder.mFriendNike = (TextView) convertView.findViewById(R.id.friend_nike_name);
			viewHolder.mInviteFriendTime = (TextView) convertView.findViewById(R.id.invite_friend_time);
			viewHolder.mInviteFlag = (ImageView) convertView.findViewById(R.id.authtication_flag);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		DriectInviteFriendDetail inviteDetail = mInviteFriends.get(position);
		ImageLoader.getInstance().displayImage(inviteDetail.userHeadUrl,viewHolder.mFriendHead,ToolsCommonUtils.getUserHeadImageOptions());
		
		// Fallback order: alias, then a masked phone number when tel is exactly 11 characters,
		// then the placeholder text.
		if(StringUtils.isNotEmpty(inviteDetail.alias)){
			viewHolder.mFriendNike.setText(inviteDetail.alias);
		}else{
			// Keeps the first 3 and last 4 characters and masks the middle 4, so tel "12345678901"
			// reads "123****8901". The length check also keeps both substring calls in range.
			if(StringUtils.isNotEmpty(inviteDetail.tel) && inviteDetail.tel.length() == 11){
				StringBuilder numberBuilder = new StringBuilder();
				numberBuilder.append(inviteDetail.tel.substring(0, 3));
				numberBuilder.append("****");
				numberBuilder.append(inviteDetail.tel.substring(7, inviteDetail.tel.length()));
				viewHolder.mFriendNike.setText(numberBuilder.toString());
			}else{
				viewHolder.mFriendNike.setText("未完善信息");
			}
		}
		
		// An empty invite time clears the text the recycled row last held.
		if(StringUtils.isNotEmpty(inviteDetail.inviteTime)){
			viewHolder.mInviteFriendTime.setText(inviteDetail.inviteTime);
		}else{
			viewHolder.mInviteFriendTime.setText("");
		}
		
		// Only the string "1" counts as authenticated; empty, null or any other status gets the
		// unauthenticated badge, which is set as the view's background rather than its image.
		if(StringUtils.isNotEmpty(inviteDetail.userAuthStatus) 
				&& inviteDetail.userAuthStatus.equals("1")){
			viewHolder.mInviteFlag.setBackgroundResource(R.drawable.invite_authtication_flag);
		}else{
			viewHolder.mInviteFlag.setBackgroundResource(R.drawable.invite_unauthtication_flag);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		public ImageView mFriendHead;
		public TextView mFriendNike;
		public TextView mInviteFriendTime;
		public ImageView mInviteFlag;
	}

}
