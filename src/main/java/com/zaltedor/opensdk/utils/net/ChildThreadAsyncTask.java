/*
 * A background task with no dialog, for work the player does not wait on.
 */
package com.zaltedor.opensdk.utils.net;

import android.content.Context;

public abstract class ChildThreadAsyncTask<Params, Progress, Result> extends BaseAsyncTask<Params, Progress, Result> {
    public ChildThreadAsyncTask(Context context) {
        super(context, false, false);
    }
}
