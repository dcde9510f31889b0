/*
 * Bridges the reader to the native dictionary library through JniApi. getInstance builds one
 * shared object on first use, getExplanation asks the native lookup for a compact explanation, and
 * playWordAudio and playMp3Bytes turn a word or ready audio into sound. Every call shares the
 * static MediaPlayer and the cache file word.mp3. playMp3Bytes is therefore synchronized on the
 * class, so one call's write and prepare cannot interleave with another's.
 */
package com.altatro.dict;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.altatro.dict.util.JniApi;
import com.altatro.dict.util.SpeechUtil;
import com.altatro.ting.ui.fragment.StringResultCallback;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The reader's link to the local dictionary: looks a tapped word up and plays word audio. JniApi
 * creates the shared instance before it opens the database handle.
 */
public final class AudioPlayer {
    private static AudioPlayer _shared;
    // One player for all word audio, so a new word stops the previous one.
    private static MediaPlayer player;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread calls
     * playWordAudio.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AudioPlayer getInstance() {
        if (_shared == null) {
            _shared = new AudioPlayer();
        }
        return _shared;
    }

    /**
     * True when the local dictionary is there to use: storage is mounted and LocalStorage found a
     * main database.
     */
    public static boolean isOnlineDb() {
        return LocalStorage.storageAvailable()
                && LocalStorage.MAIN_DB_TYPE != LocalStorage.MAIN_DB_NOT_EXIST;
    }

    /**
     * Looks the word up in the local dictionary. The index passed in is filled with the entry, so
     * callers can hand it to CustomizeManager. Null means there is no local explanation.
     */
    public String getExplanation(String word, DBIndex idx) {
        // The library handle comes from JniApi on every call, and the native side writes the found
        // entry into idx.
        return JniApi.getCompactExplain(0, JniApi.ptr_DicLib(), word, idx, false, false);
    }

    /**
     * Used when the dictionary has no explanation: speaks the word (dictionary audio first, then
     * the web speech service) and hands the word itself back on the main thread, where the reader
     * shows it in the word panel.
     */
    public void playWordAudio(final String word, final StringResultCallback callback) {
        // tryRead's result is not checked, so the callback is posted whether or not anything is
        // read aloud, unless tryRead throws.
        new SpeechUtil(JniApi.appcontext).tryRead(word, false);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(word);
            }
        });
    }

    /**
     * Plays MP3 bytes through a file in the cache directory. False for null or empty data and
     * when playback cannot start.
     */
    public static synchronized boolean playMp3Bytes(byte[] data) {
        if (data == null || data.length == 0)
            return false;
        try {
            // The first call creates the player. Later calls reset it, which stops audio still
            // playing and returns the player to the idle state that setDataSource requires.
            if (player == null)
                player = new MediaPlayer();
            else
                player.reset();
            // The same file name is overwritten on each call, so only the latest audio stays on
            // disk.
            File file = new File(JniApi.appcontext.getCacheDir(), "word.mp3");
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
            player.setDataSource(file.getAbsolutePath());
            // prepare is synchronous, so the calling thread waits here until the file is ready to
            // play.
            player.prepare();
            player.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
