/*
 * Lets the user crop a picture whose file path arrives in the intent, then saves the crop and
 * returns RESULT_OK. onCreate loads the image, rotates it and puts it in the crop view. The done
 * button clips it, keeps it in the static bitmap field and writes it to the cache, since the
 * result intent carries no data.
 */
package com.lorrobex.zhixiaoer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.utils.BitmapUtil;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.utils.selectimage.Bimp;
import com.lorrobex.zhixiaoer.weight.cutpic.ImageCut;

import java.io.IOException;

/**
 * 头像裁剪
 * 
 */
public class CutPicActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Latest cropped image, handed over through the class rather than the result intent; it is set
	 * on each click of the done button.
	 */
	public static Bitmap bitmap = null;
	@InjectExtra(key = "cut_img_path")
	private String mImgPath;
	@InjectView(id = R.id.btn_done)
	private Button mDone;
	@InjectView(id = R.id.cut_pic_view)
	private ImageCut mImageCut;
	private Bitmap mCutBitmp;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cutpic);
		Injector.injectInto(this);
		
		initView();	
	}
	
	private void initView(){
		mDone.setOnClickListener(this);
		boolean isExpention = false;
		if (StringUtils.isNotEmpty(mImgPath)) {
			try {
				// The file's rotation is read first so that the downsampled bitmap from
				// revitionImageSize can be turned upright before it is shown.
				int degress = ToolsCommonUtils.readPictureDegree(mImgPath);
				mCutBitmp = Bimp.revitionImageSize(mImgPath, 2000);
				mCutBitmp = ToolsCommonUtils.rotaingImageView(degress, mCutBitmp);
			} catch (IOException e) {
				e.printStackTrace();
				isExpention = true;
			}
			
			mImageCut.setImageBitmap(mCutBitmp);
			mImageCut.setupView();
		}else {
			isExpention = true;
		}
		// An empty path or a failed load shows a toast and closes the activity.
		if (isExpention) {
			ToastUtils.showShort(CutPicActivity.this, R.string.global_img_cut_init_exception);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_done:
			bitmap = mImageCut.onClip();
			BitmapUtil.saveHeadImgToCache(bitmap,"headimg",100);
			Intent data = new Intent();
			setResult(RESULT_OK,data );
			finish();
			break;

		default:
			break;
		}
	}

}
