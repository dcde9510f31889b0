/*
 * Stores the raw which argument of the dialog click as the key_auto_clean_cache preference, e.g. 2
 * for the third list item. It then asks the cache list adapter to redraw so the rows show the new
 * choice.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

final class CacheCleanDialogListener implements DialogInterface.OnClickListener {
	final CacheManagerListActivity activity;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		PreferenceManager.getDefaultSharedPreferences(this.activity).edit()
				.putInt("key_auto_clean_cache", which).commit();
		this.activity.adapter.notifyDataSetChanged();
	}

	CacheCleanDialogListener(final CacheManagerListActivity activity) {
		super();
		this.activity = activity;
	}
}
