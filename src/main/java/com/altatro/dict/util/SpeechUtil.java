/*
 * Speaks a word: it first asks the native dictionary for stored audio, and when AudioPlayer cannot
 * play that, it starts a SpeechTask to fetch the audio from a web service. The package-visible
 * fields are shared with SpeechTask, which writes httppost and dismisses mProgressDialog when it
 * finishes. stopReading aborts the request, cancels the task and closes the dialog.
 */
package com.altatro.dict.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.altatro.dict.AudioPlayer;
import com.altatro.ting.PrimaryResourceIds;

import org.apache.http.client.methods.HttpPost;

public class SpeechUtil extends SpeechUtilBase {
    Context context;
    HttpPost httppost;
    ProgressDialog mProgressDialog;
    private SpeechTask mSpeechTask;
    public SpeechUtil(Context context) {
        this.context = context;
    }

    @Override
    protected void finalize() throws Throwable {
        // Aborts a request that may still be running when this object is collected.
        if (httppost != null)
            httppost.abort();
        super.finalize();
    }

    public void tryRead(String word, boolean hasProgress) {
        // Null or empty words are ignored, which also keeps SpeechTask from calling substring on
        // an empty string.
        if (word == null || word.length() <= 0)
            return;
        byte[] data = JniApi.getMp3Data(word, JniApi.ptr_DicLib());
        // Playback of the native audio failing is treated as "no local audio", and the word is
        // fetched from the network.
        if (!AudioPlayer.playMp3Bytes(data))
            readLine(word, hasProgress);
    }

    /**
     * Requests the speech audio of the text from the web service and plays it.
     */
    private void readLine(String word, boolean useProgress) {
        try{
            // Each call makes a new task. The previous task is not cancelled here, but its pending
            // request is aborted when the new task starts its fetch.
            mSpeechTask = new SpeechTask(this, (byte) 0);
            mSpeechTask.execute(word);
            // The dialog is created after execute, and the task checks the field for null before
            // dismissing it.
            if (useProgress) {// show downloading data dialog
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setMessage(context.getString(PrimaryResourceIds.speechLoadingMessage));
                mProgressDialog.show();
            }
        }catch(Exception e){
        }
        
    }

    public void stopReading() {
        // Aborting first makes a blocked execute in the worker return with an exception;
        // cancel(true) then stops the result from reaching onPostExecute.
        if (httppost != null)
            httppost.abort();
        if (mSpeechTask != null)
            mSpeechTask.cancel(true);
        // A cancelled task skips onPostExecute, which would dismiss the dialog.
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }
}
