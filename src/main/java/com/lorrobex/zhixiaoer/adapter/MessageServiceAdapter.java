/*
 * Turns stored notification records into list rows, choosing one of two layouts per record.
 * Records whose type is "text" get a content line and a time. Every other type, including a null
 * type, gets a title, a content line, an image loaded through ImageLoader and two time views.
 * getView inflates a new view on every call and never reads convertView, so no view state carries
 * over between rows. Times are formatted with DateUtil, and the raw stored time is shown whenever
 * formatting throws or yields an empty string.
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
import com.lorrobex.zhixiaoer.db.dataclass.NotificatioinDbItemInfo;
import com.lorrobex.zhixiaoer.utils.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessageServiceAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * The list is stored by reference, so the row count and contents follow the caller's list.
	 */
	private List<NotificatioinDbItemInfo> mMessageList;
	
	public MessageServiceAdapter(Context ctx, List<NotificatioinDbItemInfo> list) {
		mContext = ctx;
		mMessageList = list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		
		return mMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View mMessageView = null;
		
		NotificatioinDbItemInfo mNotifyInfo = mMessageList.get(position);
		
		// Calling equals on the literal keeps a null type from throwing; such a record simply
		// falls to the image layout.
		if ("text".equals(mNotifyInfo.mNotificationType)) {
			mMessageView = mInflater.inflate(R.layout.cell_message_service_text_msg, null);
			
			TextView mMsgContentTv = (TextView) mMessageView.findViewById(R.id.service_message_content);
			TextView mMsgDateTv = (TextView) mMessageView.findViewById(R.id.message_time);
			
			mMsgContentTv.setText(mNotifyInfo.mNotificationContent);
			
			// If the stored time is empty, the date view is left with the layout's own text.
			if(StringUtils.isNotEmpty(mNotifyInfo.mNotificationTime)) {
				String dateTime = null;
				
				try {
					dateTime = DateUtil.getMessageShowTime(mNotifyInfo.mNotificationTime); 
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
				if(StringUtils.isNotEmpty(dateTime)){
					mMsgDateTv.setText(dateTime);
				}else{
					mMsgDateTv.setText(mNotifyInfo.mNotificationTime);
				}
			}
			
		}
		else {
			mMessageView = mInflater.inflate(R.layout.cell_message_service_image_msg, null);
			
			TextView mMsgDateTv = (TextView) mMessageView.findViewById(R.id.message_service_time);
			TextView mFirstTile = (TextView) mMessageView.findViewById(R.id.frist_line_title);
			TextView mFirstTime = (TextView) mMessageView.findViewById(R.id.frist_line_time);
			TextView mMsgContent = (TextView) mMessageView.findViewById(R.id.content_line);
			ImageView mMesImageView = (ImageView) mMessageView.findViewById(R.id.frist_line_image);
			
			if(StringUtils.isNotEmpty(mNotifyInfo.mNotificationTime)) {
				String dateTime = null;
				try {
					dateTime = DateUtil.getMessageShowTime(mNotifyInfo.mNotificationTime);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
				if(StringUtils.isNotEmpty(dateTime)){
					mMsgDateTv.setText(dateTime);
				}else{
					mMsgDateTv.setText(mNotifyInfo.mNotificationTime);
				}
			}
			
			if(StringUtils.isNotEmpty(mNotifyInfo.mNotificationTime)) {
				String dateTime = null;
				try {
					// The same time is formatted a second time, through the two-argument DateUtil
					// overload, for the first-line time view, with the same fallback to the raw
					// string.
					dateTime = DateUtil.getMessageShowTime(mNotifyInfo.mNotificationTime, 6);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
				if(StringUtils.isNotEmpty(dateTime)){
					mFirstTime.setText(dateTime);
				}else{
					mFirstTime.setText(mNotifyInfo.mNotificationTime);
				}
			}
			
			mFirstTile.setText(mNotifyInfo.mNotificationTitle);
			mMsgContent.setText(mNotifyInfo.mNotificationContent);
			ImageLoader.getInstance().displayImage(mNotifyInfo.mNotificationIconUrl, mMesImageView);
		}
		
		return mMessageView;
	}

}
