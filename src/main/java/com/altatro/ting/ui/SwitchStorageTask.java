/*
 * Worker for SwitchLocalStorageActivity. doInBackground runs the whole move with this task as the
 * ProgressListener. onProgress forwards percents to onProgressUpdate on the UI thread, and
 * onPostExecute dismisses the dialog and closes the screen.
 */
package com.altatro.ting.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.altatro.dict.DictConstants;
import com.altatro.dict.LocalStorage;
import com.altatro.dict.util.ProgressListener;
import com.altatro.dict.util.StorageUtil;
import com.altatro.ting.R;
import com.altatro.ting.util.MediaFiles;

import java.io.File;

/**
 * Moves the library to <new storage>/<dict folder>. While it copies, the lock blocks another move
 * and the moving marker in the old library makes LocalStorage.isMoving() true, so downloads wait.
 * The copy skips the marker; the copied lock is removed once the new path is in place, then the
 * old library is deleted. The database opened from the old place is reopened at the next start.
 */
final class SwitchStorageTask extends AsyncTask implements ProgressListener {
    final SwitchLocalStorageActivity activity;

    SwitchStorageTask(SwitchLocalStorageActivity activity) {
        super();
        this.activity = activity;
    }

    protected final Object doInBackground(Object[] params) {
        String newPath = (String) params[0];
        // Captured before the path switch below; the delete at the end uses this File.
        File oldLibrary = new File(LocalStorage.getLibraryPath());
        // The lock and the marker are both in place before any file is copied.
        LocalStorage.createLock();
        LocalStorage.makePathDir(new File(oldLibrary, DictConstants.movingConfigName));

        // For example, newPath /storage/x gives /storage/x/<dictFolderName>.
        File newLibrary = new File(newPath, DictConstants.dictFolderName);
        StorageUtil.copyFiles(oldLibrary, newLibrary, this);
        // the main config marks the library the next start looks for (the copy skips it)
        LocalStorage.makePathDir(new File(newLibrary, DictConstants.mainConfigName));
        DictConstants.mainStoragePath = newPath;
        LocalStorage.setChangeMainPath(this.activity);
        // The lock is released only after the new path has been stored.
        LocalStorage.removeLock();
        // Media paths are rebuilt after mainStoragePath changes, so they follow the new location.
        MediaFiles.initPaths(this.activity);

        StorageUtil.deleteFiles(oldLibrary.getAbsolutePath(), this);
        return null;
    }

    /**
     * Called from the copy on the worker thread; publishProgress hands the value to the UI thread.
     */
    public final void onProgress(Integer percent) {
        publishProgress(new Object[]{percent});
    }

    protected final void onProgressUpdate(Object[] values) {
        this.activity.progressDialog.setProgress(((Integer) values[0]).intValue());
    }

    /**
     * The result is always null and is ignored.
     */
    protected final void onPostExecute(Object result) {
        this.activity.progressDialog.dismiss();
        Toast.makeText(this.activity, this.activity.getString(R.string.storage_moved), Toast.LENGTH_LONG).show();
        this.activity.finish();
    }
}
