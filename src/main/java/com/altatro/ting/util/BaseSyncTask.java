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

    /**
     * The body with each JSON value that is the literal one or zero (true and false, or "yes" and
     * "no" with their quotes kept) as 1 or 0, for the numeric fields and states they feed. Only
     * whole values after a key change: inside a string every quote is escaped, so no text matches.
     */
    protected static String literalsAsDigits(String json, String one, String zero)
    {
        String key = "(\\w\"\\s*:\\s*)(\"?)", end = "\\2(?=\\s*[,}\\]])";
        return json.replaceAll(key + one + end, "$1$2" + 1 + "$2")
                .replaceAll(key + zero + end, "$1$2" + 0 + "$2");
    }

    /** The body with the Z that ends a date value as +0000, the zone form the Z date pattern parses. */
    protected static String zoneAsOffset(String json)
    {
        return json.replaceAll("(?<!\\\\)(\"\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d)Z\"", "$1+0000\"");
    }
}
