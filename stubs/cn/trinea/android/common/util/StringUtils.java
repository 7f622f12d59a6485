/* Stand-in for the Trinea Android common StringUtils, which no registry serves: the one method the app uses. */
package cn.trinea.android.common.util;

public class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
