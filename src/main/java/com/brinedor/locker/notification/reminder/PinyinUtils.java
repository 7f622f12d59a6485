package com.brinedor.locker.notification.reminder;

import java.io.UnsupportedEncodingException;

/**
 * Sorts the first character of an app name into a kind (digit, Chinese, Latin letter, other) and
 * gives a Chinese character's pinyin initial, read off its GB2312 position.
 */
public class PinyinUtils {

    /** Kind of a character, as the index letters group names. */
    public enum CharType {
        NUM, CHINESE, ALPHABET, ELSE
    }

    private static final char[] LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();

    /**
     * GB2312 position (row * 100 + column) of the first character of each initial in LETTERS;
     * the last entry ends the level-1 characters, which are ordered by pinyin.
     */
    private static final int[] STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};

    public static CharType getCharType(char c) {
        if (c >= '0' && c <= '9') {
            return CharType.NUM;
        }
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return CharType.ALPHABET;
        }
        if (c >= '\u4e00' && c <= '\u9fa5') {
            return CharType.CHINESE;
        }
        return CharType.ELSE;
    }

    /** The upper-case pinyin initial of a common Chinese character, '?' for any other. */
    public static char HanZi2PinyinFirst(char c) {
        try {
            byte[] gb = String.valueOf(c).getBytes("GB2312");
            if (gb.length == 2) {
                int position = ((gb[0] & 0xff) - 160) * 100 + (gb[1] & 0xff) - 160;
                for (int i = 0; i < LETTERS.length; i++) {
                    if (position >= STARTS[i] && position < STARTS[i + 1]) {
                        return LETTERS[i];
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return '?';
    }
}
