/*
 * Reads the YX SDK's strings by name, from the context given to InitResource.
 */
package com.zaltedor.opensdk.utils;

import android.content.Context;

public class MResource {
    private static Context context;

    public static void InitResource(Context context) {
        MResource.context = context.getApplicationContext();
    }

    public static String getString(String name) {
        return context.getString(UniR.getStringId(context, name));
    }
}
