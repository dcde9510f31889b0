/*
 * Lists the articles behind the need-download URI through a CursorLoader and opens ReaderActivity
 * for a tapped row. A context menu item clears an article's need-download flag. The options menu
 * starts or stops the subscription download, based on the static
 * EudicTingSubscribeService.downloadStatus, and starts a ProgressPollThread when that status is 0.
 * Download broadcasts, the system connectivity broadcast and a content observer on the article URI
 * are each handled by helper classes given this fragment. initAdapter, called from
 * onActivityCreated, must run before onResume uses the adapter.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.altatro.ting.EudicApplication;
import com.altatro.ting.R;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaArticle.ArticlesQuery;
import com.altatro.ting.provider.ArticleContract;
import com.altatro.ting.service.EudicTingSubscribeService;
import com.altatro.ting.ui.ReaderActivity;

import java.util.HashMap;

public class DownloadArticleListFragment extends SherlockListFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Created in initAdapter and null until then.
     */
    CursorAdapter adapter;
    int downloadStatus;
    HashMap channelMap = new HashMap();
    /**
     * Holds at most one poll thread: it is set only when empty and cleared by stopSubscribeThread.
     */
    private ProgressPollThread subscribeThread;
    RelativeLayout emptyView;
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;

    /**
     * Each receiver is given this fragment. The four local ones are registered in onCreate and
     * removed in onDestroy.
     */
    private BroadcastReceiver notWifiErrorReceiver = new NotWifiErrorReceiver(this);
    private BroadcastReceiver downloadStopReceiver = new DownloadStopReceiver(this);
    private BroadcastReceiver downloadStartReceiver = new DownloadStartReceiver(this);
    private BroadcastReceiver subscribeErrorReceiver = new SubscribeErrorReceiver(this);
    
    /**
     * Registered with the activity for the system connectivity broadcast rather than with
     * LocalBroadcastManager, so it is also removed through the activity.
     */
    private BroadcastReceiver connectivityReceiver = new NetworkChangeReceiver(this);

    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(notWifiErrorReceiver,
                new IntentFilter("com.altatro.not_wifi_download_error"));
        LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(downloadStopReceiver,
                new IntentFilter("com.altatro.download_article_stop"));
        LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(downloadStartReceiver,
                new IntentFilter("com.altatro.download_article_start"));
        LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(subscribeErrorReceiver,
                new IntentFilter("com.altatro.article_subscribe_download_servererror"));
        IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);  
        getSherlockActivity().registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * Loader id; swapCursor drops results from loaders with any other id.
     */
    static final int NEED_DOWNLOAD_LIST_LOADER = 5;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Id 0 is the only item onCreateContextMenu adds.
        if (item.getItemId() == 0) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo();
            // CursorAdapter.getItem moves the shared cursor to the long-pressed row before the
            // article id is read from it.
            Cursor cursor = (Cursor) adapter.getItem(info.position);
            String articleId = cursor.getString(ArticlesQuery.ARTICLE_ID);
            ProviderDao.resetNeedDownload(getSherlockActivity()
                    .getContentResolver(), articleId);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rows come from the need-download URI with no selection, in ascending order of
        // need_download_add_time, then res_update_time.
        return new CursorLoader(getSherlockActivity(),
                ArticleContract.buildNeedDownloadUri(),
                ArticlesQuery.PROJECTION, null, null,
                "need_download_add_time,res_update_time");
    }

    /**
     * Starts a poll thread only when downloadStatus is 0 and no thread is held, so repeated calls
     * never stack threads. A thread that ended by itself stays held, and stopSubscribeThread
     * clears only a live one, so no new thread starts after that.
     */
    final void startSubscribeThread() {
        if (EudicTingSubscribeService.downloadStatus == 0
                && subscribeThread == null) {
            subscribeThread = new ProgressPollThread(this);
            subscribeThread.start();
        }
    }

    public final void initAdapter(Bundle arguments) {
        // With null arguments nothing is set up and the adapter stays null.
        if (arguments != null) {
            setListAdapter(null);
            adapter = new DownloadArticleAdapter(this, getSherlockActivity());
            setListAdapter(adapter);
            setHasOptionsMenu(true);
            // initLoader reuses an existing loader with this id, so the cursor arrives in
            // onLoadFinished whether the loader is new or reused.
            getLoaderManager().initLoader(NEED_DOWNLOAD_LIST_LOADER, arguments, this);
            startSubscribeThread();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(Color.WHITE);
        // The retry view is separate from the list's own empty TextView; clicks on it go to
        // DownloadArticleClickListener.
        emptyView = (RelativeLayout) view.findViewById(R.id.retryView);
        ListView listView = getListView();
        TextView emptyTextView = (TextView) listView.getEmptyView();
        emptyTextView.setText(getString(R.string.no_download_article));
        listView.setDivider(new ColorDrawable(getResources().getColor(
                R.color.gray6)));
        listView.setDividerHeight(2);
        ListView list = getListView();
        // A long press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(list);
        list.setCacheColorHint(Color.WHITE);
        
        emptyView.setOnClickListener(new DownloadArticleClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.download_article_list_fragment,
                container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter(getArguments());
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // The poll thread is stopped before the receivers are removed.
        stopSubscribeThread();
        LocalBroadcastManager.getInstance(getSherlockActivity()).unregisterReceiver(notWifiErrorReceiver);
        LocalBroadcastManager.getInstance(getSherlockActivity()).unregisterReceiver(downloadStopReceiver);
        LocalBroadcastManager.getInstance(getSherlockActivity()).unregisterReceiver(downloadStartReceiver);
        LocalBroadcastManager.getInstance(getSherlockActivity()).unregisterReceiver(subscribeErrorReceiver);
        if (connectivityReceiver != null) {
            getSherlockActivity().unregisterReceiver(connectivityReceiver);
        }
        super.onDestroy();
    }

    /**
     * interrupt only asks the thread to end. The field is cleared only if the thread was still
     * alive, and any exception is printed and ignored.
     */
    final void stopSubscribeThread() {
        try {
            if (subscribeThread != null && subscribeThread.isAlive()) {
                subscribeThread.interrupt();
                subscribeThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Watches the article URI and everything under it (notifyForDescendants is true); onDetach
        // removes it.
        getSherlockActivity().getContentResolver().registerContentObserver(
                ArticleContract.CONTENT_URI, true, articleObserver);
    }

    @Override
    public void onDetach() {
        getSherlockActivity().getContentResolver().unregisterContentObserver(
                articleObserver);
        super.onDetach();
    }

    /**
     * Given this fragment and its own Handler, so change callbacks are posted to that handler's
     * thread.
     */
    private final ContentObserver articleObserver = new DownloadArticleObserver(this,
            new Handler());

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // Group 0, id 0, order 0; the id is what onContextItemSelected checks.
        menu.add(0, 0, 0, getString(R.string.no_need_download));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.download_article_menu, menu);
        // Only the first item of the inflated menu is checked for the subscribe action.
        com.actionbarsherlock.view.MenuItem item = menu.getItem(0);
        if (item.getItemId() == R.id.action_subscribe_download) {
            // Status 1 (stopped) shows the start title; any other value shows the stop title,
            // as onOptionsItemSelected starts or stops.
            if (EudicTingSubscribeService.downloadStatus == 1) {
                item.setTitle(getString(R.string.download_all_subscribe));
            } else {
                item.setTitle(getString(R.string.stop_download_all_subscribe));
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(
            com.actionbarsherlock.view.MenuItem item) {
        // invalidateOptionsMenu below makes onCreateOptionsMenu run again, so the title follows
        // the new status.
        if (item.getItemId() == R.id.action_subscribe_download) {
            if (EudicTingSubscribeService.downloadStatus == 1) {
                EudicApplication.notifySubscribeDownload(getSherlockActivity(), 0);
                // The poll thread starts here only if downloadStatus already reads 0 when
                // startSubscribeThread runs.
                startSubscribeThread();
            } else {
                EudicApplication.stopSubscribeDownload();
                stopSubscribeThread();
            }
            adapter.notifyDataSetChanged();
            getSherlockActivity().invalidateOptionsMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // There is no header row here, so the position indexes the cursor directly.
        Cursor cursor = ((Cursor) adapter.getItem(position));
        String articleId = cursor.getString(ArticlesQuery.ARTICLE_ID);
        Intent intent = new Intent(getSherlockActivity(), ReaderActivity.class);
        intent.putExtra("articleId", articleId);
        startActivity(intent);
    }

    /**
     * Drops results that arrive after the fragment has lost its activity, or whose getId() differs
     * from NEED_DOWNLOAD_LIST_LOADER. changeCursor closes the previous cursor.
     */
    private void swapCursor(Loader<Cursor> loader, Cursor cursor) {
        if (getSherlockActivity() == null || loader.getId() != NEED_DOWNLOAD_LIST_LOADER)
            return;

        adapter.changeCursor(cursor);
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        swapCursor(loader, cursor);
    }

}
