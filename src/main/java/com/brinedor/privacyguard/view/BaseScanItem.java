/*
 * Base for the rows of the guard scan screen. The constructor inflates the shared row layout,
 * binds its child views and then calls the subclass's initData. A subclass starts its scan in
 * initScanEvent, sets score and calls returnData, which counts the finished row and hands the
 * score to GuardMainActivity. clearTask and solveRisk cover teardown and the fix.
 */
package com.brinedor.privacyguard.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.privacyguard.activity.GuardMainActivity;

/**
 * 
 * @description item基类
 * 
 */
public abstract class BaseScanItem {

	protected Context mContext;
	/**
	 * 展示扫描项同时也用来初试化的view
	 */
	public View scanItemView;
	/**
	 * 扫描项的icon
	 */
	protected ImageView ivScanItemIcon;
	/**
	 * 扫描项的title
	 */
	protected TextView tvScanItemTitle;
	/**
	 * 扫描项的内容
	 */
	protected TextView tvScanItemContent;
	/**
	 * 无问题时显示的图标
	 */
	protected ImageView ivScanResultNormal;
	/**
	 * 处理问题按钮
	 */
	public Button btnScanItemHandler;
	/**
	 * 扫描项时显示的进度
	 */
	protected ProgressBarCircularIndeterminate pbScanItem;
	/**
	 * 扫描的分数
	 */
	protected int score;

	protected View view;

	/**
	 * initData runs here, before the subclass constructor body and field initializers, so it must
	 * not use fields the subclass assigns later, such as its Handler.
	 */
	public BaseScanItem(Context context) {
		mContext = context;
		initView();
		initData();
	}

	/**
	 * @description 初始化扫描项的基本布局
	 */
	protected void initView() {
		scanItemView = View.inflate(mContext, R.layout.view_main_scan_item, null);
		ivScanItemIcon = (ImageView) scanItemView.findViewById(R.id.iv_scan_item_icon);
		tvScanItemTitle = (TextView) scanItemView.findViewById(R.id.tv_scan_item_title);
		tvScanItemContent = (TextView) scanItemView.findViewById(R.id.tv_scan_item_content);
		ivScanResultNormal = (ImageView) scanItemView.findViewById(R.id.iv_scan_result_normal);
		btnScanItemHandler = (Button) scanItemView.findViewById(R.id.btn_scan_item_handler);
		pbScanItem = (ProgressBarCircularIndeterminate) scanItemView.findViewById(R.id.pb_scan_item);
		view = scanItemView.findViewById(R.id.view);
	}

	/**
	 * @description 初试化事件， 在cotext里形成view在初始化事件
	 */
	public abstract void initData();

	/**
	 * @description 处理扫描事件
	 */
	public abstract void initScanEvent();

	/**
	 * @description 清除任务
	 */
	public abstract void clearTask();

	/**
	 * @description 解决问题
	 */
	public abstract void solveRisk();

	/**
	 * mContext must be a GuardMainActivity or the cast fails; the finish count is static on that
	 * class and so is shared by every row.
	 */
	protected void returnData() {
		GuardMainActivity.mScanFinishCount++;
		((GuardMainActivity) mContext).setScanScore(score);// 把本Item的分数传回去
		if(!GuardMainActivity.mIsFirstScan){			
			//不是首次扫描时
			((GuardMainActivity)mContext).setScanMsg();
		}
	}

}
