/*
 * Shows translation content in a WebView inside the listsearchfragment layout. onViewCreated finds
 * the WebView and progress bar, disables zoom, enables JavaScript and attaches progress and page
 * clients built with this fragment. loadUrl passes a URL on only once the view exists, and the Up
 * button finishes the host activity.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;

import java.util.concurrent.atomic.AtomicReference;

public class ReaderTransFragment extends SherlockFragment {

    /**
     * Null until onViewCreated runs; loadUrl checks for that and drops any call made earlier.
     */
    WebView webView;
    ProgressBar progressBar;

    private Activity activity;

    protected Handler handler = new NetworkWarningHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void loadUrl(final String transHtml) {
        if (null != webView) {
            webView.loadUrl(transHtml);
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setBackgroundColor(Color.WHITE);

        webView = (WebView) view.findViewById(PrimaryResourceIds.webcontent);

        progressBar = (ProgressBar) view
                .findViewById(PrimaryResourceIds.webcontent_progressbar);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists, even a stale one, and
        // goes to the network only otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDrawingCacheEnabled(true);

        webView.setWebChromeClient(new ReaderTransProgressClient(this));

        final AtomicReference<ReaderTransWebClient> webViewClientRef = new AtomicReference<>(
                new ReaderTransWebClient(this));
        webView.setWebViewClient(webViewClientRef.get());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.listsearchfragment, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so that onOptionsItemSelected can finish the host activity.
        this.activity = activity;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the host activity. Every item returns true, handled or not, so no other
        // handler receives it.
        if (item.getItemId() == android.R.id.home)
            this.activity.finish();
        return true;
    }

}
