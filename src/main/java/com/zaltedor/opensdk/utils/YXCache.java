/*
 * Keeps one process-wide list of dialogs so that they can all be cancelled together.
 */
package com.zaltedor.opensdk.utils;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

public class YXCache {
	private static YXCache instance = null;
	private List<Dialog> internatDialogs;

	private YXCache() {

	}

	/**
	 * Double-checked locking, so only the first caller builds the instance.
	 */
	public static YXCache getInstance() {

		if (instance == null) {
			synchronized (YXCache.class) {
				if (instance == null) {
					instance = new YXCache();
				}
			}
		}
		return instance;
	}

	public void removeInternatDialog() {
		if (internatDialogs != null) {
		    LogUtil.iT("SDKCache,dialog长度", internatDialogs.size());
			for (Dialog dialog : internatDialogs) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
			}
			// Dropping the list means the next addDialog starts a new one, and a second call does
			// nothing.
			internatDialogs = null;
		}

	}

	public void addDialog(Dialog dialog) {
		if(internatDialogs == null){
			internatDialogs = new ArrayList<>();
		}
		internatDialogs.add(dialog);
	}
}
