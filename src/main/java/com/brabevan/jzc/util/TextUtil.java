/*
 * Treats null, the empty string and the literal text "null" as empty.
 */
package com.brabevan.jzc.util;

import android.text.TextUtils;

public class TextUtil {
    public static boolean isEmpty (String str) {
        return TextUtils.isEmpty(str) || "null".equals(str);
    }
}
