/*
 * Main-thread message handler for the user profile screen, dispatching on the message's what code.
 */
package com.altatro.ting.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ProfileHandler extends Handler {
    final UserProfileActivity activity;

    ProfileHandler(UserProfileActivity activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        // what 1 refreshes the profile views and is sent by SinaAuthListener after a valid token;
        // what 100 dismisses the progress dialog and shows a share toast. Other codes are ignored.
        switch(message.what) {
            case 1: {
                this.activity.refreshViews();
                break;
            }
            case 100: {
                this.activity.progressDialog.dismiss();
                Toast.makeText(this.activity.getApplicationContext(), "share success:", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
