/*
 * Robolectric tests that drive the purchase flow through the app's activities against the fake
 * ApiServer, whose users and VIP flags are the shared state between server and app. Each test
 * builds activities, catches the activity each one starts with startNext, and lets background work
 * run with idleUntil or idleFor before asserting. EudicApplication.isVip only turns true after a
 * homepage sync brings the server's grant into the app, which is why every check of it follows a
 * sync or a fixed idle period. The two static helpers read list rows through AccountTest.rows and
 * AccountTest.texts, so list contents are compared as text.
 */
package com.altatro.ting.ui;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.altatro.ting.AppTestCase;
import com.altatro.ting.EudicApplication;
import com.altatro.ting.R;
import com.altatro.ting.server.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying VIP: the purchase screen and the payment page (which never completes here, so
 * a user stays unpaid), and VIP as the server grants it.
 */
public class PurchaseTest extends AppTestCase {

	@Test
	public void buyVipFromAPaidChannelLogsInAndOpensThePaymentPage() throws Exception {
		// The account has to exist on the server before the login screen submits these
		// credentials.
		ApiServer.addUser("dan", "secret1");
		TabManagerActivity main = Robolectric.buildActivity(TabManagerActivity.class).setup().get();
		Activity home = StudyListTest.tab(main, "1");
		final ListView channels = (ListView) home.findViewById(R.id.feature_list);
		// Channels arrive with the background homepage sync, so the list is polled until the row
		// appears instead of being read at once.
		idleUntil("the home tab's channels", new Callable<Boolean>() {
			public Boolean call() {
				return AccountTest.rows(channels).contains("Premium Classics");
			}
		});
		click(channels, "Premium Classics");
		PurchaseActivity buy = startNext(home, PurchaseActivity.class);
		// Before login the purchase screen shows the bundled asset page and a visible login
		// button.
		assertEquals("file:///android_asset/vip/vip.html",
				shadowOf((WebView) buy.findViewById(R.id.purchase_web_view)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, buy.findViewById(R.id.purchase_login_button).getVisibility());

		buy.findViewById(R.id.purchase_login_button).performClick();
		// The login screen is waited on until it finishes, so the purchase screen sees the
		// logged-in user before its payment button is tapped.
		AccountTest.waitFinishing(AccountTest.submit(startNext(buy, LoginActivity.class), "dan", "secret1"));
		buy.findViewById(R.id.purchase_web_button).performClick();
		PurchaseWebActivity pay = startNext(buy, PurchaseWebActivity.class);

		// The payment URL carries the server-side user id of the logged-in account.
		assertEquals("https://shop.example/payment/mobile?appkey=ting-android&userid=" + ApiServer.user("dan").userid,
				shadowOf((WebView) pay.findViewById(R.id.purchase_payment_web_view)).getLastLoadedUrl());
		// A fixed idle period shows that nothing grants VIP or closes the purchase screen on its
		// own while the payment page stays open.
		idleFor(300);
		assertFalse(ApiServer.user("dan").vip);
		assertFalse(EudicApplication.isVip());
		assertFalse(buy.isFinishing());
	}

	@Test
	public void vipGrantedOnTheServerCountsAfterTheNextHomepageSync() throws Exception {
		// Logging in before the main screen is built makes its first homepage sync run as this
		// user.
		loginAs("erin");
		final TabManagerActivity main = Robolectric.buildActivity(TabManagerActivity.class).setup().get();
		StudyListTest.tab(main, "1");
		String settings = readerSettings();
		assertTrue(settings, settings.startsWith("Subscription | Become VIP"));
		ApiServer.grantVip("erin");
		// The grant exists only on the server so far, and the app flag stays off until a sync
		// carries it over.
		assertFalse(EudicApplication.isVip());

		// the start's own homepage sync ends first: a refresh while it runs is refused
		finishBackgroundWork();
		main.onRefreshButtonClick(null);

		idleUntil("VIP from the homepage", new Callable<Boolean>() {
			public Boolean call() {
				return EudicApplication.isVip();
			}
		});
		settings = readerSettings();
		// For a VIP the subscription group is gone and the VIP-only repeat row appears.
		assertTrue(settings, settings.startsWith("Display |关闭 Word level |") && settings.contains("Repeat each sentence"));
		// translations no longer depend on the free quota
		PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("key_article_translate_totalcount", 100).commit();
		Robolectric.buildActivity(ReaderActivity.class, new Intent(main, ReaderActivity.class)
				.putExtra("articleId", ApiServer.FREE_ARTICLE)).setup();
		idleUntil("the translation", new Callable<Boolean>() {
			public Boolean call() {
				return ApiServer.requests().contains("GET api.media-app.example/api/v3/media/MediaSentence/" + ApiServer.FREE_ARTICLE);
			}
		});
		// The sentence request above shows the reader fetched translations with the free count
		// already at 100.
		assertTrue(ReaderActivity.vipPurchased);
	}

	@Test
	public void paymentNeedsALoginAndTheLicenseRedirectAsksTheServer() throws Exception {
		// Without a login, the payment button opens the login screen instead of the payment page.
		PurchaseActivity buy = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
		buy.findViewById(R.id.purchase_web_button).performClick();
		startNext(buy, LoginActivity.class);

		loginAs("dan");
		buy = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
		// With a user logged in before the screen is built, the login button is hidden.
		assertEquals(View.GONE, buy.findViewById(R.id.purchase_login_button).getVisibility());
		buy.findViewById(R.id.purchase_web_button).performClick();
		PurchaseWebActivity pay = startNext(buy, PurchaseWebActivity.class);
		WebView page = (WebView) pay.findViewById(R.id.purchase_payment_web_view);

		// a license redirect without a code is an error; the app asks the server, which says unpaid
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "dictapp://license/?status=failed"));
		assertEquals("The payment page could not be loaded. Please contact support@shop.example.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The server is asked through the homepage request.
		idleUntil("the homepage check", new Callable<Boolean>() {
			public Boolean call() {
				return ApiServer.requests().contains("GET api.media-app.example/api/v3/media/homepage");
			}
		});
		// After the server's unpaid answer, VIP stays off and the payment screen stays open.
		idleFor(300);
		assertFalse(EudicApplication.isVip());
		assertFalse(pay.isFinishing());
	}

	/** The reader settings' rows, as AccountTest.rows gives them. */
	static String readerSettings() {
		Activity settings = Robolectric.buildActivity(ReaderSettingActivity.class).setup().get();
		return AccountTest.rows((ListView) settings.findViewById(android.R.id.list));
	}

	/**
	 * Each row is rebuilt with getView and the first one whose texts contain the wanted text is
	 * clicked with the adapter's id; if no row matches, the test fails and lists every row.
	 */
	static void click(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (AccountTest.texts(row).contains(text)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		fail("no row " + text + " in " + AccountTest.rows(list));
	}
}
