/*
 * Prepares the app for Robolectric tests. onCreate first waits for an earlier test's background
 * work, then clears the static state that test left behind. It then records every activity as it
 * is created, marks external storage mounted, connects Wi-Fi and gives every media source a fixed
 * length. Only after all that does it run the app's own onCreate, so the app starts against that
 * host state. awaitBackgroundWork and backgroundWorkRunning poll the AsyncTask pool and the
 * IntentService threads, and tests can call setWifi again later to drop or restore the network.
 */
package com.altatro.ting;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.altatro.dict.DictConstants;
import com.altatro.dict.LocalStorage;
import com.altatro.dict.util.ShadowJniApi;
import com.altatro.ting.data.FrdicApi;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Robolectric runs it in every test and in the start: before the app's own onCreate it
 * starts it as a new process would, and gives the host the state a phone has (external storage
 * mounted, Wi-Fi connected, media files that play for a while).
 */
public class TestEudicApplication extends EudicApplication {
	/** Length the host's MediaPlayer gives every audio source. */
	public static final int AUDIO_MILLIS = 60000;

	/** The activities this app created, so that a test's end can close them as the system would. */
	public static final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		// Must come before super.onCreate at the end, so that the singletons it nulls are rebuilt
		// by the app for this test's application and storage.
		newProcess();
		// The list is static and outlives each test, so activities from the earlier test are
		// dropped before new ones are recorded.
		activities.clear();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {
				activities.add(activity);
			}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
		// The storage state, network and media info are all set before super.onCreate, so code run
		// by the app's own onCreate already sees a mounted card and a connection.
		ShadowEnvironment.setExternalStorageState("mounted");
		setWifi(this, true);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// Every source reports AUDIO_MILLIS as its duration. The second argument, 0, is
				// the preparation delay, so preparing a player adds no simulated wait.
				return new ShadowMediaPlayer.MediaInfo(AUDIO_MILLIS, 0);
			}
		});
		super.onCreate();
	}

	/**
	 * Robolectric keeps static fields from one test to the next. The singletons the app's onCreate
	 * sets only once (storage and media paths, so the database too; FrdicApi's context; the local broadcast
	 * receivers of the earlier test's screens) are cleared
	 * so that it sets them for this test's app and storage, and the app settings (the login among
	 * them) start empty as on a new install. The background work an earlier test started ends
	 * first: it would write into this test's database otherwise.
	 */
	private static void newProcess() {
		// Clearing while a task is still running would let that task go on with the old singletons
		// or write into the new database, so the waiting comes first.
		awaitBackgroundWork();
		try {
			ShadowJniApi.reset();
			// Each field name must exist as declared. If one is renamed, getDeclaredField throws
			// NoSuchFieldException, which becomes a RuntimeException and fails every test at
			// startup.
			clear(LocalStorage.class, "_shared");
			clear(LocalStorage.class, "appcontext");
			clear(FrdicApi.class, "instance");
			clear(LocalBroadcastManager.class, "mInstance");
			DictConstants.mainStoragePath = "";
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits (a minute at most) until the app's background work has ended. */
	public static void awaitBackgroundWork() {
		try {
			// Polls every 20 ms for at most 3000 rounds: 3000 × 20 ms = 60 000 ms, the minute. If
			// work is still running after that, the method returns without any error.
			for (int i = 0; i < 3000 && backgroundWorkRunning(); i++) {
				Thread.sleep(20);
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** True while an AsyncTask or an IntentService (the download service) is at work. */
	public static boolean backgroundWorkRunning() {
		// The cast relies on the platform's THREAD_POOL_EXECUTOR being a ThreadPoolExecutor, which
		// is what exposes the active count and the queue.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// A task waiting in the queue counts as work too; otherwise a task queued but not yet
		// started would be missed.
		if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
			return true;
		}
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// An IntentService's worker thread is named "IntentService[" plus the service name.
			// While idle it parks in WAITING for its next message, so any other state means it is
			// still handling an intent.
			if (thread.getName().startsWith("IntentService[") && thread.getState() != Thread.State.WAITING) {
				return true;
			}
		}
		return false;
	}

	private static void clear(Class<?> owner, String name) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		// The owner argument is null because the fields are static. Setting them to null makes the
		// next access create them again.
		f.set(null, null);
	}

	/** Connects or drops the Wi-Fi network (the only network the phone has). */
	public static void setWifi(Context context, boolean connected) {
		// The arguments are the detailed state, the network type, subtype 0, available = true, and
		// the plain state. Connected and dropped differ only in the two state values.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// When the network is dropped, the active network becomes null, so code asking for the
		// active network sees none. The Wi-Fi entry itself stays registered, but in the
		// DISCONNECTED state.
		shadowOf(manager).setActiveNetworkInfo(connected ? wifi : null);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
	}
}
