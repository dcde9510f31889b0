/*
 * Fetches the dictionary status from FrdicApi off the UI thread and acts on it once back on the UI
 * thread. The result is read as an Integer. A value of 0 does nothing beyond dismissing the
 * fragment's progress dialog. The off_line string resource clears the four stored auth settings,
 * refreshes the list, broadcasts a logout and shows the clear dialog. Any other value is shown as
 * a long toast.
 */
package com.altatro.ting.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.altatro.dict.util.JniApi;
import com.altatro.ting.R;
import com.altatro.ting.data.FrdicApi;

final class LogoutTask extends AsyncTask<Object, Object, Object> {
    final SettingFragment fragment;

    private LogoutTask(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    LogoutTask(SettingFragment settingFragment, byte b) {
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
        // The progress dialog is dismissed before the result is checked, so it closes on every
        // outcome.
        this.fragment.progressDialog.dismiss();
        if (status.intValue() != 0) {
            if (status.intValue() == R.string.off_line) {
                // Forget the stored login
                JniApi.setAppSetting(JniApi.ptr_Customize(), "tool_auth_UserName", "");
                JniApi.setAppSetting(JniApi.ptr_Customize(), "tool_auth_Password", "");
                JniApi.setAppSetting(JniApi.ptr_Customize(), "tool_auth_UserId", "");
                JniApi.setAppSetting(JniApi.ptr_Customize(), "tool_auth_AccessToken", "");
                this.fragment.adapter.notifyDataSetChanged();
                LocalBroadcastManager.getInstance(this.fragment.getSherlockActivity()).sendBroadcast(new Intent("com.altatro.login_out"));
                this.fragment.showClearDialog();
            } else {
                Toast.makeText(this.fragment.getSherlockActivity(), this.fragment.getString(status.intValue()), Toast.LENGTH_LONG).show();
            }
        }
    }
}
