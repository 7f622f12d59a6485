/*
 * Adapts the shared photo picker so the user must choose exactly composeImageCount photos for a
 * password style. It then launches CustomPasswordActivity with the chosen URIs and the style id,
 * and finishes itself. The count and style id come from the intent or saved state and are saved
 * again. The title shows the required count plus the current selection count, and it is rebuilt
 * after each file operation and delete. onStart and onStop report to ApplicationState.
 */
package com.brinedor.locker.custom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.Toast;

import cm.security.booster.applock.R;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.instamag.ApplicationState;
import com.brinedor.photoselector.activity.CommonActionBarView;
import com.brinedor.photoselector.activity.PhotoSelectorActivity;
import com.brinedor.photoselector.uicomp.AbstractFileOperation;

import java.util.ArrayList;

public class PasswordPhotoSelectorActivity extends PhotoSelectorActivity{

	/**
	 * Request code used when launching CustomPasswordActivity and checked again in
	 * onActivityResult.
	 */
	public static final int AlbumsComposeCode = 3000;
		
	/**
	 * Both initial values are overwritten in onCreate and hold only before it runs.
	 */
	private int composeImageCount = 10;	
	private int styleId = 8;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Button btnBack = (Button) findViewById(R.id.back_btn);
		CommonActionBarView actionBar = (CommonActionBarView) findViewById(R.id.actionBarView);
		actionBar.setVisibility(android.view.View.INVISIBLE);

		View navCommLayout = (View)findViewById(R.id.navibar);
        navCommLayout.bringToFront();
        navCommLayout.setVisibility(View.VISIBLE);
        navCommLayout.setBackgroundColor(0);
        ViewGroup.LayoutParams lynavParams = navCommLayout.getLayoutParams();
        if (lynavParams != null)
        {
        	lynavParams.height = TCommUtil.dip2px(this, 50);
        	navCommLayout.setLayoutParams(lynavParams);
        }
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setBackgroundResource(R.drawable.btn_back_w);
		
		// Sizes are applied after the first layout pass. The listener removes itself, so this runs
		// once and gives a 36dp square button.
		btnBack.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						btnBack.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						if (btnBack != null) {
							android.view.ViewGroup.LayoutParams params = btnBack
									.getLayoutParams();
							if (params != null) {
								params.height = TCommUtil.dip2px(PasswordPhotoSelectorActivity.this, 36);
                                params.width = TCommUtil.dip2px(PasswordPhotoSelectorActivity.this, 36);
								btnBack.setLayoutParams(params);								
							}
						}
					}
				});
		
		View fragment = findViewById(R.id.photo_fragment);		
		fragment.findViewById(R.id.ly_fg_root);

		
		final Button btnFinish = (Button) fragment.findViewById(R.id.next_btn);
		btnFinish.setBackgroundResource(R.drawable.btn_select_next);
		btnFinish.setAllCaps(false);
		btnFinish.setTextSize(15);
		// Same one-time resize as the back button, here to 59dp wide by 33dp high.
		btnFinish.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						btnFinish.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						if (btnFinish != null) {
							android.view.ViewGroup.LayoutParams params = btnFinish
									.getLayoutParams();
							if (params != null) {
								params.height = TCommUtil.dip2px(PasswordPhotoSelectorActivity.this, 33);
								params.width = TCommUtil.dip2px(PasswordPhotoSelectorActivity.this, 59);
								btnFinish.setLayoutParams(params);
							}
						}
					}
				});
		
		composeImageCount = 0;
		
		// When restoring, a missing key yields 0 for both values. From the intent, the defaults
		// are 1 photo and style 10.
		if (savedInstanceState != null) {
			composeImageCount = savedInstanceState
					.getInt(CustomPasswordActivity.SelectedComposeInfoImageCount);
			
			styleId = savedInstanceState.getInt(CustomPasswordActivity.SelectedStyleId);
		} else {
			
			Intent it = getIntent();
			if (it != null) {
				composeImageCount = it.getIntExtra(CustomPasswordActivity.SelectedComposeInfoImageCount,1);
				styleId = it.getIntExtra(CustomPasswordActivity.SelectedStyleId,10);
			}
		}
		
        String title = getResources().getString(R.string.photo_selected_Tip);
		// Every capital N in the string becomes the count, so count 3 gives "3 photos". With a
		// count of 1, "photos" is also changed to "photo".
		title = title.replace("N", String.valueOf(composeImageCount));
		if (composeImageCount == 1)
		{
			title = title.replace("photos", "photo");
		}
		// Appends the current selection count in parentheses, for example "(0)" before anything is
		// picked.
		title = title + "("+Integer.toString(getSelectedIdArrayList().size())+")";
		setSelectPhotoTextTiltle(title);
		
		// Minimum and maximum are equal, so exactly composeImageCount photos are required.
		setMaxPhoto(composeImageCount);
		setMinPhoto(composeImageCount);
		
		String tip = getResources().getString(R.string.photo_selected_Max);
		tip = tip.replace("N", String.valueOf(composeImageCount));
		if (composeImageCount == 1)
		{
			tip = tip.replace("photos", "photo");
		}
		setMaxPhotoTip(tip);
	}
	
	
	   @Override
	    protected void onStart() {
	    	super.onStart();    	
	    	ApplicationState.checkAppStateAfterOnStart();
	    }

	    @Override
	    public void onStop() {
	    	super.onStop();
	    	ApplicationState.checkAppStateAfterOnStop();
	    }
	    
	    
	@Override
	public void FinishChoose() {
		super.FinishChoose();
		// Too few photos shows the selection tip and too many shows the max tip; neither toast
		// singularizes "photos". Only an exact count moves on.
		int size = mClickedPhotos.size();
		if (size < getMinPhoto()) {
			String tip = getResources().getString(R.string.photo_selected_Tip);
			tip = tip.replace("N", String.valueOf(composeImageCount));
			Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
         	
		} else if(size > getMaxPhoto()) {

			String tip = getResources().getString(R.string.photo_selected_Max);
			tip = tip.replace("N", String.valueOf(composeImageCount));
			Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();

		}else {

			ArrayList<Uri> items = getSelectedIdArrayList();

		 	{
		 		Intent newintent = new Intent(PasswordPhotoSelectorActivity.this,CustomPasswordActivity.class);
		 		// The capacity is only an initial size; every selected URI is added whatever the
		 		// count.
		 		ArrayList<String> uriStrings = new ArrayList<String>(composeImageCount);
			 	for (int i = 0; i < items.size(); i++) {
	
		     		Uri selectImageUri = items.get(i);
		     		uriStrings.add(selectImageUri.toString());
				}
	
			 	newintent.putStringArrayListExtra(CustomPasswordActivity.SelectedImageUriStrings, uriStrings);
			 	newintent.putExtra(CustomPasswordActivity.SelectedStyleId, styleId);
			 	
			 	// The result request is started and this activity finishes right after.
			 	startActivityForResult(newintent, PasswordPhotoSelectorActivity.AlbumsComposeCode);
			 	finish();				
		 	}		 	
		}
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {

		super.onActivityResult(arg0, arg1, arg2);
		// Acts only on RESULT_OK for AlbumsComposeCode when the result carries SavePhoto=true. It
		// then passes RESULT_OK up to its own caller and closes.
		if (arg1 == RESULT_OK && arg0 == PasswordPhotoSelectorActivity.AlbumsComposeCode){
						
			boolean value = arg2.getBooleanExtra("SavePhoto", false);
			if (value)
			{
				//保存了图片设置完成退出当前activity 
				setResult(RESULT_OK);
				finish();
			}			
		}
	}
	
	@Override
	public void operationItemClicked(String tag,
			AbstractFileOperation clicked) {
		// The base class handles the operation first, so the title reflects the updated selection.
		super.operationItemClicked(tag, clicked);
		
		String title = getResources().getString(R.string.photo_selected_Tip);
		title = title.replace("N", String.valueOf(composeImageCount));
		if (composeImageCount == 1)
		{
			title = title.replace("photos", "photo");
		}
		title = title + "("+Integer.toString(getSelectedIdArrayList().size())+")";
		setSelectPhotoTextTiltle(title);
	}
	
	@Override
	public void ItemDelete(Object index) {
		
		Integer deleIndex = (Integer)index;
		// Only an index below the list size removes a photo; anything else is just logged.
		if (deleIndex < mClickedPhotos.size())
		{
			// intValue makes this remove by position rather than remove(Object) with the boxed
			// Integer.
			mClickedPhotos.remove(deleIndex.intValue());
			
			String title = getResources().getString(R.string.photo_selected_Tip);
			title = title.replace("N", String.valueOf(composeImageCount));
			if (composeImageCount == 1)
			{
				title = title.replace("photos", "photo");
			}
			title = title + "("+Integer.toString(getSelectedIdArrayList().size())+")";
			setSelectPhotoTextTiltle(title);
			
		}
		else
		{
			Log.v("photo selected ","delete failed");
		}
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the same two values that onCreate restores.
		outState.putInt(CustomPasswordActivity.SelectedComposeInfoImageCount,composeImageCount);
		outState.putInt(CustomPasswordActivity.SelectedStyleId,styleId);
	}

    @Override
    public void nextBtnClicked(View view) {
        super.nextBtnClicked(view);
    }
}
