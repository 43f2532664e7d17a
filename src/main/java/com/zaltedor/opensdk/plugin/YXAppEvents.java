/*
 * Stores the game's named events, role reports and store visits as events for upload.
 */
package com.zaltedor.opensdk.plugin;

import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;

public class YXAppEvents {
    /** The code stored with the game's own events, which carry their name instead. */
    public static final int NAMED_EVENT = 0;
    private static YXAppEvents instance;

    public static YXAppEvents getInstance() {
        if (instance == null) {
            instance = new YXAppEvents();
        }
        return instance;
    }

    public void init() {
        LogUtil.iT("YXAppEvents", "init");
    }

    public void setEvent(String eventName) {
        SubmitExtraDataUtil.submitOrSaveData(null, NAMED_EVENT, null, null, null, eventName);
    }

    public void setEvent(UserExtraData extraData) {
        SubmitExtraDataUtil.submitOrSaveData(extraData, NAMED_EVENT, null, null, null, "role_" + extraData.getCallType());
    }

    public void toOLStore() {
        setEvent("ol_store");
    }
}
