/*
 * Edits one alarm clock. loadClock reads the row whose _id arrives as the "clockId" argument into
 * a Clock, or makes a new one, and copies its time into the picker. The repeat dialog and the
 * channel picker activity change that in-memory clock, and the adapter is refreshed after each
 * change. Saving writes the picker time back and derives unrepeat_date for a one-time clock. It
 * then inserts or updates the row, sends the local "com.altatro.clock_update" broadcast, asks
 * EudicApplication to update the clock service and finishes the host activity. loadClock needs
 * onViewCreated to have run first, because it uses deleteButton and timePicker.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TimePicker;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.EudicApplication;
import com.altatro.ting.R;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.Clock;
import com.altatro.ting.io.model.Clock.ClocksQuery;
import com.altatro.ting.provider.ClockContract;
import com.altatro.ting.ui.ClockChannelPickerActivity;

import java.util.Calendar;
import java.util.Date;

public class ClockEditFragment extends SherlockFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * The clock being edited. It stays null until loadClock runs, and the handlers below read it
     * without a null check.
     */
    Clock clock;
    /**
     * Copy of the repeat mask, taken each time the repeat dialog opens and before any box is
     * ticked.
     */
    String savedRepeat = "";
    /**
     * Day names shared by every instance and loaded only once, so they keep the language of the
     * resources used on the first call.
     */
    static String[] dayNames = null;
    /**
     * Request code for the channel picker; onActivityResult ignores results that carry any other
     * code.
     */
    public final static int CHANNEL_REQUEST_CODE = 1;
    /**
     * Set in onAttach and used to finish the host activity after a save.
     */
    private Activity activity;
    private Button deleteButton;
    private TimePicker timePicker;
    /**
     * Built at construction and given this fragment, before any view exists; the
     * notifyDataSetChanged calls below redraw it after the clock changes.
     */
    private ClockEditAdapter adapter = new ClockEditAdapter(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Loads the clock named by the "clockId" string argument, or starts a new one, then mirrors it
     * into the views.
     */
    public final void loadClock(Bundle arguments) {
        if (arguments != null) {
            String clockId = arguments.getString("clockId");
            if (clockId != null) {
                // Looks the row up by _id through a bound argument; only the first matching row is
                // read.
                Cursor cursor = getSherlockActivity().getContentResolver().query(ClockContract.CONTENT_URI,
                        ClocksQuery.PROJECTION, "_id = ?", new String[] {
                            clockId
                        }, null);
                Clock storedClock = null;
                if (cursor != null && cursor.moveToFirst()) {
                    storedClock = new Clock();
                    storedClock._id = cursor.getInt(ClocksQuery._ID);
                    storedClock.clock_time = cursor.getString(ClocksQuery.CLOCK_TIME);
                    storedClock.clock_enable = cursor.getInt(ClocksQuery.CLOCK_ENABLE);
                    storedClock.clock_repeat = cursor.getString(ClocksQuery.CLOCK_REPEAT);
                    storedClock.channels = cursor.getString(ClocksQuery.CLOCK_CHANNELS);
                }
                // The cursor is closed whether or not a row was found.
                if (cursor != null) {
                    cursor.close();
                }
                // If no row matched, clock becomes null here, so the new-clock branch below runs
                // even though an id was given.
                clock = storedClock;
            }
        }
        // 新建 Clock
        if (clock == null) {
            clock = new Clock();
            // A new clock starts with the first five of the seven mask characters set; each '1'
            // ticks the day at that index of the day-name arrays. Its channels start as the string
            // "-1".
            clock.clock_repeat = "1111100";
            clock.channels = "-1";
            // Hidden with INVISIBLE rather than GONE, so the button keeps its space; a new clock
            // has no row to delete.
            deleteButton.setVisibility(View.INVISIBLE);
        } else {
            // clock_time is stored as "hour:minute" without zero padding, for example "7:5", and
            // parseInt reads both parts. A value with no colon throws here.
            String[] parts = clock.clock_time.split(":");
            timePicker.setCurrentHour(Integer.parseInt(parts[0]));
            timePicker.setCurrentMinute(Integer.parseInt(parts[1]));
        }
        adapter.notifyDataSetChanged();
        // The save item from clock_menu only appears once a clock has been loaded.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(Color.WHITE);
        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        deleteButton = (Button) view.findViewById(R.id.deleteButton);
        timePicker = (TimePicker) view.findViewById(R.id.picker);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.clock_edit_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.clock_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item is handled; the call still falls through to the superclass
        // afterwards.
        if (item.getItemId() == R.id.save_clock) {
            Integer hour = timePicker.getCurrentHour();
            Integer minute = timePicker.getCurrentMinute();
            // Written without padding, so hour 7 and minute 5 give "7:5", the form loadClock
            // parses.
            clock.clock_time = hour + ":" + minute;
            // For the only-once mask, unrepeat_date becomes the next time the picked time occurs.
            // Picking 7:30 at 9:00 gives 7:30 tomorrow; picking it at 6:00 gives 7:30 today.
            if (clock.clock_repeat.equals("0000000")) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Date time = calendar.getTime();
                if (time.getTime() < System.currentTimeMillis()) {
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    time = calendar.getTime();
                }
                clock.unrepeat_date = time.getTime();
            }
            // An _id of 0 marks a clock with no row yet, as loadClock creates. It is inserted as
            // enabled, while an existing clock goes through ProviderDao.updateClock.
            if (clock._id == 0) {
                ContentResolver resolver = getSherlockActivity().getContentResolver();
                ContentValues values = new ContentValues();
                if (clock.clock_repeat == null) {
                    clock.clock_repeat = "1111100";
                }
                values.put("clock_repeat", clock.clock_repeat);
                values.put("clock_enable", Integer.valueOf(1));
                values.put("clock_time", clock.clock_time);
                values.put("clock_channels", clock.channels);
                // unrepeat_date is written for a repeating mask too; in that case it holds
                // whatever value the clock already had.
                values.put("clock_unrepeat_date", Long.valueOf(clock.unrepeat_date));
                resolver.insert(ClockContract.CONTENT_URI, values);
            } else {
                ProviderDao.updateClock(getSherlockActivity().getContentResolver(), clock);
            }
            // The broadcast lets registered receivers such as ClockListFragment reload their lists
            // before the service is updated and the screen closes.
            LocalBroadcastManager.getInstance(getSherlockActivity()).sendBroadcast(
                    new Intent("com.altatro.clock_update"));
            EudicApplication.updateClockService(getSherlockActivity());
            activity.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.deleteButton) {
            showDeleteConfirm();
        }
    }

    /**
     * Builds the delete confirmation; both button listeners are given this fragment.
     */
    private void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
        builder.setMessage(getString(R.string.message_delete_clock));
        builder.setTitle(getString(R.string.dialog_title_confirm_to_delete));
        builder.setPositiveButton(getString(R.string.button_delete), new ClockDeleteClickListener(
                this));
        builder.setNegativeButton(getString(R.string.button_cancel), new ClockCancelClickListener(
                this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds the same dialog that onItemClick shows for row 0. Ticks start from getRepeatChecked,
     * each tick goes to ClockRepeatChoiceListener, OK goes to ClockRepeatClickListener, and Cancel
     * has no listener.
     */
    private void showRepeatDialog() {
        savedRepeat = clock.clock_repeat;
        String[] alertItems = getResources().getStringArray(R.array.clock_day_of_week);
        new AlertDialog.Builder(getSherlockActivity())
                .setTitle(getString(R.string.label_repeat))
                .setMultiChoiceItems(alertItems, getRepeatChecked(),
                        new ClockRepeatChoiceListener(this))
                .setNegativeButton(getString(R.string.button_cancel), null)
                .setPositiveButton(getString(R.string.button_ok),
                        new ClockRepeatClickListener(this))
                .show().show();
    }

    /**
     * Turns the mask into the seven checked flags the dialog needs; "1111100" gives five true,
     * then two false. A mask longer than seven characters throws, and a shorter one leaves the
     * remaining flags false.
     */
    private boolean[] getRepeatChecked() {
        boolean[] checked = new boolean[7];
        char[] binary = clock.clock_repeat.toCharArray();
        for (int i = 0; i < binary.length; i++) {
            if (binary[i] == '1') {
                checked[i] = true;
            } else {
                checked[i] = false;
            }
        }
        return checked;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 opens the repeat dialog; any other row opens the channel picker.
        if (position == 0) {
            // Keeps the mask as it was before this dialog opens.
            savedRepeat = clock.clock_repeat;
            String[] alertItems;
            alertItems = getResources().getStringArray(R.array.clock_day_of_week);
            AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity())
                    .setTitle(getString(R.string.label_repeat))
                    .setMultiChoiceItems(alertItems, getRepeatChecked(),
                            new ClockRepeatChoiceListener(this))
                    .setNegativeButton(getString(R.string.button_cancel), null)
                    .setPositiveButton(getString(R.string.button_ok),
                            new ClockRepeatClickListener(this));

            AlertDialog dialog = builder.show();
            dialog.show();
        } else {
            Intent intent = new Intent(getSherlockActivity(), ClockChannelPickerActivity.class);
            // The current channels go to the picker as "channelId", or "" when none are set; the
            // chosen value comes back in onActivityResult.
            intent.putExtra("channelId", clock.channels != null ? clock.channels : "");
            startActivityForResult(intent, CHANNEL_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, or any other request, leaves clock.channels unchanged.
        if (requestCode == CHANNEL_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            clock.channels = data.getStringExtra("channelId");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws the list rows from the current clock.
     */
    public final void refreshList() {
        adapter.notifyDataSetChanged();
    }

    public final void finishActivity() {
        activity.finish();
    }

    /**
     * Turns a mask into a label. Each '1' adds the day name at the same index plus a space, so
     * "1010000" gives the names at indexes 0 and 2 with a trailing space. A mask with no '1' gives
     * the only-once text, and a '1' beyond the end of the day array throws.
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

    /**
     * Runs the same steps as the save item, but only an existing clock (nonzero _id) is written.
     * For a new clock, only the broadcast, the service update and the finish happen.
     */
    public final void updateAndFinish() {
        Integer hour = timePicker.getCurrentHour();
        Integer minute = timePicker.getCurrentMinute();
        clock.clock_time = hour + ":" + minute;
        // A once-only mask gets its next occurrence as unrepeat_date, worked out the same way as
        // in the save item.
        if (clock.clock_repeat.equals("0000000")) {
            Calendar calendar = Calendar.getInstance();
            Date now = new Date();
            calendar.setTime(now);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date time = calendar.getTime();
            if (time.getTime() < System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                time = calendar.getTime();
            }
            clock.unrepeat_date = time.getTime();
        }
        if (clock._id != 0) {
            ProviderDao.updateClock(getSherlockActivity().getContentResolver(), clock);
        }
        LocalBroadcastManager.getInstance(getSherlockActivity()).sendBroadcast(
                new Intent("com.altatro.clock_update"));
        EudicApplication.updateClockService(getSherlockActivity());
        activity.finish();
    }
}
