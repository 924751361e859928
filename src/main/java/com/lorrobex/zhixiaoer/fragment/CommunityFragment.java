/*
 * Shows a paged feed of community messages of the "schoolsq" category in a pull-to-refresh list
 * and lets the user like, collect, comment on or delete them. bookListRequest sends a page
 * request, and its callback fills mSchoolPublicItemList, the list handed to the adapter in
 * initView; callbacks change that list in place and then notify the adapter. mCurrPage is shared
 * state: pull up raises it before requesting, while pull down and the error view reset it to 1,
 * and failed or empty responses step it back. Like and collect toggle the item's flag and count
 * locally and redraw before the request goes out. Delete waits for a confirmation dialog and
 * removes the row after a success code, and MessageRefreshEvent bus events patch matching rows or
 * reload page 1.
 */
package com.lorrobex.zhixiaoer.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.salesuite.saf.eventbus.Subscribe;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.activity.CommunityMessageBrowserActivity;
import com.lorrobex.zhixiaoer.activity.EditCommentActivity;
import com.lorrobex.zhixiaoer.activity.MainTopRightDialog;
import com.lorrobex.zhixiaoer.adapter.BrowserCommunityMessageAdapter;
import com.lorrobex.zhixiaoer.app.BaseFragment;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.datadictionary.datainterface.ItemLongClickListener;
import com.lorrobex.zhixiaoer.datadictionary.refreshevent.MessageRefreshEvent;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.publishbook.CommunityMessageListResponse;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.publishbook.CommunityDeleteMessageRequest;
import com.lorrobex.zhixiaoer.volleyinterface.publishbook.CommunityListRequest;
import com.lorrobex.zhixiaoer.volleyinterface.publishbook.CommunityMessageCollectioinRequest;
import com.lorrobex.zhixiaoer.volleyinterface.publishbook.CommunityMessageLikeRequest;
import com.lorrobex.zhixiaoer.weight.CustomDialog;
import com.lorrobex.zhixiaoer.weight.ListDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 一级目录校园社区
 */
public class CommunityFragment extends BaseFragment implements ItemLongClickListener, BrowserCommunityMessageAdapter.UserOptionProcess, ListDialog.OptioinProcessListener
{
  @InjectView(id = R.id.title)
  private TextView mTitle;
  @InjectView(id = R.id.no_message_tip)
  private TextView mNoMessageTip;
  @InjectView(id = R.id.right)
  private TextView mPuplish;
  /**
   * Inflated in initHeadView and passed to the adapter; it holds the two entry images that
   * mOnClickListener handles.
   */
  private View mHeadView;
  @InjectView(id = R.id.school_public_info)
  private PullToRefreshListView mSchoolPublicInfo;
  @InjectView(id = R.id.network_error_tip)
  private View mNetWorkError;

  /**
   * Category id sent with each list request and compared with event.mItem.catId to filter bus
   * events.
   */
  private String mShowType = "schoolsq";

  private BrowserCommunityMessageAdapter mBrowserPublishBookAdapter;
  /**
   * Passed to the adapter in initView and changed only in place here (clear, addAll, remove),
   * followed by notifyDataSetChanged.
   */
  List<CommunityMessageListResponse.CommunityItemInfo> mSchoolPublicItemList = new ArrayList<>();
  /**
   * Row last long-pressed; processOption and the delete confirmation act on this field rather than
   * on a passed item.
   */
  private CommunityMessageListResponse.CommunityItemInfo mLongClickItem;
  //当前请求的页码
  private int mCurrPage = 1;
  //请求的返回结果
  private CommunityMessageListResponse mCommunityListResponse;
  private HttpResponse mCommunityMessageCollectionResponse;
  private HttpResponse mBookLikeResponse;
  private HttpResponse mDeleteMessageResponse;
  //请求对象
  private CommunityListRequest mCommunityListRequest;
  private CommunityMessageLikeRequest mPublishBookLikeRequest;
  private CommunityMessageCollectioinRequest mPublishBookCollectionRequest;
  private CommunityDeleteMessageRequest mCommunityDeleteMessageRequest;
  private ListDialog mListDialog;
  /**
   * Set when a delete request is sent, so that the success callback removes that row.
   */
  private CommunityMessageListResponse.CommunityItemInfo mDeleteItem;

  /**
   * 获取瀑布流请求的回调
   */
  private BaseSendRequest.RequestResultCallback mCommunityListCallback = new BaseSendRequest.RequestResultCallback()
  {
    // Branches on the code: success with rows, success without rows, the no-message code, and any
    // other code. Every branch falls through to onRefreshComplete, so the pull indicator stops.
    public void sendRequestResult(JSONObject data)
    {
      dismissDialog();
      mCommunityListResponse = CommonParserHttpResponse.getPublishBookList(data.toString());
      CommonLogUtils.commonPrintLogDebug("community", data.toString());
      mNetWorkError.setVisibility(View.GONE);
      if (Constant.HTTP_RESPONSE_SUCCESS_CODE == mCommunityListResponse.code)
      { //本次请求成功响应
        mNoMessageTip.setVisibility(View.GONE);
        // Example: a reply for page 1 with 10 rows clears the list and refills it, while a reply
        // for page 3 appends its 10 rows after those already shown.
        if (null != mCommunityListResponse.data && mCommunityListResponse.data.size() > 0)
        {
          //请求第一页时先清空列表
          if (1 == mCurrPage)
            mSchoolPublicItemList.clear();
          mSchoolPublicItemList.addAll(mCommunityListResponse.data);
          if (null != mBrowserPublishBookAdapter)
            mBrowserPublishBookAdapter.notifyDataSetChanged();
        }
        else
        {
          // A success with null or empty data keeps the rows and steps the page back, so the next
          // pull up asks for the same page. Example: pull up from page 2 sets mCurrPage to 3, and
          // an empty page 3 returns it to 2; page 1 is never lowered.
          mNoMessageTip.setVisibility(View.GONE);
          ToastUtils.showShort(getActivity(), mCommunityListResponse.msg);
          if (1 < mCurrPage)
            mCurrPage--;
        }
      }
      else if (Constant.HTTP_RESPONSE_NO_MESSAGE_CODE == mCommunityListResponse.code)
      {
        //没有数据
        if (1 == mCurrPage)
          mSchoolPublicItemList.clear();
        else
          mCurrPage--;

        if (null != mBrowserPublishBookAdapter)
          mBrowserPublishBookAdapter.notifyDataSetChanged();
        // Because page 1 was cleared above, the tip appears when page 1 gets the no-message code;
        // on later pages the rows already shown remain.
        if (mSchoolPublicItemList.size() <= 0)
          mNoMessageTip.setVisibility(View.VISIBLE);
        ToastUtils.showShort(getActivity(), mCommunityListResponse.msg);
      }
      else
      {
        // Any other code keeps the current rows, shows the server message and undoes a pull-up
        // increment.
        ToastUtils.showShort(getActivity(), mCommunityListResponse.msg);
        mNoMessageTip.setVisibility(View.GONE);
        if (1 < mCurrPage)
          mCurrPage--;
      }
      mSchoolPublicInfo.onRefreshComplete();
    }

    // A network or server failure stops the indicator, undoes a pull-up increment and shows the
    // error view, which reloads page 1 when tapped.
    public void sendVolleyError(VolleyError error)
    {
      mSchoolPublicInfo.onRefreshComplete();
      dismissDialog();
      ToastUtils.showShort(getActivity(), R.string.global_help_message_server_error_tip);
      if (1 < mCurrPage)
        mCurrPage--;
      mNetWorkError.setVisibility(View.VISIBLE);
    }
  };

  /**
   * The item was already changed locally before sending, so this callback leaves the list alone
   * and only shows the server message when the code is not 0.
   */
  private BaseSendRequest.RequestResultCallback mBookLikeCallback = new BaseSendRequest.RequestResultCallback()
  {
    public void sendRequestResult(JSONObject data)
    {
      dismissDialog();
      mBookLikeResponse = CommonParserHttpResponse.parserCommonHttpResult(data);

      if (0 != mBookLikeResponse.code)
        ToastUtils.showShort(getActivity(), mBookLikeResponse.msg);
    }

    public void sendVolleyError(VolleyError error)
    {
      dismissDialog();
      ToastUtils.showShort(getActivity(), R.string.global_help_message_server_error_tip);
    }
  };

  /**
   * Handled like the like callback, for the requests sent by bookCollectionRequest.
   */
  private BaseSendRequest.RequestResultCallback mMessageCollectionCallback = new BaseSendRequest.RequestResultCallback()
  {
    public void sendRequestResult(JSONObject data)
    {
      dismissDialog();
      mCommunityMessageCollectionResponse = CommonParserHttpResponse.parserCommonHttpResult(data);

      if (0 != mCommunityMessageCollectionResponse.code)
        ToastUtils.showShort(getActivity(), mCommunityMessageCollectionResponse.msg);
    }

    public void sendVolleyError(VolleyError error)
    {
      dismissDialog();
      ToastUtils.showShort(getActivity(), R.string.global_help_message_server_error_tip);
    }
  };

  /**
   * The row stays in the list until this callback sees the success code; on any other code it
   * remains and the message is shown.
   */
  private BaseSendRequest.RequestResultCallback mDeleteMessageCallback = new BaseSendRequest.RequestResultCallback()
  {
    public void sendRequestResult(JSONObject data)
    {
      dismissDialog();
      mDeleteMessageResponse = CommonParserHttpResponse.parserCommonHttpResult(data);
      if (Constant.HTTP_RESPONSE_SUCCESS_CODE == mDeleteMessageResponse.code)
      { //删除成功
        // Removes the item the delete request was sent for, even if another was long pressed since.
        mSchoolPublicItemList.remove(mDeleteItem);
       refreshListView();
      }
      else
        ToastUtils.showShort(getActivity(), mDeleteMessageResponse.msg);
    }

    public void sendVolleyError(VolleyError error)
    {
      dismissDialog();
      ToastUtils.showShort(getActivity(), R.string.global_help_message_server_error_tip);
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // injectInto comes first because initView and the list callbacks dereference the injected
    // views; the adapter null checks in the callbacks cover a reply that arrives before initView
    // creates it.
    View mCommunityView = inflater.inflate(R.layout.fragment_community, container, false);
    Injector.injectInto(this, mCommunityView);
    initData();
    initView();
    return mCommunityView;
  }

  private void initData()
  {
    bookListRequest(null, true);
  }

  private void initHeadView()
  {
    // Both entry images share mOnClickListener, which tells them apart by view id.
    mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.community_head_view, null);
    mSchoolJobEntry = (ImageView) mHeadView.findViewById(R.id.school_job_entry);
    mPublishBookEntry = (ImageView) mHeadView.findViewById(R.id.publish_book_entry);
    mSchoolJobEntry.setOnClickListener(mOnClickListener);
    mPublishBookEntry.setOnClickListener(mOnClickListener);
  }

  private void initView()
  {
    mTitle.setText(R.string.main_tab_lable_community);
    mPuplish.setVisibility(View.VISIBLE);
    mPuplish.setText(R.string.publish_book_activity_publish_action);
    mPuplish.setOnClickListener(mOnClickListener);

    //初始化头部视图
    initHeadView();
    //初始化适配器对象
    mBrowserPublishBookAdapter = new BrowserCommunityMessageAdapter(getActivity(), mSchoolPublicItemList, mHeadView, this, this);
    mSchoolPublicInfo.setAdapter(mBrowserPublishBookAdapter);
    // BOTH enables both gestures: pull down reloads page 1, and pull up requests the next page.
    mSchoolPublicInfo.setMode(PullToRefreshBase.Mode.BOTH);
    mSchoolPublicInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
    {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
      {
        bookListRequest(null, true);
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
      {
        // Loading more advances the page before the request; a failed or empty load rolls it back.
        // Pull down, and the error view, pass isRefresh = true, which resets the page to 1.
        mCurrPage++;
        bookListRequest(null, false);
      }
    });
    mSchoolPublicInfo.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {

      }
    });
    // Retries from page 1 whichever page failed.
    mNetWorkError.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        bookListRequest(null, true);
      }
    });
  }

  @Subscribe
  public void onMessageRefreshEvent(MessageRefreshEvent event)
  {
    // Only events for this fragment's category (mShowType, "schoolsq") are applied: a new post
    // (type 0) reloads page 1, the others update the item with a matching msgId.
    if (null ==  event || null == event.mItem || !event.mItem.catId.equals(mShowType))
      return;

    if (0 == event.mRefreshType)
    { //新发布的消息，重新加载第一页
      bookListRequest(null, true);
      return;
    }

    // With no rows there is nothing to patch, and no redraw happens.
    if (mSchoolPublicItemList.size() <= 0)
      return;

    // The loop does not stop at the first match, so every row with that msgId is updated; types
    // other than 1, 3, 4 and 6 change nothing but still trigger the redraw below.
    for (CommunityMessageListResponse.CommunityItemInfo temp : mSchoolPublicItemList)
    {
      if (temp.msgId.equals(event.mItem.msgId))
      {
        //刷新该条消息
        if (4 == event.mRefreshType)
        { //收藏数
          temp.collectionNum = event.mItem.collectionNum;
          temp.isCollection = event.mItem.isCollection;
        }
        else if (3 == event.mRefreshType)
        { //点赞数
          temp.likeNum = event.mItem.likeNum;
          temp.isLike = event.mItem.isLike;
        }
        else if (1 == event.mRefreshType)
        { //评论数
          temp.commentNum = event.mItem.commentNum;
        } else if (6 == event.mRefreshType){ //收藏，点赞，评论
          // Type 6 copies all three counts but leaves isLike and isCollection as they were.
          temp.collectionNum = event.mItem.collectionNum;
          temp.likeNum = event.mItem.likeNum;
          temp.commentNum = event.mItem.commentNum;
        }
      }
    }
    refreshListView();
  }

  @Override
  public void itemOnLongClickListener(Object item)
  {
    // A long click whose payload is not a CommunityItemInfo is ignored, and mLongClickItem keeps
    // its previous value.
    if (item instanceof CommunityMessageListResponse.CommunityItemInfo)
    {
      mLongClickItem = (CommunityMessageListResponse.CommunityItemInfo) item;
      showLongClickOptionDialog(mLongClickItem);
    }
  }

  /**
   * 请求删除该消息
   *
   * @param item
   */
  private void startDeleteMessage(CommunityMessageListResponse.CommunityItemInfo item)
  {
    // Recorded before sending so that the callback knows which row to remove.
    mDeleteItem = item;
    mCommunityDeleteMessageRequest = new CommunityDeleteMessageRequest(mDeleteMessageCallback, item.catId, item.msgId);
    mCommunityDeleteMessageRequest.startSendRequest();
  }


  /**
   * 长按时显示的弹框
   */
  private void showLongClickOptionDialog(CommunityMessageListResponse.CommunityItemInfo item)
  {
    // isMyPublish of 1 marks the user's own post; only the second ListDialog argument differs
    // between the two branches, and the current like and collect flags are passed to both.
    if (1 == item.isMyPublish)//属于自身发布的内容
      mListDialog = new ListDialog(getActivity(), false, 1, this, item.isLike, item.isCollection);
    else
      mListDialog = new ListDialog(getActivity(), true, 1, this, item.isLike, item.isCollection);

    mListDialog.show();
  }

  /**
   * 请求获取社区消息列表
   *
   * @param bookType
   * @param isRefresh 本次请求是否刷新数据
   */

  private void bookListRequest(String bookType, boolean isRefresh)
  {
    // Only a refresh resets the page; otherwise mCurrPage is used as onPullUpToRefresh already
    // advanced it. Every caller here passes null for bookType.
    if (isRefresh)
      mCurrPage = 1;
    showWaitDialog();
    mCommunityListRequest = new CommunityListRequest(bookType, String.valueOf(mCurrPage), String.valueOf(Constant.DEFAULT_BOOK_LIST_NUMBER), mShowType, mCommunityListCallback);
    mCommunityListRequest.startSendRequest();
  }

  /**
   * 请求对消息进行点赞操作
   *
   * @param item
   */
  private void bookLikeRequest(CommunityMessageListResponse.CommunityItemInfo item)
  {
    // Toggle: 1 becomes 2 and any other value becomes 1. Example: isLike 1 with likeNum "5" gives
    // 2 and "4"; isLike 2 with "5" gives 1 and "6". A likeNum that is not a decimal integer makes
    // Integer.valueOf throw NumberFormatException before any request is sent.
    item.isLike = (1 == item.isLike ? 2 : 1);
    if (1 == item.isLike)
    { //加一
      int like = Integer.valueOf(item.likeNum);
      item.likeNum = String.valueOf(like + 1);
    }
    else
    { //减去一
      int like = Integer.valueOf(item.likeNum);
      item.likeNum = String.valueOf(like - 1);
    }

    // Sends the new flag as a string, so 1 goes with the increment and 2 with the decrement.
    mPublishBookLikeRequest = new CommunityMessageLikeRequest(mBookLikeCallback, item.msgId, item.catId, null, String.valueOf(item.isLike));
    mPublishBookLikeRequest.startSendRequest();
  }

  /**
   * 请求对消息进行收藏操作
   *
   * @param item
   */
  private void bookCollectionRequest(CommunityMessageListResponse.CommunityItemInfo item)
  {
    // Same toggle and count step as bookLikeRequest, applied to isCollection and collectionNum.
    item.isCollection = (1 == item.isCollection ? 2 : 1);
    if (1 == item.isCollection)
    { //加一
      int like = Integer.valueOf(item.collectionNum);
      item.collectionNum = String.valueOf(like + 1);
    }
    else
    { //减去一
      int like = Integer.valueOf(item.collectionNum);
      item.collectionNum = String.valueOf(like - 1);
    }

    // Argument order here is catId then msgId, the reverse of the like request.
    mPublishBookCollectionRequest = new CommunityMessageCollectioinRequest(mMessageCollectionCallback, item.catId, item.msgId, String.valueOf(item.isCollection));
    mPublishBookCollectionRequest.startSendRequest();
  }

  private void refreshListView()
  {
    if (null != mBrowserPublishBookAdapter)
      mBrowserPublishBookAdapter.notifyDataSetChanged();
  }

  /**
   * 列表中用户点击了不同的选项
   */

  @Override
  public void optionProcess(int optionType, CommunityMessageListResponse.CommunityItemInfo item)
  {
    // Acts on the row item the adapter passes in. The toggles redraw because they change the item
    // in place, while comment opens another screen. Delete is handled only in processOption.
    if (Constant.MESSAGE_OPTION_COLLECTION == optionType)
    { //收藏
      bookCollectionRequest(item);
      refreshListView();
    }
    else if (Constant.MESSAGE_OPTION_COMMENT == optionType)
    { //评论
      commentMessage(item);
    }
    else if (Constant.MESSAGE_OPTION_PRAISE == optionType)
    { //点赞
      bookLikeRequest(item);
      refreshListView();
    }
  }

  /**
   * 弹框中用户点击了不同的选项
   */
  @Override
  public void processOption(int option)
  {
    if (Constant.MESSAGE_OPTION_COLLECTION == option)
    { //收藏
      bookCollectionRequest(mLongClickItem);
      refreshListView();
    }
    else if (Constant.MESSAGE_OPTION_COMMENT == option)
    { //评论
      commentMessage(mLongClickItem);
    }
    else if (Constant.MESSAGE_OPTION_PRAISE == option)
    { //点赞
      bookLikeRequest(mLongClickItem);
      refreshListView();
    }
    else if (Constant.MESSAGE_OPTION_DELETE == option)
      showDeleteAlertDialog();

  }

  /**
   * 评论当前留言
   *
   * @param info
   */
  private void commentMessage(CommunityMessageListResponse.CommunityItemInfo info)
  {
    // The item itself is put in the extras next to its two ids, which requires CommunityItemInfo
    // to be Serializable or Parcelable.
    Intent intent = new Intent(getActivity(), EditCommentActivity.class);
    intent.putExtra("community_cat_id_key", info.catId);
    intent.putExtra("community_item_id_key", info.msgId);
    intent.putExtra("community_message_item_key", info);
    startActivity(intent);
  }

  //中间head布局
  private ImageView mSchoolJobEntry;
  private ImageView mPublishBookEntry;

  /**
   * 标题栏与头部入口的点击响应
   */
  private View.OnClickListener mOnClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      Intent intent;
      // The title's right button opens MainTopRightDialog. The two head images open
      // CommunityMessageBrowserActivity with a title and a show type ("schoolpt" or "book") in
      // place of this fragment's "schoolsq".
      switch (v.getId())
      {
        case R.id.right:
          intent = new Intent(getActivity(), MainTopRightDialog.class);
          startActivity(intent);
          break;
        case R.id.school_job_entry:
          //学校招聘信息
          intent = new Intent(getActivity(), CommunityMessageBrowserActivity.class);
          intent.putExtra("title_name", getString(R.string.community_publish_school_job_info));
          intent.putExtra("dynamics_show_type", "schoolpt");
          startActivity(intent);
          break;
        case R.id.publish_book_entry:
          //图书文件浏览
          intent = new Intent(getActivity(), CommunityMessageBrowserActivity.class);
          intent.putExtra("title_name", getString(R.string.publish_book_browser_book));
          intent.putExtra("dynamics_show_type", "book");
          startActivity(intent);
          break;
      }
    }
  };

  /**
   * 用户点击删除按钮
   */
  public void showDeleteAlertDialog()
  {
    CustomDialog.Builder customBuilder = new
      CustomDialog.Builder(getActivity());
    customBuilder.setMessage(R.string.global_help_message_delete_dialog_tip);
    customBuilder.setTitle(R.string.global_help_message_exit_app_title);
    customBuilder.setPositiveButton(R.string.global_sure_string,
      new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          dialog.dismiss();
          // Deletes whichever row mLongClickItem holds when the user confirms; with no
          // long-pressed row, nothing is sent.
          if (null != mLongClickItem)
            startDeleteMessage(mLongClickItem);
        }
      });
    customBuilder.setNegativeButton(R.string.global_cancle_string,
      new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          dialog.dismiss();
        }
      });
    customBuilder.create().show();
  }
}
