/*
 * Runs FrdicApi.getDictionaryStatus on a background thread and handles the Integer on the UI
 * thread in onPostExecute. Zero only dismisses the progress dialog. A nonzero value is a string
 * resource id. invalidLoginMessage blanks the four stored tool_auth settings, broadcasts
 * com.altatro.login_out and shows the confirm dialog. Unlike SettingLogoutTask, it does no status
 * refresh. Any other id is shown as a long toast.
 */
package com.altatro.ting.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.altatro.dict.util.JniApi;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.data.FrdicApi;

final class UserProfileLogoutTask
extends AsyncTask {
    final UserProfileFragment fragment;

    private UserProfileLogoutTask(UserProfileFragment userProfileFragment) {
        this.fragment = userProfileFragment;
    }

    UserProfileLogoutTask(UserProfileFragment userProfileFragment, byte unused) {
        this(userProfileFragment);
    }

    private static Integer fetchStatusCode() {
        FrdicApi.getInstance();
        return FrdicApi.getDictionaryStatus();
    }

    private void handleResult(Integer result) {
        // The dialog is dismissed first on every outcome, so the wait dialog shown by
        // UserProfileLogoutClick does not outlive the task.
        this.fragment.progressDialog.dismiss();
        if (result != 0) {
            // The login is no longer valid: drop the stored credentials and announce the logout
            if (result == PrimaryResourceIds.invalidLoginMessage) {
                JniApi.setAppSetting(JniApi.ptr_Customize(), "tool_auth_UserName", "");
                JniApi.setAppSetting(JniApi.ptr_Customize(), "tool_auth_Password", "");
                JniApi.setAppSetting(JniApi.ptr_Customize(), "tool_auth_UserId", "");
                JniApi.setAppSetting(JniApi.ptr_Customize(), "tool_auth_AccessToken", "");
                LocalBroadcastManager.getInstance(this.fragment.getSherlockActivity()).sendBroadcast(new Intent("com.altatro.login_out"));
                this.fragment.showConfirmDialog();
            } else {
                // The result goes straight to getString, so any nonzero value other than
                // invalidLoginMessage must be a real string resource id or getString throws.
                Toast.makeText(this.fragment.getSherlockActivity(), this.fragment.getString(result), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The params array is not read; the Integer is returned as Object to match the raw
        // AsyncTask type and cast back in onPostExecute.
        return UserProfileLogoutTask.fetchStatusCode();
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.handleResult((Integer) result);
    }
}
