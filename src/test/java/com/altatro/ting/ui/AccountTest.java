/*
 * Drives the account screens as a user would: activities are built with Robolectric, views are
 * clicked, and the activity each click starts is taken with startNext. Results are read from
 * screen texts, toasts, dialogs, the app settings, and ApiServer's users and request log. Logins
 * finish in the background, so the tests wait with waitFinishing or idleUntil before checking. The
 * host WebView loads no page, so the web sign-in is driven by handing redirect URLs to the page's
 * WebViewClient, and get fetches the profile page over HTTP itself.
 */
package com.altatro.ting.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altatro.dict.util.JniApi;
import com.altatro.ting.AppTestCase;
import com.altatro.ting.R;
import com.altatro.ting.TestEudicApplication;
import com.altatro.ting.server.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accounts: log in, register, Weibo single sign-on, the web sign-in screen and the user
 * profile with its logout, through the screens against the server replacement.
 */
public class AccountTest extends AppTestCase {

	@Test
	public void logInFromSettingsShowsTheUserOnSettingsAndHomeTabs() throws Exception {
		// The account subscribes to PAID_CHANNEL on the server before the login. The home tab can
		// therefore show that channel only if the login pulls the subscriptions in.
		ApiServer.addUser("anna@example.com", "secret1").subscriptions.add(ApiServer.PAID_CHANNEL);
		TabManagerActivity main = Robolectric.buildActivity(TabManagerActivity.class).setup().get();
		// Tab "5" is the settings tab and tab "1" is the home tab, in the form StudyListTest.tab
		// takes them.
		Activity settings = StudyListTest.tab(main, "5");
		assertEquals("Not logged in", text(settings, R.id.setting_login_status));

		settings.findViewById(R.id.setting_user_row).performClick();
		LoginActivity login = submit(startNext(settings, LoginActivity.class), "anna@example.com", "secret1");

		waitFinishing(login);
		assertEquals("Logged in as", text(settings, R.id.setting_login_status));
		assertEquals("anna@example.com", text(settings, R.id.setting_user_name));
		// the home tab lists the channel the account subscribed to under "My subscriptions"
		final ListView home = (ListView) StudyListTest.tab(main, "1").findViewById(R.id.feature_list);
		idleUntil("the subscription on the home tab", new Callable<Boolean>() {
			public Boolean call() {
				// (?s) lets . run across rows. The row right after the "My subscriptions" row must
				// contain the channel's name, and "More channels" must come somewhere later.
				return rows(home).matches("(?s).*My subscriptions \\|[^|]*Premium Classics.*More channels.*");
			}
		});
	}

	@Test
	public void registerFromTheLoginMenuLogsTheNewAccountIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// clickMenuItem returns true only when the activity handled the item.
		assertTrue(shadowOf(login).clickMenuItem(R.id.action_register));
		LoginActivity register = startNext(login, LoginActivity.class);
		assertEquals("Register", register.getSupportActionBar().getTitle());

		waitFinishing(submit(register, "bob@example.com", "secret2"));
		// Finishing the register screen also finishes the login screen that opened it.
		assertTrue("the login screen closes too", login.isFinishing());
		assertEquals("bob@example.com", setting("tool_auth_UserName"));
		assertEquals(ApiServer.user("bob@example.com").userid, setting("tool_auth_UserId"));
		assertEquals(ApiServer.user("bob@example.com").token, setting("tool_auth_AccessToken"));
	}

	@Test
	public void weiboSingleSignOnLogsInWithTheOpenId() throws Exception {
		PackageInfo weiboApp = new PackageInfo();
		weiboApp.packageName = "com.sina.weibo";
		// With a package of this name installed, the button takes the single sign-on path instead
		// of opening the web sign-in.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weiboApp);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		login.findViewById(R.id.weibo_button).performClick();

		waitFinishing(login);
		String name = setting("tool_auth_UserName");
		assertTrue(name, name.startsWith("weibo_"));
		assertEquals(ApiServer.user(name).userid, setting("tool_auth_UserId"));
		// The request log records each request as method plus host and path.
		assertTrue(ApiServer.requests().contains("POST api.media-app.example/api/v2/auth/LoginAccountWithOpenId"));
	}

	/**
	 * Without the Weibo app the button opens the web sign-in on Weibo's authorize page; the code of
	 * its redirect goes to Weibo's token service (its stand-in) and the app logs in with the uid.
	 */
	@Test
	public void webSignInTakesTheRedirectCodeAndLogsIn() throws Exception {
		TabManagerActivity main = Robolectric.buildActivity(TabManagerActivity.class).setup().get();
		Activity settings = StudyListTest.tab(main, "5");
		settings.findViewById(R.id.setting_user_row).performClick();
		LoginActivity login = startNext(settings, LoginActivity.class);
		login.findViewById(R.id.weibo_button).performClick();
		LoginWebActivity web = startNext(login, LoginWebActivity.class);
		WebView page = (WebView) web.findViewById(R.id.webview);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://open.weibo.cn/2/oauth2/authorize?"));
		assertTrue(url, url.contains("response_type=code") && url.contains("redirect_uri=http%3A%2F%2Fwww.login.example"));
		assertEquals(View.VISIBLE, page.getVisibility());

		// true means the app took over the redirect. It then exchanges the code and logs in.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.login.example/?code=4f2a9c"));

		waitFinishing(web);
		String name = setting("tool_auth_UserName");
		// The user name is "weibo_" followed by a ten-digit uid.
		assertTrue(name, name.matches("weibo_\\d{10}"));
		// Once the web screen is done, the login screen that started it closes as well.
		waitFinishing(login);
		assertEquals("Logged in as", text(settings, R.id.setting_login_status));
		assertEquals(name, text(settings, R.id.setting_user_name));
	}

	@Test
	public void webSignInPages() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.weibo_button).performClick();
		LoginWebActivity weibo = startNext(login, LoginWebActivity.class);
		WebView page = (WebView) weibo.findViewById(R.id.webview);
		// Weibo's error code 21330 (access denied) starts no login: the page goes on loading
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.login.example/?error_code=21330"));
		// The test idles for a while to show that nothing starts: the screen stays open and no
		// request goes out.
		idleFor(300);
		assertFalse(weibo.isFinishing());
		assertTrue(ApiServer.requests().isEmpty());
		// an empty code: the token service refuses it and the app reports the failed login
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.login.example/?code="));
		waitFinishing(weibo);
		assertEquals("Login failed.", ShadowToast.getTextOfLatestToast());
		// null rather than empty: no login has ever written the setting.
		assertNull(setting("tool_auth_UserName"));

		login.findViewById(R.id.qq_button).performClick();
		LoginWebActivity qq = startNext(login, LoginWebActivity.class);
		page = (WebView) qq.findViewById(R.id.webview);
		// A second provider's button opens the same web screen, this time on its own authorize
		// page.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://graph.qq.com/oauth2.0/authorize?response_type=code"));
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.login.example/?code=9A5F06AF"));
		waitFinishing(qq);
		String name = setting("tool_auth_UserName");
		// The QQ user name is "qq_" followed by 32 uppercase hex characters.
		assertTrue(name, name.matches("qq_[0-9A-F]{32}"));
		assertEquals(ApiServer.user(name).token, setting("tool_auth_AccessToken"));
	}

	@Test
	public void loginFormMessages() throws Exception {
		ApiServer.addUser("anna@example.com", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		// An account of only spaces counts as empty, as does a password of one space. Both are
		// refused before anything is sent.
		submit(login, "  ", "secret1");
		assertEquals("Enter your account.", ShadowToast.getTextOfLatestToast());
		submit(login, "anna@example.com", " ");
		assertEquals("Enter your password.", ShadowToast.getTextOfLatestToast());
		// Idling gives any stray background work time to show. The screen must stay open and the
		// request log must stay empty.
		idleFor(200);
		assertFalse(login.isFinishing());
		assertTrue("nothing was sent", ApiServer.requests().isEmpty());

		// a short password is not checked when logging in: the server says it is wrong
		waitFinishing(submit(login, "anna@example.com", "secret"));
		assertEquals("Login failed.", ShadowToast.getTextOfLatestToast());
		// The wrong password cost exactly one request, and no session was saved.
		assertEquals(1, ApiServer.requests().size());
		assertNull(setting("tool_auth_UserName"));
	}

	@Test
	public void aLoginThatEndsAfterThePhoneTurnedClosesTheNewLoginScreen() throws Exception {
		ApiServer.addUser("anna@example.com", "secret1");
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		submit(login.get(), "anna@example.com", "secret1");
		// The login has already ended before the recreate. The new instance must still finish and
		// keep the saved session.
		TestEudicApplication.awaitBackgroundWork();
		login.recreate();
		waitFinishing(login.get());
		assertEquals("anna@example.com", setting("tool_auth_UserName"));
	}

	@Test
	public void registerFormMessages() throws Exception {
		ApiServer.addUser("taken@example.com", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		shadowOf(login).clickMenuItem(R.id.action_register);
		LoginActivity register = startNext(login, LoginActivity.class);

		// Five characters are too short and six pass. An address without "@" is refused next, all
		// without a request.
		submit(register, "new@example.com", "12345");
		assertEquals("The password is too short.", ShadowToast.getTextOfLatestToast());
		submit(register, "new-at-example.com", "123456");
		assertEquals("Enter a valid email address.", ShadowToast.getTextOfLatestToast());
		idleFor(200);
		assertTrue("nothing was sent", ApiServer.requests().isEmpty());

		waitFinishing(submit(register, "taken@example.com", "123456"));
		assertEquals("Login failed.", ShadowToast.getTextOfLatestToast());
		// A registration with a taken address leaves the existing account's password unchanged and
		// saves no session.
		assertEquals("secret1", ApiServer.user("taken@example.com").password);
		assertNull(setting("tool_auth_UserName"));
		// After a failed registration, the login screen beneath stays open.
		assertFalse(login.isFinishing());
	}

	/**
	 * The profile page's sign-out ends the session on the server and sends the page to
	 * cmd://user/logout; the app then finds its login invalid, clears it and tells the other
	 * screens. The test does the page's part (the host's WebView loads no page).
	 */
	@Test
	public void profileFromSettingsAndLogout() throws Exception {
		ApiServer.User carol = loginAs("carol");
		TabManagerActivity main = Robolectric.buildActivity(TabManagerActivity.class).setup().get();
		Activity settings = StudyListTest.tab(main, "5");
		assertEquals("carol", text(settings, R.id.setting_user_name));
		settings.findViewById(R.id.setting_user_row).performClick();
		UserProfileActivity profile = startNext(settings, UserProfileActivity.class);

		WebView page = (WebView) profile.findViewById(R.id.web_view);
		// get with a null redirect array returns the page body that the WebView's last URL would
		// show.
		String html = get(shadowOf(page).getLastLoadedUrl(), null);
		assertTrue(html, html.contains("<h1>carol</h1>") && html.contains("User id: " + carol.userid));

		// Takes the sign-out link's href from the page, which is a relative path.
		Matcher signOut = Pattern.compile("href=\"([^\"]*)\">Sign out").matcher(html);
		assertTrue(signOut.find());
		String[] redirect = new String[1];
		get("https://www.media-app.example" + signOut.group(1).replace("&amp;", "&"), redirect);
		// The redirect target is passed to the page's client, which must claim it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect[0]));
		// Confirms the first dialog; the login is then cleared in the background.
		press(AlertDialog.BUTTON_POSITIVE);

		idleUntil("the login cleared", new Callable<Boolean>() {
			public Boolean call() {
				return "".equals(setting("tool_auth_UserId"));
			}
		});
		assertEquals("", setting("tool_auth_UserName"));
		assertEquals("", setting("tool_auth_AccessToken"));
		assertEquals("Not logged in", text(settings, R.id.setting_login_status));
		// After logout, two dialogs follow: confirming the first leads to a choice dialog, whose
		// negative button closes the profile screen.
		assertEquals(settings.getString(R.string.confirm_dialog_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(settings.getString(R.string.choice_dialog_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(profile.isFinishing());

		settings.findViewById(R.id.setting_user_row).performClick();
		// With no login, the settings row now opens the login screen again.
		startNext(settings, LoginActivity.class);
	}

	/** Presses a button of the dialog on top; the dialog runs its listener from the main looper. */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// The listener runs only once the main looper is idled, so without this a test would read
		// state before the click took effect.
		ShadowLooper.idleMainLooper();
	}

	static String setting(String key) {
		return JniApi.getAppSetting(JniApi.ptr_Customize(), key);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of a list's rows, each row's texts joined, rows separated by '|'. */
	static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView builds a fresh row for each index. Every row ends
			// with '|', so an empty list gives "".
			b.append(texts(list.getAdapter().getView(i, null, list))).append('|');
		}
		return b.toString();
	}

	static String texts(View view) {
		// A TextView gives its text plus a space. A ViewGroup joins its children's texts
		// depth-first. Any other view gives "".
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder b = new StringBuilder();
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				b.append(texts(group.getChildAt(i)));
			}
		}
		return b.toString();
	}

	static LoginActivity submit(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.account)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		// The fields are filled before the click, so the screen reads both values at once.
		login.findViewById(R.id.submit).performClick();
		return login;
	}

	/** What the WebView would load: the body, or, for a redirect, its target in redirect[0]. */
	static String get(String url, String[] redirect) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so a 302 and its Location header stay visible.
		connection.setInstanceFollowRedirects(false);
		if (redirect != null) {
			// When a redirect is wanted, the answer must be 302, and no body is read.
			assertEquals(302, connection.getResponseCode());
			redirect[0] = connection.getHeaderField("Location");
			return null;
		}
		InputStream in = connection.getInputStream();
		// The "\A" delimiter makes the whole stream a single token. next() throws if the body is
		// empty.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return body;
	}
}
