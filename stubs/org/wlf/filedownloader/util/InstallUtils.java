/*
 * Stand-in for the FileDownloader library (not served): makes a downloaded APK readable by the installer
 * and asks the system to install it.
 */
package org.wlf.filedownloader.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class InstallUtils {
    public interface InstallCallBack {
        void onSuccess();

        void onFail(Exception e);
    }

    public static void changeApkFileMode(File file) {
        file.setReadable(true, false);
    }

    public static void installAPK(Context context, String filePath, String authorities, InstallCallBack callBack) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            callBack.onSuccess();
        } catch (Exception e) {
            callBack.onFail(e);
        }
    }
}
