/*
 * Handles account sign-up and login against the account service, then stores the returned session.
 * Username and password logins send a signed GET. Weibo and QQ logins first exchange an
 * authorization code with that provider for an access token, then post an open-id JSON to the
 * service. Every successful login passes its JSON to saveSession, which writes the user id, token
 * and user name into app settings through JniApi. buildAuthHeader reads those settings back, so
 * every request made after a login carries the stored session plus an HMAC of its path and query.
 * checkResponse turns any non-2xx reply into an AuthException or a ServerException, and most
 * public methods convert failures into a false result.
 */
package com.altatro.ting.data;

import android.content.Context;
import android.provider.Settings;

import com.altatro.dict.util.HttpsClientFactory;
import com.altatro.dict.util.HttpsSetup;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.io.model.LoginResponse;
import com.altatro.ting.util.AuthException;
import com.altatro.ting.util.ByteEncoder;
import com.altatro.ting.util.ErrorResponse;
import com.altatro.ting.util.ServerException;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Authenticates users against the account service and stores the session.
 */
public final class AuthClient {

	/**
	 * Supplies string resources and the content resolver; it is used again later for the provider
	 * key scope and the Weibo redirect URI.
	 */
	private final Context context;

	private final String userAgent;

	public AuthClient(Context context) {
		this.context = context;

		// The device's ANDROID_ID is folded into the user agent, so each request also identifies
		// the device.
		String androidid = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		// Built once per instance, then sent under both user-agent headers by httpGet and
		// postJson.
		userAgent = String.format(context.getString(PrimaryResourceIds.userAgentFormat),
				context.getString(PrimaryResourceIds.appName),
				context.getString(PrimaryResourceIds.appVersion), androidid);
	}

	/**
	 * Register a new account
	 */
	public final boolean register(final String username, final String password) {

		boolean succeeded = true;
		String registerUrl = null;

		try {
			// Both values are percent-encoded before formatting. If encoding fails, registerUrl
			// stays null, httpGet then fails on the null URL, and the catch below returns false.
			registerUrl = String.format(
					AppConstants.newAccountUrl,
					URLEncoder.encode(username, "UTF-8"), URLEncoder.encode(password, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			// httpGet throws on a non-2xx reply through checkResponse, so saveSession only ever
			// sees a successful body.
			final String json = httpGet(registerUrl);
			saveSession(json);

		} catch (Exception e) {
			e.printStackTrace();
			succeeded = false;
		}

		return succeeded;
	}

	/**
	 * Login with username and password
	 */
	public final boolean login(final String username, final String password) {

		boolean succeeded = true;
		String loginUrl = null;

		try {
			// Same flow as register, but against the authorize URL.
			loginUrl = String.format(
					AppConstants.authorizeUrl,
					URLEncoder.encode(username, "UTF-8"), URLEncoder.encode(password, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			final String json = httpGet(loginUrl);
			saveSession(json);

		} catch (Exception e) {
			e.printStackTrace();
			succeeded = false;
		}

		return succeeded;
	}
	
	/**
	 * Login with a weibo account
	 */
	public final boolean loginWeibo(final String code) {
		
		boolean succeeded;
		
		String loginUrl = "https://api.weibo.com/oauth2/access_token";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("code", code));
		// The client id and secret come from JniApi for the configured key scope and the "sina"
		// provider.
		params.add(new BasicNameValuePair("client_id", JniApi.getApiKey(context.getString(PrimaryResourceIds.apiKeyScope), "sina")));
		params.add(new BasicNameValuePair("client_secret", JniApi.getApiSecret(context.getString(PrimaryResourceIds.apiKeyScope), "sina")));
		params.add(new BasicNameValuePair("redirect_uri", context.getString(PrimaryResourceIds.weiboRedirectUri)));

		// postForm returns null both on a non-200 status and on any exception, so both cases end
		// up as false here.
		String responseTxt = postForm(loginUrl, params);
		
		if (responseTxt != null)
		{
			Gson gson = new Gson();
			// access_token is cast to String, while uid is passed on as whatever type Gson
			// produced for it.
			HashMap<String, Object> map = gson.fromJson(responseTxt, HashMap.class);
			JSONObject openIdLogin = new JSONObject();
			try {
				openIdLogin.put("openid_accesstoken", (String) map.get("access_token"));
				openIdLogin.put("openid_type", "weibo");
				openIdLogin.put("openid", map.get("uid"));
				succeeded = loginWithOpenId(openIdLogin.toString());
			} catch (JSONException e) {
				// sneakyThrow rethrows the JSONException unchecked, so this method does not
				// declare it.
				throw AuthClient.<RuntimeException>sneakyThrow(e);
			}
		}
		else
			succeeded = false;

		return succeeded;
	}
	
	/**
	 * Picks the HttpsClientFactory client for https URLs and a DefaultHttpClient otherwise, posts
	 * the params as a URL-encoded form, and returns the body only for status 200.
	 */
	private static String postForm(final String url, final List<NameValuePair> params)
	{
		HttpClient httpClient;
		String response = null;
		try {
			if (url.toLowerCase().contains("https://")) {
				httpClient = HttpsClientFactory.create();
			} else {
				httpClient = new DefaultHttpClient();
			}

			// post
			HttpPost postreq = new HttpPost(url);

			// set http form parameters
			final UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(params);
			postreq.setEntity(uefe);

			final HttpResponse httpResponse = httpClient.execute(postreq);

			// read the response contents as string buffer
			final InputStream is = httpResponse.getEntity().getContent();
			final BufferedReader reader = new BufferedReader(new InputStreamReader(is));

			String line = "";
			StringBuilder sb = new StringBuilder();

			// readLine drops line terminators, so the returned body has its lines joined together.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();

			// convert the response contents to string
			if (httpResponse.getStatusLine().getStatusCode() == 200)
				response = sb.toString();
			
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		
		return response;
	}

	/**
	 * Login with a QQ account
	 */
	public final boolean loginQq(final String code) throws IOException,
			JSONException {

		boolean succeeded = false;

		// The doubled percent signs produce literal percent escapes in the redirect URI after
		// formatting.
		String url = String
				.format("https://graph.qq.com/oauth2.0/token?grant_type=authorization_code&client_id=%s&client_secret=%s&code=%s&state=dictapp&redirect_uri=http%%3A%%2F%%2Fwww.dictionary.example",
						JniApi.getApiKey(context.getString(PrimaryResourceIds.apiKeyScope), "qq"),
						JniApi.getApiSecret(context.getString(PrimaryResourceIds.apiKeyScope), "qq"), code);

		String openId = null;
		String token = null;
		String responseTxt = httpGet(url);
		if (responseTxt != null) {
			// The token is found by fixed offsets: 13 is the length of "access_token=", and the
			// next 32 characters are taken. For example, a match at index 0 yields the characters
			// at 13 to 44.
			int at = responseTxt.indexOf("access_token=");
			int tokenStart = at + 13;
			token = responseTxt.substring(tokenStart, tokenStart + 32);

			String openIdUrl = String.format("https://graph.qq.com/oauth2.0/me?access_token=%s",
					token);
			responseTxt = httpGet(openIdUrl);
			if (responseTxt != null) {
				// 9 is the length of the openid":" marker, and the 32 characters after it are read
				// as the open id.
				int i = responseTxt.indexOf("openid\":\"");
				openId = responseTxt.substring(i + 9, i + 9 + 32);
			}
		}

		// openId stays null unless both responses were read, and in that case the method returns
		// false.
		if (openId != null) {
			JSONObject openIdLogin = new JSONObject();
			openIdLogin.put("openid_accesstoken", token);
			openIdLogin.put("openid_type", "qq");
			openIdLogin.put("openid", openId);
			succeeded = loginWithOpenId(openIdLogin.toString());
		}

		return succeeded;
	}

	/**
	 * Login with a third-party open id
	 */
	public final boolean loginWithOpenId(final String data) {

		boolean succeeded = true;

		final String url = AppConstants.loginWithOpenIdUrl;

		try {
			// Posts the caller's JSON as application/json; the session is saved only if
			// checkResponse accepted the reply.
			final String json = postJson(url, data, "application/json");
			saveSession(json);

		} catch (Exception e) {
			e.printStackTrace();
			succeeded = false;
		}
		return succeeded;
	}

	/**
	 * Send a post request
	 * 
	 * @param url
	 *            the url string
	 * @param data
	 *            the request body, may be null
	 * @return the response text
	 * @throws IOException
	 */
	private String postJson(final String url, final String data, final String contentType)
			throws IOException {

		// For https URLs, HttpsSetup.prepare runs before any connection is opened.
		if (url.toLowerCase().contains("https://")) {
			HttpsSetup.prepare();
		}

		final HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestProperty("User-Agent", userAgent);
		conn.setRequestProperty("EudicUserAgent", userAgent);
		if (contentType != null)
			conn.setRequestProperty("Content-Type", contentType);
		String headerString = null;
		try {
			headerString = buildAuthHeader(new URI(url));
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		// The signature covers this URL's path and query. If the URI cannot be parsed, the header
		// value is null.
		conn.setRequestProperty("Authorization", headerString);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true); // implies do POST method
		conn.connect();

		// The body is written after connect; with null data no body is sent.
		if (data != null) {
			final OutputStream os = conn.getOutputStream();
			os.write(data.getBytes());
			os.flush();
			os.close();
		}

		// The status is checked before getInputStream, so error replies surface as AuthException
		// or ServerException rather than as an IOException from reading.
		checkResponse(conn);

		return readAll(conn.getInputStream());
	}

	/**
	 * Save infomation into the app settings
	 * 
	 * @param json
	 *            the login response
	 */
	private static void saveSession(final String json) {
		Gson gson = new Gson();
		try {
			// The first attempt parses into a map. Any exception, such as a non-String value
			// failing its cast, falls through to the typed LoginResponse parse below.
			HashMap<String, Object> map = gson.fromJson(json, HashMap.class);
			JniApi.setAppSetting(JniApi.ptr_Customize(), "tool_auth_UserId",
					(String) map.get("userid"));
			JniApi.setAppSetting(JniApi.ptr_Customize(), "tool_auth_AccessToken",
					(String) map.get("token"));
			JniApi.setAppSetting(JniApi.ptr_Customize(), "tool_auth_UserName",
					(String) map.get("username"));
		} catch (Exception e)
		{
			LoginResponse response = gson.fromJson(json, LoginResponse.class);
			JniApi.setAppSetting(JniApi.ptr_Customize(), "tool_auth_UserId", response.getUserid());
			JniApi.setAppSetting(JniApi.ptr_Customize(), "tool_auth_AccessToken", response.getToken());
			JniApi.setAppSetting(JniApi.ptr_Customize(), "tool_auth_UserName", response.getUsername());
		}
	}

	/**
	 * Send a get request
	 * 
	 * @param url
	 *            the url string
	 * @return the response text
	 * @throws IOException
	 */
	private String httpGet(final String url) throws IOException {

		if (url.toLowerCase().contains("https://")) {
			HttpsSetup.prepare();
		}

		final HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestProperty("User-Agent", userAgent);
		conn.setRequestProperty("EudicUserAgent", userAgent);
		String headerString = null;
		try {
			headerString = buildAuthHeader(new URI(url));
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		conn.setRequestProperty("Authorization", headerString);
		conn.setRequestMethod("GET");
		conn.connect();

		checkResponse(conn);

		return readAll(conn.getInputStream());
	}

	/**
	 * Concatenates lines without their terminators; the stream is not closed here.
	 */
	private static String readAll(final InputStream is) throws IOException {
		final BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String line;
		final StringBuilder sb = new StringBuilder();

		while ((line = br.readLine()) != null) {
			sb.append(line);
		}

		return sb.toString();
	}

	private static void checkResponse(final HttpURLConnection conn) {

		int code;
		try {
			code = conn.getResponseCode();
			// Any status outside 200 to 299 is treated as an error.
			if (code < 200 || code >= 300) {

				String message = null;
				try {
					// The error body is parsed as ErrorResponse. Any failure, including a null
					// error stream, leaves message null.
					final String errorStream = readAll(conn.getErrorStream());
					final Gson gson = new Gson();
					final ErrorResponse errorResponse = gson.fromJson(errorStream, ErrorResponse.class);
					message = errorResponse.error.message;
				} catch (Exception e) {
					// the error body is optional
				}

				final String text = new StringBuilder("Error response ").append(code)
						.append(" ").append(conn.getResponseMessage())
						.append(message == null ? "" : ": " + message)
						.append(" for ").append(conn.getURL()).toString();

				// Only a message that contains "auth", in any case, yields an AuthException. For
				// example, "Invalid Auth token" gives AuthException, while a null message or
				// "quota exceeded" gives ServerException.
				if (message != null && message.toLowerCase().contains("auth")) {
					throw new AuthException(text);
				} else {
					throw new ServerException(text);
				}
			}
		} catch (IOException e) {
			// An IOException from getResponseCode is rethrown unchecked.
			throw AuthClient.<RuntimeException>sneakyThrow(e);
		}

	}
	
	private static String buildAuthHeader(URI uri){
		// signs path and query with HmacSHA1 and packs the signature with the session
		String userId = JniApi.getAppSetting(JniApi.ptr_Customize(), "tool_auth_UserId");
		String token = JniApi.getAppSetting(JniApi.ptr_Customize(), "tool_auth_AccessToken");
		JSONObject json = new JSONObject();
		try {
			json.put("userid", userId);
			json.put("token", token);
			// URI.getQuery returns the decoded query. For path /v1/words with query q=a, the
			// signed text is "/v1/words?q=a".
			String finalSign = uri.getPath();
			if (uri.getQuery() != null)
			{
				finalSign += "?";
				finalSign += uri.getQuery();
			}
			json.put("urlsign", hmacSign(finalSign));
			// The header value is "QYN " followed by the ByteEncoder form of the JSON holding
			// userid, token and urlsign. A JSONException leads to the null return below.
			return "QYN " + ByteEncoder.encode(json.toString().getBytes());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private static String hmacSign(String finalStr)
	{
		String result = "";
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			// The HMAC key is the bytes of JniApi.webApiSignHash. On any exception the signature
			// stays the empty string.
			SecretKeySpec key = new SecretKeySpec(JniApi.webApiSignHash().getBytes(), "HmacSHA1");
			mac.init(key);
			result = ByteEncoder.encode(mac.doFinal(finalStr.getBytes()));
		} catch (Exception ex) {
			String errorMessage = new StringBuilder().append("Exception [")
					.append(ex.getMessage()).append("]").toString();
		}
		return result;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The cast is unchecked and erased at runtime, so the original Throwable propagates
		// unchanged. The declared return type lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}
}
