/*
 * Maps a string resource to one of four package names, then uses the Android package manager and
 * activity start with it. Every launching method goes through launchIntent, which asks for the
 * package's launch intent. When there is none, launchIntent opens a market page instead and
 * returns null, so the caller starts nothing. The extras added by searchWord and
 * openWordForListening ride on that launch intent.
 */
package com.altatro.dict;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens the companion dictionary app, looks words up in it, or sends the user to its store page
 * when it is not installed. The app is named by a string resource: a language code (app_language:
 * "fr", "de", "es" pick the helper apps, any other the main dictionary) or a package name
 * (dict_app_package).
 */
public final class DictLauncher {
    /**
     * Prefixed to the package name to form the store link that openMarket opens.
     */
    private static final String marketUrl = "market://details?id=";

    private static String getPackageName(int appRes, Context context) {
        // The resource may hold a short code or a full package name, and both forms of a helper
        // map to the same package. Any other value, including an unknown code, falls back to
        // eudicPackage.
        String value = context.getString(appRes);
        if (value.equals("fr") || value.equals(DictConstants.frHelperPackage))
            return DictConstants.frHelperPackage;
        if (value.equals("de") || value.equals(DictConstants.deHelperPackage))
            return DictConstants.deHelperPackage;
        if (value.equals("es") || value.equals(DictConstants.esHelperPackage))
            return DictConstants.esHelperPackage;
        return DictConstants.eudicPackage;
    }

    public static boolean isAppInstalled(int appRes, Context context) {
        try {
            // Flags 0 ask for no extra package details; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(getPackageName(appRes, context), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The app's launch intent, or null once its store page is opened because it is missing.
     */
    private static Intent launchIntent(int appRes, Context context) {
        String packageName = getPackageName(appRes, context);
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // activity; both cases open the store page.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null)
            openMarket(packageName, context);
        return intent;
    }

    /**
     * Starts the app, or opens its store page when it is missing.
     */
    public static void launchApp(int appRes, Context context) {
        Intent intent = launchIntent(appRes, context);
        if (intent != null)
            context.startActivity(intent);
    }

    /**
     * Looks the word up in the app: starts it with the word as the search query.
     */
    public static void searchWord(String word, int appRes, Context context) {
        Intent intent = launchIntent(appRes, context);
        if (intent != null)
            context.startActivity(intent.putExtra(SearchManager.QUERY, word));
    }

    /**
     * Opens a study-list word in the app. The index travels as a Parcelable extra, its headword as
     * the search query.
     */
    public static void openWordForListening(DBIndex idx, int appRes, Context context) {
        Intent intent = launchIntent(appRes, context);
        if (intent != null)
            context.startActivity(intent.putExtra("dbindex", idx).putExtra(SearchManager.QUERY, idx.getTitle()));
    }

    private static void openMarket(String packageName, Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl + packageName)));
    }
}
