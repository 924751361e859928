/*
 * Shows withdrawal records, one row each, with order id, amount, apply time and a status label.
 * getView reuses rows through ViewHolder and binds the record at the given position into them. The
 * order id gets a title prefix from resources and the amount gets a yuan suffix.
 */
package com.lorrobex.zhixiaoer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.salesuite.saf.utils.StringUtils;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.httpresponse.invite.WithDrawRecordResponse.WithDrawRecordDetail;

import java.util.List;

public class InviteWithDrawCsheAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Held as passed; getCount reads its size, so it must not be null.
	 */
	private List<WithDrawRecordDetail> mWithDrawRecords;
	
	public InviteWithDrawCsheAdapter(Context context, List<WithDrawRecordDetail> list){
		mContext = context;
		mWithDrawRecords = list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mWithDrawRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return mWithDrawRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated only when no convertView is given; otherwise that view's tag is
		// taken as its ViewHolder.
		if(convertView== null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cell_invite_with_draw_cashe_record,null);
			
			viewHolder.mDrawCasheNumber = (TextView)convertView.findViewById(R.id.draw_cache_number);
			viewHolder.mDrawCashe = (TextView)convertView.findViewById(R.id.cache_number);
			viewHolder.mApplyCasheTime = (TextView)convertView.findViewById(R.id.apply_cashe_time);
			viewHolder.mApplyState = (TextView)convertView.findViewById(R.id.apply_state);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		WithDrawRecordDetail item = mWithDrawRecords.get(position);
		// Empty order id, money or time clear their text, so a recycled row keeps nothing of the
		// previous record.
		if(StringUtils.isNotEmpty(item.orderId)){
			StringBuilder sbOrderId = new StringBuilder();
			// The title string comes first and the id follows directly, with no separator added
			// here.
			sbOrderId.append(mContext.getString(R.string.my_center_invert_order_id_title))
			.append(item.orderId);
			viewHolder.mDrawCasheNumber.setText(sbOrderId.toString());
		}else{
			viewHolder.mDrawCasheNumber.setText("");
		}
		
		if(StringUtils.isNotEmpty(item.money)){
			StringBuilder sbMoney = new StringBuilder();
			// A money value of "50" shows as "50 元"; the value is passed through as given, with no
			// number formatting.
			sbMoney.append(item.money).append(" 元");
			viewHolder.mDrawCashe.setText(sbMoney.toString());
		}else{
			viewHolder.mDrawCashe.setText("");
		}
		
		if(StringUtils.isNotEmpty(item.time)){
			viewHolder.mApplyCasheTime.setText(item.time);
		}else{
			viewHolder.mApplyCasheTime.setText("");
		}
		
		// Status "2" shows the finished label and "3" the failed label; anything else, empty or
		// null included, falls to the my_center_invert_order_state_check label.
		if(StringUtils.isNotEmpty(item.status) && item.status.equals("2")){
			viewHolder.mApplyState.setText(R.string.my_center_invert_order_state_finish);
		}else if(StringUtils.isNotEmpty(item.status) && item.status.equals("3")){
			viewHolder.mApplyState.setText(R.string.my_center_invert_order_state_fail);
		}else{
			viewHolder.mApplyState.setText(R.string.my_center_invert_order_state_check);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		 public TextView mDrawCasheNumber;
		 public TextView mDrawCashe;
		 public TextView mApplyCasheTime;
		 public TextView mApplyState;
	}

}
