/*
 * Shows one row per string in the given array; each row uses the string as its name, the same
 * fixed icon and description, and a go button. Tapping the button opens the recommended app if its
 * package is installed. Otherwise, if the app-store package is present, the tap logs an analytics
 * event and opens a redirect activity on a fixed URL. With neither package installed, the tap does
 * nothing. Rows themselves are not enabled, so only the button reacts.
 */
package com.brinedor.privacyguard.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.activity.TWebRedirectViewActivity;
import com.brinedor.privacyguard.utils.TCommonUtils;

public class RecommendInfoAdapter extends BaseAdapter{

    /**
     * Supplies the row names; it must not be null, because getCount reads its length directly.
     */
    private String[] recommendlist;
    private Context mContext;


    public RecommendInfoAdapter(Context context, String[] list){
        this.recommendlist = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return recommendlist.length;
    }


    @Override
    public Object getItem(int position) {
        // Rows carry no item object or id; everything a row shows comes from recommendlist and
        // fixed resources.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        RecommendViewHolder holder;
        // Reuses a recycled row through the holder stored in its tag, and inflates and caches a
        // new row only when none is offered.
        if (convertView != null) {
            holder = (RecommendViewHolder)convertView.getTag();
        } else {
            convertView = View.inflate(parent.getContext(), R.layout.item_recommend_app, null);
            holder = new RecommendViewHolder();
            holder.iv_app_recommend = (ImageView) convertView.findViewById(R.id.iv_app_recommend);
            holder.bt_go_recommend = (ImageView) convertView.findViewById(R.id.bt_go_recommend);
            holder.tv_recommend_app_name = (TextView) convertView.findViewById(R.id.tv_recommend_app_name);
            holder.tv_recommend_app_dis = (TextView) convertView.findViewById(R.id.tv_recommend_app_dis);
            convertView.setTag(holder);
        }

        holder.iv_app_recommend.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.recomm_icon_piplocker));
        holder.tv_recommend_app_name.setText(recommendlist[position]);
        holder.tv_recommend_app_dis.setText(parent.getContext().getResources().getString(R.string.recomm_pip));
        // The button listener ignores position, because every row leads to the same app.
        holder.bt_go_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TCommonUtils.isInstalled(parent.getContext(), "com.brinedor.locker")){
                    TCommonUtils.openAppByPackName(parent.getContext(),"com.brinedor.locker");
                } else if(TCommonUtils.isInstalled(parent.getContext(), "com.android.vending")){
                    openRecommendAppByUrl("https://ad.apps.fm/UA0qe72HsQ3gIcXjsTijIK5px440Px0vtrw1ww5B54x4pD8Pe0ydeF0paXNYLojUbDRuYSwmCtCR7SXcMcAdV6AW9Z_4FFvDNA9QS_dnMMA");
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false makes every row non-selectable, so list item clicks are not delivered
        // and only the button responds.
        return false;
    }

    static class RecommendViewHolder{
        ImageView iv_app_recommend;
        ImageView bt_go_recommend;
        TextView tv_recommend_app_name;
        TextView tv_recommend_app_dis;
    }

    /**
     * Does nothing for a null or empty URL. NEW_TASK is required because mContext may not be an
     * Activity, and together with CLEAR_TASK it starts the redirect activity in a cleared task.
     */
    private void openRecommendAppByUrl(String urlString){

        if(!TextUtils.isEmpty(urlString)){
            Intent i=new Intent(mContext, TWebRedirectViewActivity.class);
            i.putExtra("webUriString",urlString);
            i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK) ;
            // The analytics call and startActivity share this try block, so if the analytics call
            // throws, the activity is never started and the error is only printed.
            try {
                BrinedorAnalysis.recommPipLockerClicked("文件清理");
                mContext.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
