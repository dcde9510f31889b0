/*
 * Shows a WebView that loads a third-party OAuth authorization page, QQ or Sina, chosen by
 * setMode. onViewCreated enables JavaScript and gives the WebView a LoginWebViewClient bound to
 * this fragment. setMode must run after that, since it loads into the WebView. showProgress and
 * onLoginResult are public so callers can show a spinner and then report the outcome: success
 * sends the same local broadcast as LoginFragment, failure shows a toast, and both finish the host
 * activity.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.R;
import com.altatro.ting.data.AuthClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LoginWebFragment extends SherlockFragment {
    int                       mode;
    private Activity          activity;
    AuthClient                helper;
    boolean                   loggedIn             = false;

    private WebView           webView;
    private ProgressDialog    progressDialog;
    /**
     * These have the same values as LoginFragment's MODE_WEB and MODE_SINA, which that fragment
     * puts in its intent extra.
     */
    public final static int   MODE_QQ              = 2;
    public final static int   MODE_SINA            = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        helper = new AuthClient(getSherlockActivity());
    }

    final AuthClient getLoginManager() {
        return helper;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(Color.WHITE);
        webView = (WebView) view.findViewById(R.id.webview);
        final LoginWebViewClient webViewClient = new LoginWebViewClient(this);
        WebSettings settings = webView.getSettings();
        // Enabled before any page is loaded, so the authorization pages run with scripts.
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_web, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            activity.finish();
            break;
        default:
            // Items other than home go to the superclass; home finishes the activity and reports
            // the item as handled.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public final void setMode(int mode) {
        // The mode is stored even for unknown values, which load nothing but still refresh the
        // menu.
        this.mode = mode;
        switch (mode) {
        case MODE_QQ:
            getSherlockActivity().getSupportActionBar().setTitle(getString(R.string.login_with_qq));
            // In the format string "%%" yields a literal '%', so the redirect parameter comes out
            // already percent-encoded; the %s receives the QQ key.
            String url = String.format(
                    "https://graph.qq.com/oauth2.0/authorize?response_type=code&client_id=%s&redirect_uri=http%%3A%%2F%%2Fwww.login.example&scope=get_user_info",
                    JniApi.getApiKey(getString(R.string.api_host_domain), "qq"));
            webView.loadUrl(url);
            webView.setVisibility(View.VISIBLE);
            break;
        case MODE_SINA:
            getSherlockActivity().getSupportActionBar().setTitle(getString(R.string.login_with_sina));
            Map<String, String> params = new HashMap<String, String>();
            params.put("client_id", JniApi.getApiKey(getString(R.string.api_host_domain), "sina"));
            params.put("response_type", "code");
            try {
                // Only redirect_uri is URL-encoded. If encoding fails, that parameter is left out
                // of the map.
                params.put("redirect_uri", URLEncoder.encode(getString(R.string.sina_redirect_url), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("display", "mobile");
            params.put("forcelogin", "true");
            // buildUrl ends with a trailing '&', which is why the scope pair can be appended
            // directly.
            String authURL = buildUrl("https://open.weibo.cn/2/oauth2/authorize", params);

            String query = "scope=follow_app_official_microblog";
            authURL += query;

            webView.loadUrl(authURL);
            webView.setVisibility(View.VISIBLE);
            break;
        }
        getSherlockActivity().invalidateOptionsMenu();
    }

    /**
     * Adds "?" only when there are parameters, ends every pair with '&', and appends values as
     * given. Example: base "u" with {response_type=code} gives "u?response_type=code&", while an
     * empty map returns "u" unchanged. HashMap iteration order is unspecified, so the order of
     * pairs can vary.
     */
    private static String buildUrl(String url, Map<String, String> params) {
        if (params.size() > 0) {
            url += "?";
        }
        StringBuilder builder = new StringBuilder(url);

        for (String key : params.keySet()) {
            builder.append(key).append("=").append(params.get(key)).append("&");
        }
        return builder.toString();
    }

    public final void onLoginResult(boolean success) {
        // Every exception from dismissing, broadcasting or finishing is swallowed.
        try {
            if (progressDialog != null && progressDialog.isShowing() && isAdded() && !getSherlockActivity().isFinishing()) {
                progressDialog.dismiss();
            }
            if (success) {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.altatro.login_success"));
                activity.finish();
            } else {
                // getString and getSherlockActivity need the fragment attached, so the toast is
                // shown only then. The activity is finished either way.
                if (isAdded()) {
                    Toast.makeText(getSherlockActivity(), getString(R.string.login_failed), Toast.LENGTH_LONG).show();
                    activity.finish();
                } else {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            // ignored
        }
    }

    public final void showProgress() {
        // Returns without a dialog when detached or finishing, since a dialog needs a live
        // activity window.
        if (getSherlockActivity() == null || getSherlockActivity().isFinishing()) return;

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(getSherlockActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        // show() can throw, for instance when the window is already gone; the exception is printed
        // and ignored.
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
