/*
 * Shows one setting's values with ReaderSettingAdapter and stores the picked one in the default
 * shared preferences. onCreate picks the title, the values and the saved index from the static
 * mode, which must be set before launch, because switching on a null enum throws. applySelection
 * maps selectedValue back to its index and writes the key that matches the mode.
 */
package com.altatro.ting.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.StringIds;

import java.util.Arrays;
import java.util.List;

/**
 * Pick list for one reader setting, chosen by mode, which ReaderSettingFragment sets before
 * starting it. The rows are the values ReaderSettingFragment shows for that setting; the saved one
 * is checked, and picking another saves its index and checks it.
 */
public class ReaderSettingListActivity extends SherlockListActivity {

	public static ReaderSettingMode mode;

	List<String> values;
	SharedPreferences prefs;
	String savedValue;
	String selectedValue;
	private ReaderSettingAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		int title;
		int savedIndex;
		switch (mode) {
		case STUDYREPEAT:
			title = StringIds.word_repeat_times;
			// A stored level of 4 becomes index 1, the row "4次".
			values = Arrays.asList("3次", "4次", "5次");
			// The repeat count itself is stored, 3 to 5.
			savedIndex = prefs.getInt("key_studyRepeatLevel", 3) - 3;
			break;
		case SLEEPMODE:
			title = StringIds.sleep_state;
			values = Arrays.asList(getString(StringIds.sleep_state_open),
					getString(StringIds.sleep_state_close_single),
					getString(StringIds.sleep_state_close_title),
					getString(StringIds.sleep_state_close_refer));
			// The stored int is used directly as the row index, 0 to 3.
			savedIndex = prefs.getInt("key_sleepState", 0);
			break;
		case THEMEMODE:
			title = StringIds.setting_theme_mode;
			values = Arrays.asList("默认", "夜晚", "棕褐色");
			savedIndex = prefs.getInt("key_theme", 0);
			break;
		default:
			title = StringIds.setting_cet_level;
			values = Arrays.asList("关闭", "初级", "中级", "高级", "生词本");
			savedIndex = prefs.getInt("key_wordExpLevel", 0);
			break;
		}
		// The saved choice is kept as its row text; applySelection later turns text back into an
		// index with indexOf.
		savedValue = values.get(savedIndex);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(getString(title));
		getSupportActionBar().setHomeButtonEnabled(true);

		adapter = new ReaderSettingAdapter(this);
		setListAdapter(adapter);
		getListView().setOnItemClickListener(new ReaderSettingItemClickListener(this));
	}

	/**
	 * Saves the index of selectedValue under the mode's preference (the repeat level as the count
	 * itself), then marks it as the saved value. The reader applies it when it resumes.
	 */
	static void applySelection(ReaderSettingListActivity activity) {
		// indexOf returns the first equal string, so the values must be distinct; a selectedValue
		// that is not in the list gives -1.
		final int index = activity.values.indexOf(activity.selectedValue);
		final SharedPreferences.Editor editor = activity.prefs.edit();
		switch (mode) {
		case STUDYREPEAT:
			// Adds back the 3 taken off in onCreate, so index 2 is stored as a repeat count of 5.
			editor.putInt("key_studyRepeatLevel", index + 3);
			break;
		case SLEEPMODE:
			editor.putInt("key_sleepState", index);
			break;
		case THEMEMODE:
			editor.putInt("key_theme", index);
			break;
		default:
			editor.putInt("key_wordExpLevel", index);
			break;
		}
		// commit writes on this thread and returns only when the write is done.
		editor.commit();
		activity.savedValue = activity.selectedValue;
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Home only closes the list; each pick was already saved when it was made.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
