/*
 * Shows one community message with its paged comments. A header view built from the message item
 * sits above a pull-to-refresh list, and the list's adapter shares the mCommunityItemInfo list. On
 * create, the injected extras supply either the whole item or just its category and message ids,
 * and a detail request for page 1 loads the message and its first 20 comments. Pull-down reloads
 * page 1 and pull-up asks for the next page. Like and collect taps change the local flag and count
 * first, then redraw and send the request. Tapping a comment stores it in mLongClickItem, which
 * the option dialog, the reply, like and delete paths then read.
 */
package com.lorrobex.zhixiaoer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.salesuite.saf.eventbus.Subscribe;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.adapter.BookImageItemAdapter;
import com.lorrobex.zhixiaoer.adapter.CommunityBrowserItemAdapter;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.datadictionary.refreshevent.MessageRefreshEvent;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.MessageDetailResponse;
import com.lorrobex.zhixiaoer.httpresponse.publishbook.CommunityCommentListResponse;
import com.lorrobex.zhixiaoer.httpresponse.publishbook.CommunityMessageListResponse;
import com.lorrobex.zhixiaoer.utils.DateUtil;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.message.MessageDetailBrowserRequest;
import com.lorrobex.zhixiaoer.volleyinterface.publishbook.CommunityDeleteCommentRequest;
import com.lorrobex.zhixiaoer.volleyinterface.publishbook.CommunityMessageCollectioinRequest;
import com.lorrobex.zhixiaoer.volleyinterface.publishbook.CommunityMessageCommentListRequest;
import com.lorrobex.zhixiaoer.volleyinterface.publishbook.CommunityMessageLikeRequest;
import com.lorrobex.zhixiaoer.weight.CustomDialog;
import com.lorrobex.zhixiaoer.weight.ListDialog;
import com.lorrobex.zhixiaoer.weight.ShowAllItemGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the comment adapter's option listener through CommentOption and as the option dialog's
 * listener through processOption. Both routes end in the same reply and like helpers.
 */
public class CommunityItemBrowserActivity extends BaseActivity implements CommunityBrowserItemAdapter.CommentUserOption, ListDialog.OptioinProcessListener {
    @InjectView(id = R.id.title)
    private TextView mTitle;
    @InjectView(id = R.id.left)
    private ImageView mLeft;
    @InjectView(id = R.id.community_item_list)
    private PullToRefreshListView mCommunityItem;

	/**
	 * Built in initView with the header view and the shared comment list. Callbacks check it for
	 * null before notifying, because it does not exist until initView has run.
	 */
	private CommunityBrowserItemAdapter mCommunityBrowserItemAdapter;
    /**
     * Handed by reference to the adapter, so every change is made in place (clear, addAll, remove)
     * and then followed by notifyDataSetChanged. Replacing the list object would leave the adapter
     * showing the old one.
     */
    private List<CommunityCommentListResponse.CommentItemInfo> mCommunityItemInfo = new ArrayList<CommunityCommentListResponse.CommentItemInfo>();
    /**
     * Holds the 1-based comment page most recently requested. A reset request sets it to 1,
     * pull-up raises it, and the detail callback steps it back when a later page fails or comes
     * back empty.
     */
    private int mCurrentPage;

    /**
     * Inflated once in initHeadView and passed to the adapter, which places it above the comments.
     * A deleted-message response hides it.
     */
    private View mHeadView;
    public ImageView mUserHead;
    public TextView mUserNikeName;
    public TextView mUserAcademy;
    public TextView mPublishTime;
    public View mPublishBookWayAndType;
    public TextView mPublishBookType;
    public TextView mPublishBookWay;
    public TextView mPublicBookDis;
    public View mPublishBookCollection;
    public ImageView mPublishCollectionFlag;
    public TextView mPublishCollectionNumber;
    public View mPublishBookComment;
    public TextView mPublishBookCommentNUmber;
    public ImageView mPublicCommentFlag;
    public View mPublishPraise;
    public ImageView mPublishPraiseFalg;
    public TextView mPublishPraiseNumber;
    public GridView mBookImage;
    public ImageView mSingleImgShow;
    /**
     * This may be null when the screen is opened with ids only. In that case the detail response
     * supplies the item and refreshHeadViewAll fills the header. Once set, it is the object that
     * the like, collect and event paths mutate.
     */
    @InjectExtra(key = "community_message_item_key")
	private CommunityMessageListResponse.CommunityItemInfo mItem;
	
	private CommunityCommentListResponse mCommentListResponse;
	private CommunityMessageCommentListRequest mCommunityMessageCommentListRequest;

	/**
	 * Used as request ids only when mItem is null. Otherwise both request builders overwrite these
	 * with the item's own ids before sending.
	 */
	@InjectExtra(key = "community_message_item_catid_key")
	private String mCatId;
	@InjectExtra(key = "community_message_item_msg_key")
	private String mMsgId;

    private HttpResponse mBookLikeResponse;
    private CommunityMessageLikeRequest mPublishBookLikeRequest;

    /**
     * The comment the last option applies to. It is set by a list tap or by CommentOption, and
     * read later by the delete dialog, the reply intent, the comment like toggle and the delete
     * callback.
     */
    private CommunityCommentListResponse.CommentItemInfo mLongClickItem;

    private ListDialog mListDialog;

    private CommunityDeleteCommentRequest mCommunityDeleteCommentRequest;
    private HttpResponse mDeleteCommentResulte;
	
    private CommunityMessageCollectioinRequest mPublishBookCollectionRequest;
    private HttpResponse mCommunityMessageCollectionResponse;
    private MessageDetailResponse mMessageDetailResponse;
    private MessageDetailBrowserRequest mMessageDetailBrowserRequest;
	
	private static int COMMENT_RESULTE = 123;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_item_browser);
		// Injection has to come after setContentView so the annotated views can be found. It must
		// also come before initData and initView, since both read mItem, mCatId and mMsgId.
		Injector.injectInto(this);
		
		// The detail request is sent before the list and header exist. Its callback then uses
		// mCommunityItem, mHeadView and the header buttons that initView creates.
		initData();
		
		initView();
	}
	
	/**
	 * Page 1 is loaded with the wait dialog shown; the same request is later repeated without the
	 * dialog on pull-down.
	 */
	private void initData() {
		getMessageDetailRequest(true, true);		
	}

	private void initView() {
		mTitle.setText(R.string.job_detail_activity_title);
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View arg0) {    	  
        	  finish();
          }
        });
		
		// The header must exist before the adapter is built, because its view is passed to the
		// adapter's constructor.
		initHeadView();
		
		this.mCommunityBrowserItemAdapter = new CommunityBrowserItemAdapter(this, this.mCommunityItemInfo, this.mHeadView, this);
		this.mCommunityItem.setAdapter(this.mCommunityBrowserItemAdapter);
		// BOTH turns on both gestures: pull-down goes to onPullDownToRefresh and pull-up goes to
		// onPullUpToRefresh.
		this.mCommunityItem.setMode(PullToRefreshBase.Mode.BOTH);
		this.mCommunityItem.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {				
				// Resets to page 1 without the wait dialog. The detail callback then clears the
				// list before adding the fresh comments.
				getMessageDetailRequest(true, false);				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {				
				// The page number is raised before the request is built, so the request asks for
				// the next page. A failed or empty load moves it back, so the next pull-up asks
				// for the same page again.
				++mCurrentPage;
				getMessageDetailRequest(false, false);
			}
		});
		this.mCommunityItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
              // the first two rows are the list headers, comments start after them
              if (position >= 2) {
                  // For example, position 2 is index 0 of mCommunityItemInfo. The chosen comment
                  // is kept so that processOption can act on it after the dialog returns.
                  mLongClickItem = mCommunityItemInfo.get(position - 2);
                  showLongClickOptionDialog(mLongClickItem);
              }
          }
        });
	}
	
    /**
     * Finds every header child view, then fills them from mItem when it was passed in. Without
     * mItem the views keep their layout defaults until refreshHeadViewAll runs from the detail
     * response.
     */
    private void initHeadView() {
        // Inflated with a null parent because the view is attached later as a list header rather
        // than to this activity's layout.
        this.mHeadView = LayoutInflater.from(this).inflate(R.layout.cell_browser_book_item, null);

        this.mUserHead = (ImageView) mHeadView.findViewById(R.id.user_head);
        this.mUserNikeName = (TextView) mHeadView.findViewById(R.id.user_nike_name);
        this.mUserAcademy = (TextView) mHeadView.findViewById(R.id.user_academy);
        this.mPublishTime = (TextView) mHeadView.findViewById(R.id.publish_time);
        this.mPublishBookWayAndType = mHeadView.findViewById(R.id.publish_type_way);
        this.mPublishBookType = (TextView) mHeadView.findViewById(R.id.publish_book_type);
        this.mPublishBookWay = (TextView) mHeadView.findViewById(R.id.publish_book_way);
        this.mPublicBookDis = (TextView) mHeadView.findViewById(R.id.publish_book_describe);

        this.mPublishBookCollection = mHeadView.findViewById(R.id.publish_book_collection);
        this.mPublishCollectionFlag = (ImageView) mHeadView.findViewById(R.id.publish_book_collection_flag);
        this.mPublishCollectionNumber = (TextView) mHeadView.findViewById(R.id.publish_book_collection_number);

        this.mPublishBookComment = mHeadView.findViewById(R.id.publish_book_comment);
        this.mPublishBookCommentNUmber = (TextView) mHeadView.findViewById(R.id.publish_book_comment_number);
        this.mPublicCommentFlag = (ImageView) mHeadView.findViewById(R.id.public_book_comment_falg);

        this.mPublishPraise = mHeadView.findViewById(R.id.publish_book_praise);
        this.mPublishPraiseFalg = (ImageView) mHeadView.findViewById(R.id.publish_book_praise_flag);
        this.mPublishPraiseNumber = (TextView) mHeadView.findViewById(R.id.publish_book_praise_number);

        this.mBookImage = (ShowAllItemGridView) mHeadView.findViewById(R.id.public_book_image);
        this.mSingleImgShow = (ImageView) mHeadView.findViewById(R.id.single_image_show);

        if (mItem != null) {
            // head
            ImageLoader.getInstance().displayImage(mItem.userHeadUrl, mUserHead,
                    ToolsCommonUtils.getUserHeadImageOptions());
            // The user id rides on the avatar's tag, and the click handler reads it back to open
            // that user's profile.
            mUserHead.setTag(mItem.userId);
            mUserHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String uid = (String) view.getTag();
                    Intent personIntent = new Intent(CommunityItemBrowserActivity.this,
                            PersonInfoActivity.class);
                    personIntent.putExtra("dynamics_show_type", "book");
                    personIntent.putExtra("user_identity", uid);
                    CommunityItemBrowserActivity.this.startActivity(personIntent);

                }
            });

            if (StringUtils.isNotEmpty(mItem.userAlias)) {
                mUserNikeName.setText(mItem.userAlias);
            }

            if (StringUtils.isNotEmpty(mItem.publishTime)) {
                String showTime = null;
                // If the formatter throws or returns empty, the raw publishTime string is shown
                // instead, so the time row still has text.
                try {
                    showTime = DateUtil.getMessageShowTime(mItem.publishTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (StringUtils.isNotEmpty(showTime)) {
                    mPublishTime.setText(showTime);
                } else {
                    mPublishTime.setText(mItem.publishTime);
                }
            }

            if (StringUtils.isNotEmpty(mItem.schoolName)) {
                mUserAcademy.setText(mItem.schoolName);
            }

            // Only the book category shows the type-and-way row; every other category hides it.
            if ("book".equals(mItem.catId)) {

                if (StringUtils.isNotEmpty(mItem.bookTypeName)) {
                    mPublishBookWayAndType.setVisibility(View.VISIBLE);
                    mPublishBookType.setText(mItem.bookTypeName);
                }

                // The way text joins the lend, exchange and sale labels for each flag equal to
                // "1". For example, lend "1" and sale "1" with exchange "0" gives the lend label,
                // a space, and the sale label.
                StringBuilder sb = new StringBuilder();
                if ("1".equals(mItem.isLend)) {
                    sb.append("借阅").append(" ");
                }

                if ("1".equals(mItem.isExchange)) {
                    sb.append("交换").append(" ");
                }

                if ("1".equals(mItem.isSale)) {
                    sb.append("买卖");
                }

                // The row is made visible even when bookTypeName is empty, so a book item always
                // shows the way text, which may be blank.
                mPublishBookWayAndType.setVisibility(View.VISIBLE);
                mPublishBookWay.setText(sb.toString());
            } else {
                mPublishBookWayAndType.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(mItem.msgContent)) {
                mPublicBookDis.setText(mItem.msgContent);
            }

            // collection
            if (StringUtils.isNotEmpty(mItem.collectionNum)) {
                mPublishCollectionNumber.setText(mItem.collectionNum);
            }
            // A value of 2 means not collected. Any other value, including 0, draws the collected
            // icon.
            if (2 == mItem.isCollection) {
                mPublishCollectionFlag
                        .setBackgroundResource(R.drawable.publish_book_not_collection);
            } else {
                mPublishCollectionFlag.setBackgroundResource(R.drawable.publish_book_collection);
            }
            // The item rides on the button's tag for the posted event, while the toggle itself
            // mutates mItem directly.
            mPublishBookCollection.setTag(mItem);
            mPublishBookCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommunityMessageListResponse.CommunityItemInfo item = (CommunityMessageListResponse.CommunityItemInfo) view.getTag();
                    // The local flag and count change before the server replies, then the header
                    // is redrawn. Event type 4 carries the same mutated object to any subscriber.
                    bookCollectionRequest(mItem);
                    refreshHeadViewOther();
                    mEventBus.post(new MessageRefreshEvent(4, item));
                }
            });

            // comment
            if (StringUtils.isNotEmpty(mItem.commentNum)) {
                // The comment button gets its click listener only when commentNum is non-empty.
                // With an empty count, the button stays inert.
                mPublishBookCommentNUmber.setText(mItem.commentNum);
                mPublishBookComment.setTag(mItem);
                mPublishBookComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommunityMessageListResponse.CommunityItemInfo item = (CommunityMessageListResponse.CommunityItemInfo) view.getTag();
                        Intent intent = new Intent(CommunityItemBrowserActivity.this, EditCommentActivity.class);
                        // The editor receives the category, the message id and the full item, so
                        // it can post a comment on this message.
                        intent.putExtra("community_cat_id_key", item.catId);
                        intent.putExtra("community_item_id_key", item.msgId);
                        intent.putExtra("community_message_item_key", item);
                        startActivity(intent);
                    }
                });
            }

            // praise
            if (StringUtils.isNotEmpty(mItem.likeNum)) {
                mPublishPraiseNumber.setText(mItem.likeNum);
            }
            // Same rule as the collect flag: 2 draws the not-praised icon, and any other value
            // draws the praised one.
            if (2 == mItem.isLike) {
                mPublishPraiseFalg.setBackgroundResource(R.drawable.publish_book_not_praise);
            } else {
                mPublishPraiseFalg.setBackgroundResource(R.drawable.publish_book_praise);
            }
            mPublishPraise.setTag(mItem);
            mPublishPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommunityMessageListResponse.CommunityItemInfo item = (CommunityMessageListResponse.CommunityItemInfo) v.getTag();
                    // Toggles the message-level like, not a comment like. bookLikeRequest(item)
                    // sends a null comment id. Event type 3 then tells other screens.
                    bookLikeRequest(mItem);
                    refreshHeadViewOther();
                    mEventBus.post(new MessageRefreshEvent(3, item));
                }
            });

            // Exactly one URL shows the large single image. Two or more URLs use the grid. A null
            // or empty list hides both views.
            if (mItem.msgUrl != null && mItem.msgUrl.size() == 1) {
                mBookImage.setVisibility(View.GONE);
                mSingleImgShow.setVisibility(View.VISIBLE);
                // The cast requires msgUrl to be an ArrayList at runtime, since the image pager
                // receives it as a serializable ArrayList extra.
                final ArrayList<String> urls = (ArrayList<String>) mItem.msgUrl;

                ImageLoader.getInstance().displayImage(mItem.msgUrl.get(0), mSingleImgShow);
                mSingleImgShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageBrower(0, urls);
                    }
                });
            } else if (mItem.msgUrl != null && mItem.msgUrl.size() > 0) {
                // Grid taps pass the tapped position as the starting index, so the pager opens on
                // the image that was touched.
                BookImageItemAdapter mBookImageItemAdapter = new BookImageItemAdapter(this,
                        mItem.msgUrl);
                mBookImage.setAdapter(mBookImageItemAdapter);
                final ArrayList<String> urls = (ArrayList<String>) mItem.msgUrl;
                mBookImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        imageBrower(position, urls);
                    }
                });
                mSingleImgShow.setVisibility(View.GONE);
            } else {
                mBookImage.setVisibility(View.GONE);
                mSingleImgShow.setVisibility(View.GONE);
            }
        }
    }
   /**
    * Redraws rows from the shared list; it is a no-op before initView has built the adapter.
    */
   private void refreshListView() {
        if(mCommunityBrowserItemAdapter != null) {
          mCommunityBrowserItemAdapter.notifyDataSetChanged();
        }
      }
    
    /**
     * Repeats the fill done in initHeadView, without its null check. It runs only after the detail
     * callback has assigned mItem from the server, and it rebuilds the tags, listeners and image
     * views for the new object.
     */
    private void refreshHeadViewAll() {
        ImageLoader.getInstance().displayImage(mItem.userHeadUrl, mUserHead,
                ToolsCommonUtils.getUserHeadImageOptions());
        mUserHead.setTag(mItem.userId);
        mUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = (String) view.getTag();
                Intent personIntent = new Intent(CommunityItemBrowserActivity.this,
                        PersonInfoActivity.class);
                personIntent.putExtra("dynamics_show_type", "book");
                personIntent.putExtra("user_identity", uid);
                CommunityItemBrowserActivity.this.startActivity(personIntent);
            }
        });

        if (StringUtils.isNotEmpty(mItem.userAlias)) {
            mUserNikeName.setText(mItem.userAlias);
        }

        if (StringUtils.isNotEmpty(mItem.publishTime)) {
            String showTime = null;
            try {
                showTime = DateUtil.getMessageShowTime(mItem.publishTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (StringUtils.isNotEmpty(showTime)) {
                mPublishTime.setText(showTime);
            } else {
                mPublishTime.setText(mItem.publishTime);
            }
        }

        if (StringUtils.isNotEmpty(mItem.schoolName)) {
            mUserAcademy.setText(mItem.schoolName);
        }

        if ("book".equals(mItem.catId)) {

            if (StringUtils.isNotEmpty(mItem.bookTypeName)) {
                mPublishBookWayAndType.setVisibility(View.VISIBLE);
                mPublishBookType.setText(mItem.bookTypeName);
            }

            StringBuilder sb = new StringBuilder();
            if ("1".equals(mItem.isLend)) {
                sb.append("借阅").append(" ");
            }

            if ("1".equals(mItem.isExchange)) {
                sb.append("交换").append(" ");
            }

            if ("1".equals(mItem.isSale)) {
                sb.append("买卖");
            }

            mPublishBookWayAndType.setVisibility(View.VISIBLE);
            mPublishBookWay.setText(sb.toString());
        } else {
            mPublishBookWayAndType.setVisibility(View.GONE);
        }
        if (StringUtils.isNotEmpty(mItem.msgContent)) {
            mPublicBookDis.setText(mItem.msgContent);
        }

        // collection
        if (StringUtils.isNotEmpty(mItem.collectionNum)) {
            mPublishCollectionNumber.setText(mItem.collectionNum);
        }
        if (2 == mItem.isCollection) {
            mPublishCollectionFlag.setBackgroundResource(R.drawable.publish_book_not_collection);
        } else {
            mPublishCollectionFlag.setBackgroundResource(R.drawable.publish_book_collection);
        }
        mPublishBookCollection.setTag(mItem);
        mPublishBookCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommunityMessageListResponse.CommunityItemInfo item = (CommunityMessageListResponse.CommunityItemInfo) view.getTag();
                bookCollectionRequest(mItem);
                refreshHeadViewOther();
                mEventBus.post(new MessageRefreshEvent(4, item));
            }
        });

        // comment
        if (StringUtils.isNotEmpty(mItem.commentNum)) {
            mPublishBookCommentNUmber.setText(mItem.commentNum);
            mPublishBookComment.setTag(mItem);
            mPublishBookComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommunityMessageListResponse.CommunityItemInfo item = (CommunityMessageListResponse.CommunityItemInfo) view.getTag();
                    Intent intent = new Intent(CommunityItemBrowserActivity.this, EditCommentActivity.class);
                    intent.putExtra("community_cat_id_key", item.catId);
                    intent.putExtra("community_item_id_key", item.msgId);
                    intent.putExtra("community_message_item_key", item);
                    startActivity(intent);
                }
            });
        }

        // praise
        if (StringUtils.isNotEmpty(mItem.likeNum)) {
            mPublishPraiseNumber.setText(mItem.likeNum);
        }
        if (2 == mItem.isLike) {
            mPublishPraiseFalg.setBackgroundResource(R.drawable.publish_book_not_praise);
        } else {
            mPublishPraiseFalg.setBackgroundResource(R.drawable.publish_book_praise);
        }
        mPublishPraise.setTag(mItem);
        mPublishPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityMessageListResponse.CommunityItemInfo item = (CommunityMessageListResponse.CommunityItemInfo) v.getTag();
                bookLikeRequest(mItem);
                refreshHeadViewOther();
                mEventBus.post(new MessageRefreshEvent(3, item));
            }
        });

        if (mItem.msgUrl != null && mItem.msgUrl.size() == 1) {
            mBookImage.setVisibility(View.GONE);
            mSingleImgShow.setVisibility(View.VISIBLE);
            final ArrayList<String> urls = (ArrayList<String>) mItem.msgUrl;

            ImageLoader.getInstance().displayImage(mItem.msgUrl.get(0), mSingleImgShow);
            mSingleImgShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   imageBrower(0, urls);
                }
            });
        } else if (mItem.msgUrl != null && mItem.msgUrl.size() > 0) {
            BookImageItemAdapter mBookImageItemAdapter = new BookImageItemAdapter(this,
                    mItem.msgUrl);
            mBookImage.setAdapter(mBookImageItemAdapter);
            final ArrayList<String> urls = (ArrayList<String>) mItem.msgUrl;
            mBookImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    imageBrower(position, urls);
                }
            });
            mSingleImgShow.setVisibility(View.GONE);
        } else {
            mBookImage.setVisibility(View.GONE);
            mSingleImgShow.setVisibility(View.GONE);
        }
    }
    /**
     * Redraws only the collect, praise and comment counters and flags from mItem. The listeners,
     * text and images stay as they were, which suits toggles and count updates.
     */
    private void refreshHeadViewOther() {
        if (StringUtils.isNotEmpty(mItem.collectionNum)) {
            mPublishCollectionNumber.setText(mItem.collectionNum);
        }
        if (2 == mItem.isCollection) {
            mPublishCollectionFlag
                    .setBackgroundResource(R.drawable.publish_book_not_collection);
        } else {
            mPublishCollectionFlag.setBackgroundResource(R.drawable.publish_book_collection);
        }

        // praise
        if (StringUtils.isNotEmpty(mItem.likeNum)) {
            mPublishPraiseNumber.setText(mItem.likeNum);
        }
        if (2 == mItem.isLike) {
            mPublishPraiseFalg.setBackgroundResource(R.drawable.publish_book_not_praise);
        } else {
            mPublishPraiseFalg.setBackgroundResource(R.drawable.publish_book_praise);
        }
        if (StringUtils.isNotEmpty(mItem.commentNum)) {
            mPublishBookCommentNUmber.setText(mItem.commentNum);
        }
    }
    
    /**
     * Opens the image pager with the full URL list and the index to show first.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }
    
    /**
     * Builds a styled string whose characters at index 3 and 4 (end 5 is exclusive) are both
     * clickable and drawn in the theme color. A click shows a short toast.
     */
    private SpannableString getClickableSpan() {
        View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(CommunityItemBrowserActivity.this, "Click Success", Toast.LENGTH_SHORT).show();
            }

        };
        SpannableString spanableInfo = new SpannableString("回复 张三 中国人民抗日战争胜利纪念日");
        int start = 3;
        int end = 5;
        spanableInfo.setSpan(new Clickable(l), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int color = getResources().getColor(R.color.app_theme_color);
        CharacterStyle charaStyle = new ForegroundColorSpan(color);

        spanableInfo.setSpan(charaStyle, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanableInfo;
    }

    /**
     * The single onClick(View) method satisfies both ClickableSpan and View.OnClickListener, and
     * forwards to the wrapped listener.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }
    
/**
 * Shared by the message like and the comment like. The local toggle has already happened by the
 * time this runs, so this callback only reports a failure code or a network error.
 */
private BaseSendRequest.RequestResultCallback mBookLikeCallback = new BaseSendRequest.RequestResultCallback() {
        
        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(CommunityItemBrowserActivity.this,
                    R.string.global_help_message_server_error_tip);
        }
        
        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            // A reply that parses but carries a code other than the success code shows the
            // server's msg.
            mBookLikeResponse = CommonParserHttpResponse.parserCommonHttpResult(response);
            if (mBookLikeResponse.code != Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                ToastUtils.showShort(CommunityItemBrowserActivity.this, mBookLikeResponse.msg);
            }
        }

    };
    
    /**
     * The two branches differ only in the second argument, chosen by whether isMyComment is 1. The
     * isMyLike state is passed through, and the picked option comes back through processOption.
     */
    private void showLongClickOptionDialog(CommunityCommentListResponse.CommentItemInfo item ) {
      if (1 == item.isMyComment) {
          mListDialog = new ListDialog(this, false, 2, this,
                  item.isMyLike, 0);
      } else {
          mListDialog = new ListDialog(this, true, 2, this,
                  item.isMyLike, 0);
      }
      mListDialog.show();
     }
    
    /**
     * Maps the dialog's choice onto the stored comment. Delete asks for confirmation first, like
     * toggles right away, and reply opens the editor. Any other option value does nothing.
     */
    @Override
    public void processOption(int option) {
        if (Constant.MESSAGE_COMMENT_OPTION_DELETE == option) {
            showDeleteAlertDialog();
        } else if (Constant.MESSAGE_COMMENT_OPTION_PAISE == option) {
            bookLikeRequest(mLongClickItem.commentId);
        } else if (Constant.MESSAGE_COMMENT_OPTION_REPLAY == option) {
            startReplayComment();
        }

    }
    /**
     * Builds the editor hint as "@" plus the comment author's alias, or uses the default hint when
     * there is no alias. The reply target is the comment id.
     */
    private void startReplayComment() {
        StringBuilder sb = new StringBuilder();
        if (mLongClickItem != null && StringUtils.isNotEmpty(mLongClickItem.userAlias)) {
            sb.append("@").append(mLongClickItem.userAlias);
        } else {
            sb.append(getString(R.string.message_edit_comment_hint));
        }

        Intent intent = new Intent(this, EditCommentActivity.class);
        intent.putExtra("community_cat_id_key", mItem.catId);
        intent.putExtra("community_item_id_key", mItem.msgId);
        intent.putExtra("community_item_title_key",
                getString(R.string.message_replay_comment_title));
        // The null check above guards only the hint. This line dereferences mLongClickItem, so
        // every caller sets it first.
        intent.putExtra("community_item_replay_id_key", mLongClickItem.commentId);
        intent.putExtra("community_item_comment_hint_key", sb.toString());
        intent.putExtra("community_message_item_key", mItem);
        startActivity(intent);
    }
    /**
     * Acts on mLongClickItem, not on a lookup by the passed id. Both callers set mLongClickItem to
     * the comment whose id they pass.
     */
    private void bookLikeRequest(String commentId) {
        // Treats 1 as liked; any other value becomes 1. For example, isMyLike 2 with likeNum "5"
        // becomes 1 and "6".
        mLongClickItem.isMyLike = (mLongClickItem.isMyLike == 1) ? 2 : 1;
        if (mLongClickItem.isMyLike == 1) {
            // Integer.valueOf throws NumberFormatException if likeNum is null or not a number, and
            // that happens before any request is sent.
            mLongClickItem.likeNum = String.valueOf(Integer.valueOf(mLongClickItem.likeNum) + 1);
        } else {
            mLongClickItem.likeNum = String.valueOf(Integer.valueOf(mLongClickItem.likeNum) - 1);
        }
        mPublishBookLikeRequest = new CommunityMessageLikeRequest(mBookLikeCallback, mItem.msgId,
                mItem.catId, commentId, String.valueOf(mLongClickItem.isMyLike));
        mPublishBookLikeRequest.startSendRequest();
        
        // The row is redrawn at once with the new count, without waiting for the server.
        refreshListView();
     }
    /**
     * Shows the wait dialog and sends the delete request. The comment is removed from the list
     * only in mDeleteCommentCallback, once the server reports success.
     */
    private void deleteCommentRequest(String commentId) {
        showWaitDialog();
        mCommunityDeleteCommentRequest = new CommunityDeleteCommentRequest(
                mDeleteCommentCallback, mItem.catId, mItem.msgId, commentId);
        mCommunityDeleteCommentRequest.startSendRequest();
        
        refreshListView();
    }
    /**
     * Loads comments only, using the same paging and id rules as getMessageDetailRequest. Results
     * go to mCommentListCallback.
     */
    private void getCommentListRequest(boolean reset, boolean showWait) {
        if (reset) {
            mCurrentPage = 1;
        }
        if (showWait) {
            showWaitDialog();
        }
        // Ids from mItem take priority over the injected id extras, which are used only when no
        // item was passed in.
        if (mItem != null) {
            mCatId = mItem.catId;
            mMsgId = mItem.msgId;
        }

        // Page number and page size (20) go as strings. For example, after two pull-ups from a
        // reset, the page is "3".
        mCommunityMessageCommentListRequest = new CommunityMessageCommentListRequest(
                mCommentListCallback, mCatId, mMsgId, String.valueOf(mCurrentPage),
                String.valueOf(20));
        mCommunityMessageCommentListRequest.startSendRequest();
    }
    
	/**
	 * Loads the message and one page of its comments together. reset chooses page 1, and showWait
	 * decides whether the wait dialog covers the request.
	 */
	private void getMessageDetailRequest(boolean reset, boolean showWait) {
		if (reset) {
			mCurrentPage = 1;
		}
		if (showWait) {
			showWaitDialog();
		}
		if (mItem != null) {
			mCatId = mItem.catId;
			mMsgId = mItem.msgId;
		}
		mMessageDetailBrowserRequest = new MessageDetailBrowserRequest(mMessageDetailCallback,
				mCatId, mMsgId, String.valueOf(mCurrentPage), String.valueOf(20));
		mMessageDetailBrowserRequest.startSendRequest();
	}
	
    /**
     * On success with data, page 1 replaces the list and later pages append to it. An empty or
     * null data list leaves the current rows untouched. Both paths end the pull indicator.
     */
    private BaseSendRequest.RequestResultCallback mCommentListCallback = new BaseSendRequest.RequestResultCallback() {
        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mCommentListResponse = CommonParserHttpResponse.getCommunityCommentList(response.toString());
            if (Constant.HTTP_RESPONSE_SUCCESS_CODE == mCommentListResponse.code) {
                if (mCommentListResponse.data != null && mCommentListResponse.data.size() > 0) {
                	// The clear sits inside the non-empty check, so an empty first page keeps the
                	// old rows on screen.
                	if (mCurrentPage == 1) {
                		mCommunityItemInfo.clear();
                	}
                    mCommunityItemInfo.addAll(mCommentListResponse.data);
                    if (mCommunityBrowserItemAdapter != null) {
                    	mCommunityBrowserItemAdapter.notifyDataSetChanged();
					}
                 }
            } else {
                ToastUtils.showShort(CommunityItemBrowserActivity.this, mCommentListResponse.msg);
            }
            // Needed on every outcome, or the list's refresh spinner keeps spinning.
            mCommunityItem.onRefreshComplete();
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(CommunityItemBrowserActivity.this,
                    R.string.global_help_message_server_error_tip);
        	mCommunityItem.onRefreshComplete();
        }
    };
    
/**
 * Handles the detail reply: it updates the message item on page 1, adds the page's comments, and
 * keeps mCurrentPage consistent on empty or failed pages.
 */
private BaseSendRequest.RequestResultCallback mMessageDetailCallback = new BaseSendRequest.RequestResultCallback() {
        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mMessageDetailResponse = CommonParserHttpResponse.getMessageDetailResponse(response.toString());
            if (Constant.HTTP_RESPONSE_SUCCESS_CODE == mMessageDetailResponse.code) {
                if (mMessageDetailResponse.data != null) {
                    // Only a page-1 reply clears the list and looks at msgInfo. Later pages just
                    // append comments.
                    if (mCurrentPage == 1) {
                        mCommunityItemInfo.clear();
                        if (mMessageDetailResponse.data.msgInfo != null) {
                          if (mItem != null) {
						    // The server copy replaces mItem only when a stored counter is
						    // non-null and differs from it. For example, a local commentNum of "4"
						    // against a server "5" triggers the swap, while equal counters keep
						    // the local object and its flags.
						    if ((mItem.commentNum != null && !mItem.commentNum.equals(mMessageDetailResponse.data.msgInfo.commentNum)) ||
							    (mItem.likeNum != null && !mItem.likeNum.equals(mMessageDetailResponse.data.msgInfo.likeNum)) ||
							    (mItem.collectionNum != null && !mItem.collectionNum.equals(mMessageDetailResponse.data.msgInfo.collectionNum))) {
								mItem = mMessageDetailResponse.data.msgInfo;
								// The header buttons carry the item as their tag, so they get the new copy.
								mPublishBookCollection.setTag(mItem);
								mPublishBookComment.setTag(mItem);
								mPublishPraise.setTag(mItem);
							    mEventBus.post(new MessageRefreshEvent(6, mItem));
						}
                        // Runs whether or not the item was swapped, so the counters always reflect
                        // mItem after a page-1 load.
                        refreshHeadViewOther();
                          } else {
                            // With no item passed in, the server's copy becomes mItem and the
                            // whole header is filled for the first time.
                            mItem = mMessageDetailResponse.data.msgInfo;
                            refreshHeadViewAll();
                          }
                        }
                    }
                    // Pages are appended in arrival order. An empty later page gives back the
                    // raised page number, so the next pull-up asks for it again.
                    if (mMessageDetailResponse.data.commentList != null && mMessageDetailResponse.data.commentList.size() > 0) {
                        mCommunityItemInfo.addAll(mMessageDetailResponse.data.commentList);
                    } else if (mCurrentPage > 1) {
                        mCurrentPage--;
                    }
                    if (mCommunityBrowserItemAdapter != null) {
                        mCommunityBrowserItemAdapter.notifyDataSetChanged();
                    }
                }
            } else if(Constant.HTTP_RESPONSE_MESSAGE_IS_DELETE == mMessageDetailResponse.code ) {
                // the message no longer exists
                mHeadView.setVisibility(View.GONE);
                // The header is hidden and the server's msg is shown. The page number is not
                // stepped back on this path.
                ToastUtils.showShort(CommunityItemBrowserActivity.this, mMessageDetailResponse.msg);
            } else {
                // Any other failure code undoes the pull-up increment. Page 1 stays at 1.
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                }
                ToastUtils.showShort(CommunityItemBrowserActivity.this, mMessageDetailResponse.msg);
            }
            mCommunityItem.onRefreshComplete();
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            // A network error on page 3, for example, sets the page back to 2, so the same page is
            // requested next time.
            if (mCurrentPage > 1) {
                mCurrentPage--;
            }
            ToastUtils.showShort(CommunityItemBrowserActivity.this, R.string.global_help_message_server_error_tip);
            mCommunityItem.onRefreshComplete();
        }
    };

    /**
     * Reacts only to events for this message, compared by catId and msgId. This reads mItem.catId
     * and e.mItem.catId, so both must be non-null when a matching event arrives.
     */
    @Subscribe
    public void onMessageRefreshEvent(MessageRefreshEvent e) {
        if (e != null && e.mItem != null && e.mItem.catId.equals(mItem.catId)
                && mItem.msgId.equals(e.mItem.msgId)) {
            // Type 1 takes the new comment count and reloads page 1 quietly, so a comment posted
            // from the editor shows up in the list.
            if (1 == e.mRefreshType) {
                mItem.commentNum = e.mItem.commentNum;
                getMessageDetailRequest(true, false);
            }
            // Every matching event redraws the counters, whatever its type.
            refreshHeadViewOther();
        }
    }
  
    /**
     * Once deletion succeeds, mLongClickItem is removed from the shared list and the adapter is
     * notified. A failure code shows the server's msg.
     */
    private BaseSendRequest.RequestResultCallback mDeleteCommentCallback = new BaseSendRequest.RequestResultCallback() {

        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mDeleteCommentResulte = CommonParserHttpResponse.parserCommonHttpResult(response);
            if (mDeleteCommentResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
            	if (mCommunityItemInfo != null) {
            		// List.remove(Object) removes the first element equal to the stored comment,
            		// so the comment still has to be in the list when the reply arrives.
            		mCommunityItemInfo.remove(mLongClickItem);
				}
            	if (mCommunityBrowserItemAdapter != null) {
            		mCommunityBrowserItemAdapter.notifyDataSetChanged();
            	}
            } else {
                ToastUtils.showShort(CommunityItemBrowserActivity.this, mDeleteCommentResulte.msg);
            }
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(CommunityItemBrowserActivity.this,
                    R.string.global_help_message_server_error_tip);
        }
    };
    
    /**
     * Message-level like toggle: any isLike other than 1 becomes 1. For example, isLike 1 with
     * likeNum "10" becomes 2 and "9". The count must parse as an int, or Integer.valueOf throws.
     */
    private void bookLikeRequest(CommunityMessageListResponse.CommunityItemInfo item) {
        // 1: like 2: not like
        item.isLike = (item.isLike == 1) ? 2 : 1;
        if (item.isLike == 1) {
            int likeNumber = Integer.valueOf(item.likeNum);
            item.likeNum = String.valueOf(likeNumber + 1);
        } else {
            int likeNumber = Integer.valueOf(item.likeNum);
            item.likeNum = String.valueOf(likeNumber - 1);
        }
        // A null comment id sends the like for the message itself, through the same request type
        // that bookLikeRequest(String) uses for comments.
        mPublishBookLikeRequest = new CommunityMessageLikeRequest(mBookLikeCallback, item.msgId,
                item.catId, null, String.valueOf(item.isLike));
        mPublishBookLikeRequest.startSendRequest();

    }
    /**
     * Same toggle as the message like, applied to isCollection and collectionNum. For example, 2
     * with "0" becomes 1 and "1".
     */
    private void bookCollectionRequest(CommunityMessageListResponse.CommunityItemInfo item) {
        // 1: collection 2: not collection
        item.isCollection = (item.isCollection == 1) ? 2 : 1;
        if (item.isCollection == 1) {
            int collectionNum = Integer.valueOf(item.collectionNum);
            item.collectionNum = String.valueOf(collectionNum + 1);
        } else {
            int collectionNum = Integer.valueOf(item.collectionNum);
            item.collectionNum = String.valueOf(collectionNum - 1);
        }
        // This constructor takes catId before msgId, the reverse of the like request's order.
        mPublishBookCollectionRequest = new CommunityMessageCollectioinRequest(
                mMessageCollectionCallback, item.catId, item.msgId, String.valueOf(item.isCollection));
        mPublishBookCollectionRequest.startSendRequest();
    }
    /**
     * The local collect toggle has already been applied, so this callback only shows errors: the
     * server's msg on a failure code or the generic tip on a network error.
     */
    private BaseSendRequest.RequestResultCallback mMessageCollectionCallback = new BaseSendRequest.RequestResultCallback() {

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(CommunityItemBrowserActivity.this,
                    R.string.global_help_message_server_error_tip);
        }

        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mCommunityMessageCollectionResponse = CommonParserHttpResponse.parserCommonHttpResult(response);
            if (mCommunityMessageCollectionResponse.code != Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                ToastUtils.showShort(CommunityItemBrowserActivity.this,
                        mCommunityMessageCollectionResponse.msg);
            }
        }
    };
	/**
	 * Called by the adapter for taps on a comment row's own controls. A null item is ignored, and
	 * only reply and like are handled here.
	 */
	@Override
	public void CommentOption(int option, CommunityCommentListResponse.CommentItemInfo item) {
		if (Constant.MESSAGE_COMMENT_OPTION_REPLAY == option) {
            if (item != null) {
                this.mLongClickItem = item;
                startReplayComment();
            } 
        } else if (Constant.MESSAGE_COMMENT_OPTION_PAISE == option) {
			if (item != null) {
        		this.mLongClickItem = item;
        		bookLikeRequest(item.commentId);
			} 
		}
	}
	
    /**
     * alert dialog
     */
    public void showDeleteAlertDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.global_help_message_delete_dialog_tip);
        builder.setTitle(R.string.global_help_message_exit_app_title);
        builder.setPositiveButton(R.string.global_sure_string,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The stored comment is checked again when the user confirms, and the
                        // delete request is sent only if one is still set.
                        if (mLongClickItem != null) {
                            deleteCommentRequest(mLongClickItem.commentId);
                        }
                    }
                });
        builder.setNegativeButton(R.string.global_cancle_string,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
