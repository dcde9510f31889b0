/*
 * Clock editor dialog button whose onClick does nothing, so pressing it leaves the fragment's
 * clock and savedRepeat unchanged.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

final class ClockCancelClickListener implements
        android.content.DialogInterface.OnClickListener {

    final ClockEditFragment fragment;

    public final void onClick(DialogInterface dialog, int i) {
    }

    ClockCancelClickListener(ClockEditFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
