/*
 * Lets the user pick entries from a list and returns the choice to the calling screen. initData
 * builds CommonSelectInfo rows for the type given in the "select_type" extra and marks the
 * caller's default keys: "1" is single-choice, built from saved JSON or a string array, and "2" is
 * multi-choice, built from a string array. initView hands that row list to
 * CommonItemSelectorAdapter. Item taps flip mIsSelect on the rows and refresh the adapter, and the
 * finish button reads the flags back into the result Intent. initData must run before initView,
 * since the adapter is built from the filled list and the mode flag.
 */
package com.lorrobex.zhixiaoer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.adapter.CommonItemSelectorAdapter;
import com.lorrobex.zhixiaoer.app.AppPrefs;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.datadictionary.CommonSelectInfo;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.GetPublishBookTypeResponse;

import java.util.ArrayList;
import java.util.List;

public class CommonSelectListItemActivity extends BaseActivity {

	@InjectView(id = R.id.left)
	private ImageView mLeft;
	
	@InjectView(id = R.id.title)
	private TextView mTitle;
	
	@InjectView(id = R.id.right)
	private TextView mFinish;
	
	@InjectView(id = R.id.select_item_list)
	private ListView mSelectItemList;
	
	/**
	 * Decides which list is built and how taps behave; only "1" and "2" fill the list, so any
	 * other value leaves it empty.
	 */
	@InjectExtra(key = "select_type")
	private String mCommonSelectType;
	
	@InjectExtra(key = "default_select_key")
	private String mCommonDefaultSelectKey;
	
	@InjectExtra(key = "common_title")
	private String mCommonTitle;

	private String[] mCommonSelectContent;
	
	/**
	 * One row per choice; its mIsSelect flags drive the adapter display and are read back by
	 * setResulteFinish.
	 */
	private List<CommonSelectInfo> mCommonSelectArray = new ArrayList<CommonSelectInfo>();
	
	private CommonItemSelectorAdapter mCommonSelectAdapter;
	
	/**
	 * True only for type "1"; it is passed to the adapter and selects the single-key result path
	 * in setResulteFinish.
	 */
	private boolean mIsSingleSelect;
	
	private GetPublishBookTypeResponse mGetPublishBookTypeResponse;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_select);
        Injector.injectInto(this);
        
        initData();
        initView();
	}
	
	private void initData(){
		//书籍种类选择
		if(mCommonSelectType.equals("1")){
			mIsSingleSelect = true;
			
			mCommonSelectContent = getResources().getStringArray(R.array.publish_book_type_array);
			String publishBookTypeJson = AppPrefs.get(this).getPublishBookJsonString();
			// When saved type JSON exists it replaces the resource array, and the parsed ids
			// become the keys instead of list positions.
			if(StringUtils.isNotEmpty(publishBookTypeJson)){
				mGetPublishBookTypeResponse = CommonParserHttpResponse.getPublishBookTypeInfo(publishBookTypeJson);
				// If the parsed JSON has no data or typeList, the list stays empty and does not
				// fall back to the string array.
				if(mGetPublishBookTypeResponse.data != null && mGetPublishBookTypeResponse.data.typeList != null){
					if(mGetPublishBookTypeResponse.data.typeList.size() > 0){
						for(GetPublishBookTypeResponse.BookTypeInfo temp : mGetPublishBookTypeResponse.data.typeList){
							CommonSelectInfo selectInfo = new CommonSelectInfo();
							selectInfo.mSelectValue = temp.name;
							selectInfo.mSelectKey = temp.id;
							selectInfo.mIsSelect = false;
							mCommonSelectArray.add(selectInfo);
						}
					}
				}
			}else{
				if(mCommonSelectContent != null && mCommonSelectContent.length > 0){
					for(int i = 0; i < mCommonSelectContent.length; ++i){
						CommonSelectInfo selectInfo = new CommonSelectInfo();
						selectInfo.mSelectValue = mCommonSelectContent[i];
						// Keys are 1-based positions, so the third array entry gets key "3".
						selectInfo.mSelectKey = String.valueOf(i + 1);
						selectInfo.mIsSelect = false;
						mCommonSelectArray.add(selectInfo);
					}
				}
			}
		}
		//书籍发行方式选择
		else if(mCommonSelectType.equals("2")){
			mIsSingleSelect = false;
			
			mCommonSelectContent = getResources().getStringArray(R.array.publish_book_way_array);
			if(mCommonSelectContent != null && mCommonSelectContent.length > 0){
				for(int i = 0; i < mCommonSelectContent.length; ++i){
					CommonSelectInfo selectInfo = new CommonSelectInfo();
					selectInfo.mSelectValue = mCommonSelectContent[i];
					selectInfo.mSelectKey = String.valueOf(i + 1);
					selectInfo.mIsSelect = false;
					mCommonSelectArray.add(selectInfo);
				}
			}
		}
		// The caller's earlier choice (one key, or keys joined as "1:3:") starts selected.
		if(StringUtils.isNotEmpty(mCommonDefaultSelectKey)){
			for(CommonSelectInfo selectInfo : mCommonSelectArray){
				// Wrapping both sides in colons makes each key match whole. With default "1:3:"
				// the probe is ":1:3::", which contains ":3:" but not ":13:", so key "13" stays
				// unselected. Rows that are not named are set false.
				selectInfo.mIsSelect = (":" + mCommonDefaultSelectKey + ":").contains(":" + selectInfo.mSelectKey + ":");
			}
		}
	}
	
	private void initView(){
		// A missing or empty title extra falls back to a generic select string.
		if(StringUtils.isEmpty(mCommonTitle)){
			mCommonTitle = getString(R.string.global_select_string);
		}
		mTitle.setText(mCommonTitle);
		
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				CommonSelectListItemActivity.this.finish();
			}
		});
		
		mFinish.setVisibility(View.VISIBLE);
		mFinish.setText(R.string.global_finish_string);
		mFinish.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				setResulteFinish();
			}
		});
		
		mCommonSelectAdapter = new CommonItemSelectorAdapter(this, mCommonSelectArray, mIsSingleSelect);
		mSelectItemList.setAdapter(mCommonSelectAdapter);
		mSelectItemList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Dispatch follows the list type, so for any type other than "1" or "2" a tap
				// changes no row.
				if(mCommonSelectType.equals("1")){
					refreshItemTypeSelect(position);
				}else if(mCommonSelectType.equals("2")){
					refreshItemWaySelect(position);
				}
				
				if(mCommonSelectAdapter != null){
					mCommonSelectAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * Keeps at most one row selected: the tapped row toggles and all others clear, so tapping the
	 * selected row again leaves none selected.
	 */
	private void refreshItemTypeSelect(int selectPosition){
		for(int i = 0; i < mCommonSelectArray.size(); ++i){
			CommonSelectInfo selectInfo = mCommonSelectArray.get(i);
			if(i == selectPosition){
				selectInfo.mIsSelect = !selectInfo.mIsSelect;
			}else{
				selectInfo.mIsSelect = false;
			}
		}
	}
	
	/**
	 * Multi-select path: only the tapped row flips, and all other rows keep their state.
	 */
	private void refreshItemWaySelect(int selectPosition){
		CommonSelectInfo selectInfo = mCommonSelectArray.get(selectPosition);
		selectInfo.mIsSelect = !selectInfo.mIsSelect;
	}
	
	/**
	 * Assigned only on the single-select path, just before it is read for the result extras.
	 */
	private CommonSelectInfo mSelectItem;
	private void setResulteFinish(){
		StringBuilder sBuilder = new StringBuilder();
		boolean isValiate = false;
		Intent intent = new Intent();
		
		if(mIsSingleSelect){
			// Takes the first selected row. Taps leave at most one selected, but default keys can
			// preselect several.
			for(CommonSelectInfo selectInfo : mCommonSelectArray){
				if(selectInfo.mIsSelect){
					isValiate = true;
					mSelectItem = selectInfo;
					sBuilder.append(selectInfo.mSelectKey);
					break;
				}
			}
		}else{
			for(CommonSelectInfo selectInfo : mCommonSelectArray){
				if(selectInfo.mIsSelect){
					isValiate = true;
					// Every selected key gets a trailing colon, so keys 1 and 3 give "1:3:", the
					// same shape initData accepts as a default.
					sBuilder.append(selectInfo.mSelectKey).append(":");
				}
			}
		}
		
		// With nothing selected, no result is set and the screen stays open; the toast names what
		// is missing for the current mode.
		if(isValiate){
			if(mIsSingleSelect){
				intent.putExtra("select_key", mSelectItem.mSelectKey);
				intent.putExtra("select_value", mSelectItem.mSelectValue);
				setResult(Activity.RESULT_OK,intent);  
				finish();
			}else{
				// Multi-select returns only the joined keys, under the name the single path uses
				// for display text.
				intent.putExtra("select_value", sBuilder.toString());
				setResult(Activity.RESULT_OK,intent);  
				finish();
			}
		}else{
			if(mIsSingleSelect){
				ToastUtils.showShort(this, R.string.global_help_message_no_select_book_type_tip);
			}else{
				ToastUtils.showShort(this, R.string.global_help_message_no_select_book_way_tip);
			}
		}
	}
	
}
