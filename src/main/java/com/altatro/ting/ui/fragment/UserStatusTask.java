/*
 * Fetches the dictionary status from FrdicApi in the background. Back on the UI thread it
 * dismisses the SettingFragment's progress dialog, shows a toast for any error status, and
 * refreshes the fragment's list.
 */
package com.altatro.ting.ui.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

import com.altatro.ting.data.FrdicApi;

final class UserStatusTask extends AsyncTask<Object, Object, Object> {
    final SettingFragment fragment;

    private UserStatusTask(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    UserStatusTask(SettingFragment settingFragment, byte b) {
        this(settingFragment);
    }

    @Override
    protected final Object doInBackground(Object... objArr) {
        FrdicApi.getInstance();
        return FrdicApi.getDictionaryStatus();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer status = (Integer) result;
        this.fragment.progressDialog.dismiss();
        // A non-zero result is the string resource of an error message
        if (status.intValue() != 0) {
            Toast.makeText(this.fragment.getSherlockActivity(), this.fragment.getString(status.intValue()), Toast.LENGTH_LONG).show();
        }
        // The list is refreshed whether or not the status was an error.
        SettingFragment.refreshList(this.fragment);
    }
}
