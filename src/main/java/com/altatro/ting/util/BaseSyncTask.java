package com.altatro.ting.util;

import android.content.Context;

import java.util.ArrayList;

/**
 * Base of the tasks that parse a server response and store it through the provider.
 * HttpHelper.fetch hands the response body to handleResponse.
 */
public abstract class BaseSyncTask
{
    protected Context context;

    public BaseSyncTask(final Context context)
    {
        this.context = context;
    }

    public abstract ArrayList handleResponse(String response);
}
