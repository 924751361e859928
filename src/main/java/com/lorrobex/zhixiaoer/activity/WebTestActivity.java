/*
 * Shows a local HTML page from the app's assets in a WebView, under a title bar with a back arrow.
 * onCreate inflates the layout and fills the annotated view and extra fields. initData then builds
 * the asset URL from the append_url extra, and initViews sets the title, wires the back arrow,
 * configures the WebView through setup and loads the URL. A nested WebViewClient keeps link
 * navigation inside the same WebView, and a nested WebChromeClient turns JavaScript alert calls
 * into native dialogs.
 */
package com.lorrobex.zhixiaoer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;

public class WebTestActivity extends BaseActivity {

    @InjectView(id = R.id.left)
    private ImageView mLeft;

	@InjectView(id = R.id.title)
	private TextView mTitle;
    
	@InjectExtra(key="append_url")
	private String mAppendUrl;

    @InjectExtra(key = "activity_title")
    private String mTitleString;
	
    @InjectView(id=R.id.load_url)
	private WebView mLoadUrlWebView;
    
    /**
     * Full file URL of the page to show. It is built once in initData and read by initViews, so
     * initData has to run first.
     */
    private String mActionUrl;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_web_action);
        // Runs after setContentView so the ids named by the view injections can be found in the
        // inflated layout. The extras it fills are read by initData and initViews right after.
        Injector.injectInto(this);
        initData();
        initViews();
    }
    
    private void initData() {
    	StringBuilder sbUrl = new StringBuilder();
    	// Appends the extra and .html to the asset folder path, so an append_url of about opens
    	// about.html inside that folder. A missing extra is appended as the text null.
    	sbUrl.append("file:///android_asset/www/enterpriseEdition/wechat/views/").append(mAppendUrl).append(".html");
    	mActionUrl = sbUrl.toString();
        CommonLogUtils.commonPrintLogDebug("devtag", mActionUrl);
    }
    
    @SuppressLint("SetJavaScriptEnabled") 
    private void initViews() {
        // An empty or missing activity_title falls back to the string resource.
        if (StringUtils.isNotEmpty(mTitleString)) {
            mTitle.setText(mTitleString);
        } else {
            mTitle.setText(R.string.my_center_setting_about_us_item);
        }
        mLeft.setVisibility(View.VISIBLE);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Settings are applied before loadUrl so that JavaScript and storage are already enabled
        // when the page starts loading.
        setup();
        mLoadUrlWebView.loadUrl(mActionUrl);
        mLoadUrlWebView.setWebViewClient(new CurtomWebViewClient());
        mLoadUrlWebView.setWebChromeClient(new CurtomWebChromeClient());
    }

    @SuppressLint("NewApi")
    private void setup() {
        mLoadUrlWebView.setInitialScale(0); // 网页适配系统分辨率。
        mLoadUrlWebView.setVerticalScrollBarEnabled(false); // 取消滚动条。
        mLoadUrlWebView.requestFocusFromTouch(); // 设置获取touch焦点和键盘焦点。

        WebSettings webset = mLoadUrlWebView.getSettings();
        webset.setJavaScriptEnabled(true); // 设置js可用。
        webset.setJavaScriptCanOpenWindowsAutomatically(true);

        webset.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL); // 设置网页布局类型：
        webset.setSaveFormData(false); // 不保存表单数据。
        webset.setSavePassword(false); // 不保存密码。

        webset.setDatabaseEnabled(true); // 开启 database storage API 功能。
        webset.setDomStorageEnabled(true); // 开启 DOM storage API 功能。
        webset.setGeolocationEnabled(true); // 开启 Geolocation 功能。
    }
    
    private class CurtomWebViewClient extends WebViewClient {

        /**
         * Loads every link the page navigates to into this same WebView and returns true, so the
         * navigation is not passed on to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * 显示Js弹出框
     */
    private class CurtomWebChromeClient extends WebChromeClient {
        /**
         * Returning true tells the WebView that the app shows the alert itself. The page's script
         * waits until result.confirm is called from the ok button. The dialog is non-cancelable,
         * so back or an outside tap cannot close it without confirming.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(WebTestActivity.this).setTitle("提示：").setMessage(message).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }
    }
}
