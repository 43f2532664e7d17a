/*
 * Looks up the YX SDK's resources by name in the game's package; without a context it uses the
 * Activity the SDK was started with.
 */
package com.zaltedor.opensdk.utils;

import android.content.Context;

import com.zaltedor.opensdk.YXSDK;

public class UniR {
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getLayoutId(String name) {
        return getLayoutId(YXSDK.getInstance().getContext(), name);
    }

    public static int getViewID(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getViewID(String name) {
        return getViewID(YXSDK.getInstance().getContext(), name);
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getStringId(String name) {
        return getStringId(YXSDK.getInstance().getContext(), name);
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }
}
