/*
 * Deletes the clock being edited once the dialog is confirmed. It removes the row by _id through
 * the content resolver, sends a local com.altatro.clock_update broadcast, updates the clock
 * service, then closes the editor. The delete runs first, so anything reacting to the broadcast or
 * the service update sees the clock already gone.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.altatro.ting.EudicApplication;
import com.altatro.ting.provider.ClockContract;

final class ClockDeleteClickListener implements
        android.content.DialogInterface.OnClickListener {

    final ClockEditFragment fragment;

    public final void onClick(DialogInterface dialog, int i) {
        fragment.getSherlockActivity().getContentResolver()
                .delete(ClockContract.buildClockUri(fragment.clock._id), null, null);
        LocalBroadcastManager.getInstance(fragment.getSherlockActivity())
                .sendBroadcast(new Intent("com.altatro.clock_update"));
        EudicApplication.updateClockService(fragment.getSherlockActivity());
        fragment.finishActivity();
    }

    ClockDeleteClickListener(ClockEditFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
