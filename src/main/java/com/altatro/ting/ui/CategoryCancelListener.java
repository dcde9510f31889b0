/*
 * Click listener for a category list dialog button; it holds the activity, but a click does
 * nothing.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;

final class CategoryCancelListener implements DialogInterface.OnClickListener {
    final CategoryListActivity activity;

    CategoryCancelListener(CategoryListActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
