/*
 * Shows the about screen: a title bar whose back arrow closes it, a version line, and a WebView
 * that loads the about page from APIConstant with JavaScript on.
 */
package com.lorrobex.zhixiaoer.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.config.APIConstant;

/**
 * 关于我们：显示应用版本和关于我们的网页。
 */
public class AboutUsActivity extends BaseActivity {

    @InjectView(id = R.id.left)
    private ImageView mLeft;

    @InjectView(id = R.id.title)
    private TextView mTitle;

    @InjectView(id = R.id.about_us_version)
    private TextView mVersion;

    @InjectView(id = R.id.load_url)
    private WebView mAboutUsWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Injection runs after setContentView so the annotated view fields can be filled from the
        // inflated layout. Every use of mLeft, mTitle, mVersion and mAboutUsWebView comes after
        // this call.
        Injector.injectInto(this);

        mTitle.setText(R.string.my_center_setting_about_us_item);
        mLeft.setVisibility(View.VISIBLE);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The version shown is the app_version string resource passed into
        // about_us_version_format, not a value read from the installed package.
        mVersion.setText(getString(R.string.about_us_version_format, getString(R.string.app_version)));

        mAboutUsWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        mAboutUsWebView.setWebViewClient(new WebViewClient());
        mAboutUsWebView.loadUrl(APIConstant.ABOUT_US_HTML_PAGE);
    }
}
