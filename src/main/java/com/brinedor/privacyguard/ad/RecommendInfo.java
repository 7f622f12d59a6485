/*
 * Holds four recommended apps as parallel static arrays, where index i in every array describes
 * the same app: its package name, name string resource, icon drawable, description text and link.
 * Readers walk the arrays by a shared index, so all five arrays must keep the same length and the
 * same order.
 */
package com.brinedor.privacyguard.ad;

import cm.security.booster.applock.R;

/**
 * 推荐应用对象
 */
public class RecommendInfo {
    /**
     * Package names, one per recommended app; indexes 0 through 3 line up with the name, icon,
     * description and link arrays below.
     */
    public static String[] recommendpacknamelist = new String[] { "com.brinedor.locker", "com.brinedor.applock",
            "com.brinedor.photocollage", "zedge.pinterest.images.background.hd.gallery" };
    public static int[] recommendnamelist = new int[] { R.string.recomm_appname_pip, R.string.recomm_appname_applock,
            R.string.recomm_appname_photocollage, R.string.recomm_appname_Wallpaper };
    public static int[] recommendiconlist = { R.drawable.recomm_icon_piplocker, R.drawable.applock_icon_96,
            R.drawable.photo_collage_2, R.drawable.wallpaper_96 };
    public static String[] recommenDescList = new String[] { "The most powerful lock screen", "A smart privacy guard!",
            "Create the most beautiful grid!", "Get awesome wallpapers everyday for free!" };

    /**
     * Links follow the same order as the package names. Adding or removing an app means changing
     * all five arrays at the same position.
     */
    public static String[] recommendurllist = new String[] {
            "https://ad.apps.fm/UA0qe72HsQ3gIcXjsTijIK5px440Px0vtrw1ww5B54x4pD8Pe0ydeF0paXNYLojUbDRuYSwmCtCR7SXcMcAdV6AW9Z_4FFvDNA9QS_dnMMA",
            "https://ad.apps.fm/cT6tQV5JfUUXQv_r9-_jCK5px440Px0vtrw1ww5B54yZhYEIEzdcxCOnyV6RFyDJVjfr7v7zOCEAk7I_xacEb1FYjTYkql0LsmqUrie41YzQQFtvGmGm78YegHkNWCxf",
            "https://ad.apps.fm/CG8NzsK-OUZQQmp-A1g4Oq5px440Px0vtrw1ww5B54xMdNYf0g5ugOfbg4esnqCWXm7wkWOBRQm0sF_lx6h5zvkO_fldhehIznFe6R4R7SCqx9lO5XTMfhdtx4iUMko7",
            "https://ad.apps.fm/2Gc5rAWJKNOIjTTR0ZsJBtWSR4yge3d4grw__Z6z6thqMGKnNId7xRH8Z-s60FMi7nmt93xm6DqglWmJGhei-XKRSrcTBLFoY_vCFH4YP8SzzSXRAlxFHDUkUEz64lJTuwIk-9dmHb89AyBdhKry7A" };

}
