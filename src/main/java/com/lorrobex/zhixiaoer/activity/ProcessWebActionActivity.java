/*
 * Opens the page from the "action_url" extra in a WebView with JavaScript, DOM storage and
 * databases enabled, under the title from "activity_title". onCreate injects views and extras,
 * then initViews sets up the title bar, the clients and the load. Link navigation is reloaded in
 * the same WebView. JavaScript alert() calls become native dialogs with a single confirm button.
 */
package com.lorrobex.zhixiaoer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

/**
 * Shows the page "action_url" in a WebView under the title "activity_title".
 */
public class ProcessWebActionActivity extends BaseActivity {

    @InjectView(id = R.id.left)
    private ImageView mLeft;

    @InjectView(id = R.id.title)
    private TextView mTitle;

    @InjectView(id = R.id.load_url)
    private WebView mLoadUrlWebView;

    @InjectExtra(key = "activity_title")
    private String mTitleString;

    @InjectExtra(key = "action_url")
    private String mActionUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_web_action);
        // Extras are injected here too, so mTitleString and mActionUrl are set only after this
        // call; initViews depends on that order.
        Injector.injectInto(this);
        initViews();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        if (StringUtils.isNotEmpty(mTitleString)) {
            mTitle.setText(mTitleString);
        } else {
            // Without a title extra, null or empty, the about-us title string is shown.
            mTitle.setText(R.string.my_center_setting_about_us_item);
        }
        mLeft.setVisibility(View.VISIBLE);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings webset = mLoadUrlWebView.getSettings();
        webset.setJavaScriptEnabled(true);
        // Lets page script open windows without a user gesture.
        webset.setJavaScriptCanOpenWindowsAutomatically(true);
        webset.setDatabaseEnabled(true);
        webset.setDomStorageEnabled(true);
        mLoadUrlWebView.setVerticalScrollBarEnabled(false);
        mLoadUrlWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links stay inside this WebView.
                view.loadUrl(url);
                // Returning true tells the WebView this navigation is handled here, since
                // view.loadUrl has already started it.
                return true;
            }
        });
        mLoadUrlWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The dialog cannot be cancelled, so the alert stays open until the button calls
                // result.confirm(). The JsResult has to be answered before the page's script
                // continues.
                new AlertDialog.Builder(ProcessWebActionActivity.this).setMessage(message).setCancelable(false)
                        .setPositiveButton(R.string.global_sure_string, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).show();
                // True means the alert was handled here, so the WebView shows no default dialog of
                // its own.
                return true;
            }
        });
        // With no URL nothing is loaded and the WebView stays blank.
        if (StringUtils.isNotEmpty(mActionUrl)) {
            mLoadUrlWebView.loadUrl(mActionUrl);
        }
    }
}
