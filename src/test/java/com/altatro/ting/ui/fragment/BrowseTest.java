/*
 * Robolectric tests that walk the app's browse screens. Each test builds TabManagerActivity,
 * clicks rows and follows the intents the screens start into ChannelsActivity, ArticlesActivity
 * and the login, purchase and reader screens. They check rows flattened to text, the latest toast,
 * request counts from ApiServer and downloaded files. The fields main, tabs and channels hold the
 * screens opened so far, so the helpers must run in order: categoryTab(), then openCategory(),
 * then openChannel(), then loaded(). Several tests stop and restart ApiServer to drive the failure
 * paths. The leaving test has no asserts and passes when nothing throws.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.altatro.ting.AppTestCase;
import com.altatro.ting.TestEudicApplication;
import com.altatro.ting.R;
import com.altatro.ting.ViewIds;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.server.ApiServer;
import com.altatro.ting.service.EudicTingSubscribeService;
import com.altatro.ting.ui.ArticlesActivity;
import com.altatro.ting.ui.ChannelHistoryActivity;
import com.altatro.ting.ui.ChannelsActivity;
import com.altatro.ting.ui.FeatureHistoryListActivity;
import com.altatro.ting.ui.LoginActivity;
import com.altatro.ting.ui.PurchaseActivity;
import com.altatro.ting.ui.PurchaseWebActivity;
import com.altatro.ting.ui.ReaderActivity;
import com.altatro.ting.ui.TabManagerActivity;
import com.altatro.ting.util.MediaFiles;
import com.manuelpeinado.refreshactionitem.RefreshActionItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing: the main screen's tab "2" lists the categories, a category its channels, a
 * channel its articles (ArticlesActivity), with subscribing, downloads, reload and cache mode.
 */
public class BrowseTest extends AppTestCase {
	/**
	 * Rebuilt by every categoryTab() call; started() and startNext() read from it the intents that
	 * the tab rows fire.
	 */
	TabManagerActivity main;
	/**
	 * Kept so that homeTab() and the cache-mode test can switch tabs by tag on the main screen
	 * while later screens are on top; null until categoryTab() runs.
	 */
	TabHost tabs;
	/**
	 * Set by openCategory() or by tests that start ChannelsActivity themselves; openChannel(),
	 * refreshing(channels) and the leaving test rely on it being the screen behind the articles.
	 */
	ChannelsActivity channels;

	@Test
	public void categoriesFromTheServerRefreshAndOpenChannelsOrHistories() throws Exception {
		ListView list = categoryTab();
		// Because row() ends each visible text with '|', "News|" matches a row whose first text is
		// exactly News; rows 2 and 3 are the two history entries listed after the two categories.
		assertTrue(row(list, 0).startsWith("News|"));
		assertTrue(row(list, 1).startsWith("Stories|"));
		assertTrue(row(list, 2).startsWith(main.getString(R.string.channel_history_name)));
		assertTrue(row(list, 3).startsWith(main.getString(R.string.feature_history_name)));

		refreshButton(main).performClick();
		// The count must be exactly 2, the earlier fetch plus the click's, and the wheel must be
		// gone, so the toast checked next is the finished sync's.
		idleUntil("the tab's sync", () -> requests("/channel/catelist") == 2 && !refreshing(main));
		assertEquals(main.getString(R.string.sync_success), ShadowToast.getTextOfLatestToast());

		clickRow(list, 0);
		// started() takes the intent off Robolectric's queue, so each following click is checked
		// against its own start only.
		assertEquals("1", started(main, ChannelsActivity.class).getStringExtra("categoryId"));
		clickRow(list, 2);
		startNext(main, ChannelHistoryActivity.class);
		clickRow(list, 3);
		startNext(main, FeatureHistoryListActivity.class);
	}

	@Test
	public void aCategorysChannelsRefreshAndOpenTheirArticlesOrTheLoginForAPaidOne() throws Exception {
		final ListView list = channelList(openCategory(1));
		final View progress = channels.findViewById(ViewIds.channel_empty_view);
		// The empty view serves as the loading indicator here; openCategory() only waited for some
		// row, so this waits for it to hide and for row 1 to be filled.
		idleUntil("the fetched channels", () -> progress.getVisibility() == View.GONE && row(list, 1).startsWith("Premium Classics|"));
		// Row 0's first two texts are the channel name and its article count, the same 4 articles
		// that loaded(..., 4) waits for in later tests.
		assertTrue(row(list, 0).startsWith("Fables for Listening|4 articles|"));
		assertEquals("the screen is titled with its category", "Stories", channels.getSupportActionBar().getTitle());
		// The extra 200 ms gives a late second fetch time to show up before the count is read.
		idleFor(200);
		assertEquals("the stored list is re-read, not re-fetched", 1, requests("/channel/channellist/2"));

		refreshButton(channels).performClick();
		// The wheel appears inside the click itself, before any idling.
		assertTrue(refreshing(channels));
		idleUntil("the refresh", () -> requests("/channel/channellist/2") == 2 && !refreshing(channels));

		clickRow(list, 1);
		// Row 1 is a paid channel and no one is logged in, so the click toasts and goes to the
		// login instead of the articles.
		assertEquals(channels.getString(R.string.login_required), ShadowToast.getTextOfLatestToast());
		startNext(channels, LoginActivity.class);
		clickRow(list, 0);
		// "21" is the id behind /media/list/21 and the article ids 21-01 to 21-04 used below.
		assertEquals("21", started(channels, ArticlesActivity.class).getStringExtra("channelId"));
	}

	@Test
	public void aChannelsFirst25ArticlesThenMoreAtTheEndAndOneOpensTheReader() throws Exception {
		ArticlesActivity articles = openChannel(0, 0);
		final ArticleListFragment fragment = articleList(articles);
		final ListView list = fragment.getListView();
		// 27 rows = the header at position 0 + 25 articles + 1 loading row at the end.
		idleUntil("the first page", () -> fragment.articles.size() == 25 && list.getCount() == 27);
		assertTrue(row(list, 1).startsWith("Day 30: "));

		// Selecting the loading row is the scroll that asks for the next page; pages count from 0,
		// so this is page=1.
		list.setSelection(list.getCount() - 1);
		// 31 = header + 30 articles, with no loading row left, so the 5 articles of page 1 ended
		// the paging.
		idleUntil("the next page", () -> fragment.articles.size() == 30 && list.getCount() == 31);
		assertEquals(1, requests("/media/list/11?page=1"));

		// clickRow() and row() only reach laid-out rows (child index = position - first visible),
		// so the list is scrolled back up and given 100 ms to lay out before row 1 is clicked.
		list.setSelection(0);
		idleFor(100);
		clickRow(list, 1);
		assertEquals("11-30", started(articles, ReaderActivity.class).getStringExtra("articleId"));
	}

	@Test
	public void subscribeAndUnsubscribeFromTheHeaderDeletesDownloadsAndShowsOnTheHomeTab() throws Exception {
		final ArticlesActivity articles = openChannel(1, 0);
		// Stories' first channel, "21", has 4 articles; row 1, the first article row, is 21-04.
		final ArticleListFragment fragment = loaded(articles, 4);
		final View subscribe = articles.findViewById(R.id.channel_header_view_subscribe_button);
		subscribe.performClick();
		assertEquals(articles.getString(R.string.subscribe_login_required), ShadowToast.getTextOfLatestToast());
		startNext(articles, LoginActivity.class);

		// The returned server-side user lets the waits below read its subscriptions directly.
		final ApiServer.User ann = loginAs("ann");
		// Downloading one article takes the logged-in path here; the download test below does it
		// without a login.
		cacheButton(fragment.getListView(), 1).performClick();
		runDownloads(articles);
		assertTrue(MediaFiles.hasAudioFile("21-04"));

		// The baseline allows homepage fetches made before this point, so the waits use >= on top
		// of it rather than an exact count.
		final int homepages = requests("/media/homepage");
		subscribe.performClick();
		// The wait needs all four effects at once: the server's subscription list, the selected
		// button, a further homepage fetch and the channel named on home tab "1".
		idleUntil("the subscription", () -> ann.subscriptions.contains("21") && subscribe.isSelected()
				&& requests("/media/homepage") >= homepages + 1 && homeTab().contains("Fables for Listening"));
		assertEquals(articles.getString(R.string.subscribed_label), ((TextView) subscribe).getText().toString());
		assertFalse("the channels screen behind stays refreshable", refreshing(channels));

		// The second click on the same button unsubscribes; it must also drop the audio file and
		// the cached flag of 21-04, downloaded above.
		subscribe.performClick();
		idleUntil("the unsubscription", () -> ann.subscriptions.isEmpty() && !subscribe.isSelected()
				&& requests("/media/homepage") >= homepages + 2 && !homeTab().contains("Fables for Listening"));
		assertFalse(MediaFiles.hasAudioFile("21-04"));
		assertFalse(ProviderDao.getArticle(articles.getContentResolver(), "21-04").isCached());
	}

	@Test
	public void downloadTheChannelOrOneArticleAndADownloadedArticlesMenuOpensOrDeletesIt() throws Exception {
		ArticlesActivity articles = openChannel(1, 0);
		ArticleListFragment fragment = loaded(articles, 4);
		View download = articles.findViewById(R.id.channel_header_view_download_button);
		download.performClick();
		assertEquals(articles.getString(R.string.download_login_required), ShadowToast.getTextOfLatestToast());
		startNext(articles, LoginActivity.class);

		// Unlike the channel-wide download refused just above, one article downloads with no
		// login.
		cacheButton(fragment.getListView(), 1).performClick();
		runDownloads(articles);
		assertTrue(ProviderDao.getArticle(articles.getContentResolver(), "21-04").isCached());
		cacheButton(fragment.getListView(), 1).performClick();
		// A second tap on a downloaded article opens a menu instead of downloading again; item 0
		// opens the reader on that article.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("21-04", started(articles, ReaderActivity.class).getStringExtra("articleId"));
		cacheButton(fragment.getListView(), 1).performClick();
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 carries the downloaded label, and clicking it deletes the article's audio file.
		assertEquals(articles.getString(R.string.article_menu_downloaded), menu.getListView().getAdapter().getItem(1));
		shadowOf(menu).clickOnItem(1);
		assertFalse(MediaFiles.hasAudioFile("21-04"));

		loginAs("ann");
		download.performClick();
		// Once logged in, the channel download toasts the 4 articles it queues, and it fetches
		// 21-04 again after its deletion above.
		assertEquals(String.format(articles.getString(R.string.subscribe_download_update), 4), ShadowToast.getTextOfLatestToast());
		runDownloads(articles);
		for (String uuid : new String[] { "21-01", "21-02", "21-03", "21-04" })
			assertTrue(uuid, ProviderDao.getArticle(articles.getContentResolver(), uuid).isCached());
	}

	@Test
	public void theMenuReloadsFromTheServerAndCacheModeListsOnlyDownloads() throws Exception {
		ArticlesActivity articles = openChannel(1, 0);
		final ArticleListFragment fragment = loaded(articles, 4);
		final int fetches = requests("/media/list/21?page=0");
		// Menu item 2 is the reload; the wait needs exactly one more page=0 fetch and the
		// fragment's downloading flag cleared.
		shadowOf(articles).clickMenuItem(2);
		assertEquals(articles.getString(R.string.refresh_started_hint), ShadowToast.getTextOfLatestToast());
		idleUntil("the reload", () -> requests("/media/list/21?page=0") == fetches + 1 && !fragment.downloading);

		cacheButton(fragment.getListView(), 1).performClick();
		runDownloads(articles);
		// Tab "3" lists only channels with downloaded articles, so after the one download above
		// Fables is row 0.
		tabs.setCurrentTabByTag("3");
		final ListView cached = find(tabs.getCurrentView(), ListView.class);
		idleUntil("the cached channel", () -> row(cached, 0).startsWith("Fables for Listening|"));
		clickRow(cached, 0);
		// The cache tab lives on the main screen, so the articles screen is started from main, not
		// from channels.
		ArticlesActivity cache = startNext(main, ArticlesActivity.class);
		final ArticleListFragment cacheList = articleList(cache);
		// 2 rows = header + the one downloaded article, Fable 4 (21-04), with no loading row.
		idleUntil("the cached articles", () -> cacheList.getListView().getCount() == 2);
		assertTrue(row(cacheList.getListView(), 1).startsWith("Fable 4: "));
	}

	// ---- the rules and error paths the jobs rest on

	@Test
	public void aPaidArticleNotBoughtGoesToTheLoginThenToThePurchase() throws Exception {
		ArticlesActivity articles = openChannel(0, 1);
		// News's second channel lists 5 articles, and the one in row 2, Week 4, is paid.
		ArticleListFragment fragment = loaded(articles, 5);
		assertTrue(row(fragment.getListView(), 2).startsWith("Week 4: "));
		clickRow(fragment.getListView(), 2);
		assertEquals(articles.getString(R.string.vip_login_required), ShadowToast.getTextOfLatestToast());
		startNext(articles, LoginActivity.class);
		loginAs("ann");
		clickRow(fragment.getListView(), 2);
		// Logged in but without the purchase, the same click goes to PurchaseActivity.
		startNext(articles, PurchaseActivity.class);
	}

	@Test
	public void theLoginThePaidChannelOpenedRefetchesTheChannelsSoABoughtOneOpens() throws Exception {
		// The purchase exists on the server before the channels are fetched, so the list first
		// shows the channel as unbought and only the refetch after the login can open it.
		ApiServer.grantPurchase(ApiServer.addUser("ann", "secret1").username, ApiServer.PAID_CHANNEL);
		ListView list = channelList(openCategory(1));
		clickRow(list, 1);
		LoginActivity login = startNext(channels, LoginActivity.class);
		((TextView) login.findViewById(R.id.account)).setText("ann");
		((TextView) login.findViewById(R.id.password)).setText("secret1");
		login.findViewById(R.id.submit).performClick();
		// Exactly 2 channel-list fetches: the first listing plus the one the finished login set
		// off.
		idleUntil("the login and the new channel list", () -> login.isFinishing() && requests("/channel/channellist/2") == 2
				&& !refreshing(channels));
		clickRow(list, 1);
		assertEquals(ApiServer.PAID_CHANNEL, started(channels, ArticlesActivity.class).getStringExtra("channelId"));
	}

	@Test
	public void aPurchaseOnThePaymentPageRefetchesTheChannelsSoTheBoughtOneOpens() throws Exception {
		loginAs("ann");
		ListView list = channelList(openCategory(1));
		clickRow(list, 1);
		PurchaseActivity purchase = startNext(channels, PurchaseActivity.class);
		// The web button leads from the purchase screen to the payment page.
		purchase.findViewById(ViewIds.purchase_web_button).performClick();
		PurchaseWebActivity page = startNext(purchase, PurchaseWebActivity.class);
		// The grant comes before the page's redirect, so the refetch it sets off sees the channel
		// as bought.
		ApiServer.grantPurchase("ann", ApiServer.PAID_CHANNEL);
		WebView web = (WebView) page.findViewById(ViewIds.purchase_payment_web_view);
		// The test calls the page's WebViewClient directly, as the WebView would when the page
		// navigates to the license URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "dictapp://license/?code=1");
		idleUntil("the new channel list", () -> requests("/channel/channellist/2") == 2 && !refreshing(channels));
		clickRow(list, 1);
		assertEquals(ApiServer.PAID_CHANNEL, started(channels, ArticlesActivity.class).getStringExtra("channelId"));
	}

	@Test
	public void aFailedChannelFetchSaysSoEndsTheProgressAndTheRefreshFetchesAgain() throws Exception {
		ListView categories = categoryTab();
		// The server stops before the category is clicked, so the channel screen's very first
		// fetch fails.
		ApiServer.stop();
		clickRow(categories, 0);
		channels = startNext(main, ChannelsActivity.class);
		final View progress = channels.findViewById(ViewIds.channel_empty_view);
		idleUntil("the failure", () -> progress.getVisibility() == View.GONE);
		assertEquals(channels.getString(R.string.load_failed_toast), ShadowToast.getTextOfLatestToast());
		// The failure shows as a toast and also stays in the list's empty view.
		assertEquals(channels.getString(R.string.channel_list_load_failed),
				((TextView) channelList(channels).getEmptyView()).getText().toString());

		ApiServer.start();
		refreshButton(channels).performClick();
		final ListView list = channelList(channels);
		// Row 2 is the third channel of News; the refresh click is what fetches again once the
		// server is back.
		idleUntil("the channels", () -> row(list, 2).startsWith("Tech Talk|") && !refreshing(channels));
	}

	@Test
	public void aFailedFirstFetchShowsItsTextAndDropsTheLoadingRow() throws Exception {
		ListView categories = categoryTab();
		clickRow(categories, 0);
		channels = startNext(main, ChannelsActivity.class);
		final ListView list = channelList(channels);
		idleUntil("the channels", () -> row(list, 2).startsWith("Tech Talk|"));
		clickRow(list, 2);
		// The channels came while the server was up; stopping it before Tech Talk opens makes only
		// the articles' first fetch fail.
		ApiServer.stop();
		ArticlesActivity articles = startNext(channels, ArticlesActivity.class);
		final ArticleListFragment fragment = articleList(articles);
		idleUntil("the failure", () -> fragment.emptyChannel && !fragment.downloading);
		assertEquals(articles.getString(R.string.loadFailed), ShadowToast.getTextOfLatestToast());
		// With no loading row the adapter holds exactly the loaded articles, here none, so the
		// empty view's text shows.
		assertEquals("no loading row", fragment.articles.size(), fragment.adapter.getCount());
		assertEquals(articles.getString(R.string.loadFailedEmpty),
				((TextView) fragment.getListView().getEmptyView()).getText().toString());
	}

	@Test
	public void aFailedPageEndsLoadingMoreSoTheNextScrollFetchesItAgain() throws Exception {
		ArticlesActivity articles = openChannel(0, 0);
		final ArticleListFragment fragment = loaded(articles, 25);
		final ListView list = fragment.getListView();
		ApiServer.stop();
		list.setSelection(list.getCount() - 1);
		// Two waits: the toast of the failed page first, then loadingMore cleared, which is what
		// lets a later scroll ask again.
		idleUntil("the failed page", () -> articles.getString(R.string.loadFailed).equals(ShadowToast.getTextOfLatestToast()));
		idleUntil("the end of loading", () -> !fragment.loadingMore);

		ApiServer.start();
		// Going to the top and back to the end makes a fresh scroll to the last row, the same
		// trigger the failed request came from.
		list.setSelection(0);
		idleFor(100);
		list.setSelection(list.getCount() - 1);
		idleUntil("the next page", () -> fragment.articles.size() == 30);
	}

	@Test
	public void aFailedSubscriptionSaysSoAndChangesNothing() throws Exception {
		loginAs("ann");
		ArticlesActivity articles = openChannel(1, 0);
		final ArticleListFragment fragment = loaded(articles, 4);
		final int homepages = requests("/media/homepage");
		ApiServer.stop();
		articles.findViewById(R.id.channel_header_view_subscribe_button).performClick();
		// The progress dialog closing marks the end of the failed request.
		idleUntil("the failure", () -> !fragment.progressDialog.isShowing());
		assertEquals(articles.getString(R.string.subscribeFailed), ShadowToast.getTextOfLatestToast());
		assertFalse(articles.findViewById(R.id.channel_header_view_subscribe_button).isSelected());
		// Both the header button and the fragment's channel keep the unsubscribed state.
		assertEquals(0, fragment.channel.subscribe);
		idleFor(200);
		// No homepage fetch follows a failed subscription, even after 200 ms more.
		assertEquals(homepages, requests("/media/homepage"));
	}

	@Test
	public void leavingAScreenWhileItsLoadFailsClosesItQuietly() throws Exception {
		ArticlesActivity articles = openChannel(0, 0);
		ArticleListFragment fragment = loaded(articles, 25);
		ApiServer.stop();
		// the list's last row asks for the next page
		fragment.loadMore();
		// The failing request is allowed to end in the background before the screen is left, so
		// its result is delivered to a finished activity; the test asserts nothing and passes when
		// that throws nothing.
		TestEudicApplication.awaitBackgroundWork();
		articles.onBackPressed();
		close(articles);
		idleFor(200);

		// Same for the channels screen: its failing refresh ends after the screen is closed.
		refreshButton(channels).performClick();
		TestEudicApplication.awaitBackgroundWork();
		channels.onBackPressed();
		close(channels);
		idleFor(200);
	}

	// ---- the screens as the app joins them

	/** The intent the activity started last, checked to name the given screen. */
	static Intent started(Activity from, Class<? extends Activity> type) {
		// getNextStartedActivity() removes the intent it returns and gives null when none is
		// queued, which the message then shows.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + type.getSimpleName() + ", got " + next,
				next != null && type.getName().equals(next.getComponent().getClassName()));
		return next;
	}

	/** The main screen on its tab "2", once the categories are listed. */
	ListView categoryTab() throws Exception {
		// setup() takes the activity through create, start and resume, so its first load has
		// started before the tab is chosen.
		main = Robolectric.buildActivity(TabManagerActivity.class).setup().get();
		tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("2");
		final ListView list = find(tabs.getCurrentView(), ListView.class);
		// 4 rows: the two categories plus the two history entries.
		idleUntil("the categories", () -> list.getChildCount() == 4);
		// the start's sync (InitDataTask) ends before the tab's own refresh is tried
		TestEudicApplication.awaitBackgroundWork();
		return list;
	}

	/** A category's row on tab "2": its channels, once listed. */
	ChannelsActivity openCategory(int row) throws Exception {
		// Every call builds a fresh main screen, so main and tabs point at it afterwards.
		ListView categories = categoryTab();
		clickRow(categories, row);
		channels = startNext(main, ChannelsActivity.class);
		final ListView list = channelList(channels);
		// Only some row needs to be laid out here; tests that need a given row wait for it
		// themselves.
		idleUntil("the channels", () -> list.getChildCount() > 0);
		return channels;
	}

	/** A channel's row in a category: its articles screen. */
	ArticlesActivity openChannel(int categoryRow, int channelRow) throws Exception {
		// channelRow is a position in the channel list, and the click goes through clickRow().
		clickRow(channelList(openCategory(categoryRow)), channelRow);
		return startNext(channels, ArticlesActivity.class);
	}

	static ListView channelList(Activity channels) {
		// The first ListView found depth-first from the window's decor view.
		return find(channels.getWindow().getDecorView(), ListView.class);
	}

	static ArticleListFragment articleList(ArticlesActivity articles) {
		return (ArticleListFragment) articles.getSupportFragmentManager().findFragmentById(ViewIds.article_list_fragment);
	}

	/** The articles screen once its first fetch is over and the given number of articles is listed. */
	static ArticleListFragment loaded(ArticlesActivity articles, final int count) throws Exception {
		final ArticleListFragment fragment = articleList(articles);
		// More than one child means that at least one row after the header is laid out, so row and
		// cacheButton lookups can reach it.
		idleUntil("the articles", () -> fragment.articles.size() == count && !fragment.downloading
				&& fragment.getListView().getChildCount() > 1);
		return fragment;
	}

	/** The home tab's list as shown. */
	String homeTab() {
		// Leaves tab "1" selected; callers that need another tab set it again.
		tabs.setCurrentTabByTag("1");
		return text(find(tabs.getCurrentView(), ListView.class));
	}

	static View cacheButton(ListView list, int position) {
		// Only rows on screen have a child view; for others getChildAt gives null and findViewById
		// throws.
		return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(ViewIds.cacheButton);
	}

	static View refreshButton(Activity activity) {
		// Child 0 is the ImageView that the RefreshActionItem stub adds first, and clicking it
		// reaches the screen's refresh listener.
		return ((ViewGroup) find(activity.getWindow().getDecorView(), RefreshActionItem.class)).getChildAt(0);
	}

	/** The refresh item shows its wheel. */
	static boolean refreshing(Activity activity) {
		// The stub's showProgress(true) makes the button INVISIBLE, so any state other than
		// VISIBLE means the wheel is shown.
		return refreshButton(activity).getVisibility() != View.VISIBLE;
	}

	/** Runs the download service the app started, as the system would, until its queue is done. */
	static void runDownloads(Activity activity) throws Exception {
		// Takes the next service intent off the application's queue, the one the download click
		// started.
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		assertNotNull("no download started", started);
		// Robolectric does not run started services by itself, so the test builds the service and
		// delivers one start command, with flags 0 and start id 1.
		Robolectric.buildService(EudicTingSubscribeService.class, started).create().startCommand(0, 1);
		// Done means the service's static state is paused with no article in progress.
		idleUntil("the downloads", () -> EudicTingSubscribeService.downloadStatus == EudicTingSubscribeService.STATUS_PAUSED
				&& EudicTingSubscribeService.currentUuid == null);
	}

	static void clickRow(ListView list, int position) {
		// Passes the laid-out row view, its adapter position and its id, as a tap would; positions
		// count the header row too.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
	}

	/** The texts of a shown row, each followed by '|' ("" when the row is not laid out). */
	static String row(ListView list, int position) {
		// The child index is the position minus the first visible one, so rows scrolled off give
		// "".
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		return v == null ? "" : text(v);
	}

	static String text(View v) {
		StringBuilder b = new StringBuilder();
		// Only a visible TextView adds its text, so hidden labels leave no '|' behind; e.g. a
		// channel row gives "Fables for Listening|4 articles|".
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
			b.append(((TextView) v).getText()).append('|');
		// Children are read in order and depth-first, and each child's own visibility decides
		// whether its text counts.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(text(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	static <T extends View> T find(View v, Class<T> type) {
		// A preorder search: the view itself first, then each child's subtree in order, with the
		// first match returned and null when nothing matches.
		if (type.isInstance(v))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}
}
