/*
 * A background post of a JSON body to a url (execute(url, body)); the answer comes to
 * onPostExecute.
 */
package com.zaltedor.opensdk.utils.net;

import android.content.Context;

public class HttpAsyncTask<Result> extends BaseAsyncTask<String, Void, Result> {
    public HttpAsyncTask(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Result doInBackground(String... urlAndBody) {
        return (Result) HttpPostUtil.doHttpPostReturnJsonObjects(mContext, urlAndBody[0], urlAndBody[1]);
    }
}
