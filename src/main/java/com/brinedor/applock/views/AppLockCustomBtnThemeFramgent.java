/*
 * Shows the stored custom themes in a two-per-row list and opens a details screen when one is
 * tapped. onCreateView inflates the layout and points mContext at the hosting activity. It then
 * registers a receiver for the theme-applied and theme-downloaded actions, wires the network row
 * to open system settings, and lets loadLocalTheme build the header, footer and adapter. The
 * receiver refreshes the list when a theme is applied, and onDestroyView unregisters it from the
 * same mContext. onDetach clears the support Fragment's private child fragment manager field by
 * reflection.
 */
package com.brinedor.applock.views;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cm.security.booster.applock.R;

import com.brinedor.applock.AppLockThemeManager;
import com.brinedor.applock.activity.AppLockThemeDetailsActivity;
import com.brinedor.applock.model.AppLockCustomThemeInfo;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.privacyguard.utils.TCommonUtils;
import com.brinedor.locker.common.Constants;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class AppLockCustomBtnThemeFramgent extends Fragment {
	
	private final String TAG = "AppLockCustomBtnThemeFramgent";
	private ViewGroup      containView;
	private ListView       themeListView;
	private RelativeLayout   netWorkLayout;
	
	/**
	 * This is an empty list header whose height hideOrShowHeaderView switches between 56dp and 0.
	 * It exists only once loadLocalTheme has run.
	 */
	private LinearLayout 		   headerView;                  
	
	private AppLockCustomThemeAdapter     themeListAdapter;
	
	private AppLockCustomThemeAdapter.ItemOnClickLisener  lisener;
	
	private BroadcastReceiver  themeStateReceiver;
	
	/**
	 * This is the list handed to the adapter. loadLocalTheme clears it and refills it from the
	 * theme manager, so it holds the themes as they were at load time.
	 */
	private  ArrayList<AppLockCustomThemeInfo> arrayThemeInfos = new ArrayList<>();
	private Context                            mContext;

	/**
	 * The context is set only on instances built here, before they are attached. onCreateView
	 * later replaces it with the activity.
	 */
	public static AppLockCustomBtnThemeFramgent getNewFragement(Context mContext){
		AppLockCustomBtnThemeFramgent newFragement = new AppLockCustomBtnThemeFramgent();
		newFragement.mContext = mContext;
		return newFragement;
	}
	
    public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Log.v(TAG, "AppLockCustomBtnThemeFramgentonCreate");
	}

    
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, "AppLockCustomBtnThemeFramgentonCreateView");
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		containView = (ViewGroup)inflater.inflate(R.layout.fragment_app_lock_custom_theme, container,false);
		
		themeListView = (ListView)containView.findViewById(R.id.theme_simple_list_view);
		netWorkLayout = (RelativeLayout)containView.findViewById(R.id.network_layout);
		

		// The receiver below is registered on this context, and onDestroyView unregisters it from the
		// same one.
		mContext = getActivity();
		
		// This call needs mContext, which is assigned just above. Otherwise nothing gets
		// registered.
		initThemeActionReceiver();
		
        initNetWorkLayout();
        
		loadLocalTheme();
		
		return containView;
	}
	
	
	private void  initNetWorkLayout(){
		netWorkLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
		        startActivity(intent);
		        // After the user leaves for settings, the row is set to GONE. Because it is
		        // netWorkLayout, the header height also drops to 0.
		        hideOrShowHeaderView(netWorkLayout, false);
			}
		});
		
	}
	

	/**
	 * hide or show the given layout and resize the list header accordingly
	 * 
	 * */
	private void hideOrShowHeaderView(RelativeLayout  layout,boolean show){
		
		if(show == true){
			layout.setVisibility(View.VISIBLE);
			AbsListView.LayoutParams  param = (AbsListView.LayoutParams)headerView.getLayoutParams();
			// The header is given room for a 56dp row.
			param.height = TCommonUtils.dip2px(mContext,56);
			headerView.setLayoutParams(param);
			
		}else{
			layout.setVisibility(View.GONE);
			// The header collapses only while the network row is gone. With the single caller
			// passing netWorkLayout, that is always true at this point.
			if(netWorkLayout.getVisibility() == View.GONE){
				AbsListView.LayoutParams  param = (AbsListView.LayoutParams)headerView.getLayoutParams();
				param.height = 0;
				headerView.setLayoutParams(param);
			}
			
		}
		
	}
	
	
	private void initItemOnCLickLinsener(){
		lisener = new AppLockCustomThemeAdapter.ItemOnClickLisener() {
			
			@Override
			public void onClicked(AppLockCustomThemeInfo info, View  view) {
				// A null info only gets logged, and no screen opens.
				if(info != null){
					Intent intent = new Intent(mContext, AppLockThemeDetailsActivity.class);
					// The details screen receives type 2 and the tapped theme's id as extras.
					intent.putExtra("type", 2);
					intent.putExtra("themeId", info.themeId);
					getActivity().startActivity(intent);
					// The transition override has to follow startActivity directly, so that it
					// applies to this launch.
					getActivity().overridePendingTransition(R.anim.fade_in, R.anim.hold);
				} else {
					Log.v(TAG, "AppLockCustomBtnThemeFramgent   onclick:info:"+info );
				}
			}
		};
		
	}
	
	
	private void  loadLocalTheme(){
		// Only the first call for each list view builds the header, footer and adapter. Later calls do nothing.
		if(themeListView.getAdapter() == null){
			
			// This covers a call that comes before mContext is set.
			if(mContext == null){
				mContext = getActivity();
			}
			
			headerView = new LinearLayout(mContext);
			AbsListView.LayoutParams headerlayoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 0);
			headerView.setLayoutParams(headerlayoutParams);
			// The header is disabled and has no adapter data, so it acts only as spacing.
			headerView.setEnabled(false);
			themeListView.addHeaderView(headerView);
			
			
			LinearLayout footView = new LinearLayout(mContext);
			
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, TCommUtil.dip2px(mContext, 10));
			footView.setLayoutParams(layoutParams);
			footView.setEnabled(false);
			// The footer is added as non-selectable, so its 10dp of bottom space cannot be tapped.
			themeListView.addFooterView(footView, null, false);
			
			

			ArrayList<AppLockCustomThemeInfo>  items = AppLockThemeManager.instance().getThemeCustomArray();
			// With a null or empty list, no adapter is set and themeListAdapter stays null. The
			// receiver's null check then skips the refresh.
			if(items != null && items.size() > 0){
				arrayThemeInfos.clear();
				arrayThemeInfos.addAll(items);
				themeListAdapter = new AppLockCustomThemeAdapter(mContext, arrayThemeInfos);
				// The listener must exist before it is handed to the adapter, because the adapter
				// keeps the reference it is given.
				initItemOnCLickLinsener();
				themeListAdapter.setClickLisener(lisener);
				themeListView.setAdapter(themeListAdapter);
			}
		}
	}

	
	
	@SuppressLint("NewApi")
	private void scrolltoTop(){
		if(themeListView == null) return;
		
		// The list jumps straight to the top when far down and animates when close. For example, a
		// first visible row of 25 calls setSelection(0), while a first visible row of 5 scrolls
		// smoothly.
		if(themeListView.getFirstVisiblePosition() >20){
			themeListView.setSelection(0);
			return;
		}
		themeListView.smoothScrollToPositionFromTop(0, 0);
	}
	
	private void  	initThemeActionReceiver(){
		themeStateReceiver = new Receiver();
		IntentFilter filter = new IntentFilter();
		// The filter matches only these two actions.
		filter.addAction(Constants.UsePasswordThemeDone);
		filter.addAction(Constants.PasswordThemeDownLoadDone);
		// Without a context nothing is registered. onDestroyView then swallows the failed unregister.
		if(mContext != null)
		mContext.registerReceiver(themeStateReceiver, filter);
	}
	
    public class Receiver extends BroadcastReceiver {
        public  void onReceive(Context context, Intent intent) {
        	if(intent.getAction().equals(Constants.UsePasswordThemeDone)) {
        		// the adapter only exists once local themes were loaded
        		if(themeListAdapter != null) {
        			// This redraws the rows from the existing data, so the changed theme shows
        			// without rebuilding the adapter.
        			themeListAdapter.notifyDataSetChanged();
        		}
        	} else if(intent.getAction().equals(Constants.PasswordThemeDownLoadDone)) {
        	} 	
        }
    }

	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		try {
			// Each view creation registers once, and this unregisters once per destruction. A null
			// mContext throws here, and the catch absorbs it like a failed unregister.
			mContext.unregisterReceiver(themeStateReceiver);
		} catch (Exception e) {
		}
	}
	
	
	@Override
	public void onDetach() {
		Log.v(TAG, "AppLockCustomBtnThemeFramgentonDetach");
		super.onDetach();
		try {
			// After detaching, this nulls the private mChildFragmentManager field of the support
			// Fragment. If the field is missing or cannot be written, the exception is ignored and
			// detaching goes on as usual.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		} catch (Exception e){
		}
	}

	
	
}
