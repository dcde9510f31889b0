/*
 * Broadcast receiver that ignores the intent's contents and tells the SettingFragment's adapter
 * its data changed, so the settings list redraws.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DataChangeReceiver extends BroadcastReceiver {
    final SettingFragment fragment;

    DataChangeReceiver(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.fragment.adapter.notifyDataSetChanged();
    }
}
