/*
 * Lists selectable options; each row shows an option's text and a checkbox that mirrors its
 * mIsSelect flag. The single-select or multi-select row layout is fixed at construction, so
 * recycled rows always come from the same layout. The adapter only reads the selection flags, and
 * a changed flag shows once the list redraws its rows.
 */
package com.lorrobex.zhixiaoer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.datadictionary.CommonSelectInfo;

import java.util.List;

/**
 * 通用选项选择Adapter
 */
public class CommonItemSelectorAdapter extends BaseAdapter {

    private Context mContext;
    private List<CommonSelectInfo> mCommonItemList;
    private LayoutInflater mInflater;
    /**
     * Chooses between the single-select and multi-select row layouts. Both layouts must contain
     * select_value and select_check_box, because getView looks up those ids in either one.
     */
    private boolean mIsSingleSelect;

    public CommonItemSelectorAdapter(Context ctx, List<CommonSelectInfo> list, boolean isSingle) {
        this.mContext = ctx;
        this.mCommonItemList = list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mIsSingleSelect = isSingle;
    }

    @Override
    public int getCount() {
        return mCommonItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommonItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int positon, View contentView, ViewGroup parent) {
        ViewHolder commonHolder;
        if (null == contentView) {
            commonHolder = new ViewHolder();
            if (mIsSingleSelect) {
                contentView = mInflater.inflate(R.layout.cell_common_select_item, null);
            } else {
                contentView = mInflater.inflate(R.layout.cell_common_select_multi_item, null);
            }
            commonHolder.mSelectValue = (TextView) contentView.findViewById(R.id.select_value);
            commonHolder.mSelectCheckBox = (CheckBox) contentView.findViewById(R.id.select_check_box);
            contentView.setTag(commonHolder);
        } else {
            commonHolder = (ViewHolder) contentView.getTag();
        }
        CommonSelectInfo item = mCommonItemList.get(positon);
        commonHolder.mSelectValue.setText(item.mSelectValue);
        // The checked state is set in both branches, so a recycled row never keeps the checked
        // state of the option it showed before.
        if (item.mIsSelect) {
            commonHolder.mSelectCheckBox.setChecked(true);
        } else {
            commonHolder.mSelectCheckBox.setChecked(false);
        }
        return contentView;
    }

    class ViewHolder {
        public TextView mSelectValue;
        public CheckBox mSelectCheckBox;
    }
}
