/*
 * Shows a one-column selectable list, filled from one of three kinds of server response list. Each
 * kind is flattened into two parallel arrays: display names and ids. init inflates the layout and
 * attaches an adapter that has no rows yet. Each setListContent variant rebuilds the adapter from
 * the new arrays and attaches it to the list. A row click stores the chosen name as the shown text
 * and reports the id and name to the registered listener, and callers read the current label
 * through getShowText.
 */
package com.lorrobex.zhixiaoer.weight.selecttab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.adapter.DrapDownListAdapter;
import com.lorrobex.zhixiaoer.httpresponse.GetCountyListResponse;
import com.lorrobex.zhixiaoer.httpresponse.GetJobFillterResponse;
import com.lorrobex.zhixiaoer.httpresponse.GetJobTypeResponse;

import java.util.List;

/**
 * Implements ViewBaseAction only as empty hooks, so showing and hiding this view is handled
 * outside it.
 */
public class DropDownListView extends RelativeLayout implements
        ViewBaseAction {
    private ListView mListView;
    // 适配器
    private DrapDownListAdapter mAdapter;
    // 文本数组
    private String[] mListItems = new String[0];

    // 值数组
    private String[] mListItemsVaule = new String[0];
    //当前显示的字符串
    private String mDefaultShowText = "item1";
    // 上下文
    private Context mContext;
    // 回调监听接口
    private OnSelectListener mOnSelectListener;
    // 距离
    private String mDistance;

    public DropDownListView(Context context) {
        super(context);
        init(context);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 外部获取当前显示的文本
     */
    public String getShowText() {
        // Holds the last clicked name only if a listener was registered at click time, because the
        // click handler updates it inside the listener check.
        return mDefaultShowText;
    }


    public void setListContent(List<GetCountyListResponse.CountyItemInfo> counrtyList) {
        // A null or empty list leaves both arrays as they were, so the adapter below is rebuilt
        // with the previous items.
        if (counrtyList != null && counrtyList.size() > 0) {
            mListItems = new String[counrtyList.size()];
            mListItemsVaule = new String[counrtyList.size()];
            for (int i = 0; i < counrtyList.size(); i++) {
                mListItems[i] = counrtyList.get(i).name;
                mListItemsVaule[i] = counrtyList.get(i).countyId;
            }
        }
        // A new adapter is built on every call instead of updating the existing one.
        mAdapter = new DrapDownListAdapter(mContext, mListItems,
                R.drawable.list_item_bg_press,
                R.drawable.list_item_bg);
        mAdapter.setTextSize(17);
        if (mDistance != null) {
            for (int i = 0; i < mListItemsVaule.length; i++) {
                // Example: with ids {"3","7","9"} and mDistance "7", position 1 is selected and
                // its name becomes the label; if no id matches, the selection and label are left
                // unchanged.
                if (mListItemsVaule[i].equals(mDistance)) {
                    // The row is marked without notifying the adapter; the adapter is attached to
                    // the list only afterwards, by setAdapter at the end of this method.
                    mAdapter.setSelectedPositionNoNotify(i);
                    mDefaultShowText = mListItems[i];
                    break;
                }
            }
        }
        // The handler reads the fields at click time, so position indexes whatever arrays are
        // current when the click happens.
        mAdapter.setOnItemClickListener(new DrapDownListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, final int position) {
                if (mOnSelectListener != null) {
                    mDefaultShowText = mListItems[position];
                    mOnSelectListener.getValue(mListItemsVaule[position], mListItems[position]);
                }
            }
        });
        // Attaching the rebuilt adapter replaces whatever rows the list showed before.
        mListView.setAdapter(mAdapter);
    }


    /**
     * Same steps as setListContent, but uses each job type's typeId as the value.
     */
    public void setListContentJobType(List<GetJobTypeResponse.JobTypeItem> jobTypeList) {

        if (jobTypeList != null && jobTypeList.size() > 0) {
            mListItems = new String[jobTypeList.size()];
            mListItemsVaule = new String[jobTypeList.size()];
            for (int i = 0; i < jobTypeList.size(); i++) {
                mListItems[i] = jobTypeList.get(i).name;
                mListItemsVaule[i] = jobTypeList.get(i).typeId;
            }
        }
        mAdapter = new DrapDownListAdapter(mContext, mListItems,
                R.drawable.list_item_bg_press,
                R.drawable.list_item_bg);
        mAdapter.setTextSize(17);
        if (mDistance != null) {
            for (int i = 0; i < mListItemsVaule.length; i++) {
                if (mListItemsVaule[i].equals(mDistance)) {
                    mAdapter.setSelectedPositionNoNotify(i);
                    mDefaultShowText = mListItems[i];
                    break;
                }
            }
        }
        mAdapter.setOnItemClickListener(new DrapDownListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, final int position) {
                if (mOnSelectListener != null) {
                    mDefaultShowText = mListItems[position];
                    mOnSelectListener.getValue(mListItemsVaule[position], mListItems[position]);
                }
            }
        });
        mListView.setAdapter(mAdapter);
    }

    /**
     * Same steps again, using each filter type's id as the value.
     */
    public void setListContentJobFillterType(List<GetJobFillterResponse.JobFillterType> jobFillterList){
        if (jobFillterList != null && jobFillterList.size() > 0) {
            mListItems = new String[jobFillterList.size()];
            mListItemsVaule = new String[jobFillterList.size()];
            for (int i = 0; i < jobFillterList.size(); i++) {
                mListItems[i] = jobFillterList.get(i).name;
                mListItemsVaule[i] = jobFillterList.get(i).id;
            }
        }
        mAdapter = new DrapDownListAdapter(mContext, mListItems,
                R.drawable.list_item_bg_press,
                R.drawable.list_item_bg);
        mAdapter.setTextSize(17);
        if (mDistance != null) {
            for (int i = 0; i < mListItemsVaule.length; i++) {
                if (mListItemsVaule[i].equals(mDistance)) {
                    mAdapter.setSelectedPositionNoNotify(i);
                    mDefaultShowText = mListItems[i];
                    break;
                }
            }
        }
        mAdapter.setOnItemClickListener(new DrapDownListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, final int position) {
                if (mOnSelectListener != null) {
                    mDefaultShowText = mListItems[position];
                    mOnSelectListener.getValue(mListItemsVaule[position], mListItems[position]);
                }
            }
        });
        mListView.setAdapter(mAdapter);
    }

    /**
     * Changes only the label; the list selection stays as it is, and a later click or mDistance
     * match overwrites this value.
     */
    public void setDefaultShowString(String value){

        mDefaultShowText = value;

    }

    /**
     * Runs from every constructor after the field initializers, so both arrays are still empty
     * here.
     */
    private void init(Context context) {

        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true for attachToRoot adds the inflated layout as children of this view, which
        // is why the findViewById on the next line can find the list.
        mInflater.inflate(R.layout.drop_down_list_view, this, true);
        mListView = (ListView) findViewById(R.id.listView);
        // 适配器
         mAdapter = new DrapDownListAdapter(context,mListItems, R.drawable.list_item_bg_press,
                R.drawable.list_item_bg);
        mAdapter.setTextSize(17);
        if (mDistance != null) {
            for (int i = 0; i < mListItemsVaule.length; i++) {
                if (mListItemsVaule[i].equals(mDistance)) {
                    mAdapter.setSelectedPositionNoNotify(i);
                    mDefaultShowText = mListItems[i];
                    break;
                }
            }
        }

        mListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new DrapDownListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, final int position) {
                if (mOnSelectListener != null) {
                    mDefaultShowText = mListItems[position];
                    mOnSelectListener.getValue(mListItemsVaule[position],mListItems[position]);
                }
            }
        });
    }


    /**
     * Until a listener is set, clicks neither report a value nor update the shown text.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    /**
     * Receives the id and the display name of the clicked row, in that order.
     */
    public interface OnSelectListener {
        void getValue(String distance,String showText);
    }


    /**
     * Neither this method nor hide does anything in this view.
     */
    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

}
