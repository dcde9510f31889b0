/*
 * Lists channels in two modes. With a category set, it reads that category's rows from the content
 * provider by cateid and starts a background ChannelLoadTask fetch; with none, it lists all
 * channels. loadChannels rebuilds the adapter on every call. The fragment follows changes on the
 * channel URI through a content observer and listens to local broadcasts for purchase, login and
 * logout. Clicking a row either diverts an unbought paid channel to login or purchase, or opens
 * ArticlesActivity with the current pickerMode. startRefresh and both refresh menu handlers start
 * ChannelLoadTask; the menu handlers skip it while syncing is true.
 */
package com.altatro.ting.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.ColorIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaChannel;
import com.altatro.ting.provider.ChannelContract;
import com.altatro.ting.ui.ArticlesActivity;
import com.altatro.ting.ui.ChannelsActivity;
import com.altatro.ting.ui.LoginActivity;
import com.altatro.ting.ui.PurchaseActivity;
import com.altatro.ting.util.AppUtils;
import com.manuelpeinado.refreshactionitem.RefreshActionItem;

import java.sql.Date;
import java.util.ArrayList;

public class ChannelListFragment extends SherlockListFragment implements RefreshActionItem.RefreshActionListener {
    /**
     * Raw list of MediaChannel objects indexed by list position and replaced wholesale on each
     * load.
     */
    public ArrayList channels = new ArrayList();

    public BaseAdapter adapter;

    /**
     * Passed on to ArticlesActivity as isPickerMode with every channel click.
     */
    public boolean pickerMode;

    /**
     * Shown while the channels load; ChannelLoadTask hides it when the load ends.
     */
    View progressView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // vip_purchased goes to one receiver, while login success and logout share another filter
        // and receiver.
        LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(this.purchaseReceiver,
                new IntentFilter("com.altatro.vip_purchased"));
        IntentFilter filter = new IntentFilter("com.altatro.login_success");
        filter.addAction("com.altatro.login_out");
        LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(this.loginReceiver, filter);
    }

    /**
     * Kept across calls: loadChannels(null) reuses the last category. A non-null Bundle overwrites
     * it, even with null when the Bundle lacks the key, which switches to the all-channels mode.
     */
    String categoryId;

    public final void loadChannels(final Bundle args) {
        try {
            // The adapter is detached first. If any step below throws, the list is left without an
            // adapter.
            this.setListAdapter(null);
            if (args != null) {
                this.categoryId = args.getString("categoryId");
                // Only a Bundle that names a category starts a background fetch here; a null
                // Bundle just re-reads stored rows.
                if (this.categoryId != null) {
                    startRefresh();
                }
            }
            final ContentResolver cr = getSherlockActivity().getContentResolver();
            if (cr != null) {
                if (this.categoryId != null) {
                    ArrayList list = new ArrayList();
                    // Rows of the category come newest create_time first, then by name within
                    // equal times.
                    Cursor cursor = cr.query(ChannelContract.CONTENT_URI, MediaChannel.ChannelsQuery.PROJECTION,
                            "cateid = ?", new String[] { this.categoryId }, "create_time DESC, name ASC");
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            MediaChannel channel = new MediaChannel();
                            channel.channel_id = cursor.getString(MediaChannel.ChannelsQuery.CHANNEL_ID);
                            // Time columns hold millisecond values, wrapped in java.sql.Date.
                            channel.updatetime = new Date(cursor.getLong(MediaChannel.ChannelsQuery.CHANNEL_UPDATETIME));
                            channel.name = cursor.getString(MediaChannel.ChannelsQuery.NAME);
                            channel.thumbnail_url = cursor.getString(MediaChannel.ChannelsQuery.THUMBNAIL_URL);
                            channel.downloads_count = cursor.getString(MediaChannel.ChannelsQuery.DOWNLOADS_COUNT);
                            channel.article_count = cursor.getInt(MediaChannel.ChannelsQuery.ARTICLE_COUNT);
                            // type and buy are read by raw column position instead of named
                            // constants, so they depend on the order of PROJECTION.
                            channel.type = cursor.getInt(11);
                            channel.buy = cursor.getInt(13);
                            channel.create_time = new Date(cursor.getLong(MediaChannel.ChannelsQuery.CREATE_TIME));
                            list.add(channel);
                        } while (cursor.moveToNext());
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    channels = list;
                }
                else {
                    // With no category, all channels come from ProviderDao.
                    channels = ProviderDao.getAllChannels(cr);
                }
            }
            // A new adapter is made on every call and notified at once. The options menu is
            // enabled only after a load gets this far without throwing.
            adapter = new ChannelListAdapter(this);
            setListAdapter(adapter);
            adapter.notifyDataSetChanged();
            setHasOptionsMenu(true);
        }
        catch (Exception e) {
            // Any failure is printed and swallowed.
            System.err.println("Moto error:" + e);
        }
    }

    /**
     * The purchase and login receivers re-read the database and re-fetch the category's channels.
     * The content observer only re-reads (loadChannels(null)): a re-fetch writes the channels again
     * and would fire the observer in a loop.
     */
    final void reloadChannels() {
        loadChannels(null);
        if (categoryId != null) {
            startRefresh();
        }
    }

    private BroadcastReceiver purchaseReceiver = new ChannelListRefreshReceiver(this);

    private BroadcastReceiver loginReceiver = new ChannelListSafeRefreshReceiver(this);

    private final ContentObserver channelObserver = new ChannelListObserver(this, new Handler());

    @TargetApi(11)
    final void startRefresh() {
        // Progress is shown only when ChannelsActivity's static refreshItem is set.
        if (ChannelsActivity.refreshItem != null) {
            ChannelsActivity.refreshItem.showProgress(true);
        }
        ChannelLoadTask loadTask = new ChannelLoadTask(this, (byte) 0);
        // From Honeycomb on, plain execute runs tasks one at a time. The thread pool executor lets
        // this fetch run beside other AsyncTasks instead of queuing behind them.
        if (AppUtils.hasHoneycomb()) {
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null });
        }
        else {
            loadTask.execute(new Void[] { null });
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(Color.WHITE);
        final ListView listView = this.getListView();

        progressView = view.findViewById(ViewIds.channel_empty_view);

        listView.setDivider(new ColorDrawable(this.getResources().getColor(ColorIds.list_divider)));
        listView.setDividerHeight(2);
    }

    @Override
    public void onDestroy() {
        // Both receivers registered in onCreate are removed here; the channel observer is handled
        // separately in onDetach.
        LocalBroadcastManager.getInstance(getSherlockActivity()).unregisterReceiver(this.purchaseReceiver);
        LocalBroadcastManager.getInstance(getSherlockActivity()).unregisterReceiver(this.loginReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            case 2:
                // Both branches show the same toast. Only when syncing is false does a new
                // ChannelLoadTask start, and it uses plain execute without the refreshItem
                // progress that startRefresh shows.
                if (syncing) {
                    Toast.makeText(getSherlockActivity(), getString(PrimaryResourceIds.refreshing), Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(getSherlockActivity(), getString(PrimaryResourceIds.refreshing), Toast.LENGTH_SHORT).show();
                    new ChannelLoadTask(this, (byte) 0).execute();
                }
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(final android.view.MenuItem item) {
        switch (item.getItemId()) {
            case 2:
                // Same rule as the options menu: while syncing is true, only the toast is shown
                // and no task starts.
                if (this.syncing) {
                    Toast.makeText(getSherlockActivity(), getString(PrimaryResourceIds.refreshing), Toast.LENGTH_SHORT).show();
                    return super.onOptionsItemSelected(item);
                }
                Toast.makeText(getSherlockActivity(), getString(PrimaryResourceIds.refreshing), Toast.LENGTH_SHORT).show();
                new ChannelLoadTask(this, (byte) 0).execute();
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.channel_list, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The observer follows the channel URI and its descendants from attach until onDetach.
        this.getSherlockActivity().getContentResolver().registerContentObserver(ChannelContract.CONTENT_URI, true, channelObserver);
    }

    @Override
    public void onDetach() {
        this.getSherlockActivity().getContentResolver().unregisterContentObserver(channelObserver);
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onListItemClick(final ListView listView, final View view, final int position, final long id) {

        final MediaChannel mediaChannel = (MediaChannel) channels.get(position);
        // paid channel not yet bought: log in first, then purchase
        if (mediaChannel.type == 1 && mediaChannel.buy == 0) {
            // A null or empty user name sends the user to login with a long toast (duration 1).
            // Any other name goes straight to purchase.
            String userName = JniApi.getAppSetting(JniApi.ptr_Customize(), "tool_auth_UserName");
            if (userName == null || userName.length() == 0) {
                Toast.makeText(getSherlockActivity(), getString(PrimaryResourceIds.login_required), 1).show();
                final Intent intent = new Intent(getSherlockActivity(), LoginActivity.class);
                this.startActivity(intent);
            }
            else {
                final Intent intent = new Intent(getSherlockActivity(), PurchaseActivity.class);
                this.startActivity(intent);
            }
            return;
        }

        final String channelId = mediaChannel.channel_id;

        final Intent intent = new Intent(getSherlockActivity(), ArticlesActivity.class);
        intent.putExtra("channelId", channelId);
        intent.putExtra("isPickerMode", pickerMode);
        this.startActivity(intent);
    }

    /**
     * Read by both refresh menu handlers; while true, they only show the toast.
     */
    boolean syncing = false;

    @Override
    public void onRefreshButtonClick(RefreshActionItem sender) {
        // The action-bar refresh button takes the same path as a category load, with progress
        // shown and the thread pool used.
        startRefresh();
    }
}
