/*
 * Shared helpers for the main-screen list tests. openMain reaches TabManagerActivity the way the
 * launcher does, through the splash screen, and keeps the controller so tests can drive the
 * lifecycle. row, clickRow and text turn list rows into strings for assertions, and find,
 * refreshButton and started locate views and started activities.
 */
package com.altatro.ting.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.altatro.ting.AppTestCase;
import com.manuelpeinado.refreshactionitem.RefreshActionItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the home tab's and the recommended list's tests share: the main screen and its lists. */
public abstract class HomeTestCase extends AppTestCase {
	/**
	 * Set by openMain and replaced on every call. Tests use it to pause, stop, destroy, recreate
	 * or reconfigure the most recently opened main screen.
	 */
	ActivityController<TabManagerActivity> mainController;

	/** The main screen, reached from the launcher as the app reaches it. */
	TabManagerActivity openMain() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idleUntil("the splash to open the main screen", new Callable<Boolean>() {
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		// The splash's own started intent is reused, so any extras the splash puts on it reach the
		// main screen as they would on a device.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(TabManagerActivity.class.getName(), next.getComponent().getClassName());
		mainController = Robolectric.buildActivity(TabManagerActivity.class, next).setup();
		return mainController.get();
	}

	/** The activity of a main-screen tab, after switching to it. */
	static Object tab(TabManagerActivity main, String tag) throws Exception {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		// The idle time lets the tab switch run its activity's resume before the activity is
		// returned.
		idleFor(200);
		return main.localActivityManager.getActivity(tag);
	}

	/** Scrolls the row into view and returns it as the list shows it. */
	static View row(ListView list, int position) throws Exception {
		// setSelection scrolls the row into the laid-out range, so the child index is the position
		// minus the first visible position. For example, position 7 with row 3 first visible is
		// child 4.
		list.setSelection(position);
		idleFor(100);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void clickRow(ListView list, int position) throws Exception {
		// Passes the shown row view and the adapter's id, so the click listener receives the same
		// arguments a tap would give it.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** The shown text of a view, each text followed by '|'. */
	static String text(View view) {
		// Invisible and gone views add nothing. A hidden unread count, for example, leaves no text
		// and no '|'.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			// Any TextView, including subclasses such as buttons, ends the recursion. Children are
			// read depth-first in child order, so a row gives text like "25|Daily English
			// News|...".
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
		// The whole decor view is searched, action bar included. The first child of the refresh
		// item is returned because that child is the view that takes the click.
		RefreshActionItem item = find(main.getWindow().getDecorView(), RefreshActionItem.class);
		assertTrue("no refresh item in the action bar", item != null);
		return item.getChildAt(0);
	}

	static <T> T find(View view, Class<T> type) {
		// A depth-first search in pre-order: the view itself is checked before its children, and
		// the first match found is returned.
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
		// The intent is taken from the application's shadow, so a start from any activity is seen.
		// Each call consumes one intent, and a missing start fails with the given message.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("expected " + expected.getSimpleName() + ", got " + next,
				next != null && expected.getName().equals(next.getComponent().getClassName()));
		return next;
	}
}
