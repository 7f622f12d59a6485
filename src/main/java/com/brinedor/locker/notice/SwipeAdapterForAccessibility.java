/*
 * Adapter for a list of notifications where each row has a content part on the left and a
 * clickable right-hand panel of fixed width. It keeps its own copy of the NotificationMode list
 * and shows it newest-last-first: position 0 binds the list's last element. Style setters store a
 * typeface, color or size and refresh the list, and getView applies them to every row it binds.
 * When the privacy protection preference is on, a row shows the app name and a message count
 * instead of the notification's title and text. Taps on the right panel go to the registered
 * onRightItemClickListener with the row position.
 */
package com.brinedor.locker.notice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.privacyguard.utils.TCommonUtils;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.util.ArrayList;

/**
 * adapter for notice center
 * 
 */

@SuppressLint("SimpleDateFormat")
public class SwipeAdapterForAccessibility extends BaseAdapter{
	
	private static final String TAG = SwipeAdapterForAccessibility.class.getSimpleName();

	private Context mContext = null;
	/**
	 * Owned by the adapter: both the constructor and setDataItems copy elements into it rather
	 * than keeping the caller's list.
	 */
	ArrayList<NotificationMode> mCurrentNotifications = new ArrayList<NotificationMode>();	
	
	/**
	 * Width in pixels given to each row's right panel.
	 */
	private int mRightWidth = 0;
	
	/**
	 * Holds the holder of the row most recently bound in getView. The styles given to
	 * setTypeface, setTextColor and setTextSize are kept and applied to every row in getView.
	 */
	private ViewHolder holder = null;
	
	private Typeface mTypeface = null;
	/**
	 * Kept apart from mTypeface so that a null typeface passed to setTypeface is still applied,
	 * rather than read as "not set".
	 */
	private boolean mTypefaceSet = false;
	/**
	 * Null means no override, so the text views keep the color and size from the layout.
	 */
	private Integer mTextColor = null;
	private Float mTextSize = null;
	
	
	private onRightItemClickListener mListener = null;
	
	public SwipeAdapterForAccessibility(Context ctx, ArrayList<NotificationMode> elements, int rightWidth){
		
		this.mContext = ctx;
		
		if (elements != null) {
			mCurrentNotifications.addAll(elements);
		}
		this.mRightWidth = rightWidth;
	}
	
	// 设置新数据
	public void setDataItems(ArrayList<NotificationMode> elements) {
		// A null argument is ignored and the current rows stay as they are.
		if (elements != null) {
			mCurrentNotifications.clear();

			mCurrentNotifications.addAll(elements);

			// 刷新
			SwipeAdapterForAccessibility.this.notifyDataSetChanged();
		}
	}
	
	
	@Override
	public int getCount() {
		return mCurrentNotifications!=null ? mCurrentNotifications.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through this method; callers work with the position only.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setTypeface(Typeface typeface){
		mTypeface = typeface;
		mTypefaceSet = true;
		notifyDataSetChanged();
	}
	public void setTextColor(int color){
		mTextColor = color;
		notifyDataSetChanged();
	}
	
	public void setTextSize(float textsize){
		mTextSize = textsize;
		notifyDataSetChanged();
	}
	
	/**
	 * Only the styles that have been set are applied; the others are left as the layout defines
	 * them.
	 */
	private void applyStyle(ViewHolder h){
		if(mTypefaceSet){
			h.notificationTitle.setTypeface(mTypeface);
			h.notificationText.setTypeface(mTypeface);
			h.time.setTypeface(mTypeface);
		}
		if(mTextColor != null){
			h.notificationTitle.setTextColor(mTextColor);
			h.notificationText.setTextColor(mTextColor);
			h.time.setTextColor(mTextColor);
		}
		if(mTextSize != null){
			h.notificationTitle.setTextSize(mTextSize);
			h.notificationText.setTextSize(mTextSize);
			h.time.setTextSize(mTextSize);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_notification_item, parent, false);
			
			holder = new ViewHolder();

			holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
			holder.notificationTitle = (TextView)convertView.findViewById(R.id.title);
			holder.notificationText = (TextView)convertView.findViewById(R.id.content);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			holder.icon = (ImageView)convertView.findViewById(R.id.applicationImage);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		applyStyle(holder);
		
		/** 
		 * 这里定义的是一个Item中，左右两个布局的显示占整个item的比例
		 */
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The left part fills the row while the right part keeps mRightWidth, so the row's width
		// is their sum.
		holder.item_left.setLayoutParams(lp1);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);
		
		
		// A new listener is set on each bind so the captured position matches the row as it is now
		// bound.
		holder.item_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
		
		try{
			// Reversed indexing: with 5 notifications, position 0 shows element 4 and position 4
			// shows element 0.
			NotificationMode message = mCurrentNotifications.get(mCurrentNotifications.size()-1-position);
			
			if(SharedPreferencesUitl.getBoolean(mContext, Constants.PrivacyProtection, false)){
				// The count shown is actions + 1, so actions = 2 shows "3 " followed by
				// has_new_messages.
				int N = message.actions;
				int NbOfMessages = N +1 ;
				String currentPackage = message.packageName;
				String currentApplication  = TCommonUtils.getApplicationName(mContext, currentPackage);
				
				// A null or empty app name leaves the title text unchanged.
				if(currentApplication!=null&&!currentApplication.equals("")){
					holder.notificationTitle.setText(currentApplication);
				}
				
				// Under Simplified Chinese the singular string is used for every count; other
				// locales switch to the plural string above 1.
				if(TCommUtil.WTIsSimpleChinese()){
					holder.notificationText.setText(NbOfMessages +" " +PrivacyguardApplication.getContext().getResources().getString(R.string.has_new_message));
				}else{
					if(NbOfMessages>1){
						holder.notificationText.setText(NbOfMessages +" "+PrivacyguardApplication.getContext().getResources().getString(R.string.has_new_messages));
					}else{
						holder.notificationText.setText(NbOfMessages +" "+PrivacyguardApplication.getContext().getResources().getString(R.string.has_new_message));
					}
				}
				
			}else{
				holder.notificationTitle.setText(message.title==null?"":message.title);
				holder.notificationText.setText(message.content==null?"":message.content);
			}
			
			// initTime writes through the holder field, so it must run after getView has set
			// holder for this row.
			initTime(message.eventTime);
			
			if(message.packageName!=null){
				// Throws if the package is not installed; the outer catch then skips the icon.
				ApplicationInfo packageInfo = mContext.getPackageManager().getApplicationInfo(message.packageName,0);
				
				Drawable icon = packageInfo.loadIcon(mContext.getPackageManager());
				if(icon!=null){
					holder.icon.setImageDrawable(icon);
				}
			}
		}catch(Exception e){
			// Any failure while binding is only logged, and the row is returned with whatever had
			// been set before the failure.
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	private void initTime(long timeString){
		String tem = getDate(timeString);
		holder.time.setText(tem);
	}
	
	
	private String getDate(long dendTime) {  
        String temString ;
        // Notifications from today show a 12-hour clock time; older ones show only the date.
        if(DateUtils.isToday(dendTime)){
        	temString = DateUtils.formatDateTime(mContext, dendTime, DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_12HOUR);
        }else{
        	temString =  DateUtils.formatDateTime(mContext, dendTime, DateUtils.FORMAT_SHOW_DATE);
        } 
        return temString; 
    } 
	
	static class ViewHolder {
		
		RelativeLayout item_left;
		
		TextView time;
		
		ImageView icon;
		TextView notificationTitle;
		TextView notificationText;
		
		RelativeLayout item_right;
	}	
	
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}
}
