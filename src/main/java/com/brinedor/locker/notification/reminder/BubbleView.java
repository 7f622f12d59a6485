/*
 * Compound view that inflates a bubble layout showing an app's icon and name, plus a check mark
 * shown only when the app is selected. setModel stores an AppInfo and fills the views from it. A
 * tap on the root layout reports whichever AppInfo is stored at that moment to the registered
 * listener.
 */
package com.brinedor.locker.notification.reminder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

public class BubbleView extends FrameLayout {

	private Context context;
	private ImageView imageView;
	private ImageView imageCheck;
	private TextView txtTitle;
	private RelativeLayout relRoot;
	/**
	 * The model most recently given to setModel; it may be null, and a tap then reports null.
	 */
	private AppInfo appInfo;
	private ItemClickViewLisener clickViewLisener;

	public interface ItemClickViewLisener {
		void onClickInfo(AppInfo appInfo);
	}

	public void setClickViewLisener(ItemClickViewLisener clickViewLisener) {
		this.clickViewLisener = clickViewLisener;
	}

	public BubbleView(Context paramContext) {
		super(paramContext);

		context = paramContext;

		initView();
	}

	public BubbleView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);

		context = paramContext;

		initView();

	}

	public BubbleView(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);

		context = paramContext;

		initView();
	}

	/**
	 * Each constructor stores context before calling this, because the inflater is obtained
	 * through it.
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService("layout_inflater");
		// Attaching to this view makes the layout's views its children, so the findViewById calls
		// below find them.
		inflater.inflate(R.layout.view_bubble, this, true);

		this.imageView = (ImageView) findViewById(R.id.image);
		this.imageCheck = (ImageView) findViewById(R.id.img_check);
		this.txtTitle = (TextView) findViewById(R.id.txt_title);
		this.relRoot = (RelativeLayout) findViewById(R.id.rel_root);

		relRoot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (clickViewLisener != null) {

					clickViewLisener.onClickInfo(appInfo);
				}
			}
		});
	}

	public void setModel(AppInfo appInfo) {

		// Stored before the null check, so setModel(null) still clears what a tap reports.
		this.appInfo = appInfo;

		if (appInfo == null)
			return;

		// If the package is not found, the exception skips the title and check-mark updates as
		// well as the icon.
		try {

			Drawable localDrawable = context.getPackageManager()
					.getApplicationIcon(appInfo.getPackageName());

			this.imageView.setImageDrawable(localDrawable);
			this.txtTitle.setText(appInfo.getAppName().toString());

			if (appInfo.isSelectState()) {

				imageCheck.setVisibility(View.VISIBLE);
			} else {
				
				imageCheck.setVisibility(View.GONE);
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

}
