package com.brinedor.locker.intruder.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.privacyguard.utils.TCommonUtils;
import com.brinedor.locker.intruder.model.IntruderModel;
import com.brinedor.locker.theme.ThemeFileUtils;

/**
 * One entry in the intruder list: optional date header, time, cropped photo, app icon and text.
 */
public class CustomIntruderView extends FrameLayout {
	private LinearLayout linIntruder;
	private ImageView imgLine;
	private RelativeLayout relDate;
	private Button btnDate;
	private TextView tvTime;
	private TextView tvInfo;
	private ImageView imgIntruder;
	private ImageView appIcon;
	private Context mContext;
	private customIntruderOnclickListener mListener;

	public void setCustomIntruderViewListener(
			customIntruderOnclickListener listener) {
		this.mListener = listener;
	}

	public CustomIntruderView(Context context) {
		super(context);
		this.mContext = context;
		initView(context);
	}

	public CustomIntruderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView(context);
	}

	public CustomIntruderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView(context);
	}

	private void initImgLine() {

		// stretch the line to the height of the item once it is laid out
		imgLine.post(new Runnable() {
			public void run() {
				ViewGroup.LayoutParams linearParams = imgLine
						.getLayoutParams();
				// linIntruder has a height only after layout, which is why this is posted. It runs
				// again on every setIntruderInfo.
				linearParams.height = linIntruder.getHeight();
				imgLine.setLayoutParams(linearParams);
			}
		});

	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_intruder_custom, this, true);

		linIntruder = (LinearLayout) findViewById(R.id.lin_intruder);
		imgLine = (ImageView) findViewById(R.id.img_line);
		relDate = (RelativeLayout) findViewById(R.id.rel_date);
		btnDate = (Button) findViewById(R.id.btn_date);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvInfo = (TextView) findViewById(R.id.tv_info);
		imgIntruder = (ImageView) findViewById(R.id.img_intruder);
		appIcon = (ImageView) findViewById(R.id.app_icon);
		
		imgIntruder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.isOnclick();
				}
			}
		});
	}

	public void setIntruderInfo(IntruderModel intruderModel, boolean isShowDate) {
		if (isShowDate) {
			relDate.setVisibility(View.VISIBLE);
			btnDate.setText(intruderModel.intruderLongTime);
		} else {
			relDate.setVisibility(View.GONE);
		}
		tvTime.setText(intruderModel.intruderShortTime);

		Bitmap sortBmp = ThemeFileUtils.getBitmapByFilePath(intruderModel.photoFilePath);
		// The target area is the screen width minus 50 dp, by 200 dp. The crop height keeps that
		// ratio at the photo's width: at density 3 on a 1080 px screen the area is 930 x 600, and
		// a 900 px wide photo keeps its bottom 580 rows.
		int ww = TCommonUtils.getScreenWidth(mContext)
				- TCommonUtils.dip2px(mContext, 50);
		int hh = TCommonUtils.dip2px(mContext, 200);
		if (sortBmp != null) {
			try {
				int w = sortBmp.getWidth();
				int h = sortBmp.getHeight();
				if (w > 0 && h >= 0) {
					int ch = Math.min(w * hh / ww, h);
					// ch is capped at h, so a photo wider than the target ratio is kept whole
					// instead of starting at a negative row.
					sortBmp = Bitmap.createBitmap(sortBmp, 0, h - ch, w, ch);
					imgIntruder.setImageBitmap(sortBmp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// If the package is not installed, the lookup throws and the previous icon stays.
		try {
			Drawable iconD = mContext.getPackageManager()
					.getApplicationIcon(intruderModel.intrudePackageName);
			appIcon.setImageDrawable(iconD);
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		String appName = TCommonUtils.getApplicationName(mContext,
				intruderModel.intrudePackageName);
		// The cast to Object[] makes appName fill the first placeholder as a vararg.
		String strText = String.format(getResources().getString(R.string.snooped_app), (Object[]) new String[]{appName});
		tvInfo.setText(strText);
		initImgLine();
	}

	
	public interface customIntruderOnclickListener {
		void isOnclick();
	}
}
