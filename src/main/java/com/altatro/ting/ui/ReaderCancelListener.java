/*
 * Handles cancelling a ReaderActivity dialog. With no current article, the activity finishes
 * unless it is preparing. When the current article matches articleId, the article load task is
 * cancelled and may be interrupted.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;

final class ReaderCancelListener implements DialogInterface.OnCancelListener {
    final ReaderActivity reader;

    ReaderCancelListener(ReaderActivity activity) {
        reader = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (reader.currentArticleId == null) {
            if (!reader.preparing) {
                reader.finish();
            }
        } else if (reader.articleId.equals(reader.currentArticleId)) {
            reader.articleLoadTask.cancel(true);
        }
    }
}
