/*
 * Shows a titleless list dialog of image actions and reports the chosen one as a number. The
 * option labels come from one of two string arrays, picked by the type passed to the constructor.
 * onCreate sets the layout, injects the list view, builds the option list and then attaches the
 * adapter and click handler, and this order matters because the adapter and handler use the
 * injected view and the filled list. A tap passes the option's one-based key to the listener, or
 * only closes the dialog when no listener was given.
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

public class ImageOptionDialog extends Dialog {
	
	/**
	 * Receives the one-based key of the tapped option, which is its position in the string array
	 * plus one.
	 */
	public interface OptioinProcessListener {
		void processOption(int option);
	}	
	/**
	 * Holds the row's text view so recycled rows skip a new findViewById.
	 */
	public class ViewHolder {
		TextView mItemContent;
	}
	/**
	 * Reads straight from the list it is given, so it sees the dialog's mOptionList as initData
	 * filled it.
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
			// Row ids are simply positions, which match the list order because the list is not
			// changed after it is built.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates a row only when no recycled view is offered; otherwise it reuses the holder
			// stored in the view's tag.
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
	private Context                mContext;
	private DialogListAdapter      mDialogListAdapter;
	/**
	 * Type 1 uses the image_option array; any other value uses upload_image_option.
	 */
	private int mType;	
	private OptioinProcessListener mOptioinProcessListener;

	public ImageOptionDialog(Context context, int theme,
			OptioinProcessListener optioinProcessListener,int type) {
		super(context, theme);
		mContext = context;
		mOptioinProcessListener = optioinProcessListener;
		mType 	=type;
	}
	public ImageOptionDialog(Context context,
			OptioinProcessListener optioinProcessListener,int type) {
		super(context);
		mContext = context;
		mOptioinProcessListener = optioinProcessListener;
		mType 	=type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_list);
		// Injection runs after setContentView so that the view with id dialog_list_item exists
		// when mDialogItem is filled.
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
		if(mType==1){
			optionlist = mContext.getResources().
					getStringArray(R.array.image_option);			
		}else{
			optionlist = mContext.getResources().
					getStringArray(R.array.upload_image_option);			
		}
		
		for (int loop = 0; loop < optionlist.length; loop++) {
			UserOptionInfo userOption = new UserOptionInfo();
			// Keys start at 1, so the first array entry is key 1 and the third is key 3.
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
				UserOptionInfo userOption = mOptionList.get(position);
				// With a listener set, the dialog stays open after the callback, so closing it is
				// left to the listener's code.
				if (mOptioinProcessListener != null) {
					mOptioinProcessListener.processOption(userOption.mOptionKey);
				} else {
					dismiss();
				}				
			}
		});		
	}

}
