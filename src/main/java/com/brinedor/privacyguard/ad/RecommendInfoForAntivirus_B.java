/*
 * Lists three recommended apps as parallel static arrays, indexed in step, so entry i of the
 * package, name, icon, description and link arrays all belong to one app. The link array is built
 * from named private constants, which makes its order easy to match against the package names.
 */
package com.brinedor.privacyguard.ad;

import cm.security.booster.applock.R;

/**
 * 推荐应用对象
 */
public class RecommendInfoForAntivirus_B {

    /**
     * Index order here is the order every other array in this class must follow.
     */
    public static String[] recommendpacknamelist = new String[] { "com.brinedor.locker", "com.brinedor.applock",
            "com.pipcamera.activity" };

    public static int[] recommendnamelist = new int[] { R.string.recomm_appname_pip, R.string.recomm_appname_applock,
            R.string.recomm_appname_pipcamera };

    public static int[] recommendiconlist = { R.drawable.recomm_icon_piplocker, R.drawable.applock_icon_96,
            R.drawable.recomm_icon_pipcamera };

    /**
     * The third description uses no-break spaces between words, so a text view will not wrap the
     * line at those gaps.
     */
    public static String[] recommenDescList = new String[] { "The most powerful lock screen in the world.",
            "A smart privacy guard,is designed to lock apps!",
            "Photo\u00a0Collage\u00a0Maker\u00a0and\u00a0Photo\u00a0Editor\u00a0with\u00a0amazing\u00a0Photo\u00a0Filters." };

    private static final String URL_PIP_LOCKSCREEN = "https://ad.apps.fm/tlCc6LjYBzSFfvfjw8U88q5px440Px0vtrw1ww5B54yL-eJ9bboyZZseuEDBa3i-BmxV3eHnWWw1wxP6T3lfORAL3Z5BKtk7aF397ah2Htk";
    private static final String URL_APPLOCK = "https://ad.apps.fm/_b8PUQAx36AhTPz3Z2p_hK5px440Px0vtrw1ww5B54yZhYEIEzdcxCOnyV6RFyDJb0FFVvn4WMSekRTq2CJujNS-ZKLEsmD7UafgJBANpa8";
    private static final String URL_PIP_CAMERA = "https://ad.apps.fm/Gv0opxiHGOg9EbsvNjOpBa5px440Px0vtrw1ww5B54xNK9z491D6XdiiT2B2I3T76jC-lqyVMIgE7Nv_G_WGhiM3Eqsm11stMsh0Y6oXUD_wmGoCp43dyUyi8sCzsPeK";

    /**
     * Constants are listed in the same order as the package names; swapping them would pair an app
     * with another app's link.
     */
    public static String[] recommendurllist = new String[] {

    URL_PIP_LOCKSCREEN, URL_APPLOCK, URL_PIP_CAMERA

    };

}
