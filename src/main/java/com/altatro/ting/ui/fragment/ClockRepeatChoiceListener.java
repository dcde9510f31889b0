package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

final class ClockRepeatChoiceListener implements
        android.content.DialogInterface.OnMultiChoiceClickListener {

    final ClockEditFragment fragment;

    // Each character of the repeat string flags one choice as '1' or '0'.
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which must be below savedRepeat's length, or the write throws. For example, "0000000" with
        // choice 2 checked becomes "0010000".
        char chars[] = fragment.savedRepeat.toCharArray();
        char c;
        if (isChecked)
            c = '1';
        else
            c = '0';
        chars[which] = c;
        fragment.savedRepeat = new String(chars);
    }

    ClockRepeatChoiceListener(ClockEditFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
