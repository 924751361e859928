/*
 * Shows one category of community messages, chosen by the "dynamics_show_type" extra, as a paged
 * pull-to-refresh list that the user can filter by book type, like, collect, comment on and
 * delete. List data flows from bookListRequest, which sends the current page number, to
 * mCommunityListCallback, which merges each page into mCommunityItemList and redraws the adapter.
 * Likes and collections change the item's flag and count locally first and then send the request,
 * so the list updates without waiting for the server. Book types are read from a JSON string
 * cached in AppPrefs and refreshed from the server; mWaitShowBookType lets a filter tap that came
 * before the types arrived open the popup once they do. MessageRefreshEvent copies counts changed
 * elsewhere into the matching list items.
 */
package com.lorrobex.zhixiaoer.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.lorrobex.zhixiaoer.adapter.AreaSelectAdapter;
import com.lorrobex.zhixiaoer.adapter.BrowserCommunityMessageAdapter;
import com.lorrobex.zhixiaoer.app.AppPrefs;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.datadictionary.AreaSelecteItemInfo;
import com.lorrobex.zhixiaoer.datadictionary.datainterface.ItemLongClickListener;
import com.lorrobex.zhixiaoer.datadictionary.refreshevent.MessageRefreshEvent;
import com.lorrobex.zhixiaoer.db.dataclass.NotificatioinDbItemInfo;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.GetPublishBookTypeResponse;
import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.publishbook.CommunityMessageListResponse;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.publishbook.CommunityDeleteMessageRequest;
import com.lorrobex.zhixiaoer.volleyinterface.publishbook.CommunityListRequest;
import com.lorrobex.zhixiaoer.volleyinterface.publishbook.CommunityMessageBookTypeRequest;
import com.lorrobex.zhixiaoer.volleyinterface.publishbook.CommunityMessageCollectioinRequest;
import com.lorrobex.zhixiaoer.volleyinterface.publishbook.CommunityMessageLikeRequest;
import com.lorrobex.zhixiaoer.weight.CustomDialog;
import com.lorrobex.zhixiaoer.weight.ListDialog;
import com.lorrobex.zhixiaoer.weight.ShowAllItemGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Receives long presses from the list adapter, choices from the long-press ListDialog, and the
 * per-item option buttons from BrowserCommunityMessageAdapter; all three end in the same request
 * helpers.
 */
public class CommunityMessageBrowserActivity extends BaseActivity implements ItemLongClickListener,
        ListDialog.OptioinProcessListener, BrowserCommunityMessageAdapter.UserOptionProcess {

    @InjectView(id = R.id.community_item_list)
    private PullToRefreshListView mBookItem;
    /**
     * Text for the title bar; set once in initView.
     */
    @InjectExtra(key = "title_name")
    private String mTitleName;
    /**
     * Category key: it is sent with each list request, matched against event items' catId, and
     * only the value "book" shows the filter button.
     */
    @InjectExtra(key = "dynamics_show_type")
    private String mShowType;
    @InjectView(id = R.id.title)
    private TextView mTitle;
    @InjectView(id = R.id.left)
    private ImageView mLeft;
    @InjectView(id = R.id.right)
    private TextView mFillterBookList;
    /**
     * Holds either the cached book types parsed from AppPrefs or the latest server reply,
     * whichever was parsed last; initData reads its updateTime as the version to send.
     */
    private GetPublishBookTypeResponse mGetPublishBookTypeResponse;
    private String[] mPublishBookWay;
    /**
     * Filter choices built from the cached type JSON; the popup's grid shows them, and each item's
     * mIsSelect flag holds the current selection between popups.
     */
    private List<AreaSelecteItemInfo> mBookType = new ArrayList<AreaSelecteItemInfo>();
    /**
     * Built in initData from R.array.publish_book_way_array, with ids "1", "2", ... in array
     * order.
     */
    private List<AreaSelecteItemInfo> mBookWay = new ArrayList<AreaSelecteItemInfo>();
    private AreaSelectAdapter mBookTypeSelectAdapter;
    private AreaSelectAdapter mBookWaySelectAdapter;
    private CommunityMessageListResponse mCommunityListResponse;
    private CommunityListRequest mCommunityListRequest;
    private BrowserCommunityMessageAdapter mBrowserPublishBookAdapter;
    private CommunityMessageBookTypeRequest mGetPublishBookTypeRequest;
    private CommunityMessageLikeRequest mPublishBookLikeRequest;
    private CommunityMessageCollectioinRequest mPublishBookCollectionRequest;
    private HttpResponse mBookLikeResponse;
    private List<NotificatioinDbItemInfo> mUnreadNotification;
    @InjectView(id = R.id.last_comment_url)
    private ImageView mLastCommentUrl;
    @InjectView(id = R.id.unread_content)
    private TextView mUnreadContent;
    @InjectView(id = R.id.unread_message_tip)
    private View mUnreadMessageTip;
    @InjectView(id = R.id.network_error_tip)
    private View mNetWorkErroTipView;
    private ListDialog mListDialog;
    private CommunityDeleteMessageRequest mCommunityDeleteMessageRequest;
    /**
     * Item from the last long press; processOption and the delete confirmation act on it.
     */
    private CommunityMessageListResponse.CommunityItemInfo mLongClickItem;
    /**
     * Item the pending delete request was sent for.
     */
    private CommunityMessageListResponse.CommunityItemInfo mDeleteItem;
    private HttpResponse mCommunityMessageCollectionResponse;
    private HttpResponse mDeleteMessageResponse;
    /**
     * Current filter; null means no filter, and a null book type is then sent with the list
     * request.
     */
    private AreaSelecteItemInfo mSelectBookType;
    @InjectView(id = R.id.no_message_tip)
    private TextView mNoMessageTip;

    /**
     * Updates only items whose msgId matches the event item and only when the event's catId equals
     * mShowType. Refresh type 4 copies collection count and flag, 3 copies like count and flag, 1
     * copies the comment count, and 6 copies all three counts but neither flag; any other type
     * changes nothing yet still redraws. The loop does not stop at the first match, so every item
     * with that msgId is updated.
     */
    @Subscribe
    public void onMessageRefreshEvent(MessageRefreshEvent e) {
        if (e != null && e.mItem != null && e.mItem.catId.equals(mShowType)) {
            if (mCommunityItemList.size() > 0) {
                Iterator<CommunityMessageListResponse.CommunityItemInfo> it = mCommunityItemList.iterator();
                while (it.hasNext()) {
                    CommunityMessageListResponse.CommunityItemInfo temp = it.next();
                    if (temp.msgId.equals(e.mItem.msgId)) {
                        if (4 == e.mRefreshType) {
                            temp.collectionNum = e.mItem.collectionNum;
                            temp.isCollection = e.mItem.isCollection;
                        } else if (3 == e.mRefreshType) {
                            temp.likeNum = e.mItem.likeNum;
                            temp.isLike = e.mItem.isLike;
                        } else if (1 == e.mRefreshType) {
                            temp.commentNum = e.mItem.commentNum;
                        } else if (6 == e.mRefreshType) {
                            temp.collectionNum = e.mItem.collectionNum;
                            temp.likeNum = e.mItem.likeNum;
                            temp.commentNum = e.mItem.commentNum;
                        }
                    }
                }
                refreshListView();
            }
        }
    }

    /**
     * The like flag and count were already changed by bookLikeRequest; a non-success code only
     * shows the server message, and the local values stay as they were changed.
     */
    private BaseSendRequest.RequestResultCallback mBookLikeCallback = new BaseSendRequest.RequestResultCallback() {
        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mBookLikeResponse = CommonParserHttpResponse.parserCommonHttpResult(response);
            if (mBookLikeResponse.code != Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                ToastUtils.showShort(CommunityMessageBrowserActivity.this, mBookLikeResponse.msg);
            }
        }

        @Override
        public void sendVolleyError(VolleyError volleyError) {
            dismissDialog();
            ToastUtils.showShort(CommunityMessageBrowserActivity.this, R.string.global_help_message_server_error_tip);
        }
    };

    /**
     * Collection results are handled the same way as likes: the local change made in
     * bookCollectionRequest stays, and a non-success code only shows a toast.
     */
    private BaseSendRequest.RequestResultCallback mMessageCollectionCallback = new BaseSendRequest.RequestResultCallback() {
        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mCommunityMessageCollectionResponse = CommonParserHttpResponse.parserCommonHttpResult(response);
            if (mCommunityMessageCollectionResponse.code != Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                ToastUtils.showShort(CommunityMessageBrowserActivity.this, mCommunityMessageCollectionResponse.msg);
            }
        }

        @Override
        public void sendVolleyError(VolleyError volleyError) {
            dismissDialog();
            ToastUtils.showShort(CommunityMessageBrowserActivity.this, R.string.global_help_message_server_error_tip);
        }
    };
    /**
     * Set when the filter button is tapped before any book types exist; the type callback then
     * opens the popup and clears it. A network error also clears it.
     */
    private boolean mWaitShowBookType = false;

    /**
     * A success reply with a non-empty type list is stored as raw JSON in AppPrefs, so the list
     * can be rebuilt from the cache on the next start. HTTP_RESPONSE_BOOK_TYPE_NOT_NEED_UPDATE
     * leaves the cached types as they are and shows nothing.
     */
    private BaseSendRequest.RequestResultCallback mGetPublishBookTypeCallback = new BaseSendRequest.RequestResultCallback() {
        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mGetPublishBookTypeResponse = CommonParserHttpResponse.getPublishBookTypeInfo(response);
            if (mGetPublishBookTypeResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                if (mGetPublishBookTypeResponse.data != null && mGetPublishBookTypeResponse.data.typeList != null &&
                        mGetPublishBookTypeResponse.data.typeList.size() > 0) {
                    //success save the publish book type string
                    AppPrefs.get(CommunityMessageBrowserActivity.this).setPublishBookString(response.toString());
                    // initBookTypeValue appends rather than replaces, so it runs only on an empty
                    // list; with five cached types a second reply leaves five entries, not ten,
                    // and a list that is already filled keeps its entries until the activity is
                    // created again.
                    if (mBookType.size() < 1) {
                        initBookTypeValue();
                    }
                    if (mWaitShowBookType) {
                        selectBookTypeBrawser();
                        mWaitShowBookType = false;
                    }
                } else {
                    ToastUtils.showShort(CommunityMessageBrowserActivity.this, mGetPublishBookTypeResponse.msg);
                }
            } else if (mGetPublishBookTypeResponse.code == Constant.HTTP_RESPONSE_BOOK_TYPE_NOT_NEED_UPDATE) {
            } else {
                ToastUtils.showShort(CommunityMessageBrowserActivity.this, mGetPublishBookTypeResponse.msg);
            }
        }

        @Override
        public void sendVolleyError(VolleyError volleyError) {
            mWaitShowBookType = false;
            dismissDialog();
            ToastUtils.showShort(CommunityMessageBrowserActivity.this, R.string.global_help_message_server_error_tip);
        }
    };

    /**
     * Backing list for the adapter; it is changed in place, and notifyDataSetChanged is called
     * after each change.
     */
    List<CommunityMessageListResponse.CommunityItemInfo> mCommunityItemList = new ArrayList<CommunityMessageListResponse.CommunityItemInfo>();
    /**
     * One-based page number of the last page requested; pull-up raises it, a full refresh resets
     * it to 1.
     */
    private int mCurrPage = 1;
    private BaseSendRequest.RequestResultCallback mCommunityListCallback = new BaseSendRequest.RequestResultCallback() {
        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            // The reply is parsed from its string form, while the other callbacks pass the
            // JSONObject itself.
            mCommunityListResponse = CommonParserHttpResponse.getPublishBookList(response.toString());
            CommonLogUtils.commonPrintLogDebug("devuser", response.toString());
            // Any reply, even a failure code, hides the network error view; only sendVolleyError
            // shows it.
            refreshNetworkErrorTip(false);
            if (mCommunityListResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                mNoMessageTip.setVisibility(View.GONE);
                if (mCommunityListResponse.data != null && mCommunityListResponse.data.size() > 0) {
                    // Page 1 replaces the list and later pages append to it. An empty page with
                    // code 0 shows the server message; on page 1 it empties the list, on a later
                    // page it keeps the items and moves the page back.
                    if (1 == mCurrPage) {
                        mCommunityItemList.clear();
                    }
                    mCommunityItemList.addAll(mCommunityListResponse.data);
                    if (mBrowserPublishBookAdapter != null) {
                        mBrowserPublishBookAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (1 == mCurrPage) {
                        mCommunityItemList.clear();
                        refreshListView();
                    } else {
                        mCurrPage--;
                    }
                    ToastUtils.showShort(CommunityMessageBrowserActivity.this, mCommunityListResponse.msg);
                }
            } else if (mCommunityListResponse.code == Constant.HTTP_RESPONSE_NO_MESSAGE_CODE) {
                if (1 == mCurrPage) {
                    mCommunityItemList.clear();
                    refreshListView();
                } else {
                    mCurrPage--;
                }
                // An empty list shows a category text only for "book" and "schoolpt"; other
                // categories show nothing. When items remain, the server message is shown as a
                // toast instead.
                if (mCommunityItemList.size() <= 0) {
                    if (StringUtils.isNotEmpty(mShowType) && "book".equals(mShowType)) {
                        mNoMessageTip.setVisibility(View.VISIBLE);
                        mNoMessageTip.setText(R.string.global_no_book_switch_message_tip);
                    } else if (StringUtils.isNotEmpty(mShowType) && "schoolpt".equals(mShowType)) {
                        mNoMessageTip.setVisibility(View.VISIBLE);
                        mNoMessageTip.setText(R.string.global_no_school_partjob_switch_message_tip);
                    }
                } else {
                    ToastUtils.showShort(CommunityMessageBrowserActivity.this, mCommunityListResponse.msg);
                }
            } else {
                // On any other code, page 1 stays page 1 and later pages step back one, so the
                // next pull-up asks for the same page again.
                if (mCurrPage > 1) {
                    mCurrPage--;
                }
                ToastUtils.showShort(CommunityMessageBrowserActivity.this, mCommunityListResponse.msg);
            }
            // Stops the pull-to-refresh spinner for both pull directions; each path through this
            // callback reaches this line.
            mBookItem.onRefreshComplete();
        }

        @Override
        public void sendVolleyError(VolleyError volleyError) {
            // Hides the empty-list text so that it does not show together with the network error
            // view.
            mNoMessageTip.setVisibility(View.GONE);
            dismissDialog();
            if (mCurrPage > 1) {
                mCurrPage--;
            }
            refreshNetworkErrorTip(true);
            ToastUtils.showShort(CommunityMessageBrowserActivity.this, R.string.global_help_message_server_error_tip);
            mBookItem.onRefreshComplete();
        }
    };
    /**
     * Success removes the item locally and redraws; the server is not asked for the list again.
     */
    private BaseSendRequest.RequestResultCallback mDeleteMessageCallback = new BaseSendRequest.RequestResultCallback() {
        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mDeleteMessageResponse = CommonParserHttpResponse.parserCommonHttpResult(response);
            if (mDeleteMessageResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                // Removes the item the delete request was sent for, even if another long-press
                // changed mLongClickItem while the request was in flight.
                mCommunityItemList.remove(mDeleteItem);
                refreshListView();
            } else {
                ToastUtils.showShort(CommunityMessageBrowserActivity.this, mDeleteMessageResponse.msg);
            }
        }

        @Override
        public void sendVolleyError(VolleyError volleyError) {
            dismissDialog();
            ToastUtils.showShort(CommunityMessageBrowserActivity.this, R.string.global_help_message_server_error_tip);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_item_browser);
        Injector.injectInto(CommunityMessageBrowserActivity.this);
        initData();
        initView();
    }


    /**
     * Sends the first unfiltered list request before the views are set up; the list callback
     * checks the adapter for null, and the adapter is set in initView.
     */
    private void initData() {
        bookListRequest(mSelectBookType, true);
        mPublishBookWay = getResources().getStringArray(R.array.publish_book_way_array);
        // Runs before the version is read so that mGetPublishBookTypeResponse holds the cached
        // types, if any, and their updateTime.
        initBookTypeValue();
        for (int i = 0; i < mPublishBookWay.length; i++) {
            AreaSelecteItemInfo item = new AreaSelecteItemInfo();
            item.mAreaName = mPublishBookWay[i];
            item.mAreaId = String.valueOf(i + 1);
            item.mIsSelect = false;
            mBookWay.add(item);
        }
        // send request to get the book type update version
        String timeVersion = null;
        if (mGetPublishBookTypeResponse != null && mGetPublishBookTypeResponse.data != null &&
                mGetPublishBookTypeResponse.data.updateTime != null) {
            timeVersion = mGetPublishBookTypeResponse.data.updateTime;
        }
        getPublicBookType(timeVersion, false);
    }

    /**
     * Sets up the title bar, the filter button, the list adapter and both pull directions.
     * Pull-down always reloads page 1 with the current filter.
     */
    private void initView() {
        mTitle.setText(mTitleName);
        mLeft.setVisibility(View.VISIBLE);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if ("book".equals(mShowType)) {
            mFillterBookList.setVisibility(View.VISIBLE);
            mFillterBookList.setText(R.string.global_fillter_string);
            mFillterBookList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With types already loaded the popup opens at once; otherwise a full type
                    // fetch with no version is started behind a wait dialog, and the popup opens
                    // from the callback.
                    if (mBookType.size() > 0) {
                        selectBookTypeBrawser();
                    } else {
                        mWaitShowBookType = true;
                        getPublicBookType(null, true);
                    }
                }
            });
        } else {
            mFillterBookList.setVisibility(View.GONE);
        }
        // The null argument and the two listener arguments are passed as they stand; this activity
        // handles long presses and per-item options.
        mBrowserPublishBookAdapter = new BrowserCommunityMessageAdapter(this, mCommunityItemList, null, this, this);
        mBookItem.setAdapter(mBrowserPublishBookAdapter);
        mBookItem.setMode(PullToRefreshBase.Mode.BOTH);
        mBookItem.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                bookListRequest(mSelectBookType, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number goes up before the request is sent. A failed or empty load-more
                // moves it back, so the next pull asks for the same page again.
                mCurrPage++;
                bookListRequest(mSelectBookType, false);
            }
        });
        initUnreadView();
    }

    /**
     * The error view is a tap target that reloads page 1 with the current filter; the listener is
     * set again each time the view is shown.
     */
    private void refreshNetworkErrorTip(boolean isShow) {
        if (isShow) {
            mNetWorkErroTipView.setVisibility(View.VISIBLE);
            mNetWorkErroTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bookListRequest(mSelectBookType, true);
                }
            });
        } else {
            mNetWorkErroTipView.setVisibility(View.GONE);
        }
    }

    private void initUnreadView() {
        mUnreadMessageTip.setVisibility(View.GONE);
    }

    //reset book type value
    private void initBookTypeValue() {
        // Adds one unselected entry per cached type, taking name and id from the server data, and
        // never clears mBookType first, so both callers run it only while the list is empty. An
        // empty or missing cache, or an empty type list, adds nothing.
        String publishBookType = AppPrefs.get(this).getPublishBookJsonString();
        if (StringUtils.isNotEmpty(publishBookType)) {
            mGetPublishBookTypeResponse = CommonParserHttpResponse.getPublishBookTypeInfo(publishBookType);
            if (mGetPublishBookTypeResponse != null && mGetPublishBookTypeResponse.data != null &&
                    mGetPublishBookTypeResponse.data.typeList != null && mGetPublishBookTypeResponse.data.typeList.size() > 0) {
                for (GetPublishBookTypeResponse.BookTypeInfo temp : mGetPublishBookTypeResponse.data.typeList) {
                    AreaSelecteItemInfo item = new AreaSelecteItemInfo();
                    item.mAreaName = temp.name;
                    item.mAreaId = temp.id;
                    item.mIsSelect = false;
                    mBookType.add(item);
                }
            }
        }
    }

    /**
     * The wait dialog is shown only for the user-started fetch; the callback dismisses the dialog
     * in every outcome.
     */
    private void getPublicBookType(String versionTime, boolean needShowWaitDialog) {
        if (needShowWaitDialog) {
            showWaitDialog();
        }
        mGetPublishBookTypeRequest = new CommunityMessageBookTypeRequest(mGetPublishBookTypeCallback, versionTime);
        mGetPublishBookTypeRequest.startSendRequest();
    }

    /**
     * Toggles isLike between 1 and 2, and any value other than 1 becomes 1. For example, isLike 2
     * with likeNum "7" becomes isLike 1 with "8", and "1" is sent. likeNum must be a decimal
     * integer string, or Integer.valueOf throws NumberFormatException.
     */
    private void bookLikeRequest(CommunityMessageListResponse.CommunityItemInfo item) {
        item.isLike = 1 == item.isLike ? 2 : 1;
        if (1 == item.isLike) {
            int likeNumber = Integer.valueOf(item.likeNum);
            item.likeNum = String.valueOf(likeNumber + 1);
        } else {
            int likeNumber = Integer.valueOf(item.likeNum);
            item.likeNum = String.valueOf(likeNumber - 1);
        }
        mPublishBookLikeRequest = new CommunityMessageLikeRequest(mBookLikeCallback, item.msgId, item.catId, null, String.valueOf(item.isLike));
        mPublishBookLikeRequest.startSendRequest();
    }

    /**
     * Works like bookLikeRequest but on isCollection and collectionNum; this request takes catId
     * before msgId, the reverse of the delete request's argument order.
     */
    private void bookCollectionRequest(CommunityMessageListResponse.CommunityItemInfo item) {
        item.isCollection = 1 == item.isCollection ? 2 : 1;
        if (1 == item.isCollection) {
            int collectionNum = Integer.valueOf(item.collectionNum);
            item.collectionNum = String.valueOf(collectionNum + 1);
        } else {
            int collectionNum = Integer.valueOf(item.collectionNum);
            item.collectionNum = String.valueOf(collectionNum - 1);
        }
        mPublishBookCollectionRequest = new CommunityMessageCollectioinRequest(mMessageCollectionCallback, item.catId,
                item.msgId, String.valueOf(item.isCollection));
        mPublishBookCollectionRequest.startSendRequest();
    }

    /**
     * A true isClearList resets to page 1 so that the callback replaces the list; pull-up passes
     * false after raising mCurrPage itself. Every list request shows the wait dialog, including
     * pull-to-refresh.
     */
    private void bookListRequest(AreaSelecteItemInfo selectBookType, boolean isClearList) {
        if (isClearList) {
            mCurrPage = 1;
        }
        String bookType = null;
        if (selectBookType != null) {
            bookType = selectBookType.mAreaId;
        }
        showWaitDialog();
        mCommunityListRequest = new CommunityListRequest(bookType, String.valueOf(mCurrPage), String.valueOf(Constant.DEFAULT_BOOK_LIST_NUMBER),
                mShowType, mCommunityListCallback);
        mCommunityListRequest.startSendRequest();
    }

    /**
     * mDeleteItem is kept apart from mLongClickItem so the callback removes the item this request
     * was sent for.
     */
    private void startDeleteMessage(CommunityMessageListResponse.CommunityItemInfo item) {
        mDeleteItem = item;
        mCommunityDeleteMessageRequest = new CommunityDeleteMessageRequest(mDeleteMessageCallback, item.catId, item.msgId);
        mCommunityDeleteMessageRequest.startSendRequest();
    }

    /**
     * Full-screen, half-transparent popup anchored under the filter button; it shows itself from
     * the constructor, so creating one is enough. The selection lives in the mIsSelect flags of
     * mBookType, and the same adapters are reused, so a reopened popup shows the last selection.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.popup_fillter_book, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(getResources().getDrawable(R.color.transparent_half));
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAsDropDown(parent);
            update();

            ShowAllItemGridView fillterBookType = (ShowAllItemGridView) view.findViewById(R.id.fillter_book_type);
            View sureFillterBtn = view.findViewById(R.id.sure_book_type);

            sureFillterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Confirming with nothing selected shows a toast and keeps the popup open;
                    // picking the current filter again only closes it, and a new filter reloads
                    // page 1.
                    AreaSelecteItemInfo selectItem = getSelectBookType(mBookType);
                    if (selectItem == null) {
                        ToastUtils.showShort(CommunityMessageBrowserActivity.this, R.string.global_help_message_no_select_book_type_fillter_tip);
                        return;
                    }

                    if (mSelectBookType != null && mSelectBookType.mAreaId.equals(selectItem.mAreaId)) {
                        PopupWindows.this.dismiss();
                    } else {
                        mSelectBookType = selectItem;
                        bookListRequest(mSelectBookType, true);
                        PopupWindows.this.dismiss();
                    }
                }
            });


            // The adapters are created once and then reused for every popup; only the type adapter
            // is given to the grid.
            if (mBookTypeSelectAdapter == null) {
                mBookTypeSelectAdapter = new AreaSelectAdapter(CommunityMessageBrowserActivity.this, mBookType, "2");
            }
            if (mBookWaySelectAdapter == null) {
                mBookWaySelectAdapter = new AreaSelectAdapter(CommunityMessageBrowserActivity.this, mBookWay, "2");
            }
            fillterBookType.setAdapter(mBookTypeSelectAdapter);
            fillterBookType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    refreshItemTypeSelect(mBookType, position);
                    if (mBookTypeSelectAdapter != null) {
                        mBookTypeSelectAdapter.notifyDataSetChanged();
                    }
                }
            });

        }

        /**
         * Keeps at most one item selected: the tapped item flips and all others are cleared. With
         * item 1 selected, tapping item 2 selects only 2; tapping 2 again leaves nothing selected.
         */
        private void refreshItemTypeSelect(List<AreaSelecteItemInfo> list, int position) {
            for (int i = 0; i < list.size(); i++) {
                AreaSelecteItemInfo item = list.get(i);
                if (i == position) {
                    item.mIsSelect = !item.mIsSelect;
                } else {
                    item.mIsSelect = false;
                }
            }
        }

        /**
         * Returns the first selected item, or null when none is set or the list is empty.
         */
        private AreaSelecteItemInfo getSelectBookType(List<AreaSelecteItemInfo> list) {
            AreaSelecteItemInfo selectItem = null;
            for (int i = 0; i < list.size(); i++) {
                AreaSelecteItemInfo item = list.get(i);
                if (item.mIsSelect) {
                    selectItem = item;
                    break;
                }
            }
            return selectItem;
        }
    }

    private void selectBookTypeBrawser() {
        new PopupWindows(CommunityMessageBrowserActivity.this, mFillterBookList);
    }


    /**
     * Items of any other type are ignored; the item is remembered so the dialog's later choice can
     * act on it.
     */
    @Override
    public void itemOnLongClickListener(Object item) {
        if (item instanceof CommunityMessageListResponse.CommunityItemInfo) {
            mLongClickItem = (CommunityMessageListResponse.CommunityItemInfo) item;
            showLongClickOptionDialog(mLongClickItem);
        }
    }

    /**
     * The second ListDialog argument is false for the user's own messages (isMyPublish 1) and true
     * for others; the like and collection flags are passed so the dialog can show their current
     * state.
     */
    private void showLongClickOptionDialog(CommunityMessageListResponse.CommunityItemInfo item) {
        if (1 == item.isMyPublish) {
            mListDialog = new ListDialog(CommunityMessageBrowserActivity.this, false, 1, this, item.isLike, item.isCollection);
        } else {
            mListDialog = new ListDialog(CommunityMessageBrowserActivity.this, true, 1, this,
                    item.isLike, item.isCollection);
        }
        mListDialog.show();
    }

    /**
     * Acts on mLongClickItem. Like and collection change the item before the redraw, so the list
     * shows the new state before the server answers; delete first asks for confirmation.
     */
    @Override
    public void processOption(int option) {
        if (Constant.MESSAGE_OPTION_COLLECTION == option) {
            bookCollectionRequest(mLongClickItem);
            refreshListView();
        } else if (Constant.MESSAGE_OPTION_COMMENT == option) {
            commentMessage(mLongClickItem);
        } else if (Constant.MESSAGE_OPTION_PRAISE == option) {
            bookLikeRequest(mLongClickItem);
            refreshListView();
        } else if (Constant.MESSAGE_OPTION_DELETE == option) {
            showDeleteAlertDialog();
        }
    }

    private void refreshListView() {
        if (mBrowserPublishBookAdapter != null) {
            mBrowserPublishBookAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same handling as processOption, but for an adapter button: it acts on the item passed in and
     * has no delete branch.
     */
    @Override
    public void optionProcess(int optionType, CommunityMessageListResponse.CommunityItemInfo optionItem) {
        if (Constant.MESSAGE_OPTION_COLLECTION == optionType) {
            bookCollectionRequest(optionItem);
            refreshListView();
        } else if (Constant.MESSAGE_OPTION_COMMENT == optionType) {
            commentMessage(optionItem);
        } else if (Constant.MESSAGE_OPTION_PRAISE == optionType) {
            bookLikeRequest(optionItem);
            refreshListView();
        }
    }

    /**
     * Sends both ids and the item itself to EditCommentActivity; the item can be put into the
     * Intent only because it is Serializable or Parcelable.
     */
    private void commentMessage(CommunityMessageListResponse.CommunityItemInfo item) {
        Intent intent = new Intent(CommunityMessageBrowserActivity.this, EditCommentActivity.class);
        intent.putExtra("community_cat_id_key", item.catId);
        intent.putExtra("community_item_id_key", item.msgId);
        intent.putExtra("community_message_item_key", item);
        startActivity(intent);
    }

    /**
     * The item is read when the user confirms, so a long press between opening and confirming
     * changes which message is deleted; cancel only closes the dialog.
     */
    public void showDeleteAlertDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(CommunityMessageBrowserActivity.this);
        builder.setMessage(R.string.global_help_message_delete_dialog_tip);
        builder.setTitle(R.string.global_help_message_exit_app_title);
        builder.setPositiveButton(R.string.global_sure_string, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mLongClickItem != null) {
                    startDeleteMessage(mLongClickItem);
                }
            }
        });

        builder.setNegativeButton(R.string.global_cancle_string,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

}
