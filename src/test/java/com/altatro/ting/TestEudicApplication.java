package com.altatro.ting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Robolectric runs it in every test and in the start: before the app's own onCreate it
 * gives the host the state a phone has (external storage mounted, Wi-Fi connected, media files
 * that play for a while).
 */
public class TestEudicApplication extends EudicApplication {
	/** Length the host's MediaPlayer gives every audio source. */
	public static final int AUDIO_MILLIS = 60000;

	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState("mounted");
		setWifi(this, true);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(AUDIO_MILLIS, 0);
			}
		});
		super.onCreate();
	}

	/** Connects or drops the Wi-Fi network (the only network the phone has). */
	public static void setWifi(Context context, boolean connected) {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(manager).setActiveNetworkInfo(connected ? wifi : null);
	}
}
