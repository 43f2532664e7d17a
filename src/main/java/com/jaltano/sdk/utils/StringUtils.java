/*
 * Text checks shared by the Bn screens.
 */
package com.jaltano.sdk.utils;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
