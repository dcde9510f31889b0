/*
 * Lists every clock returned by ProviderDao.getAllClocks and opens ClockEditActivity when a row is
 * tapped. The list reloads whenever the local "com.altatro.clock_update" broadcast arrives, which
 * ClockEditFragment sends after saving. The receiver is registered in onCreate and removed in
 * onDestroy. Row 0 opens the editor with no clock id, so clock rows are offset by one from the
 * clocks list.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.altatro.ting.R;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.Clock;
import com.altatro.ting.ui.ClockEditActivity;

import java.util.ArrayList;

public class ClockListFragment extends SherlockListFragment {

    /**
     * Raw list of Clock objects, replaced as a whole on each refresh.
     */
    public ArrayList clocks = new ArrayList();
    public BaseAdapter adapter;
    public View footerView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(updateReceiver,
                new IntentFilter("com.altatro.clock_update"));
    }

    /**
     * The first call creates and sets the adapter. Later calls only notify that same adapter after
     * clocks has been replaced.
     */
    public final void refreshClocks() {
        clocks = ProviderDao.getAllClocks(getSherlockActivity().getContentResolver());
        if (adapter == null) {
            adapter = new ClockListAdapter(this);
            setListAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(Color.WHITE);
        ListView listView = getListView();
        TextView emptyView = (TextView) listView.getEmptyView();
        emptyView.setText(getString(R.string.no_clock_setup));
        // Rows are separated by a gray6 divider two pixels high.
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.gray6)));
        listView.setDividerHeight(2);

        // The footer is inflated only once and kept when the view is created again.
        if (footerView == null) {
            footerView = getSherlockActivity().getLayoutInflater().inflate(
                    R.layout.clock_list_footer, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.clock_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getSherlockActivity()).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    /**
     * Reloads the clocks from the provider on each clock-update broadcast.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshClocks();
        }
    };

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Row 0 opens the editor without a "clockId", so loadClock there builds a new clock.
        if (position == 0) {
            Intent intent = new Intent(getSherlockActivity(),
                    ClockEditActivity.class);
            startActivity(intent);
        } else {
            // Row 0 is not a clock, so position 3 maps to clocks.get(2).
            Clock clock = (Clock) clocks.get(position - 1);
            Intent intent = new Intent(getSherlockActivity(),
                    ClockEditActivity.class);
            // The id is sent as a string, the form ClockEditFragment.loadClock reads from
            // "clockId".
            intent.putExtra("clockId", String.valueOf(clock._id));
            startActivity(intent);
        }
    }

    /**
     * This cache is separate from the one in ClockEditFragment. It is loaded once and keeps the
     * language of the first call.
     */
    static String[] dayNames = null;

    /**
     * Uses the same mapping as the editor: "0000011" gives the last two day names, each followed
     * by a space, and a mask with no '1' gives the only-once text.
     */
    public final String describeRepeat(String binaryRepeat) {
        if (dayNames == null) {
            dayNames = getResources().getStringArray(R.array.clock_day_of_week2);
        }
        StringBuilder builder = new StringBuilder();
        char[] binary = binaryRepeat.toCharArray();
        for (int i = 0; i < binary.length; i++) {
            if (binary[i] == '1') {
                builder.append(dayNames[i]).append(" ");
            }
        }
        if (builder.length() == 0) {
            return getString(R.string.clock_only_once);
        } else {
            return builder.toString();
        }
    }

}
