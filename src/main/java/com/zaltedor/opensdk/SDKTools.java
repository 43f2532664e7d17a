/*
 * Reads the YX SDK's configuration: an entry under META-INF/ of the installed APK (what a channel
 * build packs in), a file in the assets, and the classes the application's meta-data names.
 */
package com.zaltedor.opensdk;

import android.content.Context;

import com.zaltedor.opensdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDKTools {
    /** The text of META-INF/name in the installed APK, or null when it has none. */
    public static String get_META_INF_Configs(Context context, String name) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            ZipEntry entry = zip.getEntry("META-INF/" + name);
            return entry == null ? null : read(zip.getInputStream(entry));
        } catch (IOException e) {
            return null;
        }
    }

    /** The text of the asset file, or null when there is none. */
    public static String getAssetConfigs(Context context, String name) {
        try {
            return read(context.getAssets().open(name));
        } catch (IOException e) {
            return null;
        }
    }

    /** The whole stream as UTF-8 text; the stream is closed. */
    public static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static IApplicationListener newApplicationInstance(String className) {
        try {
            return (IApplicationListener) Class.forName(className).newInstance();
        } catch (Exception e) {
            LogUtil.iT("SDKTools", "no application listener " + className + ": " + e);
            return null;
        }
    }
}
