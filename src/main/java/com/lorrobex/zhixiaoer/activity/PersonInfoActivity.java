/*
 * Shows one user's profile header and a paged list of that user's community messages, for the user
 * named by the user_identity extra. onCreate injects extras and views, asks for page 1, and builds
 * a pull-to-refresh list whose header is an inflated profile view; pulling down reloads page 1 and
 * pulling up fetches the next page of 10. Each network call is a request object given one of the
 * RequestResultCallback fields, and those callbacks update the shared message list, the header and
 * mCurrPage. Like, collect, comment and delete actions arrive through the adapter's option
 * callback or a long-press dialog; they change the item locally and then send a request.
 */
package com.lorrobex.zhixiaoer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.adapter.BrowserCommunityMessageAdapter;
import com.lorrobex.zhixiaoer.app.AppPrefs;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.UserBaseInfo;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.datadictionary.datainterface.ItemLongClickListener;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.HomeUserInfoResponse;
import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.PersonInfoResponse;
import com.lorrobex.zhixiaoer.httpresponse.publishbook.CommunityMessageListResponse;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.volleyinterface.AttentionFriendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.GetPersonDetailInfoRequest;
import com.lorrobex.zhixiaoer.volleyinterface.publishbook.CommunityDeleteMessageRequest;
import com.lorrobex.zhixiaoer.volleyinterface.publishbook.CommunityMessageCollectioinRequest;
import com.lorrobex.zhixiaoer.volleyinterface.publishbook.CommunityMessageLikeRequest;
import com.lorrobex.zhixiaoer.weight.CircleImageView;
import com.lorrobex.zhixiaoer.weight.CustomDialog;
import com.lorrobex.zhixiaoer.weight.ListDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own listener three ways: it receives long-presses from the adapter, option taps on a
 * row, and choices made in the ListDialog opened by a long-press.
 */
public class PersonInfoActivity extends BaseActivity implements ItemLongClickListener,
        BrowserCommunityMessageAdapter.UserOptionProcess , ListDialog.OptioinProcessListener {

    /**
     * Set by Injector.injectInto in onCreate, so it is null until then; every profile, attention
     * and own-profile check uses it.
     */
    @InjectExtra(key = "user_identity")
    private String mUid;

    @InjectView(id = R.id.person_message)
    private PullToRefreshListView mPersonMessage;

    @InjectView(id = R.id.no_message_tip)
    private TextView mNoMessageTip;

    /**
     * The one backing list for the adapter. The profile callback clears it on page 1 and appends
     * each page's trendList, and a successful delete removes from it; each change is followed by
     * notifyDataSetChanged.
     */
    List<CommunityMessageListResponse.CommunityItemInfo> mMessageItemList = new ArrayList<>();

    @InjectExtra(key = "dynamics_show_type")
    private String mShowType;

    private BrowserCommunityMessageAdapter mMessageAdapter;

    private CommunityMessageCollectioinRequest mPublishBookCollectionRequest;

    private CommunityMessageLikeRequest mPublishBookLikeRequest;

    private HttpResponse mCommunityMessageCollectionResponse;

    private HttpResponse mBookLikeResponse;

    private PersonInfoResponse mPersonInfoResponse;

    private GetPersonDetailInfoRequest mGetPersonDetailInfoRequest;

    private HomeUserInfoResponse mHomeUserInfoResponse;

    private AttentionFriendRequest mAttentionFriendRequest;

    private HttpResponse mAttentionFriendResulte;

    private HttpResponse mDeleteMessageResponse;

    /**
     * One-based page number sent with each profile request. It is raised before a pull-up request
     * and lowered again when that load fails or comes back empty, so it always names the last page
     * that actually loaded.
     */
    private int mCurrPage = 1;

    private String mPersonName;

    private String mPersonSex;

    private String mPersonFaceUrl;

    private CommunityDeleteMessageRequest mCommunityDeleteMessageRequest;

    private PersonInfoResponse.BaseInfo mPersonBaseInfo;

    private View mHeadView;

    private ImageView mBack;

    private TextView mTitle;

    private TextView mCare;

    private TextView mNikeName;

    private CircleImageView mPersonHead;

    private ImageView mSexFlag;

    private TextView mSchoolInfo;

    private ListDialog mListDialog;

    /**
     * The row chosen by the latest long-press; processOption and the delete confirmation act on
     * this item.
     */
    private CommunityMessageListResponse.CommunityItemInfo mLongClickItem;
    /**
     * The row a delete request was sent for, kept apart from mLongClickItem so the callback
     * removes the right item.
     */
    private CommunityMessageListResponse.CommunityItemInfo mDeleteItem;

    /**
     * Handles the follow/unfollow reply. On success, the type that was sent ("1" follow, otherwise
     * unfollow) picks the toast and becomes the new isAttention, and the button is redrawn from
     * it. For example, sending "2" makes isAttention "2", and the button then reads as follow.
     */
    private BaseSendRequest.RequestResultCallback mAttentionCallback = new BaseSendRequest.RequestResultCallback() {
        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mAttentionFriendResulte = CommonParserHttpResponse.parserCommonHttpResult(response.toString());
             CommonLogUtils.commonPrintLogDebug("debugtag", response.toString());
            if (mAttentionFriendResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                if (mAttentionFriendRequest.getAttentionType().equals("1")) {
                    ToastUtils.showShort(PersonInfoActivity.this, R.string.global_help_message_attention_friend_tip);
                } else {
                    ToastUtils.showShort(PersonInfoActivity.this, R.string.global_help_message_cancel_attention_friend_tip);
                }
                // Copying the sent type into mPersonBaseInfo lets the next tap compute the
                // opposite type in attentionFriendRequest without reloading the profile.
                mPersonBaseInfo.isAttention = mAttentionFriendRequest.getAttentionType();
                refreshAttentionButton(mPersonBaseInfo);

            } else {
                ToastUtils.showShort(PersonInfoActivity.this, mAttentionFriendResulte.msg);
            }
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(PersonInfoActivity.this, R.string.global_help_message_server_error_tip);
        }
    };

    /**
     * Handles each profile page reply. A success with data fills the header on page 1 and appends
     * trend items. A failure code, missing data or a network error moves a raised page number
     * back, so the next pull-up asks for the same page again.
     */
    private BaseSendRequest.RequestResultCallback mGetPersonCallback = new BaseSendRequest.RequestResultCallback() {
        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mPersonInfoResponse = CommonParserHttpResponse.getPersonInfoResponse(response.toString());
             CommonLogUtils.commonPrintLogDebug("debugtag", response.toString());
            if (mPersonInfoResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                if (mPersonInfoResponse.data != null) {
                    // Page 1 means a fresh load from onCreate or a pull-down, so the old items are
                    // dropped and the header is refilled; later pages only append.
                    if (1 == mCurrPage) {
                        mMessageItemList.clear();
                        if (mPersonInfoResponse.data.baseinfo != null) {
                            refreshHeadView(mPersonInfoResponse.data.baseinfo);
                        }
                    }
                    // An empty or missing trendList on a later page leaves the current items and
                    // the tip as they are and moves the page back. Only an empty first page shows
                    // the no-message tip.
                    if (mPersonInfoResponse.data.trendList != null
                            && mPersonInfoResponse.data.trendList.size() > 0) {
                        mMessageItemList.addAll(mPersonInfoResponse.data.trendList);
                        if (mMessageAdapter != null)                            {
                            mMessageAdapter.notifyDataSetChanged();
                        }
                        mNoMessageTip.setVisibility(View.GONE);
                    } else {
                        if (1 == mCurrPage) {
                            mNoMessageTip.setVisibility(View.VISIBLE);
                        } else {
                            mCurrPage--;
                        }
                    }
                } else {
                    // Page 1 is never lowered, so mCurrPage cannot drop below 1.
                    if (mCurrPage > 1) {
                        mCurrPage--;
                    }
                    ToastUtils.showShort(PersonInfoActivity.this, mPersonInfoResponse.msg);
                }
            }else {
                if (mCurrPage > 1) {
                    mCurrPage--;
                }
                ToastUtils.showShort(PersonInfoActivity.this, mPersonInfoResponse.msg);
            }
            // Called on every reply path, including the error path below, so the pull indicator
            // stops whether or not the load worked.
            mPersonMessage.onRefreshComplete();
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            if (mCurrPage > 1) {
                mCurrPage--;
            }
            ToastUtils.showShort(PersonInfoActivity.this, R.string.global_help_message_server_error_tip);
            mPersonMessage.onRefreshComplete();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        // Must run before initData, because the request built there reads mUid from the injected
        // extras.
        Injector.injectInto(this);
        // Sends the first request before initView creates the adapter; the success callback checks
        // mMessageAdapter for null before notifying it.
        initData();
        initView();
    }

    private void initData(){
    	// The cached user JSON is parsed only when it is non-empty; when it is empty the name, sex
    	// and face fields stay null.
    	String presonJsonString = AppPrefs.get(this).getUserInfoCache();
        if (StringUtils.isNotEmpty(presonJsonString)) {
             mHomeUserInfoResponse = CommonParserHttpResponse.parserHomeUserInfoResulte(presonJsonString);
            mPersonName = mHomeUserInfoResponse.data.alias;
            mPersonSex = mHomeUserInfoResponse.data.sex;
            mPersonFaceUrl = mHomeUserInfoResponse.data.faceUrl;
        }
        // true resets mCurrPage to 1, so the first load also fills the header.
        getPersonInfoRequest(true);
    }

    /**
     * Like results only report a failure message; the item was already flipped locally in
     * bookLikeRequest before the request was sent.
     */
    private BaseSendRequest.RequestResultCallback mBookLikeCallback = new BaseSendRequest.RequestResultCallback() {
        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mBookLikeResponse = CommonParserHttpResponse.parserCommonHttpResult(response);
            if (mBookLikeResponse.code != Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                ToastUtils.showShort(PersonInfoActivity.this, mBookLikeResponse.msg);
            }
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(PersonInfoActivity.this, R.string.global_help_message_server_error_tip);
        }
    };

    /**
     * Collection replies work like the like callback: a toast only on a failure code or a network
     * error.
     */
    private BaseSendRequest.RequestResultCallback mMessageCollectionCallback = new BaseSendRequest.RequestResultCallback() {
        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mCommunityMessageCollectionResponse = CommonParserHttpResponse.parserCommonHttpResult(response);
            if (mCommunityMessageCollectionResponse.code != Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                ToastUtils.showShort(PersonInfoActivity.this, mCommunityMessageCollectionResponse.msg);
            }
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(PersonInfoActivity.this, R.string.global_help_message_server_error_tip);
        }
    };

    private void initView(){
        initHeadView();
        // The inflated head view goes to the adapter together with the shared item list and this
        // activity as both the long-press listener and the option handler.
        mMessageAdapter = new BrowserCommunityMessageAdapter(
                PersonInfoActivity.this,
                mMessageItemList,
                mHeadView,
                PersonInfoActivity.this,
                this);
        mPersonMessage.setAdapter(mMessageAdapter);
        // BOTH turns on pull-down and pull-up, which map to onPullDownToRefresh and
        // onPullUpToRefresh below.
        mPersonMessage.setMode(PullToRefreshBase.Mode.BOTH);
        mPersonMessage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getPersonInfoRequest(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before the request is built, so the request asks for
                // the next page; a failed or empty load moves it back. A pull-down resets it to 1
                // through getPersonInfoRequest(true).
                mCurrPage++;
                getPersonInfoRequest(false);
            }
        });
    }

    private void initHeadView(){
        // Inflated with no parent, because it is placed inside the list through the adapter rather
        // than in the activity layout.
        mHeadView = LayoutInflater.from(PersonInfoActivity.this).inflate(R.layout.persion_info_head, null);
        mBack = (ImageView)mHeadView.findViewById(R.id.left);
        mTitle = (TextView)mHeadView.findViewById(R.id.title);
        mCare = (TextView)mHeadView.findViewById(R.id.right);
        mSchoolInfo = (TextView)mHeadView.findViewById(R.id.school_info);
        mPersonHead = (CircleImageView)mHeadView.findViewById(R.id.person_info_head);
        mNikeName = (TextView)mHeadView.findViewById(R.id.person_nike_name);
        mSexFlag = (ImageView)mHeadView.findViewById(R.id.person_sex_flag);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                finish();
            }});
        // The follow button starts hidden and is shown by refreshHeadView only once the server
        // reply includes an isAttention value.
        mTitle.setVisibility(View.GONE);
        mCare.setVisibility(View.GONE);
    }

    /**
     * Fills the header from a page-1 reply and keeps baseInfo as mPersonBaseInfo, which the follow
     * button and the avatar click read later.
     */
    private void refreshHeadView(PersonInfoResponse.BaseInfo baseInfo) {
        mPersonBaseInfo = baseInfo;
        // isAttention "1" means already followed, so the button offers to cancel; any other
        // non-empty value offers to follow.
        if (StringUtils.isNotEmpty(baseInfo.isAttention)) {
            mCare.setVisibility(View.VISIBLE);
            if (baseInfo.isAttention.equals("1")) {
                mCare.setText(R.string.my_center_cancel_friend);
            } else {
                mCare.setText(R.string.my_center_care_friend);
            }
            mCare.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View arg0) {
                    attentionFriendRequest();
                }});
        }

        // This check runs after the button setup above, so on the user's own profile it hides a
        // button that was just made visible.
        String myUid = UserBaseInfo.currentUser().mUserId;

        if (StringUtils.isNotEmpty(myUid)) {
            if (myUid.equals(mUid)) {
                mCare.setVisibility(View.GONE);
            }
        }

        if (StringUtils.isNotEmpty(baseInfo.alias)) {
            mNikeName.setText(baseInfo.alias);
        }
        if (StringUtils.isNotEmpty(baseInfo.collegeName)) {
            mSchoolInfo.setText(baseInfo.collegeName);
        }

        // "男" and any empty or other value use the boy flag drawable; only "女" uses the girl flag
        // drawable.
        if (StringUtils.isNotEmpty(baseInfo.sex) && baseInfo.sex.equals("男")) {
            mSexFlag.setBackgroundResource(R.drawable.persion_info_boy_flag);
        } else if (StringUtils.isNotEmpty(baseInfo.sex) && baseInfo.sex.equals("女")) {
            mSexFlag.setBackgroundResource(R.drawable.person_info_gril_flag);
        } else {
            mSexFlag.setBackgroundResource(R.drawable.persion_info_boy_flag);
        }
        if (StringUtils.isNotEmpty(baseInfo.faceUrl)) {
            ImageLoader.getInstance().displayImage(baseInfo.faceUrl,mPersonHead);
            // The click reads mPersonBaseInfo.faceUrl when it happens, not baseInfo, so a later
            // page-1 refresh changes which image opens.
            mPersonHead.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View arg0) {
                    if (StringUtils.isNotEmpty(mPersonBaseInfo.faceUrl)) {
                        ArrayList<String> imageUrls = new ArrayList<String>();
                        imageUrls.add(mPersonBaseInfo.faceUrl);
                        imageBrower(0, imageUrls);
                    }
                }});
        }
    }

    /**
     * Redraws only the follow button after a follow reply, with the same label rule as
     * refreshHeadView, without touching the rest of the header.
     */
    private void refreshAttentionButton(PersonInfoResponse.BaseInfo baseInfo) {
        if (StringUtils.isNotEmpty(baseInfo.isAttention)) {
            mCare.setVisibility(View.VISIBLE);
            if (baseInfo.isAttention.equals("1")) {
                mCare.setText(R.string.my_center_cancel_friend);
            } else {
                mCare.setText(R.string.my_center_care_friend);
            }
            mCare.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View arg0) {
                    attentionFriendRequest();
                }});
        }
    }

    @Override
    public void itemOnLongClickListener(Object item) {
        // Only message rows are acted on; any other object is ignored and mLongClickItem stays as
        // it was.
        if (item instanceof CommunityMessageListResponse.CommunityItemInfo) {
            mLongClickItem = (CommunityMessageListResponse.CommunityItemInfo) item;
            showLongClickOptionDialog(mLongClickItem);
        }
    }

    private void showLongClickOptionDialog(CommunityMessageListResponse.CommunityItemInfo item) {
        // The dialog differs only in its boolean argument: false when isMyPublish is 1, true
        // otherwise. The like and collection flags are passed so the dialog can show the item's
        // current state.
        if (1 == item.isMyPublish) {
            mListDialog = new ListDialog(this, false, 1, this, item.isLike, item.isCollection);
        } else {
            mListDialog = new ListDialog(this, true, 1, this, item.isLike, item.isCollection);
        }
        mListDialog.show();
    }

    /**
     * Each call shows the wait dialog and asks for page mCurrPage with a page size of 10. With
     * reset false the caller must already have set mCurrPage, as onPullUpToRefresh does.
     */
    private void getPersonInfoRequest(boolean reset) {
        if (reset) {
            mCurrPage = 1;
        }
        showWaitDialog();
        mGetPersonDetailInfoRequest = new GetPersonDetailInfoRequest(mGetPersonCallback, mUid,
                String.valueOf(mCurrPage), String.valueOf(10));
        mGetPersonDetailInfoRequest.startSendRequest();
    }

    /**
     * Sends "2" when isAttention is "1" and "1" otherwise. Nothing is sent while the profile has
     * not loaded or isAttention is empty.
     */
    private void attentionFriendRequest() {
        String attentionType = "";
        if (mPersonBaseInfo != null && StringUtils.isNotEmpty(mPersonBaseInfo.isAttention)) {
            if (mPersonBaseInfo.isAttention.equals("1")) {
                attentionType = "2";
            } else {
                attentionType = "1";
            }
            mAttentionFriendRequest = new AttentionFriendRequest(mAttentionCallback, attentionType, mUid);
            mAttentionFriendRequest.startSendRequest();
        }
    }

    private void bookLikeRequest(CommunityMessageListResponse.CommunityItemInfo item){
        // Flips the like flag: 1 becomes 2, and any other value becomes 1. For example, isLike 1
        // with likeNum "5" becomes isLike 2 with likeNum "4"; isLike 2 with likeNum "4" becomes
        // isLike 1 with likeNum "5".
        item.isLike = item.isLike == 1 ? 2 : 1;
        if (item.isLike == 1) {
            // likeNum must hold an integer string; Integer.valueOf throws NumberFormatException
            // otherwise, before any request is sent.
            int likeNumber = Integer.valueOf(item.likeNum);
            ++likeNumber;
            item.likeNum = String.valueOf(likeNumber);
        } else {
            int likeNumber = Integer.valueOf(item.likeNum);
            --likeNumber;
            item.likeNum = String.valueOf(likeNumber);
        }
        // Sends the new flag, not the old one, so the server gets the state the user just chose.
        mPublishBookLikeRequest = new CommunityMessageLikeRequest(
                mBookLikeCallback,
                item.msgId,
                item.catId,
                null,
                String.valueOf(item.isLike));
        mPublishBookLikeRequest.startSendRequest();
    }

    private void bookCollectionRequest(CommunityMessageListResponse.CommunityItemInfo item){
        // Same toggle as likes: isCollection 1 becomes 2 and the count drops by one; any other
        // value becomes 1 and the count rises by one. collectionNum must parse as an integer.
        item.isCollection = item.isCollection == 1 ? 2 : 1;
        if (item.isCollection == 1) {
            int collectionNum = Integer.valueOf(item.collectionNum);
            ++collectionNum;
            item.collectionNum = String.valueOf(collectionNum);
        } else {
            int collectionNum = Integer.valueOf(item.collectionNum);
            --collectionNum;
            item.collectionNum = String.valueOf(collectionNum);
        }
        mPublishBookCollectionRequest = new CommunityMessageCollectioinRequest(
                mMessageCollectionCallback,
                item.catId,
                item.msgId,
                String.valueOf(item.isCollection));
        mPublishBookCollectionRequest.startSendRequest();
    }

    private void refreshListView() {
        if (mMessageAdapter != null)                            {
            mMessageAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Called by the adapter for a tap on one row with that row's item: 4 collects, 1 comments, 3
     * likes. Other values do nothing, and delete is not offered here.
     */
    @Override
    public void optionProcess(int optionType, CommunityMessageListResponse.CommunityItemInfo optionItem) {
        // The list is redrawn right after the local toggle, so the new count shows before the
        // server replies.
        if (4 == optionType) {
            bookCollectionRequest(optionItem);
            refreshListView();
        } else if (1 == optionType) {
            commentMessage(optionItem);
        } else if (3 == optionType) {
            bookLikeRequest(optionItem);
            refreshListView();
        }
    }

    /**
     * Called by the ListDialog after a long-press; it acts on mLongClickItem with the same codes
     * as optionProcess, plus 2, which asks to confirm a delete.
     */
    @Override
    public void processOption(int option) {
        if (4 == option) {
            bookCollectionRequest(mLongClickItem);
            refreshListView();
        } else if ( 1 == option) {
            commentMessage(mLongClickItem);
        } else if (3 == option) {
            bookLikeRequest(mLongClickItem);
            refreshListView();
        } else if (2 == option){
            showDeleteAlertDialog();
        }
    }

    /**
     * Opens the comment editor with the item's category id, message id and the item itself as
     * extras.
     */
    private void commentMessage(CommunityMessageListResponse.CommunityItemInfo item){
        Intent intent = new Intent(PersonInfoActivity.this, EditCommentActivity.class);
        intent.putExtra("community_cat_id_key", item.catId);
        intent.putExtra("community_item_id_key", item.msgId);
        intent.putExtra("community_message_item_key", item);
        startActivity(intent);
    }

    /**
     * Opens the image pager on urls2 starting at position; the avatar click passes a one-element
     * list and index 0.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(PersonInfoActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * Stores the target in mDeleteItem before sending, so the callback removes the item that was
     * confirmed.
     */
    private void startDeleteMessage(CommunityMessageListResponse.CommunityItemInfo item) {
        mDeleteItem = item;
        mCommunityDeleteMessageRequest = new CommunityDeleteMessageRequest(
                mDeleteMessageCallback,item.catId,item.msgId);
        mCommunityDeleteMessageRequest.startSendRequest();
    }

    /**
     * On success removes mDeleteItem through List.remove(Object), which matches by equals, then
     * redraws; a failure code or a network error only shows a toast.
     */
    private BaseSendRequest.RequestResultCallback mDeleteMessageCallback = new BaseSendRequest.RequestResultCallback() {
        @Override
        public void sendRequestResult(JSONObject response) {
            dismissDialog();
            mDeleteMessageResponse = CommonParserHttpResponse.parserCommonHttpResult(response);
            if (mDeleteMessageResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
                // Removes the item the delete request was sent for, even if another long-press
                // changed mLongClickItem while the request was in flight.
                mMessageItemList.remove(mDeleteItem);
                refreshListView();
            }
            else {
                ToastUtils.showShort(PersonInfoActivity.this, mDeleteMessageResponse.msg);
            }
        }

        @Override
        public void sendVolleyError(VolleyError error) {
            dismissDialog();
            ToastUtils.showShort(PersonInfoActivity.this, R.string.global_help_message_server_error_tip);
        }
    };

    /**
     * Confirmation for option 2. Only the positive button sends the delete, and only when a
     * long-pressed item exists; both buttons close the dialog first.
     */
    public void showDeleteAlertDialog(){
        CustomDialog.Builder builder = new CustomDialog.Builder(PersonInfoActivity.this);
        builder.setMessage(R.string.global_help_message_delete_dialog_tip);
        builder.setTitle(R.string.global_help_message_exit_app_title);
        builder.setPositiveButton(R.string.global_sure_string, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mLongClickItem != null){
                    startDeleteMessage(mLongClickItem);
                }
            }});
        builder.setNegativeButton(R.string.global_cancle_string,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                dialog.dismiss();
            }});
        builder.create().show();
    }
}
