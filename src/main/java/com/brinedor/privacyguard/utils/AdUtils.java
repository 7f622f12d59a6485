/*
 * Fills a recommendation card inside a result page with one app picked at random, and sets what
 * happens when the card is clicked. decideAppType maps the running package name to one of three
 * type codes, and that code selects which table to use. initRecommAdInResult then reads one random
 * index from that table's parallel icon, name, description, package and URL arrays. On click, the
 * recommended app is launched if it is installed. Otherwise its URL is opened, but only when the
 * Play Store package is present.
 */
package com.brinedor.privacyguard.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.privacyguard.ad.RecommendInfo;
import com.brinedor.privacyguard.ad.RecommendInfoForAntivirus_B;
import com.brinedor.privacyguard.ad.RecommendInfoForSecurity_A;

import java.util.Random;

public class AdUtils {

	/**
	 * Type codes returned by decideAppType; only their distinctness matters, since
	 * initRecommAdInResult compares against them with ==.
	 */
	public static int APP_Security_Dot_A = 0;
	public static int APP_Security_A = 1;
	public static int APP_Antivirus_B = 2;
	
	public static void initRecommAdInResult(final Context context,View rlPage) {
		if (rlPage != null) {
			final RelativeLayout rlGoRecomm = (RelativeLayout) rlPage
					.findViewById(R.id.rlGoRecomm);
			ImageView ivAppIcon = (ImageView) rlPage
					.findViewById(R.id.ivAppIcon);
			TextView tvAppName = (TextView) rlPage
					.findViewById(R.id.tvAppName);
			TextView tvAppDesc = (TextView) rlPage
					.findViewById(R.id.tvAppDesc);

			Random random = new Random();
			int appType = decideAppType(context);
			int rand=-1;
			Drawable icon=null;
			String appname="";
			String appDesc="";
			String appPkgName="";
			String appUrl="";


			if (appType==APP_Security_Dot_A) {
				// One index serves all five arrays of the chosen table, so each array must be at
				// least as long as that table's name list; with a three-entry list, nextInt(3)
				// yields 0, 1 or 2.
				rand=random.nextInt(RecommendInfo.recommendnamelist.length);
				icon=context.getResources().getDrawable(RecommendInfo.recommendiconlist[rand]);
				appname=context.getResources().getString(RecommendInfo.recommendnamelist[rand]);
				appDesc=RecommendInfo.recommenDescList[rand];
				appPkgName=RecommendInfo.recommendpacknamelist[rand];
				appUrl= RecommendInfo.recommendurllist[rand];
			}else if( appType==APP_Security_A){

				rand=random.nextInt(RecommendInfoForSecurity_A.recommendnamelist.length);
				icon=context.getResources().getDrawable(RecommendInfoForSecurity_A.recommendiconlist[rand]);
				appname=context.getResources().getString(RecommendInfoForSecurity_A.recommendnamelist[rand]);
				appDesc=RecommendInfoForSecurity_A.recommenDescList[rand];
				appPkgName=RecommendInfoForSecurity_A.recommendpacknamelist[rand];
				appUrl= RecommendInfoForSecurity_A.recommendurllist[rand];

			}else {

				// Any code other than the first two lands here, including the one decideAppType
				// returns for an unknown package.
				rand=random.nextInt(RecommendInfoForAntivirus_B.recommendnamelist.length);
				icon=context.getResources().getDrawable(RecommendInfoForAntivirus_B.recommendiconlist[rand]);
				appname=context.getResources().getString(RecommendInfoForAntivirus_B.recommendnamelist[rand]);
				appDesc=RecommendInfoForAntivirus_B.recommenDescList[rand];
				appPkgName=RecommendInfoForAntivirus_B.recommendpacknamelist[rand];
				appUrl= RecommendInfoForAntivirus_B.recommendurllist[rand];

			}
			ivAppIcon.setImageDrawable(icon);
			tvAppName.setText(appname);
			tvAppDesc.setText(appDesc);
			// Final copies are needed so the anonymous listener can capture them.
			final String pkgForClick=appPkgName;
			final String urlForClick=appUrl;

			rlGoRecomm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click does nothing when neither the recommended app nor the Play Store
					// package is installed.
					if (TCommonUtils.isInstalled(context, pkgForClick)) {
						TCommonUtils.openAppByPackName(context, pkgForClick);
					} else if (TCommonUtils.isInstalled(context,
							"com.android.vending")) {
						TCommonUtils.openRecommendAppByUrl(context,
								urlForClick);
					}
				}
			});
		}
	}
	/**
	 * Returns APP_Security_Dot_A or APP_Security_A for two exact package names and APP_Antivirus_B
	 * for anything else, including the empty string getPackageName returns after a failed lookup.
	 */
	public static int decideAppType(Context context){
		String thispkgName=TCommonUtils.getPackageName(context);
		int appType;
		if (thispkgName.equals("cm.security.booster.applock")) {
			appType=APP_Security_Dot_A;
		}else if(thispkgName.equals("antivirus.applock.security.clean.master.cm")){

			appType=APP_Security_A;

		}else{
			appType=APP_Antivirus_B;
		}
		return appType;
	}
}
