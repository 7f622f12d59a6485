/*
 * Lists three recommended apps as parallel static arrays, indexed in step, so entry i of the
 * package, name, icon, description and link arrays all describe one app. The links come from
 * private constants gathered into the array in package order.
 */
package com.brinedor.privacyguard.ad;

import cm.security.booster.applock.R;

/**
 * 推荐应用对象
 */
public class RecommendInfoForSecurity_A {

    /**
     * This order fixes the index that the name, icon, description and link arrays must share.
     */
    public static String[] recommendpacknamelist = new String[] { "com.brinedor.locker", "com.brinedor.applock", "com.pipcamera.activity" };

    public static int[] recommendnamelist = new int[] { R.string.recomm_appname_pip, R.string.recomm_appname_applock, R.string.recomm_appname_pipcamera };

	public static int[] recommendiconlist = { R.drawable.recomm_icon_piplocker, R.drawable.applock_icon_96, R.drawable.recomm_icon_pipcamera };

	/**
	 * The third entry uses no-break spaces, so a text view will not break the line between those
	 * words.
	 */
	public static String[] recommenDescList = new String[] { "The most powerful lock screen in the world.",
			"A smart privacy guard,is designed to lock apps!",
			"Photo\u00a0Collage\u00a0Maker\u00a0and\u00a0Photo\u00a0Editor\u00a0with\u00a0amazing\u00a0Photo\u00a0Filters." };

	private static final String URL_PIP_LOCKSCREEN = "https://ad.apps.fm/S6NjF1QIMcd8dMFtG_LuB65px440Px0vtrw1ww5B54x-dclHa9U-wgjCgcctSCnCpfW0N_nLl8r0rtoXIsG7ZCpg2HWih_qfu6IEjTmfVCo";
	private static final String URL_APPLOCK = "https://ad.apps.fm/wbUp6ygDzOtxRp7QACcWH65px440Px0vtrw1ww5B54yZhYEIEzdcxCOnyV6RFyDJOeDKM5XBjXtVOgi7tK6wk84oVmUwTRlWtyVwwxnplgU";

	private static final String URL_PIP_CAMERA = "https://ad.apps.fm/Gh9npwyfbfJsVBcszok8c65px440Px0vtrw1ww5B54xNK9z491D6XdiiT2B2I3T7rHaYZdQUhjp-FrbBBwHkuQhTpDV0onSSKNRppT_25qc";

    /**
     * Must stay in the same order as the package names above, one link per app.
     */
    public static String[] recommendurllist = new String[] {

    URL_PIP_LOCKSCREEN,

    URL_APPLOCK,

    URL_PIP_CAMERA

    };

}
