/*
 * Shows hidden videos, taken from the "newpath" values of SecretAlbumVideoDAO rows, in a grid with
 * one cell per parent folder name. A button opens the device's MediaStore videos, grouped the same
 * way, in ShowVideoActivity. Both loads run on worker threads. The hidden-video load posts SCAN_OK
 * to mHandler, which builds the adapter on the handler's thread. The system load fills
 * mSystemPhotoMap and listImageBean under the fragment's monitor, and the button reads them under
 * that same monitor. mLoadedInCreateView makes the first onResume skip the reload that
 * onCreateView already started; later resumes clear all maps and lists and reload them.
 */
package com.brinedor.privacyguard.videohide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cm.security.booster.applock.R;

import com.brinedor.privacyguard.videohide.utils.SecretAlbumVideoDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak") 
public class HideVideoFragment extends Fragment {
	/**
	 * This is the message code initImages posts once the hidden-video groups are built.
	 */
	protected static final int SCAN_OK = 1;
	protected SecretAlbumVideoDAO db;
	/**
	 * Maps a parent folder name to the full paths of hidden videos. The values are ArrayLists
	 * built in initImages, and onItemClick reads them.
	 */
	protected HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
	/**
	 * Same layout for MediaStore videos. setVideoList fills it while holding the fragment's
	 * monitor.
	 */
	protected HashMap<String, List<String>> mSystemPhotoMap = new HashMap<String, List<String>>();
	protected GroupHideVideoAdapter adapter;
	/**
	 * Holds one entry per key of mGruopMap and backs the grid. It becomes null when
	 * subGroupOfImage finds no groups.
	 */
	protected List<VideoInfo> listInfo = new ArrayList<VideoInfo>();
	private List<VideoInfo> listImageBean = new ArrayList<VideoInfo>();
	private ImageView theDeafultId;
	private TextView  photoHideExampleOne,photoHideExampletwo;
	private Toast toast;
	/**
	 * A single shared instance whose newpath is overwritten for every row; only the local path
	 * copy taken from it is grouped.
	 */
	VideoInfo imageBean = new VideoInfo();
	protected GridView mGroupGridView;
	public static List<VideoInfo>  sysVideoList  = null;
	/**
	 * This flag is true only between onCreateView and the next onResume.
	 */
	private boolean mLoadedInCreateView;
	
	
	/**
	 * The previous toast is cancelled first, so repeated taps replace the message instead of
	 * queueing several long toasts.
	 */
	private void showToast(){
		
		String notVideo = getResources().getString(R.string.not_video);
		if (toast == null) {
			toast = Toast.makeText(getActivity(), notVideo,
					Toast.LENGTH_LONG);
		}else{
			toast.cancel();
			toast = Toast.makeText(getActivity(), notVideo,
					Toast.LENGTH_LONG);
		}
		toast.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// queryData runs here on the calling thread; only the grouping moves to a worker thread.
		db = new SecretAlbumVideoDAO(getActivity().getApplicationContext());
		List<HashMap<String, String>> data = db.queryData();
		getImages(data);
		
		getSystemImages();
		mLoadedInCreateView = true;
		return inflater.inflate(R.layout.grid_video_item_view, container,false/*attachToRoot*/);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		theDeafultId = (ImageView) view.findViewById(R.id.the_deafult_id_video);
		photoHideExampleOne = (TextView) view.findViewById(R.id.photo_hide_example_one_video);
		photoHideExampletwo = (TextView) view.findViewById(R.id.photo_hide_example_two_video);
		
		mGroupGridView = (GridView) view.findViewById(R.id.hidepicture_grid_video);
		mGroupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position indexes listInfo, so the folder name leads back to that group's list in
				// mGruopMap. The cast holds because initImages stores ArrayLists.
				List<String> childList = mGruopMap.get(listInfo.get(position).getFolderName());
				Intent mIntent = new Intent(getActivity().getApplicationContext(),ShowHideVideoActivity.class);
			    if (childList != null && childList.size() > 0 ) {  
			        mIntent.putStringArrayListExtra("data", (ArrayList<String>) childList);  
			        startActivity(mIntent);
			        getActivity().overridePendingTransition(R.anim.photo_hide_in,R.anim.photo_hide_out);
			    }  
			}
		});
		
		Button buSystemPhoto = (Button) view.findViewById(R.id.bu_access_system_photo_video);
		buSystemPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A non-empty listImageBean means an earlier scan found at least one
						// video. Otherwise only the not_video toast is shown.
						if (listImageBean != null && listImageBean.size()!=0) {
							// This rescans on the main thread. It uses the same monitor as the
							// synchronized setVideoList, so it waits for any background scan to
							// finish first.
							synchronized (HideVideoFragment.this) {
								listImageBean.clear();
								mSystemPhotoMap.clear();
								setVideoList();
								if ( mSystemPhotoMap.size() != 0) {
								
									if (listImageBean.size() != 0) {
									
										// Only the group at index 0 is opened, and HashMap
										// iteration order decides which folder that is.
										List<String> childList = mSystemPhotoMap.get(listImageBean.get(0).getFolderName());
										if (childList != null && childList.size() > 0 ) {
											startActivityMethod(childList);
										}else {
											showToast();
										}
									}else{
										showToast();
									}
								}else{
									showToast();
								}
							}
						}else{
							showToast();
						}
					}
				});
	}
	
	private void startActivityMethod(List<String> childList){
		
		// Unlike grid clicks, this uses the activity as context and the center_scale_in animation.
		Intent mIntent = new Intent(getActivity(),ShowVideoActivity.class);
	    if (childList != null && childList.size() > 0 ) {  
	        mIntent.putStringArrayListExtra("data", (ArrayList<String>) childList);  
	        startActivity(mIntent);
	        getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
	    }
	}

	// 得到封装好的数据
	protected void getImages(final List<HashMap<String, String>> data) {
     
      new Thread(new Runnable() {  
          public void run() {  
                // When there is no data, nothing is grouped and no SCAN_OK is sent. The
                // empty-state views set by onResume then stay shown.
                if (data != null && data.size() > 0) {  
                	initImages(data);  
                }  
          }  
      }).start();  
	}
	/**
	 * Created without a looper argument, this handler is bound to the thread that builds the
	 * fragment. The activity builds it from onClick on the main thread, so handleMessage may touch
	 * views.
	 */
	protected Handler mHandler = new Handler() {  
	    public void handleMessage(Message msg) {  
	        super.handleMessage(msg);   
	        switch (msg.what) {  
	        	case SCAN_OK:  
		        	if (listInfo != null && listInfo.size() > 0) {  
			        	theDeafultId.setVisibility(View.GONE);
			        	photoHideExampleOne.setVisibility(View.GONE);
			        	photoHideExampletwo.setVisibility(View.GONE);
				        mGroupGridView.setVisibility(View.VISIBLE);
					    // A new adapter is made on every scan instead of the old one being
					    // updated.
					    adapter = new GroupHideVideoAdapter(getActivity(), listInfo,mGroupGridView);  
				        mGroupGridView.setAdapter(adapter);  
		        	} else {
		        		theDeafultId.setVisibility(View.VISIBLE);
			        	photoHideExampleOne.setVisibility(View.VISIBLE);
			        	photoHideExampletwo.setVisibility(View.VISIBLE);
		        		mGroupGridView.setVisibility(View.GONE);
		        	}  
	        }  
	    };  
	};

	/** 
	     * 组装分组界面GridView的数据源，因为我们扫描手机的时候将图片信息放在HashMap中 
	     * 所以需要遍历HashMap将数据组装成List 
	     *  
	     * @param mGruopMap 
	     * @return 
	     */  
	    private List<VideoInfo> subGroupOfImage(HashMap<String, List<String>> mGruopMap){  
	        // An empty map yields null rather than an empty list, which is why callers check for
	        // null.
	        if(mGruopMap.size() == 0){  
	            return null;  
	        }  
	        List<VideoInfo> list = new ArrayList<VideoInfo>();  
	          
	        // For example, {Movies:[/a/Movies/x.mp4, /a/Movies/y.mp4], Camera:[/a/Camera/z.mp4]}
	        // gives two entries: Movies with count 2 and top path x.mp4, and Camera with count 1
	        // and top path z.mp4. Their order follows HashMap iteration.
	        Iterator<Map.Entry<String, List<String>>> it = mGruopMap.entrySet().iterator();  
	        while(it.hasNext()){  
	            Map.Entry<String, List<String>> entry = it.next();
	             
	            VideoInfo mImageBean = new VideoInfo(); 
	            String key = entry.getKey();  
	            List<String> value = entry.getValue();  
	              
	            mImageBean.setFolderName(key);  
	              
	            // A null list leaves an entry that has only its folder name.
	            if(value != null){  
	                mImageBean.setImageCounts(value.size());  
	                mImageBean.setTopImagePath(value.get(0));//获取该组的第一张图片  
	            }  
	              
	            list.add(mImageBean);  
	        }  
	          
	        return list;  
	    }  
	private void initImages(List<HashMap<String, String>> data) {
		// Each row is a key/value map; only the "newpath" key is used.
		if (data.size() > 0 && data != null) {
			for (int i = 0; i < data.size(); i++) {
				 HashMap<String, String> list = data.get(i);
					Iterator<String> iterator = list.keySet().iterator();
					while (iterator.hasNext()) {
						String key = iterator.next();
						String value = list.get(key);
						 if (key.equals("newpath")) {
							 imageBean.newpath = value;
							    // Only the last directory name becomes the key, so /a/Movies and
							    // /b/Movies merge into one "Movies" group.
							    String path = imageBean.newpath;
							    // 获取父路径
		                        String parentName = new File(path).getParentFile().getName();  
		                        /* 
		                         * 根据父路径名将路径放入到mGruopMap中 
		                         */  
		                        if(!mGruopMap.containsKey(parentName)){//不包含  
		                              
		                            List<String> chileList2 = new ArrayList<String>();  
		                            chileList2.add(path);  
		                             
		                            mGruopMap.put(parentName, chileList2);  
		                        }else{//包含  
		                            mGruopMap.get(parentName).add(path);
		                        }
				      }  
				}  
			}
		}
		// New paths are added to whatever mGruopMap already holds. onResume clears it before
		// reloading, so entries are not doubled.
		listInfo = subGroupOfImage(mGruopMap);
	    // Posted from the worker thread so the grid is updated on the handler's thread.
	    mHandler.sendEmptyMessage(SCAN_OK); 
	}

	@Override
	public void onResume() {

		super.onResume();
		// The flag is read before it is reset, so only the first resume after onCreateView skips
		// the reload.
		boolean reload = !mLoadedInCreateView;
		mLoadedInCreateView = false;
		try {
			// Maps and list are emptied and reloaded on every resume except the first after
			// onCreateView, which already started a load, so they reflect hiding or
			// unhiding done in other screens.
			if(reload && mGruopMap != null &  mGruopMap.size()>0){  
		        	 mGruopMap.clear();
		         }
			if(reload && mSystemPhotoMap != null &  mSystemPhotoMap.size()>0){  
				mSystemPhotoMap.clear();
         }
			if( reload && listInfo != null && listInfo.size() > 0 ){
				listInfo.clear();
				// The grid is emptied at once. The new list arrives later with SCAN_OK, which also
				// installs a new adapter.
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (reload && mGruopMap != null & mGruopMap.size() == 0) {
			// queryData runs on the main thread here, as it does in onCreateView.
			getImages(db.queryData());
			
		}
		
		if (reload && mSystemPhotoMap != null & mSystemPhotoMap.size() == 0) {
			
			getSystemImages();
		}
		
		// After a reload, listInfo is usually the list just cleared, so the empty state shows
		// until SCAN_OK arrives. On the first resume it reflects what the onCreateView load has
		// produced so far.
		if(listInfo != null && listInfo.size() > 0 ) {
			
			theDeafultId.setVisibility(View.GONE);
        	photoHideExampleOne.setVisibility(View.GONE);
        	photoHideExampletwo.setVisibility(View.GONE);
        	mGroupGridView.setVisibility(View.VISIBLE);
		}else{
			theDeafultId.setVisibility(View.VISIBLE);
        	photoHideExampleOne.setVisibility(View.VISIBLE);
        	photoHideExampletwo.setVisibility(View.VISIBLE);
        	mGroupGridView.setVisibility(View.GONE);
		}
	}

	/**
	 * Load the MediaStore video list on a background thread
	 * 
	 * */
	private void getSystemImages() {
		
		// Without mounted external storage, mSystemPhotoMap and listImageBean stay as they are, so
		// after a resume the button only shows the not_video toast.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getActivity(), getResources().getString(R.string.photo_not_sd), Toast.LENGTH_SHORT).show();
		}else{
			 new Thread(new Runnable() {  
			        public void run() {  
			        	setVideoList();
			        }  
			    }).start();  
		}
		
	}
	
	/**
	 * The worker thread and the button both call this, and synchronization keeps their rebuilds of
	 * the map and list from interleaving. It returns early once the fragment is detached and
	 * getActivity is null.
	 */
	private synchronized void setVideoList() {
		Context context = getActivity();
		if (context == null)
			return;
		// Five columns are requested, but only DATA is read.
		String[] mediaColumns = {MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA,MediaStore.Video.Media.TITLE,MediaStore.Video.Media.MIME_TYPE,MediaStore.Video.Media.DISPLAY_NAME,};
		Cursor mCursor = context.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null,
				null, null);
		
		// With no rows, listImageBean is left untouched, so it keeps whatever value it had before.
		if (mCursor.moveToFirst()) {
			do {
				String path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				if (!TextUtils.isEmpty(path)) {
					
					String parentName = new File(path).getParentFile().getName();  
					// A file at the root, such as /x.mp4, has the parent "/" whose name is empty,
					// so it is skipped.
					if (!TextUtils.isEmpty(parentName)) {
						if(!mSystemPhotoMap.containsKey(parentName)){//不包含  
							
							List<String> chileList1 = new ArrayList<String>();  
							chileList1.add(path);  
							//以父路径名为key放入mSystemPhotoMap中
							mSystemPhotoMap.put(parentName, chileList1);  
						}else{//包含 
							try {
								mSystemPhotoMap.get(parentName).add(path);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					}
					
				}
			} while (mCursor.moveToNext());
			// Grouping runs only after every row has been added to the map.
			listImageBean = subGroupOfImage(mSystemPhotoMap);
		}
		mCursor.close();
	}

}
