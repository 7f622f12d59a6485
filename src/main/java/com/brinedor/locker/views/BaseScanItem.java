/*
 * Base for one row of a scan list: the constructor inflates a shared row layout, binds its icon,
 * title, content, result image, action button and progress bar into protected fields, then lets
 * the subclass fill them in initData.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cm.security.booster.applock.R;

public abstract class BaseScanItem {
	protected Context mContext;
	protected TextView tvScanItemTitle;
	protected TextView tvScanItemContent;
	protected Button btnScanItemHandler;
	protected ImageView ivScanItemIcon;
	protected ImageView ivScanResultNormal;
	protected ProgressBar pbScanItem;
	public View scanItemView;
	/**
	 * initData runs inside this super constructor, after initView, so the views are already bound
	 * but the subclass's own field initializers have not run yet.
	 */
	public BaseScanItem(Context context){
		mContext=context;
		initView();
		initData();
	}
	protected void initView(){
		scanItemView=View.inflate(mContext, R.layout.view_main_scan_item, null);
		ivScanItemIcon=(ImageView)scanItemView.findViewById(R.id.iv_scan_item_icon);
		tvScanItemTitle=(TextView)scanItemView.findViewById(R.id.tv_scan_item_title);
		tvScanItemContent=(TextView)scanItemView.findViewById(R.id.tv_scan_item_content);
		ivScanResultNormal=(ImageView)scanItemView.findViewById(R.id.iv_scan_result_normal);
		btnScanItemHandler=(Button)scanItemView.findViewById(R.id.btn_scan_item_handler);
		pbScanItem=(ProgressBar)scanItemView.findViewById(R.id.pb_scan_item);

	}
	protected abstract void initData();
	public abstract void initScanEvent();
}
