/*
 * Commits the repeat choices that ClockRepeatChoiceListener collected in savedRepeat to the edited
 * clock when the dialog button is pressed. It then refreshes the editor list so row 0 shows them.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

final class ClockRepeatClickListener implements
        android.content.DialogInterface.OnClickListener {

    final ClockEditFragment fragment;

    public final void onClick(DialogInterface dialog, int i) {
        fragment.clock.clock_repeat = fragment.savedRepeat;
        fragment.refreshList();
    }

    ClockRepeatClickListener(ClockEditFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
