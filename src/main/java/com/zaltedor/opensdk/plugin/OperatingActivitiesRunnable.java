/*
 * Runnable version of the activity-dialog decision, with the id, role, server and area fixed when
 * it is built. On run it checks shared preferences for a value stored under the activity id. If
 * there is none, it asks YXSDK to load the activity list for those values; otherwise it shows a
 * YActivitiesDialog for them.
 */
package com.zaltedor.opensdk.plugin;

import android.text.TextUtils;

import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.widget.YActivitiesDialog;

class OperatingActivitiesRunnable implements Runnable
{
	final YXUser user;
	private final String id;
	private final String roleId;
	private final String serverId;
	private final String fromArea;

	OperatingActivitiesRunnable(YXUser user, String id, String roleId, String serverId, String fromArea)
	{
		this.user = user;
		this.id = id;
		this.roleId = roleId;
		this.serverId = serverId;
		this.fromArea = fromArea;
	}

	@Override
	public void run()
	{
		// The activity id serves as the preference key; an empty stored value counts as not
		// cached.
		if (TextUtils.isEmpty(SPUtil.getString(YXSDK.getInstance().getContext(), id, "")))
		{
			LogUtil.iT(YXUser.class.getSimpleName(), "没有这个活动id：" + id);
			YXSDK.getInstance().initActivitiesList(true, id, roleId, serverId, fromArea);
		} else
		{
			new YActivitiesDialog(YXSDK.getInstance().getContext(), id, roleId, serverId, fromArea).show();
		}
	}
}
