package com.altatro.ting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altatro.ting.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (`mvn -q test -Dtest=Start`): the app as a phone starts it. The server
 * replacement is up and TestEudicApplication gives the device state; the launcher activity of the
 * manifest starts and is followed through the activities it opens until one stays on screen with
 * its content settled. That screen's visible text is printed and its window saved to
 * target/start.png. The device is a 480x800 hdpi phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class Start {
	/** A screen counts as settled when its visible text stays the same this long (looper clock). */
	private static final long SETTLED_MILLIS = 3000;

	@Test
	public void start() throws Exception {
		ApiServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity current = open(launch);
		String text = "";
		long since = SystemClock.uptimeMillis();
		long end = System.currentTimeMillis() + 60000;
		while (SystemClock.uptimeMillis() - since < SETTLED_MILLIS && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
			Intent next = shadowOf(current).peekNextStartedActivity();
			if (current.isFinishing() && next != null) {
				current = open(shadowOf(current).getNextStartedActivity());
				text = "";
			}
			String now = visibleText(current.getWindow().getDecorView(), new StringBuilder()).toString();
			if (!now.equals(text)) {
				text = now;
				since = SystemClock.uptimeMillis();
			}
		}
		System.out.println("== " + current.getClass().getSimpleName());
		System.out.print(text);
		save(current, new File("target", "start.png"));
	}

	private static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The text of every TextView shown within the window, in drawing order, one per line. */
	private static StringBuilder visibleText(View view, StringBuilder out) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
			out.append(((TextView) view).getText().toString().trim()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				visibleText(group.getChildAt(i), out);
			}
		}
		return out;
	}

	private static void save(Activity activity, File file) throws Exception {
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("saved " + file);
	}
}
