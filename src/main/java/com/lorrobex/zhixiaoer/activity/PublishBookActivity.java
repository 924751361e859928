/*
 * Builds and sends a community post: text from the edit box plus up to nine pictures whose file
 * paths live in the static list Bimp.drr. That list is shared with the camera result and the
 * picture-picking screen. For the book category the user must also pick a book type and trading
 * ways through CommonSelectListItemActivity; those results come back in onActivityResult.
 * startPublish checks the input, builds form fields and one file part per picture, and uploads
 * them through FileUploadManger. On success it posts a MessageRefreshEvent, clears Bimp.drr and
 * closes. Bimp.drr is also cleared when the screen finishes, so picks do not carry over to the
 * next post.
 */
package com.lorrobex.zhixiaoer.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.adapter.BookImageItemAdapter;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.datadictionary.refreshevent.MessageRefreshEvent;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.publishbook.CommunityMessageListResponse;
import com.lorrobex.zhixiaoer.manager.FileUploadManger;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.utils.selectimage.Bimp;
import com.lorrobex.zhixiaoer.weight.ImageOptionDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布社区动态：文字加最多9张图片 (Bimp.drr)；卖书 ("book") 还要选图书类型和交易方式。
 * 以multipart上传到 API_COMMUNITY_PUBLISH。
 */
public class PublishBookActivity extends BaseActivity implements ImageOptionDialog.OptioinProcessListener {

	/**
	 * Cap on picked pictures: reaching it hides the add cell and makes further camera shots get
	 * dropped.
	 */
	private static final int MAX_IMAGE_NUM = 9;

	/**
	 * Request codes for startActivityForResult, told apart in onActivityResult.
	 */
	private static final int REQUEST_TAKE_PICTURE = 1;
	private static final int REQUEST_SELECT_BOOK_TYPE = 2;
	private static final int REQUEST_SELECT_BOOK_WAY = 3;

	@InjectView(id = R.id.left)
	private ImageView mLeft;

	@InjectView(id = R.id.title)
	private TextView mTitle;

	@InjectView(id = R.id.right)
	private TextView mPublish;

	@InjectView(id = R.id.publish_content)
	private EditText mContent;

	@InjectView(id = R.id.publish_book_type_item)
	private View mBookTypeItem;

	@InjectView(id = R.id.publish_book_type_value)
	private TextView mBookTypeValue;

	@InjectView(id = R.id.publish_book_way_item)
	private View mBookWayItem;

	@InjectView(id = R.id.publish_book_way_value)
	private TextView mBookWayValue;

	@InjectView(id = R.id.publish_image_grid)
	private GridView mImageGrid;

	@InjectExtra(key = "title_name")
	private String mTitleName;

	/** schoolsq, schoolpt or book; sent as catId */
	@InjectExtra(key = "dynamics_show_type")
	private String mShowType;

	private BookImageItemAdapter mImageAdapter;

	private ImageOptionDialog mImageOptionDialog;

	/**
	 * Key of the chosen book type, taken from the select screen's "select_key". It is passed back
	 * as the default when the picker reopens. It stays empty until chosen, which blocks publishing
	 * a book post.
	 */
	private String mBookTypeId;

	/** the selected ways as CommonSelectListItemActivity returns them, e.g. "1:3:" */
	private String mBookWays;

	/**
	 * Absolute path the camera was told to write to. It is kept across the camera call so
	 * onActivityResult can check that the file exists and add it.
	 */
	private String mCameraImagePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_book);
		Injector.injectInto(this);
		initView();
	}

	private void initView() {
		mTitle.setText(mTitleName);
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPublish.setVisibility(View.VISIBLE);
		mPublish.setText(R.string.publish_book_activity_publish_action);
		mPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPublish();
			}
		});

		// The type and way rows are shown and wired only for the book category. For other
		// categories mBookTypeId and mBookWays stay null and are neither checked nor sent.
		if (isPublishBook()) {
			mBookTypeItem.setVisibility(View.VISIBLE);
			mBookWayItem.setVisibility(View.VISIBLE);
			mBookTypeItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PublishBookActivity.this, CommonSelectListItemActivity.class);
					// Select type "1" is used for the book-type list and "2" below for the ways
					// list. The current choice is passed as the default so it stays marked in the
					// picker.
					intent.putExtra("select_type", "1");
					intent.putExtra("common_title", getString(R.string.publish_book_type_label));
					intent.putExtra("default_select_key", mBookTypeId);
					startActivityForResult(intent, REQUEST_SELECT_BOOK_TYPE);
				}
			});
			mBookWayItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PublishBookActivity.this, CommonSelectListItemActivity.class);
					intent.putExtra("select_type", "2");
					intent.putExtra("common_title", getString(R.string.publish_book_way_label));
					intent.putExtra("default_select_key", mBookWays);
					startActivityForResult(intent, REQUEST_SELECT_BOOK_WAY);
				}
			});
		}

		// The adapter starts empty; onResume fills it from Bimp.drr through refreshImageGrid.
		mImageAdapter = new BookImageItemAdapter(this, new ArrayList<String>());
		mImageGrid.setAdapter(mImageAdapter);
		mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions below Bimp.drr.size() are picked pictures. The one cell past them is
				// the add cell, which opens the camera/album option dialog.
				if (position < Bimp.drr.size()) {
					// Tapping a picked picture takes it out again.
					Bimp.drr.remove(position);
					refreshImageGrid();
				} else {
					// The dialog is kept in a field because processOption has to dismiss it.
					mImageOptionDialog = new ImageOptionDialog(PublishBookActivity.this, PublishBookActivity.this, 1);
					mImageOptionDialog.show();
				}
			}
		});
	}

	/**
	 * Pictures picked in ImageGridActivity are in Bimp.drr when this screen comes back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// This also runs on first start, after initView, so the grid shows the add cell even with
		// no picks.
		refreshImageGrid();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The picks belong to this post only.
		if (isFinishing()) {
			Bimp.drr.clear();
		}
	}

	private boolean isPublishBook() {
		// Compares the "dynamics_show_type" extra with the book category constant; a null extra
		// means this is not a book post.
		return Constant.CUMMUNITY_BOOK_MESSAGE_TYPE.equals(mShowType);
	}

	private void refreshImageGrid() {
		List<String> urls = new ArrayList<String>();
		for (String path : Bimp.drr) {
			urls.add("file://" + path);
		}
		// The "+" cell comes last while fewer than 9 pictures are picked.
		if (Bimp.drr.size() < MAX_IMAGE_NUM) {
			// The add icon is given as a drawable URI so it fits in the same list of URI strings
			// as the pictures.
			urls.add("drawable://" + R.drawable.add_image);
		}
		mImageAdapter.setUrlList(urls);
	}

	/**
	 * ImageOptionDialog type 1 (image_option): 1 拍照, 2 从相册选择, 3 取消.
	 */
	@Override
	public void processOption(int option) {
		// The dialog is dismissed for every option; option 3 (cancel) does nothing else.
		mImageOptionDialog.dismiss();
		if (option == 1) {
			// The photo goes to a new timestamp-named .jpg in the upload cache dir. Its path is
			// saved first because the camera's result intent is not read for it.
			File file = new File(ToolsCommonUtils.getDiskCacheDir(this, "/zxer/uploadcache"),
					String.valueOf(System.currentTimeMillis()) + ".jpg");
			mCameraImagePath = file.getAbsolutePath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, REQUEST_TAKE_PICTURE);
		} else if (option == 2) {
			// No result is read for album picking; any change to Bimp.drr shows up when onResume
			// refreshes the grid.
			startActivity(new Intent(this, PublishBookSelectImageActivity.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker leaves all state as it was.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_TAKE_PICTURE:
			// A photo is added only if the camera actually wrote the file and the nine-picture cap
			// still has room, so a tenth shot is dropped. The grid is redrawn in onResume, which
			// follows this callback.
			if (mCameraImagePath != null && new File(mCameraImagePath).exists()
					&& Bimp.drr.size() < MAX_IMAGE_NUM) {
				Bimp.drr.add(mCameraImagePath);
			}
			break;
		case REQUEST_SELECT_BOOK_TYPE:
			if (data != null) {
				mBookTypeId = data.getStringExtra("select_key");
				mBookTypeValue.setText(data.getStringExtra("select_value"));
			}
			break;
		case REQUEST_SELECT_BOOK_WAY:
			if (data != null) {
				// The ways are kept as the raw "select_value" string, e.g. "1:3:", and sent
				// unchanged in the "ways" field.
				mBookWays = data.getStringExtra("select_value");
				mBookWayValue.setText(getBookWayNames(mBookWays));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * "1:3:" gives the names of ways 1 and 3 of publish_book_way_array, e.g. "借阅、买卖".
	 */
	private String getBookWayNames(String ways) {
		StringBuilder names = new StringBuilder();
		if (StringUtils.isNotEmpty(ways)) {
			String[] wayNames = getResources().getStringArray(R.array.publish_book_way_array);
			// split drops the trailing empty piece, so "1:3:" gives "1" and "3". The keys are
			// 1-based, so "3" maps to wayNames[2].
			for (String key : ways.split(":")) {
				try {
					int index = Integer.parseInt(key) - 1;
					// Out-of-range numbers and non-numeric pieces are skipped silently; e.g. "0"
					// gives index -1 and adds nothing.
					if (index >= 0 && index < wayNames.length) {
						if (names.length() > 0) {
							names.append("、");
						}
						names.append(wayNames[index]);
					}
				} catch (NumberFormatException e) {
				}
			}
		}
		return names.toString();
	}

	private void startPublish() {
		// The text is trimmed, so whitespace-only input counts as empty.
		final String content = mContent.getText().toString().trim();
		// Text or at least one picture.
		if (StringUtils.isEmpty(content) && Bimp.drr.isEmpty()) {
			ToastUtils.showShort(this, R.string.global_help_message_edit_input_empty_error_tip);
			return;
		}
		if (isPublishBook()) {
			if (StringUtils.isEmpty(mBookTypeId)) {
				ToastUtils.showShort(this, R.string.global_help_message_no_select_book_type_tip);
				return;
			}
			if (StringUtils.isEmpty(mBookWays)) {
				ToastUtils.showShort(this, R.string.global_help_message_no_select_book_way_tip);
				return;
			}
		}
		ToolsCommonUtils.hintInputMethodManager(this, mContent);

		Map<String, String> params = new HashMap<String, String>();
		params.put("ver", getString(R.string.app_version));
		params.put("catId", mShowType);
		params.put("content", content);
		if (isPublishBook()) {
			params.put("bookTypeId", mBookTypeId);
			params.put("ways", mBookWays);
		}

		// One file part per picture: image0, image1, ...
		Map<String, File> files = new HashMap<String, File>();
		// Part names follow the index in Bimp.drr, so a missing file leaves a gap: with the second
		// file gone the parts are image0 and image2, with no image1.
		for (int i = 0; i < Bimp.drr.size(); i++) {
			File file = new File(Bimp.drr.get(i));
			if (file.exists()) {
				files.put("image" + i, file);
			}
		}

		// The upload is queued before showWaitDialog below, and both callbacks dismiss that
		// dialog.
		FileUploadManger.getInstance().addPutUploadFileRequest(APIConstant.API_COMMUNITY_PUBLISH, files, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						// A null parse result means the reply could not be read and gets the
						// generic server error toast.
						HttpResponse result = CommonParserHttpResponse.parserCommonHttpResult(response);
						if (result == null) {
							ToastUtils.showShort(PublishBookActivity.this, R.string.global_help_message_server_error_tip);
						} else if (result.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
							// The community feed of this category reloads its first page on it.
							CommunityMessageListResponse.CommunityItemInfo item = new CommunityMessageListResponse.CommunityItemInfo();
							item.catId = mShowType;
							item.msgContent = content;
							mEventBus.post(new MessageRefreshEvent(0, item));
							// The picks are cleared before finish(), so they are gone even before
							// onDestroy runs.
							Bimp.drr.clear();
							finish();
						} else {
							// Any other code shows the server's own message and keeps the screen
							// and picks for another try.
							ToastUtils.showShort(PublishBookActivity.this, result.msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						// A network failure also keeps text and picks in place for a retry.
						ToastUtils.showShort(PublishBookActivity.this, R.string.global_help_message_server_error_tip);
					}
				}, null);
		showWaitDialog();
	}
}
