/*
 * Binds community posts to list rows, with an optional header view shown as row 0 ahead of the
 * items. Each row shows the poster's head image, alias, school and a relative publish time. Book
 * posts add their book type and trade modes, and every row shows its text, counters and flags,
 * plus one picture or a grid of pictures. Clicks open the poster's profile, the post detail or an
 * image pager. Collection and praise clicks go to the host through UserOptionProcess, and long
 * clicks go to ItemLongClickListener. The collection, comment, praise and row-body views carry the
 * bound item as their tag, and their handlers read the item from there.
 */
package com.lorrobex.zhixiaoer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.utils.StringUtils;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.activity.CommunityItemBrowserActivity;
import com.lorrobex.zhixiaoer.activity.ImagePagerActivity;
import com.lorrobex.zhixiaoer.activity.PersonInfoActivity;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.datadictionary.datainterface.ItemLongClickListener;
import com.lorrobex.zhixiaoer.httpresponse.publishbook.CommunityMessageListResponse;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.utils.DateUtil;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.weight.ShowAllItemGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BrowserCommunityMessageAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list, kept by reference. When a header is present, row positions map onto it
     * shifted by one.
     */
    private List<CommunityMessageListResponse.CommunityItemInfo> mBookItemList;
    private LayoutInflater mInflater;
    /**
     * Optional header. When it is non-null it occupies position 0 and getView returns it as is.
     */
    private View mHeadView;
    private ItemLongClickListener mItemLongClickListener;
    private UserOptionProcess mUserOptionProcess;

    /**
     * Receives the option type, Constant.MESSAGE_OPTION_COLLECTION or
     * Constant.MESSAGE_OPTION_PRAISE, together with the tapped item. The adapter itself changes no
     * flag or count.
     */
    public interface UserOptionProcess {
        void optionProcess(int type, CommunityMessageListResponse.CommunityItemInfo model);
    }

    public BrowserCommunityMessageAdapter(Context mContext, List<CommunityMessageListResponse.CommunityItemInfo> list, View v, ItemLongClickListener itemLongClickListener,
                                          UserOptionProcess mUserOptionProcess) {
        this.mContext = mContext;
        this.mBookItemList = list;
        mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeadView = v;
        mItemLongClickListener = itemLongClickListener;
        this.mUserOptionProcess = mUserOptionProcess;
    }

    @Override
    public int getCount() {
        // Example: three items with a header give four rows, and row 2 shows item index 1.
        if (null != mHeadView) {
            return mBookItemList.size() + 1;
        } else {
            return mBookItemList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Same header offset as getView. The header row itself has no item.
        if (null != mHeadView) {
            return 0 == position ? null : mBookItemList.get(position - 1);
        }
        return mBookItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int positon, View contentView, ViewGroup parent) {
        if (positon == 0 && null != mHeadView) {
            // Clearing the header's tag matters because getView reuses a view only when it carries
            // a holder tag. If the list hands the header back as a recycled view, a fresh row is
            // inflated instead of the header being cast to ViewHolder.
            mHeadView.setTag(null);
            return mHeadView;
        } else {
            ViewHolder commonHolder;
            // Reuse needs both a view and a holder tag. Otherwise the row layout is inflated, and
            // every child is looked up once and cached in a new holder.
            if (null != contentView && null != contentView.getTag()) {
                commonHolder = (ViewHolder) contentView.getTag();
            } else {
                commonHolder = new ViewHolder();
                contentView = mInflater.inflate(R.layout.cell_browser_book_item, null);
                commonHolder.mGridImageLayout = contentView.findViewById(R.id.grid_View_layout);
                commonHolder.mItemContext = contentView.findViewById(R.id.item_context);
                commonHolder.mUserHead = (ImageView) contentView.findViewById(R.id.user_head);
                commonHolder.mUserNikeName = (TextView) contentView.findViewById(R.id.user_nike_name);
                commonHolder.mUserAcademy = (TextView) contentView.findViewById(R.id.user_academy);
                commonHolder.mPublishTime = (TextView) contentView.findViewById(R.id.publish_time);
                commonHolder.mPublishBookWayAndType = contentView.findViewById(R.id.publish_type_way);
                commonHolder.mPublishBookType = (TextView) contentView.findViewById(R.id.publish_book_type);
                commonHolder.mPublishBookWay = (TextView) contentView.findViewById(R.id.publish_book_way);
                commonHolder.mPublicBookDis = (TextView) contentView.findViewById(R.id.publish_book_describe);
                commonHolder.mPublishBookCollection = contentView.findViewById(R.id.publish_book_collection);
                commonHolder.mPublishCollectionFlag = (ImageView) contentView.findViewById(R.id.publish_book_collection_flag);
                commonHolder.mPublishCollectionNumber = (TextView) contentView.findViewById(R.id.publish_book_collection_number);
                commonHolder.mPublishBookComment = contentView.findViewById(R.id.publish_book_comment);
                commonHolder.mPublishBookCommentNUmber = (TextView) contentView.findViewById(R.id.publish_book_comment_number);
                commonHolder.mPublishPraise = contentView.findViewById(R.id.publish_book_praise);
                commonHolder.mPublishPraiseFalg = (ImageView) contentView.findViewById(R.id.publish_book_praise_flag);
                commonHolder.mPublishPraiseNumber = (TextView) contentView.findViewById(R.id.publish_book_praise_number);
                commonHolder.mBookImage = (ShowAllItemGridView) contentView.findViewById(R.id.public_book_image);
                commonHolder.mSingleImgShow = (ImageView) contentView.findViewById(R.id.single_image_show);
                contentView.setTag(commonHolder);
            }
            CommunityMessageListResponse.CommunityItemInfo item;
            // Uses the same header offset as getCount, so with a header, position 1 maps to list
            // index 0.
            if (null != mHeadView) {
                item = mBookItemList.get(positon - 1);
            } else {
                item = mBookItemList.get(positon);
            }
            // The user id travels in the head image's tag. The click handler reads it back as a
            // String and passes it as the user_identity extra of the profile screen, with
            // dynamics_show_type fixed to book.
            commonHolder.mUserHead.setTag(item.userId);
            ImageLoader.getInstance().displayImage(item.userHeadUrl, commonHolder.mUserHead,
                    ToolsCommonUtils.getUserHeadImageOptions());
            commonHolder.mUserHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View userData) {
                    String userIdentity = (String) userData.getTag();
                    Intent personIntent = new Intent(mContext,PersonInfoActivity.class);
                    personIntent.putExtra("dynamics_show_type", "book");
                    personIntent.putExtra("user_identity", userIdentity);
                    BrowserCommunityMessageAdapter.this.mContext.startActivity(personIntent);
                }
            });
            // An empty value clears its text field, so a recycled row keeps nothing of the item it
            // showed before.
            if (StringUtils.isNotEmpty(item.userAlias)) {
                commonHolder.mUserNikeName.setText(item.userAlias);
            } else {
                commonHolder.mUserNikeName.setText("");
            }
            if (StringUtils.isNotEmpty(item.publishTime)) {
                String mShowTime = null;
                // Formatting may throw or return empty, and in both cases the raw publishTime
                // string is shown instead. An empty publishTime clears the field.
                try {
                    mShowTime = DateUtil.getMessageShowTime(item.publishTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (StringUtils.isNotEmpty(mShowTime)) {
                    commonHolder.mPublishTime.setText(mShowTime);
                } else {
                    commonHolder.mPublishTime.setText(item.publishTime);
                }
            } else {
                commonHolder.mPublishTime.setText("");
            }
            if (StringUtils.isNotEmpty(item.schoolName)) {
                commonHolder.mUserAcademy.setText(item.schoolName);
            } else {
                commonHolder.mUserAcademy.setText("");
            }
            // Only posts whose catId is book show the type and trade-mode block; every other
            // category hides it.
            if ("book".equals(item.catId)) {
                if (StringUtils.isNotEmpty(item.bookTypeName)) {
                    commonHolder.mPublishBookWayAndType.setVisibility(View.VISIBLE);
                    commonHolder.mPublishBookType.setText(item.bookTypeName);
                } else {
                    commonHolder.mPublishBookType.setText("");
                }

                // Trade modes are joined from three flags equal to 1, in a fixed order: lend,
                // exchange, sale. Example: isLend 1 and isSale 1 give 借阅 and 买卖 with a space
                // between. A flag other than 1 adds nothing, and no set flag gives an empty text.
                StringBuilder mBookWay = new StringBuilder();
                if ("1".equals(item.isLend)) {
                    mBookWay.append("借阅").append(" ");
                }
                if ("1".equals(item.isExchange)) {
                    mBookWay.append("交换").append(" ");
                }
                if ("1".equals(item.isSale)) {
                    mBookWay.append("买卖");
                }

                commonHolder.mPublishBookWayAndType.setVisibility(View.VISIBLE);
                commonHolder.mPublishBookWay.setText(mBookWay.toString());

            } else {
                commonHolder.mPublishBookWayAndType.setVisibility(View.GONE);
                commonHolder.mPublishBookWayAndType.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(item.msgContent)) {
                commonHolder.mPublicBookDis.setText(item.msgContent);
            } else {
                commonHolder.mPublicBookDis.setText("");
            }

            if (StringUtils.isNotEmpty(item.collectionNum)) {
                commonHolder.mPublishCollectionNumber.setText(item.collectionNum);
            } else {
                commonHolder.mPublishCollectionNumber.setText("");
            }

            // Only the value 2 selects the not-collected icon; any other value, including 0, shows
            // the collected icon.
            if (2 == item.isCollection) {
                commonHolder.mPublishCollectionFlag.setBackgroundResource(R.drawable.publish_book_not_collection);
            } else {
                commonHolder.mPublishCollectionFlag.setBackgroundResource(R.drawable.publish_book_collection);
            }
            commonHolder.mPublishBookCollection.setTag(item);
            commonHolder.mPublishBookCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View collectionData) {
                    CommunityMessageListResponse.CommunityItemInfo collectionItem = (CommunityMessageListResponse.CommunityItemInfo) collectionData.getTag();
                    // The collection tap is forwarded as MESSAGE_OPTION_COLLECTION with the item
                    // taken from the tag.
                    mUserOptionProcess.optionProcess(Constant.MESSAGE_OPTION_COLLECTION, collectionItem);
                }
            });

            // The comment click handler is attached only when commentNum is non-empty. A recycled
            // row loses the count and handler of the item it showed before.
            if (StringUtils.isNotEmpty(item.commentNum)) {
                commonHolder.mPublishBookCommentNUmber.setText(item.commentNum);
                commonHolder.mPublishBookComment.setTag(item);
                commonHolder.mPublishBookComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View commentData) {
                        CommunityMessageListResponse.CommunityItemInfo communityBookItem = (CommunityMessageListResponse.CommunityItemInfo) commentData.getTag();
                        Intent itemDetail = new Intent(mContext, CommunityItemBrowserActivity.class);
                        itemDetail.putExtra("community_message_item_key", communityBookItem);
                        mContext.startActivity(itemDetail);
                    }
                });
            } else {
                commonHolder.mPublishBookCommentNUmber.setText("");
                commonHolder.mPublishBookComment.setOnClickListener(null);
            }
            if (StringUtils.isNotEmpty(item.likeNum)) {
                commonHolder.mPublishPraiseNumber.setText(item.likeNum);
            } else {
                commonHolder.mPublishPraiseNumber.setText("");
            }

            // Same rule as the collection icon: 2 means not praised, and any other value shows the
            // praised icon.
            if (2 == item.isLike) {
                commonHolder.mPublishPraiseFalg.setBackgroundResource(R.drawable.publish_book_not_praise);
            } else {
                commonHolder.mPublishPraiseFalg.setBackgroundResource(R.drawable.publish_book_praise);
            }
            commonHolder.mPublishPraise.setTag(item);
            commonHolder.mPublishPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View praiseView) {
                    CommunityMessageListResponse.CommunityItemInfo praiseItem = (CommunityMessageListResponse.CommunityItemInfo) praiseView.getTag();
                    CommonLogUtils.commonPrintLogDebug("praise");
                    mUserOptionProcess.optionProcess(Constant.MESSAGE_OPTION_PRAISE, praiseItem);
                }
            });
            // Picture layout depends on the URL count. Exactly one URL uses the single ImageView,
            // two or more fill the grid, and a null or empty list hides both.
            if (null != item.msgUrl && 1 == item.msgUrl.size()) {
                commonHolder.mBookImage.setVisibility(View.GONE);
                commonHolder.mSingleImgShow.setVisibility(View.VISIBLE);
                // The cast requires msgUrl to be an ArrayList at run time. The list is passed to
                // the image pager as the image_urls extra.
                final ArrayList<String> imgUrl = (ArrayList<String>) item.msgUrl;
                ImageLoader.getInstance().displayImage(item.msgUrl.get(0), commonHolder.mSingleImgShow);
                commonHolder.mSingleImgShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A single picture always opens the pager at index 0.
                        imageBrower(0, imgUrl);
                    }
                });
            } else if (null != item.msgUrl && item.msgUrl.size() > 0) {
                commonHolder.mBookImage.setVisibility(View.VISIBLE);
                // A new grid adapter is created on every bind, and it shares item.msgUrl rather
                // than copying it.
                BookImageItemAdapter mBookImageItemAdapter = new BookImageItemAdapter(mContext, item.msgUrl);
                commonHolder.mBookImage.setAdapter(mBookImageItemAdapter);
                final ArrayList<String> imgUrl = (ArrayList<String>) item.msgUrl;
                commonHolder.mBookImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // The grid position is the index of the tapped picture, so the pager opens
                        // on that same picture.
                        imageBrower(position, imgUrl);
                    }
                });
                // A tap on the grid_View_layout container opens the same detail screen as a tap on
                // the row content.
                commonHolder.mGridImageLayout.setTag(item);
                commonHolder.mGridImageLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View imageLayoutData) {
                        CommunityMessageListResponse.CommunityItemInfo gridItem = (CommunityMessageListResponse.CommunityItemInfo) imageLayoutData.getTag();
                        Intent itemDetail = new Intent(mContext, CommunityItemBrowserActivity.class);
                        itemDetail.putExtra("community_message_item_key", gridItem);
                        mContext.startActivity(itemDetail);
                    }
                });
                commonHolder.mSingleImgShow.setVisibility(View.GONE);
            } else {
                commonHolder.mBookImage.setVisibility(View.GONE);
                commonHolder.mSingleImgShow.setVisibility(View.GONE);
            }
            // A tap on the row body opens CommunityItemBrowserActivity with the whole item under
            // community_message_item_key. The comment and grid handlers use the same extra.
            commonHolder.mItemContext.setTag(item);
            commonHolder.mItemContext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommunityMessageListResponse.CommunityItemInfo detailItem = (CommunityMessageListResponse.CommunityItemInfo) v.getTag();
                    Intent itemDetail = new Intent(mContext, CommunityItemBrowserActivity.class);
                    itemDetail.putExtra("community_message_item_key", detailItem);
                    mContext.startActivity(itemDetail);
                }
            });
            commonHolder.mItemContext.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View longClickView) {
                    CommunityMessageListResponse.CommunityItemInfo longClickItem = (CommunityMessageListResponse.CommunityItemInfo) longClickView.getTag();
                    CommonLogUtils.commonPrintLogDebug("longclick", "longclick!");
                    // The long press counts as handled only when a long-click listener was given
                    // and the tag holds an item. Returning false leaves it unconsumed, so the
                    // framework may still deliver the ordinary click that opens the detail screen.
                    boolean deleteFlag = false;
                    if (null != longClickItem && null != mItemLongClickListener) {
                        mItemLongClickListener.itemOnLongClickListener(longClickItem);
                        deleteFlag = true;
                    }
                    return deleteFlag;
                }
            });
            return contentView;
        }
    }

    /**
     * Opens the image pager with the full URL list and the index to show first. For example,
     * position 2 of four URLs starts on the third picture.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }

    /**
     * Caches the row's child views so a recycled row is rebound without repeated findViewById
     * calls. The plain View fields are click targets and containers, not text or images.
     */
    class ViewHolder {
        public ImageView mUserHead;
        public TextView mUserNikeName;
        public TextView mUserAcademy;
        public TextView mPublishTime;
        public TextView mPublishBookType;
        public TextView mPublishBookWay;
        public TextView mPublicBookDis;
        public ImageView mPublishCollectionFlag;
        public TextView mPublishCollectionNumber;
        public TextView mPublishBookCommentNUmber;
        public ImageView mPublishPraiseFalg;
        public TextView mPublishPraiseNumber;
        public GridView mBookImage;
        public ImageView mSingleImgShow;
        public View mItemContext;
        public View mPublishBookCollection;
        public View mPublishBookComment;
        public View mPublishPraise;
        public View mGridImageLayout;
        public View mPublishBookWayAndType;
    }
}
