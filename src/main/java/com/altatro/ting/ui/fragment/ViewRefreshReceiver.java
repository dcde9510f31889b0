/*
 * Broadcast receiver that ignores the intent's contents and makes the SettingFragmentView refresh
 * its status on every delivery.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ViewRefreshReceiver extends BroadcastReceiver {
    final SettingFragmentView view;

    ViewRefreshReceiver(SettingFragmentView settingFragmentView) {
        this.view = settingFragmentView;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.view.refreshStatus();
    }
}
