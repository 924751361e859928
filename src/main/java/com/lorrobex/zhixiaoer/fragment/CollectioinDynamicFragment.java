/*
 * Shows the user's collected community messages in a paged pull-to-refresh list and lets the user
 * like, collect, comment on or delete an item. Creating the view loads page 1. Pulling down
 * reloads page 1, and pulling up asks for the next page. Every list load goes through
 * mMyCollectionListCallback, which shares mCurrPage and mDynamicItemList with the requests: page 1
 * replaces the list, later pages append, and an empty or failed load steps mCurrPage back. Like
 * and collect change the item locally first and then send a request, and their callbacks only
 * toast a failure. Choices come from two places: the adapter hands the item over directly, while
 * the long-click dialog works on mLongClickItem.
 */
package com.lorrobex.zhixiaoer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.activity.EditCommentActivity;
import com.lorrobex.zhixiaoer.adapter.BrowserCommunityMessageAdapter;
import com.lorrobex.zhixiaoer.app.BaseFragment;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.datadictionary.datainterface.ItemLongClickListener;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.publishbook.CommunityMessageListResponse;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.message.MyCollectionMessageListRequest;
import com.lorrobex.zhixiaoer.volleyinterface.publishbook.CommunityMessageCollectioinRequest;
import com.lorrobex.zhixiaoer.volleyinterface.publishbook.CommunityMessageLikeRequest;
import com.lorrobex.zhixiaoer.weight.ListDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CollectioinDynamicFragment extends BaseFragment  implements ItemLongClickListener, BrowserCommunityMessageAdapter.UserOptionProcess, ListDialog.OptioinProcessListener {

    @InjectView(id = R.id.collection_dynamic)
    private PullToRefreshListView mCollectionDynamic;

    private String mShowType = "book";

    private BrowserCommunityMessageAdapter mDyniamicAdapter;

    /**
     * Only the latest parsed response and request object of each kind is kept, because every call
     * overwrites them.
     */
    private CommunityMessageListResponse mMyCollectionListResponse;

    private HttpResponse mBookLikeResponse;

    private HttpResponse mCommunityMessageCollectionResponse;

    private MyCollectionMessageListRequest mMyCollectionMessageListRequest;

    private CommunityMessageLikeRequest mPublishBookLikeRequest;

    private CommunityMessageCollectioinRequest mPublishBookCollectionRequest;

    /**
     * The adapter gets this same list object, so clearing, adding or removing here shows up once
     * notifyDataSetChanged runs.
     */
    List<CommunityMessageListResponse.CommunityItemInfo> mDynamicItemList = new ArrayList<>();

    private ListDialog mListDialog;

    /**
     * Set on each long click and read by processOption, so a dialog choice always acts on the item
     * most recently long-pressed.
     */
    private CommunityMessageListResponse.CommunityItemInfo mLongClickItem;

    /**
     * One-based page number shared by both pull directions and the list callback. Each decrement
     * is guarded or runs only when the page is above 1, so it never drops below 1.
     */
    private int mCurrPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_collection_dynamic, container, false);
        // The injection must run before initView, which uses mCollectionDynamic.
        Injector.injectInto(this, contentView);
        // initData starts the request before initView creates the adapter, which is why the
        // callback checks mDyniamicAdapter for null.
        initData();
        initView();
        return contentView;
    }


    private void initData() {
        // A true flag resets mCurrPage to 1. The null order flag is passed through as is.
        collectionMessageRequest(null, true);
    }

    private void initView() {
        // The fragment serves both as the adapter's long-click listener and as its option handler
        // (optionProcess).
        mDyniamicAdapter = new BrowserCommunityMessageAdapter(getActivity(), mDynamicItemList, null, this, this);
        mCollectionDynamic.setAdapter(mDyniamicAdapter);
        // BOTH enables both pull-down and pull-up, each routed to its own handler below.
        mCollectionDynamic.setMode(PullToRefreshBase.Mode.BOTH);
        mCollectionDynamic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                collectionMessageRequest(null, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is bumped before the request, and a failed or empty load rolls it
                // back, so the next pull asks for the same page again.
                mCurrPage++;
                collectionMessageRequest(null, false);
            }
        });
    }


    @Override
    public void itemOnLongClickListener(Object item) {
        // Items of any other type are ignored, which leaves mLongClickItem unchanged.
        if (item instanceof CommunityMessageListResponse.CommunityItemInfo) {
            mLongClickItem = (CommunityMessageListResponse.CommunityItemInfo) item;
            showLongClickOptionDialog(mLongClickItem);
        }
    }

    private void showLongClickOptionDialog(CommunityMessageListResponse.CommunityItemInfo longClickItem) {
        // The second ListDialog argument is false only when isMyPublish is 1. The item's current
        // like and collection flags are passed along to the dialog.
        if (1 == longClickItem.isMyPublish) {
            mListDialog = new ListDialog(getActivity(), false, 1, this, longClickItem.isLike, longClickItem.isCollection);
        } else {
            mListDialog = new ListDialog(getActivity(), true, 1, this, longClickItem.isLike, longClickItem.isCollection);
        }
        mListDialog.show();
    }

    /**
     * Handles every page load. For example, if a pull-up raises mCurrPage to 3 and page 3 comes
     * back empty, the page drops back to 2, so the next pull asks for 3 again.
     */
    private BaseSendRequest.RequestResultCallback mMyCollectionListCallback = new BaseSendRequest.RequestResultCallback() {

        @Override
        public void sendRequestResult(JSONObject response) {
            // Closes the wait dialog that collectionMessageRequest opened, on every outcome.
            dismissDialog();
            mMyCollectionListResponse = CommonParserHttpResponse
                    .getPublishBookList(response.toString());
            CommonLogUtils.commonPrintLogDebug("devuser", response.toString());
            if (mMyCollectionListResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                if (mMyCollectionListResponse.data != null && mMyCollectionListResponse.data
                        .size() > 0) {
                    // Page 1 replaces the whole list, so collections the user has removed
                    // disappear on refresh. Later pages append.
                    if (1 == mCurrPage) {
                        mDynamicItemList.clear();
                    }
                    mDynamicItemList.addAll(mMyCollectionListResponse.data);
                    if (mDyniamicAdapter != null) {
                        mDyniamicAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Success with no data is treated as the end of the list: the server message
                    // is toasted and the page is rolled back.
                    ToastUtils.showShort(getActivity(), mMyCollectionListResponse.msg);
                    if (mCurrPage > 1) {
                        mCurrPage--;
                    }
                }
            } else if (Constant.HTTP_RESPONSE_NO_MESSAGE_CODE == mMyCollectionListResponse.code) {
                if (1 == mCurrPage) {
                    mDynamicItemList.clear();
                } else {
                    // This runs only when mCurrPage is not 1, so the value stays at least 1.
                    mCurrPage--;
                }
                if (mDyniamicAdapter != null) {
                    mDyniamicAdapter.notifyDataSetChanged();
                }
                ToastUtils.showShort(getActivity(), mMyCollectionListResponse.msg);
            } else {
                ToastUtils.showShort(getActivity(), mMyCollectionListResponse.msg);
                if (mCurrPage > 1) {
                    mCurrPage--;
                }
            }
            // Runs on every branch so the pull indicator always stops.
            mCollectionDynamic.onRefreshComplete();
        }

        @Override
        public void sendVolleyError(VolleyError volleyError) {
            dismissDialog();
            ToastUtils.showShort(getActivity(), R.string.global_help_message_server_error_tip);
            if (mCurrPage > 1) {
                mCurrPage--;
            }
            mCollectionDynamic.onRefreshComplete();
        }
    };


    /**
     * Sends the current page and the fixed page size as strings. Its wait dialog is dismissed by
     * mMyCollectionListCallback on both success and error.
     */
    private void collectionMessageRequest(String orderFlag, boolean isReflesh) {
        if (isReflesh) {
            mCurrPage = 1;
        }
        showWaitDialog();
        mMyCollectionMessageListRequest = new MyCollectionMessageListRequest
                (mMyCollectionListCallback, String.valueOf(mCurrPage), String.valueOf(Constant.DEFAULT_BOOK_LIST_NUMBER));
        mMyCollectionMessageListRequest.startSendRequest();
    }


    /**
     * Only a failure is reported. The like state changed in bookLikeRequest stays in place
     * whatever the server answers.
     */
    private BaseSendRequest.RequestResultCallback mBookLikeCallback = new BaseSendRequest.RequestResultCallback() {

        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mBookLikeResponse = CommonParserHttpResponse
                    .parserCommonHttpResult(response);
            if (mBookLikeResponse.code != Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                ToastUtils.showShort(getActivity(), mBookLikeResponse.msg);
            }
        }

        @Override
        public void sendVolleyError(VolleyError volleyError) {
            dismissDialog();
            ToastUtils.showShort(getActivity(), R.string.global_help_message_server_error_tip);
        }
    };


    private BaseSendRequest.RequestResultCallback mMessageCollectionCallback = new BaseSendRequest.RequestResultCallback() {

        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mCommunityMessageCollectionResponse = CommonParserHttpResponse
                    .parserCommonHttpResult(response);
            if (mCommunityMessageCollectionResponse.code != Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                ToastUtils.showShort(getActivity(), mCommunityMessageCollectionResponse.msg);
            }
        }

        @Override
        public void sendVolleyError(VolleyError volleyError) {
            dismissDialog();
            ToastUtils.showShort(getActivity(), R.string.global_help_message_server_error_tip);
        }
    };


    private void bookLikeRequest(CommunityMessageListResponse.CommunityItemInfo likeItem) {
        // Flips the flag between 1 (liked) and 2, and any value other than 1 becomes 1. For
        // example, isLike 1 with likeNum "5" becomes isLike 2 with likeNum "4". Integer.valueOf
        // throws NumberFormatException if likeNum is not numeric.
        likeItem.isLike = (likeItem.isLike == 1 ? 2 : 1);
        if (likeItem.isLike == 1) {
            int likenum = Integer.valueOf(likeItem.likeNum);
            likeItem.likeNum = String.valueOf(++likenum);
        } else {
            int likenum = Integer.valueOf(likeItem.likeNum);
            likeItem.likeNum = String.valueOf(--likenum);
        }
        // Sends the new state, which is already toggled, as a string.
        mPublishBookLikeRequest = new CommunityMessageLikeRequest(mBookLikeCallback, likeItem
                .msgId, likeItem.catId, null, String.valueOf(likeItem.isLike));
        mPublishBookLikeRequest.startSendRequest();
    }

    private void bookCollectionRequest(CommunityMessageListResponse.CommunityItemInfo likeItem) {
        // Toggles in the same way as likes. For example, isCollection 2 with collectionNum "3"
        // becomes isCollection 1 with collectionNum "4".
        likeItem.isCollection = (likeItem.isCollection == 1 ? 2 : 1);
        if (likeItem.isCollection == 1) {
            int likenum = Integer.valueOf(likeItem.collectionNum);
            likeItem.collectionNum = String.valueOf(++likenum);
        } else {
            int likenum = Integer.valueOf(likeItem.collectionNum);
            likeItem.collectionNum = String.valueOf(--likenum);
        }
        // The argument order here is catId then msgId, the reverse of the like request, so keep
        // each order when changing either call.
        mPublishBookCollectionRequest = new CommunityMessageCollectioinRequest
                (mMessageCollectionCallback, likeItem.catId, likeItem
                        .msgId, String.valueOf(likeItem.isCollection));
        mPublishBookCollectionRequest.startSendRequest();
    }


    private void refreshListView() {
        if (mDyniamicAdapter != null) {
            mDyniamicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called by the adapter with the item itself. Collect and like refresh the list at once so the
     * counts changed locally are redrawn.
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
     * Called by ListDialog, and relies on mLongClickItem having been set by
     * itemOnLongClickListener.
     */
    @Override
    public void processOption(int option) {
        if (Constant.MESSAGE_OPTION_COLLECTION == option) { // 收藏
            bookCollectionRequest(mLongClickItem);
            refreshListView();
        } else if (Constant.MESSAGE_OPTION_COMMENT == option) { // 评论
            commentMessage(mLongClickItem);
        } else if (Constant.MESSAGE_OPTION_PRAISE == option) { // 点赞
            bookLikeRequest(mLongClickItem);
            refreshListView();
        } else if (Constant.MESSAGE_OPTION_DELETE == option) {
            // Delete only removes the item from the local list, and no request is sent here.
            mDynamicItemList.remove(mLongClickItem);
            refreshListView();
        }
    }

    private void commentMessage(CommunityMessageListResponse.CommunityItemInfo longClickItem) {
        Intent editCommentIntent = new Intent(getActivity(), EditCommentActivity.class);
        // The catId and msgId go as separate extras, and the whole item goes under its own key.
        editCommentIntent.putExtra("community_cat_id_key", longClickItem.catId);
        editCommentIntent.putExtra("community_item_id_key", longClickItem.msgId);
        editCommentIntent.putExtra("community_message_item_key", longClickItem);
        startActivity(editCommentIntent);
    }
}
