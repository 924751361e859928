/*
 * Supplies one image cell per URL to a list or grid view, loading each picture through the
 * Universal Image Loader singleton. The URL list passed to the constructor is kept by reference
 * and read by getCount, getItem and getView. setUrlList replaces the list's contents and refreshes
 * the view. Cells are recycled through a holder stored as the view's tag.
 */
package com.lorrobex.zhixiaoer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorrobex.zhixiaoer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示书籍图片Adapter
 */
public class BookImageItemAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the caller's list itself, not a copy, so changes the caller makes appear after the
     * next refresh.
     */
    private List<String> mUrlList;
    private LayoutInflater mInflater;

    public BookImageItemAdapter(Context ctx, List<String> list) {
        this.mUrlList = list;
        this.mContext = ctx;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the contents in place rather than swapping the list reference. A list shared with
     * the caller is therefore cleared as well. Passing back the list the adapter already holds
     * only refreshes the view. A null argument throws at addAll.
     */
    public void setUrlList(List<String> list) {
        if (null == mUrlList) {
            mUrlList = new ArrayList<String>();
        }
        if (mUrlList != list) {
            mUrlList.clear();
            mUrlList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mUrlList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUrlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int positon, View contentView, ViewGroup parent) {
        BookImageHolder bookHolder;
        // A new cell is inflated only when there is none to recycle. Otherwise the holder saved in
        // the tag gives the ImageView without another findViewById.
        if (null == contentView) {
            bookHolder = new BookImageHolder();
            contentView = mInflater.inflate(R.layout.cell_publish_book_item_img, null);
            bookHolder.mBookImage = (ImageView) contentView.findViewById(R.id.book_img);
            contentView.setTag(bookHolder);
        } else {
            bookHolder = (BookImageHolder) contentView.getTag();
        }
        String url = mUrlList.get(positon);
        // Called on every bind, including recycled cells, so each cell shows the URL for its
        // current position.
        ImageLoader.getInstance().displayImage(url, bookHolder.mBookImage);
        return contentView;
    }

    class BookImageHolder {
        public ImageView mBookImage;
    }
}
