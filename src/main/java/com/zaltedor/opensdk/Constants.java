/*
 * Where the YX SDK's events go: the SDK switch host of the configuration.
 */
package com.zaltedor.opensdk;

public class Constants {
    public static String getEvent_Url() {
        return YXSDK.getInstance().getSdkSwichUrl();
    }
}
