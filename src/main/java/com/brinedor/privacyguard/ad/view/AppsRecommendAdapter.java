/*
 * Binds a list of recommended-app entries into rows that show a logo, a title, a description and a
 * download button, and reports button taps through ItemOnClickLister. The adapter keeps its own
 * copy of the entries, and refreshItemInfos replaces that copy as a whole. For each row, getView
 * picks the logo drawable from the entry's logo type and writes the row position into the button's
 * tag. The button's click handler reads that tag back to find the entry it passes to the listener.
 */
package com.brinedor.privacyguard.ad.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.applock.model.AppsRecommendInfo;

import java.util.ArrayList;
import java.util.List;

public class AppsRecommendAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	/**
	 * This list is created in the constructor and is never reassigned, so the null check in
	 * getCount always takes the size branch.
	 */
	private ArrayList<AppsRecommendInfo> itemsInfos;
	/**
	 * Receives the entry whose download button was tapped; while it is null, taps are ignored.
	 */
	private ItemOnClickLister clickListener;
	
	public interface ItemOnClickLister{
		public void onClick(AppsRecommendInfo info);
	}
	
	public void setClickListener(ItemOnClickLister listener)
	{
		this.clickListener = listener;
	}
	
	/**
	 * Copies infos into a new list, so later changes to the caller's list do not reach the
	 * adapter; a null infos leaves the adapter empty.
	 */
	public AppsRecommendAdapter(Context context, ArrayList<AppsRecommendInfo> infos)
	{
		mInflater=LayoutInflater.from(context);
		itemsInfos = new ArrayList<AppsRecommendInfo>();
		if(infos != null)
		{
			itemsInfos.addAll(infos);
		}
	}
	
	/**
	 * A null infos keeps the current entries but still calls notifyDataSetChanged, so the list
	 * redraws with the old data.
	 */
	public void refreshItemInfos(List<AppsRecommendInfo> infos)
	{
		if(infos != null)
		{
			itemsInfos.clear();
			itemsInfos.addAll(infos);
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return itemsInfos != null ?itemsInfos.size():0;
	}

	@Override
	public Object getItem(int position) {
		return itemsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable across refreshItemInfos.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a new row only when no recycled view is offered. It caches the row's children
		// in a ViewHolder stored as the view's tag, so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView= mInflater.inflate(R.layout.apps_recommed_item,null);
			holder.relRoot =(RelativeLayout) convertView.findViewById(R.id.rel_root);
			holder.imgLogo = (ImageView) convertView.findViewById(R.id.img_logo);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
			holder.txtDown = (TextView) convertView.findViewById(R.id.txt_down);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		AppsRecommendInfo info = itemsInfos.get(position);
		
		// Any exception while setting the logo or the texts is printed and swallowed, so the row
		// is still returned and its button is still wired.
		try{
			// Each logo type maps to one bundled drawable; for example, an entry of Type_Weather
			// gets gift_weather.
			if(info.getAppLogoType() == AppsRecommendInfo.Type_Battery_Saver){
				holder.imgLogo.setImageResource(R.drawable.batterysaver);
			}
			else if(info.getAppLogoType() == AppsRecommendInfo.Type_BeautyCam){
				holder.imgLogo.setImageResource(R.drawable.beautycam);
			}
			else if(info.getAppLogoType() == AppsRecommendInfo.Type_FotoRus){
				holder.imgLogo.setImageResource(R.drawable.fotorus);
			}
			else if(info.getAppLogoType() == AppsRecommendInfo.Type_InstaBeauty){
				holder.imgLogo.setImageResource(R.drawable.instabeauty);
			}
			else if(info.getAppLogoType() == AppsRecommendInfo.Type_Photo_Collage){
				holder.imgLogo.setImageResource(R.drawable.photocollage);
			}
			else if(info.getAppLogoType() == AppsRecommendInfo.Type_PIP_Camera){
				holder.imgLogo.setImageResource(R.drawable.pipcamera);
			}
			else if(info.getAppLogoType() == AppsRecommendInfo.Type_PIP_Launcher){
				holder.imgLogo.setImageResource(R.drawable.piplauncher);
			}
			else if(info.getAppLogoType() == AppsRecommendInfo.Type_You_Makeup){
				holder.imgLogo.setImageResource(R.drawable.youmakeup);
			}
			else if(info.getAppLogoType() == AppsRecommendInfo.Type_Kuvi_Video){
				holder.imgLogo.setImageResource(R.drawable.kuvivideo);
			}
			else if(info.getAppLogoType() == AppsRecommendInfo.Type_Mobile_Security){
				holder.imgLogo.setImageResource(R.drawable.security);
			}
			else if(info.getAppLogoType() == AppsRecommendInfo.Type_Antivirus){
				holder.imgLogo.setImageResource(R.drawable.gift_antivirus);
			}
			else if(info.getAppLogoType() == AppsRecommendInfo.Type_Weather){
				holder.imgLogo.setImageResource(R.drawable.gift_weather);
			}
			else if(info.getAppLogoType() == AppsRecommendInfo.Type_Video){
				holder.imgLogo.setImageResource(R.drawable.gift_video);
			}
			else if(info.getAppLogoType() == AppsRecommendInfo.Type_Face_Swap){
				holder.imgLogo.setImageResource(R.drawable.gift_faceswap);
			}
			
			holder.txtTitle.setText(info.getAppsName());
			holder.txtContent.setText(info.getAppsContent());
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// A fresh listener is set on every bind. It reads the position from the view's tag at tap
		// time instead of capturing it, so a recycled row reports the entry it currently shows.
		holder.txtDown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Object indexObject =v.getTag();
				if(indexObject != null && indexObject instanceof Integer)
				{
					int index = (Integer)indexObject;
					// Guards against a tag left over from before refreshItemInfos shrank the list;
					// without the check, getItem would throw IndexOutOfBoundsException.
					if(index >= 0 && index < itemsInfos.size())
					{
						AppsRecommendInfo info = (AppsRecommendInfo) getItem(index);
						if(clickListener != null)
						{
							clickListener.onClick(info);
						}
					}
				}
				
			}
		});
		
		// The tag is set after the listener is attached, which works because the handler reads it
		// only at tap time; for position 3, a tap looks up itemsInfos.get(3).
		holder.txtDown.setTag(Integer.valueOf(position));
		return convertView;
	}
	
	/**
	 * Holds the child views found once for each inflated row.
	 */
	private static class ViewHolder{
		private RelativeLayout relRoot;
		private ImageView imgLogo;
		private TextView txtTitle;
		private TextView txtContent;
		private TextView txtDown;
	}

}
