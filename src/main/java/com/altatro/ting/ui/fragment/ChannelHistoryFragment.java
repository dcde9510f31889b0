/*
 * Shows the reading history in a slide-to-remove list, loaded by LoadHistoryTask when the view is
 * created and again on each refresh call. The articles list is the shared state. The navigator
 * methods step through it with wrap-around, and row removal, the clear-all menu item and the cache
 * dialog all take items from it. Single-row and cache deletions go through a confirm dialog whose
 * listeners are built with this fragment. The menu's clear-all entry skips the dialog and hands
 * the whole list to MarkArticlesUnreadTask.
 */
package com.altatro.ting.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.EudicApplication;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ViewIds;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.ui.ArticlesActivity;
import com.altatro.ting.ui.ReaderActivity;
import com.altatro.ting.ui.view.OnItemRemoveListener;
import com.altatro.ting.ui.view.Refreshable;
import com.altatro.ting.ui.view.SlideCutListView;
import com.altatro.ting.ui.view.ArticleNavigator;
import com.altatro.ting.ui.view.ArticleListRefresher;

import java.util.ArrayList;

/**
 * Shows the reading history with slide-to-remove rows. It also acts as the application's
 * articleNavigator, stepping to the next or previous article in this list.
 */
public class ChannelHistoryFragment extends SherlockFragment implements Refreshable, ArticleNavigator,
        OnItemRemoveListener {
    /**
     * Raw list of ArticleItem objects in display order. The navigator methods cast its elements
     * and depend on that order.
     */
    ArrayList articles = new ArrayList();

    ProgressDialog progressDialog;

    HistoryAdapter historyAdapter;

    View emptyView;

    SlideCutListView listView;

    /**
     * Raised by refresh just before a reload task starts; the view-creation load leaves it as it
     * is.
     */
    boolean reloadRequested = false;

    boolean loaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registers this Refreshable with ArticleListRefresher; undone in onDestroy.
        ArticleListRefresher.getInstance().register(this);
        // Paired with the unregister calls in onDestroy. The application's articleNavigator field is
        // pointed at this fragment here and is never reset in this class.
        LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(downloadReceiver,
                new IntentFilter("com.altatro.article_audio_download_finish"));
        ((EudicApplication) this.getSherlockActivity().getApplication()).articleNavigator = this;
    }

    private BroadcastReceiver downloadReceiver = new ChannelChangeReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.channel_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyView = (View) view.findViewById(ViewIds.history_empty_view);
        listView = (SlideCutListView) view.findViewById(ViewIds.history_list);
        // Swipe removals in the list come back to this fragment through confirmDeleteAt.
        listView.setOnItemRemoveListener(this);

        // Started after emptyView and listView are looked up, so both are set before the task
        // runs.
        new LoadHistoryTask(this).execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ArticleListRefresher.getInstance().unregister(this);
        LocalBroadcastManager.getInstance(getSherlockActivity()).unregisterReceiver(downloadReceiver);
    }

    @Override
    public final void refresh() {
        try {
            // The flag is raised before the task is created, so it is already true when the task
            // begins.
            reloadRequested = true;
            new LoadHistoryTask(this).execute();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2:
                // Menu item 2 marks every listed article at once without a confirm dialog. Nothing
                // happens on an empty or null list.
                if (articles != null && !articles.isEmpty())
                    deleteArticles(articles);
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    void deleteArticles(ArrayList articles) {
        try {
            // Any exception from starting the task is printed and swallowed.
            new MarkArticlesUnreadTask(this).execute(articles);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // uuid of the article after the given one, or the first one
    @Override
    public final String nextArticleId(String uuid) {
        // Example with articles a, b, c: next of a is b, while next of c wraps to a and an unknown
        // uuid also gives a. An empty list gives null, and a null uuid throws inside the try and
        // returns null.
        String result = null;
        try {
            boolean earlier = false;
            for (ArticleItem one : (ArrayList<ArticleItem>) articles) {
                String vUUID = one.article.uuid;
                // earlier is set on the match, so the loop takes the element after it on the
                // following pass.
                if (earlier) {
                    result = vUUID;
                    break;
                }
                if (uuid.equals(vUUID)) {
                    earlier = true;
                }
            }
            if (result == null && articles.size() > 0) {
                result = ((ArticleItem) articles.get(0)).article.uuid;
            }
        }
        catch (Exception e) {
            return null;
        }
        return result;
    }

    // uuid of the article before the given one, or the last one
    @Override
    public final String previousArticleId(String uuid) {
        // Example with a, b, c: previous of c is b, while previous of a has no earlier element and
        // wraps to c, and an unknown uuid also gives c. An empty list or a null uuid gives null.
        String result = null;
        try {
            String earlier = null;
            for (ArticleItem one : (ArrayList<ArticleItem>) articles) {
                String vUUID = one.article.uuid;
                if (uuid.equals(vUUID)) {
                    result = earlier;
                    break;
                }
                earlier = vUUID;
            }
            if (result == null && articles.size() > 0) {
                result = ((ArticleItem) articles.get(articles.size() - 1)).article.uuid;
            }
        }
        catch (Exception e) {
        }
        return result;
    }

    @Override
    public final void confirmDeleteAt(int position) {
        // Only the upper bound is checked. The single article is wrapped in a new list so
        // confirmDelete can take one or many.
        if (articles != null && position < articles.size()) {
            ArrayList deleteArticles = new ArrayList();
            deleteArticles.add(articles.get(position));
            confirmDelete(deleteArticles);
        }
    }

    public final void confirmDelete(final ArrayList articles) {
        // The positive button gets the articles; the negative button and a back-cancel each get a
        // listener built with this fragment.
        final AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity()).create();
        dialog.setTitle(getString(PrimaryResourceIds.confirm_title));
        dialog.setMessage(getString(PrimaryResourceIds.confirm_delete_message));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(PrimaryResourceIds.confirm),
                new DeleteArticlesConfirmListener(this, articles));

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(PrimaryResourceIds.cancel),
                new ResetListClickListener(this));

        dialog.setOnCancelListener(new ResetListCancelListener(this));

        dialog.show();
    }

    void openReader(final String uuid, final boolean auto) {
        try {
            final Intent intent = new Intent(getSherlockActivity(), ReaderActivity.class);
            // The auto extra is added only when true, so otherwise the reader finds it absent
            // rather than false.
            if (auto) {
                intent.putExtra("auto", true);
            }
            intent.putExtra("articleId", uuid);
            this.startActivity(intent);
            // reset runs only after startActivity returns; a failure skips it and is printed.
            listView.reset();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    void openChannel(final String channelId) {
        try {
            final Intent intent = new Intent(getSherlockActivity(), ArticlesActivity.class);
            intent.putExtra("channelId", channelId);
            this.startActivity(intent);
            listView.reset();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    void checkArticleDownload(MediaArticle article) {
        try {
            // The returned count picks the path. A nonzero count sends a download notice carrying
            // it; zero falls through to toasts based on the article's own flags.
            int leftDownload = ProviderDao.markArticleForDownload(getSherlockActivity().getContentResolver(),
                    article.uuid);
            if (leftDownload != 0) {
                EudicApplication.notifySubscribeDownload(getSherlockActivity(), leftDownload);
            } else {
                // With both downloaded flags at 1 there is nothing to fetch. Otherwise a
                // need_download of 1 shows the started toast and notifies with a count of 0, and
                // any other case shows nothing.
                if (article.audio_downloaded == 1 && article.downloaded == 1) {
                    Toast.makeText(getSherlockActivity(), getSherlockActivity().getString(PrimaryResourceIds.article_already_downloaded),
                            Toast.LENGTH_SHORT).show();
                } else if (article.need_download == 1) {
                    Toast.makeText(getSherlockActivity(), getSherlockActivity().getString(PrimaryResourceIds.article_download_started),
                            Toast.LENGTH_SHORT).show();
                    EudicApplication.notifySubscribeDownload(getSherlockActivity(), leftDownload);
                }

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void confirmDeleteCache(final ArrayList articles) {
        // Same dialog shape as confirmDelete but with the cache message. Its negative button and
        // cancel use the NoOp listeners, not the list-reset ones.
        final AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity()).create();
        dialog.setTitle(getString(PrimaryResourceIds.confirm_title));
        dialog.setMessage(getString(PrimaryResourceIds.confirm_delete_cache_message));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(PrimaryResourceIds.confirm),
                new DeleteCacheConfirmListener(this, articles));

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(PrimaryResourceIds.cancel),
                new NoOpClickListener(this));

        dialog.setOnCancelListener(new NoOpCancelListener(this));

        dialog.show();
    }
}
