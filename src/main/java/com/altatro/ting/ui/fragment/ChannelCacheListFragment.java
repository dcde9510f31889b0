/*
 * Lists channels that have cached articles and reloads them when channel rows change or a
 * subscribe-download-finished local broadcast arrives. loadChannels fills channels and cacheCount.
 * Every click and menu handler relies on the same layout rule: when cacheCount is above zero, list
 * position 0 opens the download list and channel rows sit one position lower. The context menu
 * clears one channel's cache in three steps. It resets the download flags of that channel's
 * articles and deletes their audio files. It then clears the channel's has_cache flag, and all
 * provider updates go out in one batch.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ColorIds;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.io.model.MediaChannel;
import com.altatro.ting.provider.ArticleContract;
import com.altatro.ting.provider.ChannelContract;
import com.altatro.ting.provider.UriHelper;
import com.altatro.ting.ui.ArticlesActivity;
import com.altatro.ting.ui.DownloadListActivity;
import com.altatro.ting.util.MediaFiles;

import java.util.ArrayList;

public class ChannelCacheListFragment extends SherlockListFragment {
    /**
     * Raw list holding MediaChannel objects. It is replaced wholesale on each load and indexed by
     * list position minus one while cacheCount is above zero.
     */
    ArrayList channels = new ArrayList();

    View headerView;

    /**
     * Count of articles still to download, taken from ProviderDao at the last load. Any value
     * above zero turns position 0 into the download-list entry and shifts every channel row down
     * by one.
     */
    int cacheCount;

    /**
     * Created on the first load only; later loads just notify it. The adapter therefore has to
     * read channels through this fragment for a reload to show new rows.
     */
    private BaseAdapter adapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerView = this.getSherlockActivity().getLayoutInflater().inflate(LayoutRes.cache_list_header, null);
        // Registered here and removed in onDestroy, so the receiver stays active across view
        // teardown for the fragment's whole life.
        LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(
                downloadReceiver,
                new IntentFilter("com.altatro.article_subscribe_download_finish"));
    }

    private BroadcastReceiver downloadReceiver = new ChannelCacheReceiver(this);

    private final ContentObserver cacheObserver = new ChannelCacheObserver(this, new Handler());

    /**
     * Runs both provider queries on the calling thread and then swaps in the results. It needs an
     * attached activity because the content resolver is read through it.
     */
    public final void loadChannels() {
        final ContentResolver resolver = getSherlockActivity().getContentResolver();
        this.channels = ProviderDao.getChannelsWithArticles(resolver, true);
        cacheCount = ProviderDao.countArticlesToDownload(resolver);
        if (adapter == null) {
            adapter = new ChannelCacheAdapter(this);
            setListAdapter(adapter);
        }
        else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(Color.WHITE);
        final ListView listView = getListView();
        listView.setOnCreateContextMenuListener(this);

        // The cast assumes the list's empty view, supplied by the layout, is a TextView.
        final TextView emptyView = (TextView) listView.getEmptyView();
        emptyView.setText(getString(PrimaryResourceIds.no_cache_hint));

        listView.setDivider(new ColorDrawable(this.getResources().getColor(ColorIds.list_divider)));
        listView.setDividerHeight(2);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.channel_cache_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load waits until the activity exists, since loadChannels reads the resolver
        // through it.
        loadChannels();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Passing true also reports changes to URIs below the channel URI. The observer is removed
        // in onDetach, so registration follows attachment.
        this.getSherlockActivity().getContentResolver().registerContentObserver(ChannelContract.CONTENT_URI, true, cacheObserver);
    }

    @Override
    public void onDetach() {
        this.getSherlockActivity().getContentResolver().unregisterContentObserver(cacheObserver);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getSherlockActivity()).unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    public void onListItemClick(final ListView listView, final View view, final int position, final long id) {

        String categoryId;
        // With no pending downloads, positions map straight onto channels.
        if (cacheCount == 0) {
            categoryId = ((MediaChannel) channels.get(position)).channel_id;
        }
        else {
            // Example: with cacheCount 3, position 0 opens DownloadListActivity and position 2
            // opens channels.get(1).
            if (position <= 0) {
                // 显示有缓存文件列表
                startActivity(new Intent(getSherlockActivity(), DownloadListActivity.class));
                return;
            }
            categoryId = ((MediaChannel) channels.get(position - 1)).channel_id;
        }

        final Intent intent = new Intent(getSherlockActivity(), ArticlesActivity.class);
        intent.putExtra("channelId", categoryId);
        // Sent as the string "true" rather than a boolean extra, so the receiving side must read
        // it as a string.
        intent.putExtra("isCache", "true");
        this.startActivity(intent);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        final int p = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        // The delete entry is left off the download row. It appears only when there is no such row
        // or the long-pressed row is a channel.
        if (cacheCount <= 0 || p != 0) {
            menu.add(0, 1, 0, this.getString(PrimaryResourceIds.delete_cache));
        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // clear all cached articles of the channel
            case 1:
                final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                MediaChannel mediaChannel = null;
                // Same offset as onListItemClick: while cacheCount is above zero, channel rows
                // start at position 1.
                if (cacheCount > 0) {
                    mediaChannel = (MediaChannel) channels.get(menuInfo.position - 1);
                }
                else {
                    mediaChannel = (MediaChannel) channels.get(menuInfo.position);
                }

                ContentResolver resolver = getSherlockActivity().getContentResolver();
                String channel_id = mediaChannel.channel_id;
                ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
                ContentValues cv = new ContentValues();
                // One set of values is shared by every article update added to the batch.
                cv.put("downloaded", 0);
                cv.put("audio_downloaded", 0);
                // Only this channel's articles whose downloaded flag is 1 are visited, and each
                // gets its own update keyed by its uuid.
                Cursor c = resolver.query(ArticleContract.CONTENT_URI, MediaArticle.ArticlesQuery.PROJECTION,
                        " downloaded == 1 and channel_id == ? ",
                        new String[] { channel_id }, "res_create_time DESC, _id DESC");
                if (c != null && c.moveToFirst()) {
                    do {
                        String uuid = c.getString(MediaArticle.ArticlesQuery.ARTICLE_ID);
                        batch.add(ContentProviderOperation.newUpdate(ArticleContract.buildArticleUri(uuid)).withValues(cv).build());
                        // The audio file is deleted right away while the cursor is walked, before
                        // the batch below is applied.
                        MediaFiles.deleteAudio(uuid);
                    } while (c.moveToNext());
                }
                if (c != null) {
                    c.close();
                }

                cv = new ContentValues();
                cv.put("has_cache", 0);
                // Only the first matching channel row is used. If the channel's has_cache is
                // already 0, no channel update is added.
                c = resolver.query(ChannelContract.CONTENT_URI, MediaChannel.ChannelsQuery.PROJECTION,
                        " has_cache == 1 and channel_id == ? ",
                        new String[] { channel_id }, "create_time DESC, name ASC");
                if (c != null && c.moveToFirst()) {
                    String uuid = c.getString(MediaChannel.ChannelsQuery.CHANNEL_ID);
                    batch.add(ContentProviderOperation.newUpdate(ChannelContract.buildChannelUri(uuid)).withValues(cv).build());
                }
                if (c != null) {
                    c.close();
                }

                try {
                    // All collected updates go in one applyBatch call; when nothing matched, the
                    // batch is empty.
                    resolver.applyBatch(UriHelper.getAuthority(), batch);
                }
                catch (final RemoteException e) {
                    throw new RuntimeException("Problem applying batch operation", e);
                }
                catch (final OperationApplicationException e) {
                    throw new RuntimeException("Problem applying batch operation", e);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            default:
                break;
        }
        return super.onContextItemSelected(item);
    }
}
