/*
 * Handles one clock row's enable checkbox. It stores 1 or 0 in clock_enable, writes the clock
 * through ProviderDao, has EudicApplication update the clock service, then redraws the list so the
 * row's icon follows the new state. ClockListAdapter.bindView builds one instance for each bound
 * clock.
 */
package com.altatro.ting.ui.fragment;

import android.widget.CompoundButton;

import com.altatro.ting.EudicApplication;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.Clock;

final class ClockCheckedChangeListener implements
        android.widget.CompoundButton.OnCheckedChangeListener {

    final ClockListAdapter adapter;
    final Clock clock;

    public final void onCheckedChanged(CompoundButton button,
            boolean isChecked) {
        clock.clock_enable = isChecked ? 1 : 0;
        ProviderDao.updateClock(
                adapter.fragment.getSherlockActivity().getContentResolver(),
                clock);
        EudicApplication.updateClockService(adapter.fragment
                .getSherlockActivity());
        // Redrawing rebinds each row, which swaps the enabled or disabled icon to match.
        adapter.notifyDataSetChanged();
    }

    ClockCheckedChangeListener(ClockListAdapter adapter, Clock clock) {
        super();
        this.adapter = adapter;
        this.clock = clock;
    }
}
