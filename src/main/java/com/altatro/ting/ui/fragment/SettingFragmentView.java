/*
 * Builds the settings screen: it shows login, language, keyboard and storage status, and turns
 * taps on its rows into preference writes, activity launches or a background sync. onCreate
 * registers two local broadcast receivers and onDestroy unregisters them. onViewCreated binds the
 * views, sets four checkboxes from the default SharedPreferences and sends every row click to
 * onClick. refreshStatus reads the stored user name through the native settings API and runs again
 * on each resume, so the rows match changes made in screens opened from here. The sync task,
 * progress dialog and cache cleaner live in fields, so repeated taps reuse them.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.altatro.dict.DictConstants;
import com.altatro.dict.DictLauncher;
import com.altatro.dict.util.JniApi;
import com.altatro.dict.util.StorageUtil;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.ui.CacheManagerListActivity;
import com.altatro.ting.ui.ClockManagerActivity;
import com.altatro.ting.ui.LoginActivity;
import com.altatro.ting.ui.SuggestionActivity;
import com.altatro.ting.ui.SwitchLocalStorageActivity;
import com.altatro.ting.ui.UserProfileActivity;
import com.altatro.ting.util.AppUtils;
import com.altatro.ting.util.CacheCleaner;

import java.util.List;

/**
 * Implements View.OnClickListener so a single onClick handles every row, while each checkbox gets
 * its own change listener.
 */
public class SettingFragmentView extends SherlockFragment implements View.OnClickListener {
    private RelativeLayout userRow, syncRow, clockRow, cacheRow, languageRow, suggestionRow, clearCacheRow, storageRow, keyboardRow;
    private RelativeLayout wifiOnlyRow, landscapeRow, volumeRow, autoNextRow, rateRow;
    private TextView userNameView, loginStatusView, languageStatusView, keyboardHintView;
    private CheckBox wifiOnlyBox, landscapeBox, volumeBox, autoNextBox;
    /**
     * Holds at most one dialog at a time, because showProgress dismisses the held one before
     * replacing it. It is package-private, so other classes in this package can reach it.
     */
    ProgressDialog progressDialog;
    /**
     * Not null while a sync runs; onClick starts a new SettingSyncTask only when this field is
     * null.
     */
    SettingSyncTask syncTask;
    /**
     * Both receivers are handed this fragment. loginReceiver is registered for the login-success
     * action only, and logoutReceiver for both login success and logout, so one login reaches
     * both.
     */
    private BroadcastReceiver loginReceiver = new SubscribeSyncReceiver(this);
    private BroadcastReceiver logoutReceiver = new ViewRefreshReceiver(this);
    /**
     * Created on the first clear-cache tap and reused after that.
     */
    private CacheCleaner cacheCleaner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register local broadcast receivers for login events
        LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(
                loginReceiver,
                new IntentFilter("com.altatro.login_success")
        );
        // This second filter carries both actions, so logoutReceiver fires on login and on logout
        // alike.
        IntentFilter filter = new IntentFilter("com.altatro.login_success");
        filter.addAction("com.altatro.login_out");
        LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(
                logoutReceiver,
                filter
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutRes.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(Color.WHITE);

        // This is the same store that onClick writes on row taps, so the starting checkbox states
        // match later toggles.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getSherlockActivity());

        loginStatusView = (TextView) view.findViewById(ViewIds.setting_login_status);
        userNameView = (TextView) view.findViewById(ViewIds.setting_user_name);
        languageStatusView = (TextView) view.findViewById(ViewIds.setting_language_status);

        // find setting items.
        wifiOnlyBox = (CheckBox) view.findViewById(ViewIds.setting_wifi_only_checkbox);
        // Wi-Fi-only defaults to true when no value has been stored; the other three toggles
        // default to false.
        boolean wifiOnly = sp.getBoolean("Key_Subscribe_Wifi_Only", true);
        wifiOnlyBox.setChecked(wifiOnly);
        // The listener is handed the same SharedPreferences instance read here.
        wifiOnlyBox.setOnCheckedChangeListener(new ViewWifiOnlyCheckListener(this, sp));

        landscapeBox = (CheckBox) view.findViewById(ViewIds.setting_landscape_checkbox);
        boolean isSupportLandscape = sp.getBoolean("KEY_SUPPORT_ORIENTATION_LANDSCAPE", false);
        landscapeBox.setChecked(isSupportLandscape);
        landscapeBox.setChecked(isSupportLandscape);
        landscapeBox.setOnCheckedChangeListener(new ViewOrientationCheckListener(this, sp));

        volumeBox = (CheckBox) view.findViewById(ViewIds.setting_volume_checkbox);
        boolean isOpenVolume = sp.getBoolean("key_player_volume_open", false);
        volumeBox.setChecked(isOpenVolume);
        volumeBox.setOnCheckedChangeListener(new ViewVolumeCheckListener(this, sp));

        autoNextBox = (CheckBox) view.findViewById(ViewIds.setting_auto_next_checkbox);
        boolean isAutoNext = sp.getBoolean("key_article_auto_next", false);
        autoNextBox.setChecked(isAutoNext);
        autoNextBox.setOnCheckedChangeListener(new ViewAutoNextCheckListener(this, sp));

        // Every row, the toggle rows included, sends its clicks to this fragment's onClick, which
        // picks the action by view id.
        userRow = (RelativeLayout) view.findViewById(ViewIds.setting_user_row);
        userRow.setOnClickListener(this);
        syncRow = (RelativeLayout) view.findViewById(ViewIds.setting_sync_row);
        syncRow.setOnClickListener(this);
        clockRow = (RelativeLayout) view.findViewById(ViewIds.setting_clock_row);
        clockRow.setOnClickListener(this);
        cacheRow = (RelativeLayout) view.findViewById(ViewIds.setting_cache_row);
        cacheRow.setOnClickListener(this);
        languageRow = (RelativeLayout) view.findViewById(ViewIds.setting_language_row);
        languageRow.setOnClickListener(this);
        suggestionRow = (RelativeLayout) view.findViewById(ViewIds.setting_suggestion_row);
        suggestionRow.setOnClickListener(this);
        clearCacheRow = (RelativeLayout) view.findViewById(ViewIds.setting_clear_cache_row);
        clearCacheRow.setOnClickListener(this);
        wifiOnlyRow = (RelativeLayout) view.findViewById(ViewIds.setting_wifi_only_row);
        wifiOnlyRow.setOnClickListener(this);
        landscapeRow = (RelativeLayout) view.findViewById(ViewIds.setting_landscape_row);
        landscapeRow.setOnClickListener(this);
        volumeRow = (RelativeLayout) view.findViewById(ViewIds.setting_volume_row);
        volumeRow.setOnClickListener(this);
        rateRow = (RelativeLayout) view.findViewById(ViewIds.setting_rate_row);
        rateRow.setOnClickListener(this);
        autoNextRow = (RelativeLayout) view.findViewById(ViewIds.setting_auto_next_row);
        autoNextRow.setOnClickListener(this);

        // refreshStatus makes this row visible for app languages other than en and zh; no code
        // here hides it.
        keyboardRow = (RelativeLayout) view.findViewById(ViewIds.setting_keyboard_row);
        keyboardRow.setOnClickListener(this);
        keyboardHintView = (TextView) view.findViewById(ViewIds.setting_keyboard_hint);

        storageRow = (RelativeLayout) view.findViewById(ViewIds.setting_storage_row);
        storageRow.setOnClickListener(this);

        // Runs once here to fill the status views before the first onResume, which runs it again.
        refreshStatus();
    }

    /**
     * refresh page status: login, language, keyboard and storage rows
     */
    public final void refreshStatus() {

        // An exception anywhere in this block stops the rest of its updates and is ignored; the
        // storage block below still runs.
        try {
            // login status
            String username = JniApi.getAppSetting(JniApi.ptr_Customize(), "tool_auth_UserName");
            // A null or empty stored name counts as logged out, shows the not-logged-in text and
            // clears the user name view.
            if (username == null || username.equals("")) {
                loginStatusView.setText(getString(PrimaryResourceIds.setting_not_logged_in));
                userNameView.setText("");
            } else {
                loginStatusView.setText(getString(PrimaryResourceIds.setting_logged_in));
                userNameView.setText(username);
            }

            // Language Status
            boolean isInstalled = DictLauncher.isAppInstalled(PrimaryResourceIds.app_language, this.getSherlockActivity());
            // The install check is keyed by the app_language resource value.
            if (isInstalled) {
                languageStatusView.setText(getString(PrimaryResourceIds.setting_language_installed));
            } else {
                languageStatusView.setText(getString(PrimaryResourceIds.setting_language_not_installed));
            }

            // support keyboard
            String lang = getString(PrimaryResourceIds.app_language);
            // Same language test as in openKeyboardSettings, so the row shows only where that
            // method has a keyboard to offer.
            if (!lang.equals("en") && !lang.equals("zh")){
                keyboardRow.setVisibility(View.VISIBLE);
                keyboardHintView.setText(getString(PrimaryResourceIds.keyboard_hint_prefix) + getString(PrimaryResourceIds.keyboard_language_name));
            }
        } catch (Exception ex) {
        }


        try {
            // choose storage
            if (StorageUtil.getWritableStorageDirs().size() == 1) {
                storageRow.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running refreshStatus here picks up login or storage changes made in activities started
        // from this screen.
        refreshStatus();
    }

    @Override
    public void onDestroy() {
        // getInstance returns one manager per application, so this reaches the same manager that
        // registered the receivers in onCreate.
        LocalBroadcastManager.getInstance(getSherlockActivity()).unregisterReceiver(loginReceiver);
        LocalBroadcastManager.getInstance(getSherlockActivity()).unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // A single if-else chain on view id; an id that matches no branch is ignored.
        if (v.getId() == ViewIds.setting_user_row) {

            // The user row picks its target by login state: no stored name opens the login screen,
            // otherwise the profile screen.
            String userName = JniApi.getAppSetting(JniApi.ptr_Customize(), "tool_auth_UserName");

            if (userName == null || userName.equals("")) {
                //login
                startActivity(new Intent(getSherlockActivity(), LoginActivity.class));
            } else {
                // go to account info page
                startActivity(new Intent(getSherlockActivity(), UserProfileActivity.class));
            }
        } else if (v.getId() == ViewIds.setting_sync_row) {

            // check if login, if didn't login, go to login page
            String userName = JniApi.getAppSetting(JniApi.ptr_Customize(), "tool_auth_UserName");

            // Sync needs a login. Without one the user gets a toast and is sent to the login
            // screen, and no dialog or task is started.
            if (userName == null || userName.length() == 0) {
                Toast.makeText(getSherlockActivity(), getString(PrimaryResourceIds.setting_login_required), Toast.LENGTH_LONG).show();
                startActivity(new Intent(getSherlockActivity(), LoginActivity.class));
                return;
            }

            // progress dialog
            showProgress(getString(PrimaryResourceIds.setting_syncing));

            // One sync task at a time. While syncTask is set, later taps only show the progress
            // dialog again; the task clears it when it ends.
            if (syncTask == null) {
                // From Honeycomb on, plain execute runs AsyncTasks one after another, so
                // executeOnExecutor with the thread pool keeps this sync from waiting behind other
                // tasks; before Honeycomb execute already used a pool.
                syncTask = new SettingSyncTask(this, (byte) 0);
                if (AppUtils.hasHoneycomb()) {
                    syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                } else {
                    syncTask.execute("");
                }
            }
        } else if (v.getId() == ViewIds.setting_clock_row) {
            startActivity(new Intent(getSherlockActivity(), ClockManagerActivity.class));
        } else if (v.getId() == ViewIds.setting_cache_row) {
            startActivity(new Intent(getSherlockActivity(), CacheManagerListActivity.class));
        } else if (v.getId() == ViewIds.setting_language_row) {

            try {
                // Any exception from launching the language app is printed and the tap has no
                // other effect.
                DictLauncher.launchApp(PrimaryResourceIds.app_language, getSherlockActivity());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (v.getId() == ViewIds.setting_suggestion_row) {
            startActivity(new Intent(getSherlockActivity(), SuggestionActivity.class));

        }// clear cache related
        else if (v.getId() == ViewIds.setting_clear_cache_row) {
            // Created once on first use; later taps call clearCache on the same instance.
            if (cacheCleaner == null) {
                cacheCleaner = new CacheCleaner(getSherlockActivity());
            }
            cacheCleaner.clearCache();
        } else if (v.getId() == ViewIds.setting_wifi_only_row) {
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(getSherlockActivity());
            // Tapping the row instead of the box flips the box and writes the new value at once.
            // setChecked also fires the box's change listener set in onViewCreated when the state
            // changes.
            boolean isBoxChecked = wifiOnlyBox.isChecked();

            // change status
            wifiOnlyBox.setChecked(!isBoxChecked);
            sp.edit().putBoolean("Key_Subscribe_Wifi_Only", !isBoxChecked).commit();
        } else if (v.getId() == ViewIds.setting_landscape_row) {
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(getSherlockActivity());
            boolean isBoxChecked = landscapeBox.isChecked();

            // change status
            landscapeBox.setChecked(!isBoxChecked);
            sp.edit().putBoolean("KEY_SUPPORT_ORIENTATION_LANDSCAPE", !isBoxChecked).commit();

            // commit has already written the flag synchronously, so any receiver of this local
            // broadcast reads the new landscape value.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.altatro.article_download_finish"));
        } else if (v.getId() == ViewIds.setting_volume_row) {
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(getSherlockActivity());
            boolean isBoxChecked = volumeBox.isChecked();

            // change status
            volumeBox.setChecked(!isBoxChecked);
            sp.edit().putBoolean("key_player_volume_open", !isBoxChecked).commit();

        } else if (v.getId() == ViewIds.setting_rate_row) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market: URI points at the store listing for this app's own package name.
            intent.setData(Uri.parse("market://details?id=" + getSherlockActivity().getPackageName()));

            // resolveActivity returns null when no installed app handles the URI; startActivity
            // would otherwise throw ActivityNotFoundException.
            if (intent.resolveActivity(getSherlockActivity().getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(getSherlockActivity(), getSherlockActivity().getString(PrimaryResourceIds.setting_market_not_found), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == ViewIds.setting_auto_next_row) {
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(getSherlockActivity());
            boolean isBoxChecked = autoNextBox.isChecked();

            // change status
            autoNextBox.setChecked(!isBoxChecked);
            sp.edit().putBoolean("key_article_auto_next", !isBoxChecked).commit();

        } else if (v.getId() == ViewIds.setting_keyboard_row) {
            try {
                // Any exception while checking or launching keyboard settings is printed and the
                // tap has no other effect.
                openKeyboardSettings();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }// choose storage
        else if (v.getId() == ViewIds.setting_storage_row) {
            try {
                startActivity(new Intent(getSherlockActivity(), SwitchLocalStorageActivity.class));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Replaces any current progress dialog with a new spinner that shows msg.
     */
    public final void showProgress(String msg) {
        // dismiss the former if any
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(getSherlockActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(msg);
        progressDialog.setIndeterminate(true);
        // With cancelable false and indeterminate true, the dialog stays until code dismisses it
        // or another showProgress call replaces it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Two-button confirmation. A back-press dismissal goes to SettingCancelListener, not to the
     * negative button's listener.
     */
    private void showLogoutDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity()).create();
        dialog.setTitle(getString(PrimaryResourceIds.dialog_title));
        dialog.setMessage(getString(PrimaryResourceIds.setting_logout_message));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(PrimaryResourceIds.setting_logout_confirm), new SettingLogoutClick(this));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(PrimaryResourceIds.setting_logout_cancel), new SettingDismissClick(this));
        dialog.setOnCancelListener(new SettingCancelListener(this));
        dialog.show();
    }

    /**
     * Unlike showConfirmDialog, this sets a cancel listener, so dismissal by back press is handled
     * apart from the negative button.
     */
    public final void showClearCacheDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity()).create();
        dialog.setTitle(getString(PrimaryResourceIds.dialog_title));
        dialog.setMessage(getString(PrimaryResourceIds.setting_clear_cache_message));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(PrimaryResourceIds.dialog_ok), new ViewLogoutClickListener(this));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(PrimaryResourceIds.dialog_cancel), new ViewResetSyncClickListener(this));
        dialog.setOnCancelListener(new ViewResetSyncCancelListener(this));
        dialog.show();
    }

    /**
     * No cancel listener is set, so dismissing with back runs neither button's listener.
     */
    public final void showConfirmDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity()).create();
        dialog.setTitle(getString(PrimaryResourceIds.dialog_title));
        dialog.setMessage(getString(PrimaryResourceIds.setting_confirm_message));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(PrimaryResourceIds.dialog_ok), new ViewClearSubscribeClickListener(this));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(PrimaryResourceIds.dialog_cancel), new ViewDismissClickListener(this));
        dialog.show();
    }

    /**
     * Takes the user one step further toward using the language keyboard. If it is not installed,
     * the user is sent to download it; if installed but not enabled, it is launched to be enabled;
     * if enabled but not the default, the input-method picker opens; otherwise a toast says it is
     * already the default.
     */
    private void openKeyboardSettings() {

        String langName = getString(PrimaryResourceIds.keyboard_language_name);

        // Base keyboard package name; a language suffix may be added below.
        String packageName = "com.altatro.keyboard";

        String lang = getString(PrimaryResourceIds.app_language);

        if (!lang.equals("en") || !lang.equals("zh")) {
            String downloadUrl;
            // The package name depends on the language. fr uses the base name. de and every other
            // language get a suffix; for example, "de" gives "com.altatro.keyboard.de". The
            // download URL is chosen together with it.
            if (lang.equals("fr")) {
                downloadUrl = DictConstants.frInputApkUrl;
            } else if (lang.equals("de")) {
                packageName += ".de";
                downloadUrl = DictConstants.deInputApkUrl;
            } else {
                packageName += ".es";
                downloadUrl = DictConstants.esInputApkUrl;
            }

            // Looks up the package with the suffix chosen above, e.g. "com.altatro.keyboard.es"
            // for any language other than fr or de.
            if (isPackageInstalled(this.getSherlockActivity(), packageName)) {
                // check enable status
                InputMethodManager imm = (InputMethodManager) this.getSherlockActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Only enabled input methods are scanned, so an installed but disabled keyboard
                // falls to the enable branch below.
                List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();
                boolean enabled = false;
                for (InputMethodInfo input : mInputMethodProperties) {
                    if (input.getPackageName().toString().equals(packageName)) {
                        enabled = true;
                        break;
                    }
                }

                if (enabled) {

                    // check default status
                    String defaultIme = Settings.Secure.getString(this.getSherlockActivity().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
                    // The default input method is stored as "package/service class". For de this
                    // gives "com.altatro.keyboard.de/com.googlecode.openwnn.legacy.OpenWnnZHCN".
                    String defaultIMEName = packageName + "/com.googlecode.openwnn.legacy.OpenWnnZHCN";

                    // Exact string match on the composed id. Any other default, including a
                    // different service in the same package, goes to the picker.
                    if (defaultIme.equals(defaultIMEName)) {
                        // Only the text before the first comma of the name suffix is used here,
                        // while the other messages append the whole suffix; a suffix "A,B" shows
                        // as "A".
                        Toast.makeText(this.getSherlockActivity(), getString(PrimaryResourceIds.keyboard_already_default) + langName + getString(PrimaryResourceIds.keyboard_name_suffix).split(",")[0], Toast.LENGTH_SHORT).show();
                    } else {

                        // set to default
                        InputMethodManager imm2 = (InputMethodManager) this.getSherlockActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Opens the system picker; the toast that follows tells the user which
                        // keyboard to choose there.
                        imm2.showInputMethodPicker();
                        Toast.makeText(this.getSherlockActivity(), getString(PrimaryResourceIds.keyboard_choose_default) + langName + getString(PrimaryResourceIds.keyboard_name_suffix), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this.getSherlockActivity(), getString(PrimaryResourceIds.keyboard_enable) + langName + getString(PrimaryResourceIds.keyboard_name_suffix), Toast.LENGTH_LONG).show();
                    try {
                        // If the package has no launcher activity the intent is null and the next
                        // call throws. The catch prints it, and the toast above has still been
                        // shown.
                        Intent intent = this.getSherlockActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            } else {
                // Download is offered only when lang is not en; downloadUrl was picked together
                // with the package name above.
                if (!lang.equals("en")) {
                    Toast.makeText(this.getSherlockActivity(), getString(PrimaryResourceIds.keyboard_download) + langName + getString(PrimaryResourceIds.keyboard_name_suffix), Toast.LENGTH_LONG).show();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                }
            }
        }
    }

    /**
     * Scans every installed package linearly and compares names case-insensitively. Any failure
     * from the package manager is printed and reported as not installed.
     */
    private static boolean isPackageInstalled(Activity a, String p) {
        try {
            List<PackageInfo> packages = a.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equalsIgnoreCase(p)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

}
