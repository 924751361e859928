/*
 * Declares an activity that adds nothing to what BaseActivity provides.
 */
package com.lorrobex.zhixiaoer.activity;

import com.lorrobex.zhixiaoer.app.BaseActivity;

public class SelectPictureActivity extends BaseActivity {
}
