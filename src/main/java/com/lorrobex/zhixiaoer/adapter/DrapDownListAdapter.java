/*
 * Shows drop-down rows from a string array, marking one selected position with a caller-supplied
 * drawable and the others with a second one. All rows share one click listener, which reads the
 * row position from the holder in the view tag. It marks that row selected, redraws the list, then
 * tells the OnItemClickListener. setSelectedPositionNoNotify sets the mark without redrawing, so
 * it takes effect on the next bind.
 */
package com.lorrobex.zhixiaoer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrobex.zhixiaoer.R;

/**
 * Adapter for the rows of a drop-down selector list. The selected row uses the selected
 * background, the others the normal one. Row taps are delivered through OnItemClickListener.
 */
public class DrapDownListAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private LayoutInflater mInflater;
	private Context mContext;
	private String[] mListItems;
	private int mSelectedDrawble;
	private int mNormalDrawble;
	/**
	 * Text size as passed to TextView.setTextSize(float), i.e. scaled pixels. It stays 0 until
	 * setTextSize is called and is applied on every bind.
	 */
	private float mTextSize;
	/**
	 * -1 means no row is selected, so every row starts with the normal background.
	 */
	private int mSelectedPosition = -1;
	private OnItemClickListener mOnItemClickListener;

	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			// The selection is updated and redrawn before the callback, so the listener runs with
			// the new row already marked.
			mSelectedPosition = viewHolder.mPosition;
			// Every visible row rebinds, which moves the highlight off the old row.
			notifyDataSetChanged();
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(view, viewHolder.mPosition);
			}
		}
	};

	public DrapDownListAdapter(Context context, String[] items, int selectedDrawble, int normalDrawble) {
		mContext = context;
		mListItems = items;
		mSelectedDrawble = selectedDrawble;
		mNormalDrawble = normalDrawble;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setTextSize(float textSize) {
		mTextSize = textSize;
	}

	/**
	 * No redraw happens here; visible rows keep their old highlight until the next getView.
	 */
	public void setSelectedPositionNoNotify(int position) {
		mSelectedPosition = position;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return mListItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mListItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_drop_down_list, null);
			viewHolder.mItemText = (TextView) convertView.findViewById(R.id.drop_down_item_text);
			convertView.setTag(viewHolder);
			// The listener is attached only once, when the view is created. Recycled views keep
			// it, and only the holder's position changes.
			convertView.setOnClickListener(mOnClickListener);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The position is kept in the holder so the shared click listener reports the row the view
		// currently shows.
		viewHolder.mPosition = position;
		viewHolder.mItemText.setText(mListItems[position]);
		viewHolder.mItemText.setTextSize(mTextSize);
		// With mSelectedPosition 2, row 2 gets mSelectedDrawble and every other row
		// mNormalDrawble. Both branches set a background, so a recycled row loses any old
		// highlight.
		if (position == mSelectedPosition) {
			viewHolder.mItemText.setBackgroundResource(mSelectedDrawble);
		} else {
			viewHolder.mItemText.setBackgroundResource(mNormalDrawble);
		}

		return convertView;
	}

	class ViewHolder {
		public TextView mItemText;
		public int mPosition;
	}

}
