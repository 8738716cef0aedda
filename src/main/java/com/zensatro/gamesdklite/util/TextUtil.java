/*
 * Counts display width: code points 0–255 count as one and all others as two, with null giving 0;
 * for example, "a中" gives 3.
 */
package com.zensatro.gamesdklite.util;

public class TextUtil {
    public static int byteLength(String str) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            int ascii = Character.codePointAt(str, i);
            if (ascii >= 0 && ascii <= 255) {
                length++;
            } else {
                length += 2;
            }
        }
        return length;
    }
}
