/*
 * Shows a list of number-button lock themes. On view creation it fills the list with the local
 * themes held by AppLockThemeManager, then adds online themes from a cached JSON response, or from
 * an HTTP request when there is no cache entry or it yields no themes. Online entries go to the
 * front of arrayThemeInfos, and after each change the manager's shared number-theme list is
 * cleared and refilled to mirror it. When offline, a tappable network banner is shown and a
 * connectivity receiver retries the request once the network returns. A second receiver refreshes
 * rows when a theme is applied or its download finishes.
 */
package com.brinedor.applock.views;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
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
import com.brinedor.applock.model.AppLockNumThemeInfo;
import com.brinedor.applock.parseUtils.TNumThemeDownloadManager;
import com.brinedor.applock.parseUtils.TParseNumThemeInfoUtils;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.privacyguard.utils.TCommonUtils;
import com.brinedor.locker.common.ACache;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.views.CustomStyleDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class AppLockNumBtnThemeFramgent extends Fragment {
	private final String TAG = "AppLockNumBtnThemeFramgent";
	private ViewGroup containView;
	/**
	 * Empty list header used as a spacer: 0 px tall normally and 56 dp while the network banner is
	 * shown, which pushes the rows down by that much.
	 */
	private LinearLayout  headerView;
	private AppLockNumThemeAdapter themeListAdapter = null;
	private ListView themeListView;
	private RelativeLayout netWorkLayout;
	private Context mContext;
	private BroadcastReceiver themeStateReceiver,netWorkReceiver;
	private ACache mCache;
	/**
	 * Flat list of every theme shown, with online ones first; the adapter regroups it into
	 * two-column rows, and the manager's shared list is refilled from it.
	 */
	private ArrayList<AppLockNumThemeInfo> arrayThemeInfos = new ArrayList<AppLockNumThemeInfo>();
	/**
	 * True while a retry is pending. It is set when the request is deferred for lack of network,
	 * and cleared by NetWorkReceiver after the first connected broadcast so that later broadcasts
	 * do not request again.
	 */
	private boolean netFirstLoadData = true;
	private  CustomStyleDialog dialog= null;
	public AppLockNumBtnThemeFramgent() {
	}
	
	/**
	 * Presets mContext, but onCreateView replaces it with the host activity in any case.
	 */
	public static AppLockNumBtnThemeFramgent getNewFragement(Context context){
		AppLockNumBtnThemeFramgent fragment = new AppLockNumBtnThemeFramgent();
		fragment.mContext = context;
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "AppLockNumBtnThemeFramgentonCreate");

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, "AppLockNumBtnThemeFramgentonCreateView");
		containView = (ViewGroup) inflater.inflate(R.layout.fragment_app_lock_num_theme, container, false);
		themeListView = (ListView) containView.findViewById(R.id.theme_simple_list_view);
		netWorkLayout= (RelativeLayout)containView.findViewById(R.id.network_layout);
		mContext = getActivity();
		mCache = ACache.get(mContext);
		// Must exist before requestOnlineTheme runs, because that method registers it when there
		// is no connection.
		netWorkReceiver = new NetWorkReceiver();
		initThemeActionReceiver();
		initNetWorkLayout();
		// A new view needs its own header, footer and adapter, so the list is rebuilt for it.
		themeListAdapter = null;
		arrayThemeInfos.clear();
		// Order matters: loadLocalTheme creates headerView and the adapter. requestOnlineTheme
		// relies on both, since parseJsonData updates the adapter and hideOrShowHeaderView resizes
		// the header.
		loadLocalTheme();
		requestOnlineTheme();
		return containView;
	}
	

	private void initNetWorkLayout(){
		netWorkLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the system Settings screen so the user can turn on a network. The banner
				// is hidden at once, without waiting for a connection.
				Intent intent = new Intent(Settings.ACTION_SETTINGS);  

				startActivity(intent);

				hideOrShowHeaderView( netWorkLayout,false);
			}
		});
		
	}
	
	/**
	 * Shows or hides the given banner and resizes headerView to match. Showing always sets the
	 * header to 56 dp. Hiding zeroes it only when netWorkLayout is gone, so the spacer stays while
	 * that banner is still visible.
	 */
	private void hideOrShowHeaderView(RelativeLayout relativeLayout, boolean bShow){
		if (bShow) {
			relativeLayout.setVisibility(View.VISIBLE);
			AbsListView.LayoutParams layoutParams = (android.widget.AbsListView.LayoutParams) headerView.getLayoutParams();
			layoutParams.height = TCommonUtils.dip2px(mContext, 56);
			headerView.setLayoutParams(layoutParams);
		}else {
			relativeLayout.setVisibility(View.GONE);
			if (netWorkLayout.getVisibility() == View.GONE) {
				AbsListView.LayoutParams layoutParams = (android.widget.AbsListView.LayoutParams) headerView.getLayoutParams();
				layoutParams.height = 0;
				headerView.setLayoutParams(layoutParams);
			}	
		}
	}
	
	
	/**
	 * Tries the cached JSON first and goes online only when the cache has no entry or parsing it
	 * yields no themes. Offline, it registers netWorkReceiver for three connectivity broadcasts,
	 * shows the banner and sets netFirstLoadData so the receiver retries. Online, it sends an
	 * asynchronous GET whose success callback parses the response and, if themes were found,
	 * stores the JSON in the cache.
	 */
	private void requestOnlineTheme(){
		boolean isNeedRequest = false;
		JSONObject jsonObject  =  mCache.getAsJSONObject(Constants.ACACHE_APP_NUM_THEME_ONLINELIB_JSON_TAG);
		if (jsonObject != null) {
			Log.v(TAG, TAG+"get data from Cache");
			boolean isSuccess = parseJsonData(jsonObject);
			if (isSuccess)  isNeedRequest = false;
			else  isNeedRequest = true;
		}else {
			isNeedRequest = true;
		}
		
		if (isNeedRequest) {
			boolean isNetWorkConnect = TCommUtil.checkNetWorkConnection(mContext);
			if (!isNetWorkConnect) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
				filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				mContext.registerReceiver(netWorkReceiver, filter);
				
				hideOrShowHeaderView(netWorkLayout, true);
				netFirstLoadData = true;
			}else {
				String requestURL =  TParseNumThemeInfoUtils.getThemeList();
				AsyncHttpClient client = new AsyncHttpClient();
				client.setConnectTimeout(20000);
				client.get(requestURL, null, new JsonHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// A 200 response that parses into at least one theme ends the retry. The
						// network receiver is unregistered, and the error is ignored if it was
						// never registered. The JSON then replaces the cache entry.
						if (statusCode == 200 && response != null) {
							boolean  isSuccess = parseJsonData(response);
							if (isSuccess) {
								try {
									mContext.unregisterReceiver(netWorkReceiver);
								} catch (Exception e) {
								}
								mCache.remove(Constants.ACACHE_APP_NUM_THEME_ONLINELIB_JSON_TAG);
								// 10*60 = 600, given to put as the saved entry's lifetime.
								int cacheTime = 10*60;
								mCache.put(Constants.ACACHE_APP_NUM_THEME_ONLINELIB_JSON_TAG, response, cacheTime);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Failures are only logged. The list keeps the local themes and nothing is
						// retried.
						if (errorResponse != null) {
							Log.v(TAG, TAG+"onFailure errorResponse:"+errorResponse.toString());
						}
					}
					
					
				});			
			}
		}
	}
	
	/**
	 * Parses the online list and, if it yields any entries, inserts them at the front of
	 * arrayThemeInfos, mirrors the result into the manager's shared list and rebuilds the adapter
	 * rows. A null or empty result returns false and changes nothing. Requires themeListAdapter to
	 * exist, so it must run after loadLocalTheme.
	 */
	private boolean parseJsonData(JSONObject jsonObject){
		boolean  isSuccess;
		ArrayList<AppLockNumThemeInfo> onlineArray = TParseNumThemeInfoUtils.parseNumsThemeInfolist(arrayThemeInfos, jsonObject);
		if (onlineArray != null && onlineArray.size()>0) {
			// For example, 3 local themes and 4 parsed ones give a list of the 4 online themes
			// followed by the 3 local ones.
			arrayThemeInfos.addAll(0, onlineArray);
			if (AppLockThemeManager.instance().getAllthemeNumArray() != null) {
				AppLockThemeManager.instance().getAllthemeNumArray().clear();
				AppLockThemeManager.instance().getAllthemeNumArray().addAll(arrayThemeInfos);	
			}
			themeListAdapter.setItemInfos(arrayThemeInfos);
			isSuccess = true;
		}else {
			isSuccess = false;
		}
		return isSuccess;
	}
	
	private AppLockNumThemeAdapter.ItemOnClickLisener lisener;
	/**
	 * Builds the row-click callback. A non-null theme opens AppLockThemeDetailsActivity with type
	 * 0 and the theme's id, using a fade-in transition.
	 */
	private void initItemOnCLickLinsener(){
		lisener = new AppLockNumThemeAdapter.ItemOnClickLisener() {
			
			@Override
			public void onClicked(AppLockNumThemeInfo info, View v) {
				if (info != null) {
					Intent intent = new Intent(mContext, AppLockThemeDetailsActivity.class);
					intent.putExtra("type", 0);
					intent.putExtra("themeId", info.themeId);					
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.fade_in, R.anim.hold);
				}else {
					Log.v(TAG, TAG+"   onclick:info:"+info);
				}
			}
		};
	}
	
	private void createDialog(){
		CustomStyleDialog.Builder builder = new CustomStyleDialog.Builder(getActivity());

		builder.setTitle(getResources().getString(R.string.tip));
		builder.setMessage(getResources().getString(R.string.confirm_cancel));
		builder.setPositiveButton(getResources().getString(R.string.cance),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.confirm),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							TNumThemeDownloadManager.instance().cancelAllDownlaod();
						}
						catch (Exception e) {
			
							e.printStackTrace();
						}
		
						dialog.dismiss();
					}
				});

		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	
	}
	
	
	
	/**
	 * The body runs only while there is no adapter. It adds a zero-height header (the banner
	 * spacer) and a 10 dp footer, appends the manager's local themes, then creates the adapter and
	 * wires the click listener. The header and footer are added before setAdapter is called.
	 */
	private void loadLocalTheme(){
		if (themeListAdapter == null) {
			if (mContext == null) {
				mContext = getActivity();
			}
			headerView = new LinearLayout(mContext);
			AbsListView.LayoutParams  headerlayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
			headerView.setLayoutParams(headerlayoutParams);
			headerView.setEnabled(false);
			themeListView.addHeaderView(headerView);
			
			LinearLayout footView = new LinearLayout(mContext);
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = TCommUtil.dip2px(mContext, 10);
			android.widget.AbsListView.LayoutParams layoutParams = new  android.widget.AbsListView.LayoutParams(width, height);
			footView.setLayoutParams(layoutParams);
			footView.setEnabled(false);
		    // Passing null data and false for isSelectable keeps the footer from being selectable.
		    themeListView.addFooterView(footView,null,false);
		    // Local themes are added only when the manager holds some; the manager's shared list
		    // is then rebuilt to mirror arrayThemeInfos. The adapter is always created.
		    ArrayList<AppLockNumThemeInfo> items = AppLockThemeManager.instance().getAllodelArray();
			if (items != null && items.size()> 0) {
		    	arrayThemeInfos.addAll(items);
				if (AppLockThemeManager.instance().getAllthemeNumArray() != null) {
					AppLockThemeManager.instance().getAllthemeNumArray().clear();
					AppLockThemeManager.instance().getAllthemeNumArray().addAll(arrayThemeInfos);	
				}
			}
			themeListAdapter = new AppLockNumThemeAdapter(mContext, arrayThemeInfos);
			initItemOnCLickLinsener();
			themeListAdapter.setClickLisener(lisener);
			themeListView.setAdapter(themeListAdapter);
		}
	}	
	
	@SuppressLint("NewApi")
	private void scrolltoTop(){
		if (themeListView != null) {
			if (themeListView.getFirstVisiblePosition() > 20) {
				themeListView.setSelection(0);
			}else{
				themeListView.smoothScrollToPositionFromTop(0, 0);
			}	
		}
	}
	

	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Listens for the theme-applied and download-finished broadcasts. Registration is skipped when
	 * there is no context.
	 */
	private void initThemeActionReceiver(){
		themeStateReceiver = new Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.UsePasswordThemeDone);
		filter.addAction(Constants.PasswordThemeDownLoadDone);
		if (mContext != null) {
			mContext.registerReceiver(themeStateReceiver, filter);	
		}
	}
	
	@Override
	public void onDestroyView() {
		// Either unregister call can throw if that receiver was never registered; netWorkReceiver,
		// for example, is registered only while offline. The exception is ignored.
		super.onDestroyView();
		try {
			mContext.unregisterReceiver(themeStateReceiver);
			mContext.unregisterReceiver(netWorkReceiver);
		} catch (Exception e) {
			
		}	
	}
	
	/**
	 * An applied theme only redraws the rows. A finished download replaces the matching entry with
	 * the manager's updated info and mirrors the list back into the manager.
	 */
	public class Receiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Constants.UsePasswordThemeDone)){
            	themeListAdapter.notifyDataSetChanged();
            }else if (intent.getAction().equals(Constants.PasswordThemeDownLoadDone)) {
            	// Ids of zero or less are ignored, including the -1 default when the extra is
            	// missing.
            	int themeid = intent.getIntExtra("downloadThemeId", -1);
            	if (themeid >0) {
            		AppLockNumThemeInfo downloadModel = AppLockThemeManager.instance().getThemeNumInfoById(themeid);
            		if (downloadModel!= null) {
						// Only the first entry with the same themeId is replaced. The adapter is
						// rebuilt only when a match is found, while the manager's list is refilled
						// in either case.
						for (int i = 0; i < arrayThemeInfos.size(); i++) {
							AppLockNumThemeInfo info = arrayThemeInfos.get(i);
							if (info.themeId == downloadModel.themeId) {
								arrayThemeInfos.set(i, downloadModel);
            					themeListAdapter.setItemInfos(arrayThemeInfos);
								break;
							}
						}
						if (AppLockThemeManager.instance().getAllthemeNumArray() != null) {
							AppLockThemeManager.instance().getAllthemeNumArray().clear();
							AppLockThemeManager.instance().getAllthemeNumArray().addAll(arrayThemeInfos);	
						}
					}
				}
			}

         }
		
	}
	
	public class NetWorkReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction()
					.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)
					|| intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)
					|| intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) { 
				
				// Of the three registered actions, only CONNECTIVITY_ACTION does anything; the two
				// Wi-Fi actions pass the outer check but are then ignored.
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
						.getAction())) {
					
					boolean iSConnect =TCommUtil.checkNetWorkConnection(context);
					if (iSConnect) {
						Log.v(TAG, TAG+"  有网络连接");
						// Only the first connected broadcast after a deferred request reruns
						// requestOnlineTheme and hides the banner. Clearing the flag afterwards
						// makes later broadcasts do nothing.
						if (netFirstLoadData) {
							requestOnlineTheme();
							hideOrShowHeaderView(netWorkLayout, false);
						}
						netFirstLoadData = false;
					}else {
						Log.e(TAG, TAG+"  无网络连接");
					}
				}
			}
			
		}
		
	}
	
	@Override
	public void onDetach() {
		Log.v(TAG, "AppLockNumBtnThemeFramgentonDetach");
		super.onDetach();
		// 清空 mChildFragmentManager，避免分离后重新附加时使用已销毁的子 FragmentManager
		try {
			// Every exception is ignored, so if the field is absent the fragment still detaches
			// normally.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		} catch (Exception e) {
		}

	}

	
	
	
}
