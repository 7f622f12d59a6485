package com.brinedor.locker.intruder.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.locker.intruder.model.IntruderModel;
import com.brinedor.locker.theme.ThemeFileUtils;

public class IntruderDetailsFragment extends Fragment  {

	private IntruderModel intruderModel;
	private Context mContext;
	private ViewGroup containView;
	
	/**
	 * The record is also kept in the arguments, so a fragment that the system recreates through
	 * the no-arg constructor gets it back in onCreateView.
	 */
	public static IntruderDetailsFragment getNewFragement(Context context,IntruderModel intruderModel){
		IntruderDetailsFragment intruderDetailsFragment = new IntruderDetailsFragment();
		intruderDetailsFragment.mContext = context;
		intruderDetailsFragment.intruderModel = intruderModel;
		Bundle args = new Bundle();
		args.putSerializable("intruderModel", intruderModel);
		intruderDetailsFragment.setArguments(args);
		return intruderDetailsFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) {
		containView = (ViewGroup) inflater.inflate(R.layout.view_intruder_item,container, false);
		// The passed context is replaced by the hosting activity once the view is created.
		mContext = getActivity();
		intruderModel = (IntruderModel) getArguments().getSerializable("intruderModel");
		
		ImageView appIcon = (ImageView) containView.findViewById(R.id.app_icon);
		ImageView imgIntruder = (ImageView) containView.findViewById(R.id.img_intruder);
		TextView tvTime = (TextView) containView.findViewById(R.id.tv_time);

		tvTime.setText(intruderModel.intruderShortTime);
		tvTime.setTypeface(Typeface.DEFAULT_BOLD); 
		Bitmap bitmap = ThemeFileUtils.getBitmapByFilePath(intruderModel.photoFilePath);
		imgIntruder.setImageBitmap(bitmap);
		
		// If the icon lookup fails, the icon from the layout is kept.
		try{
			Drawable iconD = mContext.getPackageManager()
					.getApplicationIcon(intruderModel.intrudePackageName);
			appIcon.setImageDrawable(iconD);
		} catch (Exception e) {

		}
		
		return containView;
	}

}
