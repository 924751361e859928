package com.lorrobex.zhixiaoer.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.activity.CommunityItemBrowserActivity;
import com.lorrobex.zhixiaoer.activity.MessageServiceActivity;
import com.lorrobex.zhixiaoer.activity.PersonInfoActivity;
import com.lorrobex.zhixiaoer.activity.ProductFeedbackActivity;
import com.lorrobex.zhixiaoer.app.AppPrefs;
import com.lorrobex.zhixiaoer.app.BaseFragment;
import com.lorrobex.zhixiaoer.app.UserBaseInfo;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.datadictionary.datainterface.RefreshUnReadListener;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.GetUnreadMessageResponse;
import com.lorrobex.zhixiaoer.httpresponse.GetUnreadMessageResponse.UnreadMessageItem;
import com.lorrobex.zhixiaoer.httpresponse.publishbook.MyPublishMessageListResponse;
import com.lorrobex.zhixiaoer.manager.UnreadRefreshManager;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest.RequestResultCallback;
import com.lorrobex.zhixiaoer.volleyinterface.message.MyPublishMessageRequest;
import com.lorrobex.zhixiaoer.volleyinterface.message.UnreadMessageListRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息tab：系统通知、我的发布、意见反馈三个入口，以及一个未读列表 (别人评论我的动态 "publish"
 * 和回复我的评论 "comment"，按时间倒序)。红点来自AppPrefs的未读标记，由UnreadRefreshManager
 * 通知刷新；打开入口时清除对应标记。
 */
public class MessageFragment extends BaseFragment implements RefreshUnReadListener {

	@InjectView(id = R.id.title)
	private TextView mTitle;

	@InjectView(id = R.id.message_service_item)
	private View mMessageServiceItem;

	@InjectView(id = R.id.message_service_unread)
	private View mMessageServiceUnread;

	@InjectView(id = R.id.message_publish_item)
	private View mMessagePublishItem;

	@InjectView(id = R.id.message_publish_unread)
	private View mMessagePublishUnread;

	@InjectView(id = R.id.message_publish_latest)
	private TextView mMessagePublishLatest;

	@InjectView(id = R.id.message_feedback_item)
	private View mMessageFeedbackItem;

	@InjectView(id = R.id.message_comment_unread)
	private View mMessageCommentUnread;

	@InjectView(id = R.id.message_comment_list)
	private ListView mCommentList;

	@InjectView(id = R.id.message_no_comment_tip)
	private TextView mNoCommentTip;

	private AppPrefs mAppPrefs;

	/** comments on my posts and replies to my comments, kept apart until they are merged */
	private List<UnreadMessageItem> mUnreadPublishArray = new ArrayList<UnreadMessageItem>();
	private List<UnreadMessageItem> mUnreadReplyArray = new ArrayList<UnreadMessageItem>();

	private List<UnreadMessageItem> mUnreadCommentArray = new ArrayList<UnreadMessageItem>();

	private UnreadCommentAdapter mUnreadCommentAdapter;

	private String mRequestNumber = "20";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnreadRefreshManager.getInstance(getActivity()).registUnreadRefreshListener(this);
	}

	@Override
	public void onDestroy() {
		UnreadRefreshManager.getInstance(getActivity()).UnregistUnreadRefreshListener(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		Injector.injectInto(this, view);
		mAppPrefs = AppPrefs.get(getActivity());
		initView();
		startGetMyPublishMessage();
		startGetUnreadCommentList();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUnreadDots();
	}

	/**
	 * The tab is shown again: dots and lists are brought up to date.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && mCommentList != null) {
			refreshUnreadDots();
			startGetMyPublishMessage();
			startGetUnreadCommentList();
		}
	}

	private void initView() {
		mTitle.setText(R.string.main_tab_lable_message);

		mMessageServiceItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAppPrefs.setHasSystemUnreadTime(null);
				mMessageServiceUnread.setVisibility(View.INVISIBLE);
				startActivity(new Intent(getActivity(), MessageServiceActivity.class));
			}
		});

		mMessagePublishItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAppPrefs.setHasPublishUnreadTime(null);
				mMessagePublishUnread.setVisibility(View.INVISIBLE);
				// My posts are listed on my own profile.
				Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
				intent.putExtra("dynamics_show_type", "book");
				intent.putExtra("user_identity", UserBaseInfo.currentUser().mUserId);
				startActivity(intent);
			}
		});

		mMessageFeedbackItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ProductFeedbackActivity.class));
			}
		});

		mUnreadCommentAdapter = new UnreadCommentAdapter(getActivity());
		mCommentList.setAdapter(mUnreadCommentAdapter);
		mCommentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UnreadMessageItem item = mUnreadCommentArray.get(position);
				if (mUnreadPublishArray.contains(item)) {
					mAppPrefs.setHasPublishUnreadTime(null);
				} else {
					mAppPrefs.setHasCommentUnreadTime(null);
				}
				refreshUnreadDots();
				Intent intent = new Intent(getActivity(), CommunityItemBrowserActivity.class);
				intent.putExtra("community_message_item_catid_key", item.catId);
				intent.putExtra("community_message_item_msg_key", item.msgId);
				startActivity(intent);
			}
		});

		refreshUnreadDots();
	}

	private void refreshUnreadDots() {
		if (mMessageServiceUnread == null) {
			return;
		}
		mMessageServiceUnread.setVisibility(StringUtils.isNotEmpty(mAppPrefs.getHasSystemUnreadTime()) ? View.VISIBLE
				: View.INVISIBLE);
		mMessagePublishUnread.setVisibility(StringUtils.isNotEmpty(mAppPrefs.getHasPublishUnreadTime()) ? View.VISIBLE
				: View.INVISIBLE);
		mMessageCommentUnread.setVisibility(StringUtils.isNotEmpty(mAppPrefs.getHasCommentUnreadTime()) ? View.VISIBLE
				: View.INVISIBLE);
	}

	private void startGetMyPublishMessage() {
		new MyPublishMessageRequest(mMyPublishMessageCallback, "1", mRequestNumber).startSendRequest();
	}

	private void startGetUnreadCommentList() {
		startGetUnreadList(mUnreadPublishArray, Constant.UNREAD_MESSAGE_LIST_PUBLISH_TYPE);
		startGetUnreadList(mUnreadReplyArray, Constant.UNREAD_MESSAGE_LIST_COMMENT_TYPE);
	}

	private void startGetUnreadList(List<UnreadMessageItem> targetArray, String type) {
		new UnreadMessageListRequest(new UnreadListCallback(targetArray), "1", mRequestNumber, type)
				.startSendRequest();
	}

	/**
	 * Merges both unread lists, newest first; dates are "yyyy-MM-dd HH:mm:ss" text, so they sort
	 * as strings.
	 */
	private void showUnreadCommentList() {
		mUnreadCommentArray.clear();
		mUnreadCommentArray.addAll(mUnreadPublishArray);
		mUnreadCommentArray.addAll(mUnreadReplyArray);
		Collections.sort(mUnreadCommentArray, new Comparator<UnreadMessageItem>() {
			@Override
			public int compare(UnreadMessageItem lhs, UnreadMessageItem rhs) {
				String l = lhs.date == null ? "" : lhs.date;
				String r = rhs.date == null ? "" : rhs.date;
				return r.compareTo(l);
			}
		});
		mUnreadCommentAdapter.notifyDataSetChanged();
		mNoCommentTip.setVisibility(mUnreadCommentArray.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private RequestResultCallback mMyPublishMessageCallback = new RequestResultCallback() {

		@Override
		public void sendRequestResult(JSONObject response) {
			if (getActivity() == null) {
				return;
			}
			MyPublishMessageListResponse result = CommonParserHttpResponse.getMyPublishMessageList(response.toString());
			// The row previews my latest post; 10130001 means nothing is published yet.
			if (result != null && result.code == Constant.HTTP_RESPONSE_SUCCESS_CODE && result.data != null && result.data.size() > 0) {
				mMessagePublishLatest.setText(result.data.get(0).msgContent);
			} else {
				mMessagePublishLatest.setText(null);
			}
		}

		@Override
		public void sendVolleyError(VolleyError error) {
		}
	};

	/**
	 * Fills one of the two unread lists, then shows the merged list.
	 */
	private class UnreadListCallback implements RequestResultCallback {

		private List<UnreadMessageItem> mTargetArray;

		UnreadListCallback(List<UnreadMessageItem> targetArray) {
			mTargetArray = targetArray;
		}

		@Override
		public void sendRequestResult(JSONObject response) {
			if (getActivity() == null) {
				return;
			}
			GetUnreadMessageResponse result = CommonParserHttpResponse.getUnreadMessageList(response.toString());
			mTargetArray.clear();
			if (result != null && result.code == Constant.HTTP_RESPONSE_SUCCESS_CODE && result.data != null) {
				mTargetArray.addAll(result.data);
			}
			showUnreadCommentList();
		}

		@Override
		public void sendVolleyError(VolleyError error) {
			if (getActivity() == null) {
				return;
			}
			ToastUtils.showShort(getActivity(), R.string.global_help_message_server_error_tip);
		}
	}

	@Override
	public void refreshUnreadMessageService() {
		refreshUnreadDots();
	}

	@Override
	public void refreshUnreadComment() {
		refreshUnreadDots();
		if (mCommentList != null) {
			startGetUnreadList(mUnreadReplyArray, Constant.UNREAD_MESSAGE_LIST_COMMENT_TYPE);
		}
	}

	@Override
	public void refreshUnreadPublish() {
		refreshUnreadDots();
		if (mCommentList != null) {
			startGetMyPublishMessage();
			startGetUnreadList(mUnreadPublishArray, Constant.UNREAD_MESSAGE_LIST_PUBLISH_TYPE);
		}
	}

	@Override
	public void refreshUnreadMainTab() {
	}

	private class UnreadCommentAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		UnreadCommentAdapter(Context ctx) {
			mInflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return mUnreadCommentArray.size();
		}

		@Override
		public Object getItem(int position) {
			return mUnreadCommentArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cell_message_unread_item, parent, false);
				holder = new ViewHolder();
				holder.mUserHead = (ImageView) convertView.findViewById(R.id.unread_user_head);
				holder.mUserAlias = (TextView) convertView.findViewById(R.id.unread_user_alias);
				holder.mDate = (TextView) convertView.findViewById(R.id.unread_date);
				holder.mContent = (TextView) convertView.findViewById(R.id.unread_content);
				holder.mMsgBody = (TextView) convertView.findViewById(R.id.unread_msg_body);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			UnreadMessageItem item = mUnreadCommentArray.get(position);
			ImageLoader.getInstance().displayImage(item.userHeadUrl, holder.mUserHead,
					ToolsCommonUtils.getUserHeadImageOptions());
			holder.mUserAlias.setText(item.userAlias);
			holder.mDate.setText(item.date);
			// A like carries no text.
			if (StringUtils.isNotEmpty(item.content)) {
				holder.mContent.setText(item.content);
			} else {
				holder.mContent.setText(R.string.message_like_content);
			}
			holder.mMsgBody.setText(item.msgBody);
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView mUserHead;
		TextView mUserAlias;
		TextView mDate;
		TextView mContent;
		TextView mMsgBody;
	}
}
