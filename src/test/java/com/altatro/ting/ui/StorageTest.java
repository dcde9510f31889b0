/*
 * Robolectric tests for moving the app's library between storage locations. The Config annotation
 * installs PhoneWithCard as a shadow of StorageUtil, so both volume listings gain a temporary
 * directory, CARD, and the storage screen offers two locations; the AfterClass hook deletes that
 * directory tree. The tests reach SwitchLocalStorageActivity through the settings tab's storage
 * row and pick the location that is not checked. They then check the library directory and the
 * stored paths; the last test also checks that a marker directory in the library holds back both a
 * move and a download until it is removed.
 */
package com.altatro.ting.ui;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;

import com.altatro.dict.DictConstants;
import com.altatro.dict.LocalStorage;
import com.altatro.dict.util.StorageUtil;
import com.altatro.ting.AppTestCase;
import com.altatro.ting.R;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.server.ApiServer;
import com.altatro.ting.service.EudicTingSubscribeService;
import com.altatro.ting.util.MediaFiles;

import org.junit.AfterClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The storage location. The phone here has a memory card besides its storage (its own
 * sandbox, so the library moved here stays out of the other tests).
 */
@Config(shadows = StorageTest.PhoneWithCard.class)
public class StorageTest extends AppTestCase {
	/**
	 * The nanoTime suffix gives each run its own directory under the system temp dir, so nothing
	 * left over from an earlier run is reused.
	 */
	static final File CARD = new File(System.getProperty("java.io.tmpdir"), "storage-test-card-" + System.nanoTime());

	/** The host's part: the phone's mount table and vold.fstab also list a writable card. */
	@Implements(StorageUtil.class)
	public static class PhoneWithCard {
		@Implementation
		protected static List listMountedVolumes() {
			// Shadow.directlyOn runs the real StorageUtil method, and the card is then appended;
			// the returned list must accept add().
			return withCard((List) Shadow.directlyOn(StorageUtil.class, "listMountedVolumes"));
		}

		@Implementation
		protected static List listFstabVolumes() {
			return withCard((List) Shadow.directlyOn(StorageUtil.class, "listFstabVolumes"));
		}

		static List withCard(List volumes) {
			// Creates the card before its path is offered; this is repeated on every listing and
			// does nothing once the directory exists.
			CARD.mkdirs();
			volumes.add(CARD.getPath());
			return volumes;
		}
	}

	@AfterClass
	public static void removeCard() {
		delete(CARD);
	}

	static void delete(File file) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion.
		// Children are deleted before their parent because File.delete fails on a non-empty
		// directory.
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			delete(children[i]);
		file.delete();
	}

	static SwitchLocalStorageActivity openStorageScreen() {
		TabManagerActivity main = Robolectric.buildActivity(TabManagerActivity.class).setup().get();
		Activity settings = StudyListTest.tab(main, "5");
		View row = settings.findViewById(R.id.setting_storage_row);
		// The storage row is shown only when there is more than one location; SettingsTest,
		// without the card, sees it GONE.
		assertEquals(View.VISIBLE, row.getVisibility());
		row.performClick();
		return startNext(settings, SwitchLocalStorageActivity.class);
	}

	@Test
	public void libraryMovesToTheChosenLocationAndIsUsedThereAfterARestart() throws Exception {
		final SwitchLocalStorageActivity screen = openStorageScreen();
		ListView list = screen.getListView();
		// Two entries, the existing storage and the card. The checked one must be mainStoragePath,
		// and 1 - current picks the other entry for either 0 or 1.
		assertEquals(2, list.getCount());
		String from = DictConstants.mainStoragePath;
		int current = list.getCheckedItemPosition();
		assertEquals(from, list.getItemAtPosition(current));
		String to = (String) list.getItemAtPosition(1 - current);
		File oldLibrary = new File(LocalStorage.getLibraryPath());
		assertTrue(new File(oldLibrary, "eudic_ting.db").exists());

		// Choosing the other location shows a ProgressDialog and then finishes the screen; the
		// progress must have gone above zero.
		shadowOf(list).performItemClick(1 - current);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		idleUntil("the move", new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertTrue(progress.getProgress() > 0);
		assertTrue(ShadowToast.showedToast("The library has moved. Restart the app to use the new location."));
		// The library lands in "altatro_ting" under the chosen location: the database is there,
		// the old directory is gone and the media root now lies under the new path.
		File newLibrary = new File(to, "altatro_ting");
		assertEquals(newLibrary.getPath(), LocalStorage.getLibraryPath());
		assertTrue(new File(newLibrary, "eudic_ting.db").exists());
		assertFalse(oldLibrary.exists());
		assertTrue(MediaFiles.mediaRoot.startsWith(newLibrary.getPath()));

		// the next start (the test host starts the app as a new process)
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(newLibrary.getPath(), LocalStorage.getLibraryPath());
		assertEquals(to, DictConstants.mainStoragePath);
	}

	@Test
	public void aFoldersSizeInMegabytesCountsWhatItsSubfoldersHold() throws Exception {
		File dir = new File(LocalStorage.getTempPath(), "sized");
		assertTrue(new File(dir, "a/b").mkdirs());
		// Two files of 1048576 bytes (1024 × 1024, one megabyte each), one of them a level deeper,
		// must give 2, so getDirSize counts nested folders and reports whole megabytes.
		Files.write(new File(dir, "a/one").toPath(), new byte[1048576]);
		Files.write(new File(dir, "a/b/two").toPath(), new byte[1048576]);
		assertEquals(2, StorageUtil.getDirSize(dir));
		delete(dir);
	}

	@Test
	public void downloadsWaitWhileTheLibraryMoves() throws Exception {
		ApiServer.setFeaturedChannels(ApiServer.CHANNEL);
		// a move under way keeps its marker in the library until the copy is done
		File moving = new File(LocalStorage.getLibraryPath(), DictConstants.movingConfigName);
		// The marker is a directory made with mkdirs; the finally block removes it even if an
		// assertion fails, so later tests are not held up.
		assertTrue(moving.mkdirs());
		try {
			SwitchLocalStorageActivity screen = openStorageScreen();
			ListView list = screen.getListView();
			int current = list.getCheckedItemPosition();
			shadowOf(list).performItemClick(1 - current);
			// While the marker exists, choosing the other location only shows a toast: the check
			// stays on the current entry and the screen stays open.
			assertEquals("The storage is being moved. Try again later.", ShadowToast.getTextOfLatestToast());
			assertEquals(current, list.getCheckedItemPosition());
			assertFalse(screen.isFinishing());

			TabManagerActivity main = Robolectric.buildActivity(TabManagerActivity.class).setup().get();
			final ListView home = (ListView) StudyListTest.tab(main, "1").findViewById(R.id.feature_list);
			idleUntil("the featured channel", new Callable<Boolean>() {
				public Boolean call() {
					// Waits for the five homepage rows; row 4 is the featured channel, as in
					// StartupTest.
					return home.getAdapter() != null && home.getAdapter().getCount() == 5;
				}
			});
			home.performItemClick(home.getAdapter().getView(4, null, home), 4, 4);
			ArticlesActivity articles = startNext(main, ArticlesActivity.class);
			final ListView rows = (ListView) articles.findViewById(android.R.id.list);
			idleUntil("the channel's articles", new Callable<Boolean>() {
				public Boolean call() {
					return rows.getAdapter() != null && rows.getAdapter().getCount() >= 4;
				}
			});
			Application app = RuntimeEnvironment.getApplication();
			int toasts = ShadowToast.shownToastCount();
			// A download tap during the move gives exactly one toast and starts no service, but
			// the article is still queued in the provider.
			rows.getAdapter().getView(1, null, rows).findViewById(R.id.cacheButton).performClick();
			assertEquals(toasts + 1, ShadowToast.shownToastCount());
			assertEquals("The storage is being moved. Try again later.", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(app).getNextStartedService());
			assertNotNull("the article waits in the queue", ProviderDao.getNextArticleToDownload(app.getContentResolver()));

			// the move is over: the next download starts the downloads
			moving.delete();
			rows.getAdapter().getView(2, null, rows).findViewById(R.id.cacheButton).performClick();
			assertEquals(EudicTingSubscribeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		} finally {
			moving.delete();
		}
	}
}
