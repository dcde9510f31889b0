/*
 * Confirm handler whose click calls ChannelHistoryFragment.deleteArticles with the list it was
 * built with. This is the same call DeleteArticlesConfirmListener makes.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Dialog button that deletes exactly the items captured when the dialog was built, whichever
 * button index it is attached to.
 */
final class DeleteCacheConfirmListener implements DialogInterface.OnClickListener {
	final ChannelHistoryFragment fragment;
	final ArrayList items;

	DeleteCacheConfirmListener(ChannelHistoryFragment fragment, ArrayList items) {
		this.fragment = fragment;
		// The reference is kept, not copied, so editing the list after construction changes what
		// gets deleted.
		this.items = items;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.deleteArticles(items);
	}
}
