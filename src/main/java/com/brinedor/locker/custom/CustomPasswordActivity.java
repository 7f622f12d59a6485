/*
 * Hosts a fragment that builds a custom password screen from picked images and a number style,
 * with a horizontal strip of number styles below it. The image URI strings and style id come from
 * the launching intent or from saved state. The activity exposes them through public getters and
 * saves them again in onSaveInstanceState. Tapping a style forwards the chosen model to the
 * fragment in the container. Save disables itself and calls the fragment's goNext, while Cancel,
 * Back and a UsePasswordThemeDone broadcast each finish the activity. onDestroy unregisters the
 * receiver, dismisses the progress dialog and recycles the cropped bitmaps handed in through
 * setCropedBitmaps.
 */
package com.brinedor.locker.custom;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import cm.security.booster.applock.R;

import com.crashlytics.android.Crashlytics;
import com.brinedor.applock.AppLockCustomPasswordManager;
import com.brinedor.comlib.ui.HorizontalListView;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.theme.ThemeFileUtils;
import com.instamag.model.TPhotoComposeInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomPasswordActivity extends FullscreenActivity {
	
	/**
	 * Key for both intent extras and saved-state entries. PasswordPhotoSelectorActivity uses the
	 * same keys when it launches this activity.
	 */
	public static final String SelectedImageUriStrings = "SelectedImageUriStrings";
	public static final String SelectedStyleId = "SelectedStyleId";
	
	/**
	 * Read only by PasswordPhotoSelectorActivity, which takes the required photo count under this
	 * key.
	 */
	public static final String SelectedComposeInfoImageCount = "SelectedComposeInfoImageCount";
	
	private String TAG = "CustomPasswordActivity";
	
	private int styleId ;
	
	/**
	 * Stays null if neither the intent nor the saved state carries the extra, and
	 * getSelectedUrlStrings then returns null.
	 */
	private ArrayList<String> selectedUriStrings = null;
	/**
	 * Owned by this activity once set; every bitmap still in it is recycled in onDestroy.
	 */
	private ArrayList<Bitmap> cropedBitmaps = null;

    private FrameLayout btnCancel;
    private FrameLayout btnSave;
    private HorizontalListView horNumberStyle;

    private NumberStyleAdapter styleAdapter;

    /**
     * Non-null only after a successful showDialog; hideDialog sets it back to null after
     * dismissing.
     */
    private ProgressDialog processDlg;

    
    @Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.activity_custom_password);

        horNumberStyle = (HorizontalListView) findViewById(R.id.hor_number_style);
        // The strip is filled from NumberStyleManager's shared list before the intent is read, so
        // it does not depend on the chosen style.
        initHorNumberStyle();
 		
 		Log.v(TAG, TAG + "onCreate");
 		
 		// Restored state wins over the intent. The style defaults differ by path: 1 when
 		// restoring, 8 when read from the intent.
 		if (savedInstanceState != null) {
 			selectedUriStrings = savedInstanceState.getStringArrayList(SelectedImageUriStrings);
 			styleId = savedInstanceState.getInt(SelectedStyleId,1);
 		} else {
 			Intent it = getIntent();
 			if (it != null) {
 				selectedUriStrings = it.getStringArrayListExtra(SelectedImageUriStrings);
 				styleId = it.getIntExtra(SelectedStyleId,8);
 		 	}
 		}
 		Fragment newFragment = new CustomPasswordFragement();		
 		if (newFragment != null && newFragment instanceof CustomPasswordFragement)
 		{
 			CustomPasswordFragement magFragement = (CustomPasswordFragement)newFragment;
 			
 			if (magFragement != null)
 			magFragement.setThemeId(styleId);
 	    }
 		// replace drops any fragment the framework restored into the container, so the fresh one
 		// carrying the current styleId is used. commitAllowingStateLoss lets the commit go through
 		// even after state has been saved.
 		getSupportFragmentManager().beginTransaction().replace(R.id.materials_contrainer, newFragment)
 				.commitAllowingStateLoss();

        btnCancel = (FrameLayout)findViewById(R.id.btn_cancel);
        btnSave = (FrameLayout)findViewById(R.id.btn_save);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelBtnClicked(v);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBtnClicked(v);
            }
        });

         
        // Registered here and unregistered in onDestroy, so the broadcast can finish this screen
        // for its whole lifetime.
        broadcastReceiver = new Receiver();
 		IntentFilter filter = new IntentFilter();
 		filter.addAction(Constants.UsePasswordThemeDone);
        registerReceiver(broadcastReceiver, filter);
    }

    private void initHorNumberStyle(){
        ArrayList<NumberStyleModel> models = NumberStyleManager.instance().arrayList;
        setHorNumberStyle(models);
    }
    private void setHorNumberStyle(List<NumberStyleModel> numberStyleModes){

        try{
            // The adapter is built only once. Later calls do nothing, and a null list leaves the
            // strip empty.
            if (numberStyleModes != null && styleAdapter == null)
            {
                styleAdapter = new NumberStyleAdapter(CustomPasswordActivity.this,numberStyleModes);
                horNumberStyle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                        // Order matters. The model goes to the fragment first, then every visible
                        // item's border is cleared before the tapped one gets the red border. The
                        // index is then stored so the adapter highlights the right item when views
                        // are rebound.
                        onNumberStyleItemClicked(position);
                        unSelectedAllHorizalViewItems();
                        View childbgView = view.findViewById(R.id.bg_selected);
                        if (childbgView != null)
                        childbgView.setBackgroundResource(R.drawable.bg_red_boder);

                        styleAdapter.setSelectedIndex(position);
                    }
                });
                horNumberStyle.setAdapter(styleAdapter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * getChildCount covers only the laid-out children. Items scrolled off-screen rely on the
     * adapter's selectedIndex for their look when rebound.
     */
    private void unSelectedAllHorizalViewItems() {

        if (horNumberStyle != null) {
            final int count = horNumberStyle.getChildCount();
            for (int i = 0; i < count; i++) {
                View childAt = horNumberStyle.getChildAt(i);
                View childbgView = childAt.findViewById(R.id.bg_selected);
                if (childbgView != null)
                    childbgView.setBackgroundResource(0);
            }
        }
    }


    private void onNumberStyleItemClicked(int pos){

        ArrayList<NumberStyleModel> models = NumberStyleManager.instance().arrayList;
        // A position past the end is ignored. For example, with 5 models, position 5 does nothing.
        if (models != null && models.size() > pos){
            NumberStyleModel model = models.get(pos);

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.materials_contrainer);
            if (fragment instanceof CustomPasswordFragement) {
                CustomPasswordFragement magFragement = (CustomPasswordFragement)fragment;
                magFragement.updateNewNumberStyle(model);
            }
        }

    }

	@Override
	protected void onResume() {
		Log.v(TAG, TAG + " onResume");
		super.onResume();
		
        // Re-enables Save, which saveBtnClicked disables, so the button works again after
        // returning to this screen.
        if(btnSave != null)
        {
            btnSave.setEnabled(true);
        }
	}
	
	@Override
	protected void onDestroy() {
		
		// Dismissed first, while the activity's window still exists.
		hideDialog();
		
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		
		// Recycles each bitmap not already recycled and removes it from the list, leaving the list
		// empty.
		if (cropedBitmaps != null)
		{
			Iterator<Bitmap> sListIterator = cropedBitmaps.iterator();
			while (sListIterator.hasNext()) {
	
				Bitmap bitmap = sListIterator.next();
				if (bitmap != null && bitmap.isRecycled() == false)
				{
					Log.v(TAG, TAG + " onDestroy recycle bitmap");
					bitmap.recycle();
				}
				sListIterator.remove();
			}
		}

		super.onDestroy();
		Log.v(TAG, TAG + "onDestroy");
	}
	
	@Override
	public void onStart() {

		super.onStart();
		Log.v(TAG, TAG + " onStart");
	}

	@Override
	public void onStop() {

		super.onStop();
		Log.v(TAG, TAG + " onStop");
	}

	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Only the URI strings and the style id survive recreation; the cropped bitmaps do not.
		super.onSaveInstanceState(outState);
		outState.putStringArrayList(SelectedImageUriStrings, selectedUriStrings);
		outState.putInt(SelectedStyleId,styleId);
	}
	
	/**
	 * Does nothing if a dialog is already showing or the activity is finishing. The dialog can be
	 * cancelled with Back but not by touching outside, and its cancel listener does nothing.
	 * Failures to show are logged to Crashlytics.
	 */
	protected void showDialog(String text) {
		if (processDlg != null && processDlg.isShowing()) {
			
		} else {
			
			if (!isFinishing()) {
				try {
					processDlg = ProgressDialog.show(this, "", text);
					processDlg.setCanceledOnTouchOutside(false);
					processDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
					
					processDlg.setCancelable(true);
	
				}catch(Exception e) {
					Crashlytics.logException(e);
				}
			}

		}
	}

	/**
	 * The reference is cleared only after a successful dismiss. If dismiss throws, the exception
	 * is logged and the field keeps its old dialog.
	 */
	protected void hideDialog() {
		if (processDlg != null && processDlg.isShowing()) {
			try {
				processDlg.dismiss();
				processDlg = null;
			}catch(Exception e) {
				Crashlytics.logException(e);
			}

		}
	}
	
	
	/**
	 * Looks up the compose layout for the current styleId in the AppLockCustomPasswordManager
	 * singleton.
	 */
	public TPhotoComposeInfo getComposeInfo()
	{
		return AppLockCustomPasswordManager.instance().getComposeInfoByStyleId(styleId);
	}
	

	public int getCustomStyleId()
	{
		return styleId;
	}
    
    /**
     * Returns the field itself, which may be null.
     */
    public List<String> getSelectedUrlStrings()
    {
    	return selectedUriStrings;
    }
    
    /**
     * Empties the previous list without recycling its bitmaps, then adopts the new list, so
     * onDestroy recycles only bitmaps in the latest list.
     */
    public void setCropedBitmaps(ArrayList<Bitmap> bitmaps)
    {
    	if (cropedBitmaps != null)
    		cropedBitmaps.clear();
    	cropedBitmaps = bitmaps;
    }
    
    public ArrayList<Bitmap> getCropedBitmaps()
    {
    	return cropedBitmaps;
    }
	
	private Receiver broadcastReceiver;
	
	/**
	 * Closes this activity when another screen broadcasts UsePasswordThemeDone.
	 */
	public class Receiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constants.UsePasswordThemeDone)) {
				finish();
			}
		}

	}
	  
	  /**
	   * Cancel simply finishes, discarding any work in the fragment.
	   */
	  private void cancelBtnClicked(View v) {
		    goBack();
		}
		
		/**
		 * The clicked view is disabled until the next onResume. What happens next is left to
		 * the fragment's goNext.
		 */
		private void saveBtnClicked(View v) {
			
			if (v != null) {
				v.setEnabled(false);
			}	

            // If the container holds anything other than CustomPasswordFragement, nothing happens
            // and Save stays disabled until the next onResume.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.materials_contrainer);
            if (fragment instanceof CustomPasswordFragement) {
                CustomPasswordFragement magFragement = (CustomPasswordFragement)fragment;
                magFragement.goNext();
            }

		}
	
		public void goBack()
		{
			finish();
		}
		
		@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Only the first Back press, with repeat count 0, finishes the activity and consumes
	        // the event. Auto-repeated presses fall through to the default handling.
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {  
	        	goBack();
		          return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }

		
		/**
		 * Writes the bitmap to a fixed file name in the theme file cache, so each call overwrites
		 * the previous file. The bitmap is recycled afterwards, so callers must not draw it again.
		 * The path is returned whether or not the write succeeded.
		 */
		public String savePhotoTool(Bitmap bmp)
		{
			String fileDir = ThemeFileUtils.getFileCache().getFileCacheAbsoutePath();
			String filename = "wallpaper.jpg";
			String filePath = fileDir + "/" + filename;
			File file = new File(fileDir);
			if (!file.exists()) {
				// mkdir creates only the last directory level, not missing parents.
				file.mkdir();
			}
			
			File  myCaptureFile = new File(filePath);
			
			FileOutputStream os = null;
			try 
			{
            os = new FileOutputStream(myCaptureFile);
            // PNG is lossless, so the quality argument has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
         } catch (FileNotFoundException e) {
			e.printStackTrace();
			Crashlytics.logException(e);
        } catch (Exception e) {
            e.printStackTrace();
       } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
       }		
		
		if (bmp != null && bmp.isRecycled() == false)
		{
			bmp.recycle();
		}
		 
		
		return myCaptureFile.getAbsolutePath();
		}
}
