/*
 * Shows a titleless list dialog of actions on a community post or comment and passes the tapped
 * option's key to a listener. The type picks the string array, type 1 for a post and any other
 * value for a comment. The praise and collection flags swap in "cancel" labels, and hintDelete
 * hides the second entry. onCreate sets the layout, injects the list view, builds the list and
 * then wires the adapter and click handler. Keys keep each option's array position plus one even
 * when an entry is hidden, so a key always names the same action.
 */
package com.lorrobex.zhixiaoer.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.datadictionary.UserOptionInfo;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog {
	/**
	 * Called with the tapped option's one-based array key, except for the key that only closes the
	 * dialog.
	 */
	public interface OptioinProcessListener {
		void processOption(int option);
	}	
	public class ViewHolder {
		TextView mItemContent;
	}
	/**
	 * Uses the same recycling pattern as the dialog's holder: one inflate per new row, then reuse
	 * through the view tag.
	 */
	public class DialogListAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<UserOptionInfo> mOptionList;

		public DialogListAdapter(Context context,
				List<UserOptionInfo> optionlist) {
			mContext = context;
			mOptionList = optionlist;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mOptionList.size();
		}

		@Override
		public Object getItem(int position) {
			return mOptionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = mInflater.inflate(R.layout.cell_list_dialog,
						null);
				viewHolder.mItemContent = (TextView) view
						.findViewById(R.id.list_item_content);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			UserOptionInfo userOption = mOptionList.get(position);
			viewHolder.mItemContent.setText(userOption.mOptionValue);
			return view;
		}

	}
	@InjectView(id = R.id.dialog_list_item)
	private ListView               mDialogItem;	
	private List<UserOptionInfo>   mOptionList = new ArrayList<UserOptionInfo>();
	/**
	 * Decides which string array is shown and which key only closes the dialog: key 5 for type 1
	 * and key 4 for type 2.
	 */
	private int mType =1;
	private Context                mContext;
	private DialogListAdapter      mDialogListAdapter;
	private OptioinProcessListener mOptioinProcessListener;
	/**
	 * When true, the entry at array index 1 (key 2) is left out of the list.
	 */
	private Boolean                mHintDelete;
	/**
	 * A value of 1 replaces the label at array index 2 (key 3) with the cancel-praise text.
	 */
	private int                    mIsPraist;
	/**
	 * A value of 1 replaces the label at array index 3 (key 4) with the cancel-collection text,
	 * and only type 1 checks it.
	 */
	private int                    mIsCollection;

	public ListDialog(Context context, boolean hintDelete, int theme, int type,
			OptioinProcessListener optioinProcessListener, int isPraist,
			int isCollection) {
		super(context, theme);
		mContext = context;
		mHintDelete = hintDelete;
		mOptioinProcessListener = optioinProcessListener;
		mType = type;
		mIsPraist = isPraist;
		mIsCollection = isCollection;
	}
	public ListDialog(Context context, boolean hintDelete, int type,
			OptioinProcessListener optioinProcessListener, int isPraist,
			int isCollection) {
		super(context);
		mContext = context;
		mHintDelete = hintDelete;
		mOptioinProcessListener = optioinProcessListener;
		mType = type;
		mIsPraist = isPraist;
		mIsCollection = isCollection;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_list);
		Injector.injectInto(this);		
		// 初始化数据
		initData();
		// 初始化视图
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		String[] optionlist = null;
		if(1==mType){
			optionlist = mContext.getResources().
					getStringArray(R.array.user_option);
			if(1==mIsPraist){
				// Only the label text changes and the key stays 3, so the listener has to use its
				// own state to tell praise from cancel.
				optionlist[2]=mContext.getResources().
						getString(R.string.community_comment_detail_cancel_praise);
			}
			if (1 == mIsCollection) {
				optionlist[3] = mContext.getResources().getString(
						R.string.community_comment_detail_cancel_collection);
			}
		}else{
			optionlist = mContext.getResources().
					getStringArray(R.array.user_comment_option);
			if(1==mIsPraist){
				optionlist[2]=mContext.getResources().
						getString(R.string.community_comment_detail_cancel_praise);
			}
			
		}
		
		// Each key is the array index plus one, taken before any skip, so with five entries and
		// hintDelete set the rows carry keys 1, 3, 4 and 5.
		for (int loop = 0; loop < optionlist.length; loop++) {
			if ( mHintDelete) {
				// mHintDelete 为真时跳过第二项
				if (loop == 1) {
					continue;
				}
			}
			UserOptionInfo userOption = new UserOptionInfo();
			userOption.mOptionKey = loop +1;
			userOption.mOptionValue = optionlist[loop];
			mOptionList.add(userOption);
		}		
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		mDialogListAdapter = new DialogListAdapter(mContext, mOptionList);
		mDialogItem.setAdapter(mDialogListAdapter);
		mDialogItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is an index into the filtered list, so the key, not the position,
				// identifies the action.
				UserOptionInfo userOption = mOptionList.get(position);
				// 这些选项不触发回调，只关闭对话框
				if (ListDialog.this.mType == 1) {
					if (userOption.mOptionKey == 5) {
						dismiss();
						return;
					}
				} else if (ListDialog.this.mType == 2) {
					if (userOption.mOptionKey == 4) {
						dismiss();
						return;
					}
				}
				
				// Unlike ImageOptionDialog, the dialog is dismissed after every tap whether or not
				// a listener exists.
				if (mOptioinProcessListener != null) {
					mOptioinProcessListener
							.processOption(userOption.mOptionKey);
				} 
				dismiss();	
			}
		});		
	}

}
