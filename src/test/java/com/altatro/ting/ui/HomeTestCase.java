package com.altatro.ting.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.altatro.dict.util.ShadowJniApi;
import com.altatro.ting.AppTestCase;
import com.altatro.ting.data.FrdicApi;
import com.altatro.ting.provider.ArticleContract;
import com.altatro.ting.provider.CategoryContract;
import com.altatro.ting.provider.ChannelContract;
import com.manuelpeinado.refreshactionitem.RefreshActionItem;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the home tab's and the recommended list's tests share: the main screen and its lists. */
public abstract class HomeTestCase extends AppTestCase {
	private final List<ActivityController<? extends Activity>> opened = new ArrayList<ActivityController<? extends Activity>>();
	ActivityController<TabManagerActivity> mainController;

	/**
	 * The app's statics outlive a test in this JVM: its storage path, and with it the database,
	 * FrdicApi's instance, made once with the first test's app, and the JniApi stand-in's settings
	 * (the login), whose resetter Robolectric does not run. Once the last test's background work
	 * is done, those settings are cleared, FrdicApi is made anew for this test's app and what an
	 * earlier app stored is removed, as on a fresh install.
	 */
	@Before
	public void freshInstall() throws Exception {
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		idleUntil("the last test's background work", new Callable<Boolean>() {
			public Boolean call() {
				return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
			}
		});
		ShadowJniApi.reset();
		Field instance = FrdicApi.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		FrdicApi.init(RuntimeEnvironment.getApplication());
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		resolver.delete(ArticleContract.CONTENT_URI, null, null);
		resolver.delete(ChannelContract.CONTENT_URI, null, null);
		resolver.delete(CategoryContract.CONTENT_URI, null, null);
	}

	/** Starts the activity as the system would; it is closed when the test ends. */
	<T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller;
	}

	<T extends Activity> T open(Class<T> type, Intent intent) {
		return start(type, intent).get();
	}

	/**
	 * Closes what the test opened: screens left open would go on reacting to the next test's
	 * broadcasts and background work.
	 */
	@After
	public void closeScreens() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			try {
				opened.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already closed by the test
			}
		}
	}

	/** The main screen, reached from the launcher as the app reaches it. */
	TabManagerActivity openMain() throws Exception {
		final SplashActivity splash = open(SplashActivity.class, null);
		idleUntil("the splash to open the main screen", new Callable<Boolean>() {
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(TabManagerActivity.class.getName(), next.getComponent().getClassName());
		mainController = start(TabManagerActivity.class, next);
		return mainController.get();
	}

	/** The activity of a main-screen tab, after switching to it. */
	static Object tab(TabManagerActivity main, String tag) throws Exception {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		idleFor(200);
		return main.localActivityManager.getActivity(tag);
	}

	/** Scrolls the row into view and returns it as the list shows it. */
	static View row(ListView list, int position) throws Exception {
		list.setSelection(position);
		idleFor(100);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void clickRow(ListView list, int position) throws Exception {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** The shown text of a view, each text followed by '|'. */
	static String text(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				b.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** The action bar's refresh button of the main screen, as shown now. */
	static View refreshButton(TabManagerActivity main) {
		RefreshActionItem item = find(main.getWindow().getDecorView(), RefreshActionItem.class);
		assertTrue("no refresh item in the action bar", item != null);
		return item.getChildAt(0);
	}

	static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static Intent started(Class<?> expected) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("expected " + expected.getSimpleName() + ", got " + next,
				next != null && expected.getName().equals(next.getComponent().getClassName()));
		return next;
	}
}
