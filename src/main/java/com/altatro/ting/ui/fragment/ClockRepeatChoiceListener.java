package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

final class ClockRepeatChoiceListener implements
        android.content.DialogInterface.OnMultiChoiceClickListener {

    final ClockEditFragment fragment;

    // Each character of the repeat string flags one choice as '1' or '0'.
    public final void onClick(DialogInterface dialog, int i, boolean flag) {
        // i must be below savedRepeat's length, or the write throws. For example, "0000000" with
        // choice 2 checked becomes "0010000".
        char chars[] = fragment.savedRepeat.toCharArray();
        char c;
        if (flag)
            c = '1';
        else
            c = '0';
        chars[i] = c;
        fragment.savedRepeat = new String(chars);
    }

    ClockRepeatChoiceListener(ClockEditFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
