/*
 * Saves each new WebView picture to disk by rendering it to a bitmap through
 * UserProfileFragment.renderPictureToBitmap. The bitmap is written to webviewpic.jpg under the
 * LocalStorage library path, replacing the previous file.
 */
package com.altatro.ting.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.webkit.WebView;

import com.altatro.dict.LocalStorage;

import java.io.FileOutputStream;

final class UserProfilePictureListener implements WebView.PictureListener {
    final UserProfileFragment fragment;

    UserProfilePictureListener(UserProfileFragment userProfileFragment) {
        this.fragment = userProfileFragment;
    }

    @Override
    public final void onNewPicture(WebView webView, Picture picture) {
        // A null picture is skipped, leaving any earlier saved image in place.
        if (picture != null) {
            try {
                Bitmap bitmap = UserProfileFragment.renderPictureToBitmap(new PictureDrawable(picture));
                LocalStorage.sharedInstance();
                FileOutputStream fileOutputStream = new FileOutputStream(LocalStorage.getLibraryPath() + "/webviewpic.jpg");
                // The data is encoded as PNG, whatever the file name says, and a failure at any
                // step is only printed, without reaching the caller.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                fileOutputStream.close();
                return;
            }
            catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }
    }
}
