/*
 * Dialog that lets the user pick a low-data reminder size of 5, 30, 50 or 100 and shows the saved
 * choice with an "on" icon. When built, it inflates its layout, reads the stored remind size (30
 * if none is stored) and marks the matching row. Tapping a row passes that row's label string to
 * the listener, stores the new size and sets IsReminded to true. The TrafficService checks that
 * flag before it shows its once-only low-data toast, so choosing a size arms the reminder again.
 * The close row only tells the listener.
 */
package com.brinedor.privacyguard.traffic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cm.security.booster.applock.R;

import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

public class TrafficDataSettlementDialog extends Dialog {

	private Context mContext;
	/**
	 * Receives the chosen label and close events; it must be set before a choice is saved, because
	 * the handlers store nothing while it is null.
	 */
	private setRemindDataListener listener;
	private RelativeLayout rel5M, rel30M, rel50M, rel100M;
	private RelativeLayout relClose;
	private ImageView img5M,img30M,img50M,img100M;
	
	/**
	 * The host is given the label text rather than the number; the number itself goes straight to
	 * shared preferences.
	 */
	public interface setRemindDataListener {
		public void onClickDataRemind(String str);

		public void onClosed();
	}
	
	public TrafficDataSettlementDialog(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public TrafficDataSettlementDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		initView();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		// Both constructors end here, so the view and the click handlers exist as soon as the
		// dialog is created.
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.view_traffic_data_settlement_dialog, null);
		addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		initViewLayout(view);
	}

	private void initViewLayout(View view) {
		rel5M = (RelativeLayout)view.findViewById(R.id.rel_5M_layout);
		rel30M = (RelativeLayout)view.findViewById(R.id.rel_30M_layout);
		rel50M = (RelativeLayout)view.findViewById(R.id.rel_50M_layout);
		rel100M = (RelativeLayout)view.findViewById(R.id.rel_100M_layout);
		relClose = (RelativeLayout)view.findViewById(R.id.rel_close_layout);
		
		img5M = (ImageView)view.findViewById(R.id.img_data_5M);
		img30M = (ImageView)view.findViewById(R.id.img_data_30M);
		img50M = (ImageView)view.findViewById(R.id.img_data_50M);
		img100M = (ImageView)view.findViewById(R.id.img_data_100M);
		
		int nRemind = SharedPreferencesUitl.getUserDefaultInteger(Constants.REMIND_DATA,30);
		initImgDataLayout(nRemind);
		
		initClicked();
	}
	
	private void initImgDataLayout(int nRemind) {
		// Sets every row to the "off" icon first, so at most one row looks selected afterwards.
		img5M.setImageDrawable(mContext.getResources().getDrawable(R.drawable.l_setting_password_off));
		img30M.setImageDrawable(mContext.getResources().getDrawable(R.drawable.l_setting_password_off));
		img50M.setImageDrawable(mContext.getResources().getDrawable(R.drawable.l_setting_password_off));
		img100M.setImageDrawable(mContext.getResources().getDrawable(R.drawable.l_setting_password_off));
		
		// Only the four offered sizes match a case; any other stored value leaves all four rows
		// off.
		switch (nRemind) {
		case 5:
			img5M.setImageDrawable(mContext.getResources().getDrawable(R.drawable.l_setting_password_on));
			break;

		case 30:
			img30M.setImageDrawable(mContext.getResources().getDrawable(R.drawable.l_setting_password_on));
			break;

		case 50:
			img50M.setImageDrawable(mContext.getResources().getDrawable(R.drawable.l_setting_password_on));
			break;

		case 100:
			img100M.setImageDrawable(mContext.getResources().getDrawable(R.drawable.l_setting_password_on));
			break;

		default:
			break;
		}
	}

	private void initClicked() {
		rel5M.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is told first and then the size is saved; with no listener the tap
				// does nothing at all.
				if (listener != null) {
					listener.onClickDataRemind(mContext.getResources().getString(R.string.data_5M));
					SharedPreferencesUitl.setUserDefaultInteger(Constants.REMIND_DATA,5);
					// Setting IsReminded back to true lets the service show the low-data toast
					// once more for the new threshold.
					SharedPreferencesUitl.setUserDefaultBool(Constants.IsReminded, true);
				}
			}
		});
		
		rel30M.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The 30 row uses its own label string, separate from the other three.
					listener.onClickDataRemind(mContext.getResources().getString(R.string.data_30M_not_recommanded));
					SharedPreferencesUitl.setUserDefaultInteger(Constants.REMIND_DATA,30);
					SharedPreferencesUitl.setUserDefaultBool(Constants.IsReminded, true);
				}
			}
		});
		
		rel50M.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickDataRemind(mContext.getResources().getString(R.string.data_50M));
					SharedPreferencesUitl.setUserDefaultInteger(Constants.REMIND_DATA,50);
					SharedPreferencesUitl.setUserDefaultBool(Constants.IsReminded, true);
				}
			}
		});
		
		rel100M.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickDataRemind(mContext.getResources().getString(R.string.data_100M));
					SharedPreferencesUitl.setUserDefaultInteger(Constants.REMIND_DATA,100);
					SharedPreferencesUitl.setUserDefaultBool(Constants.IsReminded, true);
				}
			}
		});
		
		// Closing saves nothing; dismissing the dialog is left to the listener.
		relClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClosed();
				}
			}
		});
	}
	
	public void setListener(setRemindDataListener listener) {
		// Null is ignored, so once a listener is set it cannot be cleared through this method.
		if (listener != null) {
			this.listener = listener;
		}
	}
	
}
