/*
 * Shows one channel's articles beneath a header row holding the channel's title, description,
 * download count, creation date, and subscribe and download buttons. onViewCreated styles the list
 * and then calls setupView. setupView reads channelId and the cache flag from the public arguments
 * field, builds the header and the adapter, and starts a background load unless cache mode is on.
 * The list itself is read from ProviderDao by refreshArticles, and loadMore asks for further pages
 * of 25. Taps open ReaderActivity, pass the uuid to activeReader when that callback is set, or
 * send unpaid VIP articles to the login or purchase screen.
 */
package com.altatro.ting.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.ColorIds;
import com.altatro.ting.EudicApplication;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.R;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.io.model.MediaChannel;
import com.altatro.ting.ui.LoginActivity;
import com.altatro.ting.ui.PurchaseActivity;
import com.altatro.ting.ui.ReaderActivity;
import com.altatro.ting.ui.view.Refreshable;
import com.altatro.ting.ui.view.ArticleNavigator;
import com.altatro.ting.ui.view.ArticleListRefresher;
import com.altatro.ting.util.AppUtils;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Lists the articles of one channel below a channel header row, so list positions are one ahead of
 * indexes into articles. It also serves as the app-wide ArticleNavigator for stepping through
 * articles.
 */
public class ArticleListFragment extends SherlockListFragment implements
		View.OnClickListener, Refreshable, ArticleNavigator {

	/**
	 * When set, openArticle hands the chosen uuid to this callback and finishes the host activity
	 * instead of starting ReaderActivity. The field is static, so it outlives any single fragment,
	 * and onDestroy clears it no matter who set it.
	 */
	public static StringResultCallback activeReader = null;
	
	/**
	 * setupView reads this field instead of getArguments(). It must be assigned before
	 * onViewCreated runs; if it is still null then, setupView does nothing, so no header, adapter
	 * or load is set up.
	 */
	public Bundle arguments;

	/**
	 * Created in setupView only when a channelId is present. refreshArticles and loadMore call
	 * notifyDataSetChanged on it, so they must not run before that.
	 */
	ArticleListAdapter adapter;

	// data sets
	List<MediaArticle> articles = new ArrayList<MediaArticle>();

	// load-more footer view and channel header subscribe button
	View footerView;
	/**
	 * Sits in the channel header; updateSubscribeButton sets its selected state and label from
	 * channel.subscribe.
	 */
	private Button subscribeButton;

	// resources
	ListView listView;
	/**
	 * Loaded in setupView and again in reloadChannel. loadMore compares its article_count with the
	 * number of articles loaded so far.
	 */
	MediaChannel channel;
	/**
	 * The one spinner shared by showProgressDialog and dismissProgressDialog; showing a new one
	 * first dismisses the previous one.
	 */
	ProgressDialog progressDialog;
	ContentResolver resolver;

	String channelId;
	Activity activity;

	/**
	 * While true, the refresh menu item shows a busy toast instead of calling loadArticles.
	 */
	boolean downloading;
	/**
	 * True when the arguments carry any isCache string, even an empty one. It switches loading to
	 * cached articles and sets the empty-view text to the cache hint.
	 */
	boolean cacheMode;
	boolean loaded;
	/**
	 * When true, onListItemClick ignores taps on article rows.
	 */
	public boolean pickerMode;
	/**
	 * Set by refresh() so that the next refreshArticles swaps in the new list whatever its size,
	 * after which it is cleared.
	 */
	private boolean pendingRefresh = false;
	/**
	 * Guards loadMore against overlapping page requests; dismissProgressDialog and
	 * resetLoadingState clear it.
	 */
	boolean loadingMore;
	/**
	 * Set once the loaded list holds at least channel.article_count items.
	 */
	boolean allLoaded = false;

	/**
	 * onViewCreated reads this to choose the empty-channel hint, so a change only shows when the
	 * view is next created.
	 */
	boolean emptyChannel;

	// downloading status broadcast receiver
	private BroadcastReceiver downloadFinishReceiver = new ArticleReadReceiver(
			this);

	/**
	 * Registered in onCreate for the audio-download-finished broadcast and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver audioDownloadFinishReceiver = new ArticleListChannelReceiver(
			this);

	/**
	 * Listens for the VIP-purchased broadcast over the same lifetime as the other receivers.
	 */
	private BroadcastReceiver purchaseReceiver = new ArticleListReceiver(this);

	/**
	 * Starts one background load of page 0. It uses CacheArticlesTask only in cache mode for the
	 * channel with id "-10000", and ArticleRefreshTask otherwise. From Honeycomb on it runs on the
	 * thread pool rather than the serial default executor. A RejectedExecutionException is only
	 * logged, so that load is skipped without notice.
	 */
	@TargetApi(11)
	final void loadArticles() {
		try {
			if (cacheMode && channel.channel_id.equals("-10000")) {
				AsyncTask loadTask= new CacheArticlesTask(ArticleListFragment.this);
				if (AppUtils.hasHoneycomb()) {
					loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { 0 });
				}
				else {
					loadTask.execute(new Integer[] { 0 });
				}
			} else {
				AsyncTask loadTask = new ArticleRefreshTask(ArticleListFragment.this, (byte) 0);
				if (AppUtils.hasHoneycomb()) {
					loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { 0 });
				}
				else {
					loadTask.execute(new Integer[] { 0 });
				}
			}
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
		}
	}

	// uuid of the article after the given one; falls back to the first article
	@Override
	public final String nextArticleId(String uuid) {
		String nextUuid = null;

		// sniffing turns true at the matching article, so the next pass of the loop takes that
		// article's successor. uuid must not be null, since equals is called on it.
		boolean sniffing = false;
		for (MediaArticle article : articles) {
			if (sniffing == false) {
				sniffing = uuid.equals(article.uuid);
				continue;
			}
			nextUuid = article.uuid;
			break;
		}

		// Reached when uuid is the last article or is not in the list, so the result wraps to the
		// first. With A, B, C, the next of C is A; an empty list returns null.
		if (nextUuid == null && articles.size() > 0) {
			nextUuid = articles.get(0).uuid;
		}
		return nextUuid;
	}

	// uuid of the article before the given one; falls back to the last article
	@Override
	public final String previousArticleId(String uuid) {
		// last trails one article behind the scan, so it stays null only when the very first
		// article matches.
		String last = null;
		String nextUuid = null;
		for (MediaArticle article : articles) {
			nextUuid = article.uuid;
			if (uuid.equals(nextUuid)) {
				break;
			}
			last = nextUuid;
		}

		// With A, B, C, the previous of B is A, and the previous of A wraps to C. For an unknown
		// uuid the loop runs to the end and last is already C.
		if (last == null && articles.size() > 0) {
			last = articles.get(articles.size() - 1).uuid;
		}
		return last;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Receivers and the refresher registration are made here and undone in onDestroy, so they
		// stay live for the fragment's whole life, not only while it is visible.
		super.onCreate(savedInstanceState);
		this.resolver = getSherlockActivity().getContentResolver();
		LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(
				downloadFinishReceiver,
				new IntentFilter("com.altatro.article_download_finish"));
		LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(
				audioDownloadFinishReceiver,
				new IntentFilter(
						"com.altatro.article_audio_download_finish"));
		LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(purchaseReceiver,
				new IntentFilter("com.altatro.vip_purchased"));
		ArticleListRefresher.getInstance().register(this);
	}

	public final void setupView() {

		// With no arguments nothing is built. With arguments but no channelId, only the footer is
		// inflated and the navigator registered.
		if (arguments != null) {
			channelId = arguments.getString("channelId");
			// Any non-null isCache value, even an empty string, turns cache mode on.
			cacheMode = arguments.getString("isCache") != null;
			// onViewCreated ran before the arguments came, so the cache hint is set here.
			if (cacheMode)
				((TextView) listView.getEmptyView()).setText(getString(PrimaryResourceIds.empty_cache_hint));
			if (channelId != null) {
				channel = ProviderDao.getChannel(
						getSherlockActivity().getContentResolver(), channelId);

				// Formats create_time as year-month-day in the device's default time zone.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

				LayoutInflater activityInflater = getSherlockActivity()
						.getLayoutInflater();
				ViewGroup channelHeaderView = (ViewGroup) activityInflater
						.inflate(LayoutRes.channel_header_view, null, false);
				// The header is added as not selectable, so it cannot be clicked as an item but
				// still takes list position 0. Every article's position is therefore its index
				// plus one.
				listView.addHeaderView(channelHeaderView, null, false);

				TextView channelTitle = ((TextView) channelHeaderView
						.findViewById(R.id.channel_header_view_title));
				TextView channelDesc = ((TextView) channelHeaderView
						.findViewById(R.id.channel_header_view_description));
				TextView downloadCount = ((TextView) channelHeaderView
						.findViewById(R.id.channel_header_view_download_count));
				TextView createTime = ((TextView) channelHeaderView
						.findViewById(R.id.channel_header_view_create_time));
				channelTitle.setText(channel.name);

				if (channel.channel_description != null
						&& channel.channel_description.length() != 0) {
					channelDesc.setText(activity
							.getString(PrimaryResourceIds.channel_description_label)
							+ channel.channel_description);
				}
				downloadCount.setText(channel.downloads_count);
				createTime.setText(df.format(channel.create_time));
				subscribeButton = (Button) channelHeaderView
						.findViewById(R.id.channel_header_view_subscribe_button);
				updateSubscribeButton();
				subscribeButton.setOnClickListener(this);

				channelHeaderView
						.findViewById(R.id.channel_header_view_download_button)
						.setOnClickListener(this);

				// The swing-in animation wrapper is tried first. If wiring it throws, the plain
				// adapter is set, so the list still shows.
				adapter = new ArticleListAdapter(ArticleListFragment.this);
				try {
                    SwingRightInAnimationAdapter animationAdapter = new SwingRightInAnimationAdapter(adapter);
                    animationAdapter.setAbsListView(getListView());
                    getListView().setAdapter(animationAdapter);
                } catch (Exception e) {
                    setListAdapter(adapter);
                }
				// Fills the list from the local provider at once; for a non-cache channel,
				// loadArticles then fetches page 0 in the background.
				refreshArticles(false);
				setHasOptionsMenu(true);
				listView.setOnCreateContextMenuListener(this);

				if (!cacheMode) {
					loadArticles();
				}
			}

			footerView = getSherlockActivity().getLayoutInflater().inflate(
					LayoutRes.load_more_footer, null);

			EudicApplication app = (EudicApplication) getSherlockActivity()
					.getApplication();
			// Makes this fragment the application's articleNavigator. onDestroy resets it to null.
			app.articleNavigator = this;
		}

	}

	/**
	 * A subscribe value of 1 means subscribed; any other value shows the subscribe label.
	 * subscribeButton must already have been set by setupView.
	 */
	final void updateSubscribeButton() {
		if (channel.subscribe == 1) {
			subscribeButton.setSelected(true);
			subscribeButton.setText(getString(PrimaryResourceIds.subscribed_label));
		} else {
			subscribeButton.setSelected(false);
			subscribeButton.setText(getString(PrimaryResourceIds.subscribe_label));
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setBackgroundColor(0xffffffff);
		listView = getListView();

		// Sets the empty-view text from the flags as they stand now; setupView sets the cache hint
		// again once it has read the arguments.
		TextView empty = (TextView) listView.getEmptyView();
		if (cacheMode) {
			empty.setText(getString(PrimaryResourceIds.empty_cache_hint));
		} else if (emptyChannel) {
			empty.setText(getString(PrimaryResourceIds.empty_channel_hint));
		}

		ColorDrawable dw = new ColorDrawable(getResources().getColor(ColorIds.list_divider));
		listView.setDivider(dw);
		listView.setDividerHeight(2);

		// setupView uses listView, so it must come after the assignment above.
		setupView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.list_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The resolver is set here as well as in onCreate, so it is ready before onCreate runs.
		this.resolver = getSherlockActivity().getContentResolver();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu item 2 starts a reload unless a download is in progress; every item also goes on to
		// the superclass.
		switch (item.getItemId()) {
		case 2:
			if (downloading) {
				Toast.makeText(getSherlockActivity(),
						activity.getString(PrimaryResourceIds.refresh_busy_hint),
						Toast.LENGTH_SHORT).show();
			} else {
				loadArticles();
				Toast.makeText(getSherlockActivity(),
						activity.getString(PrimaryResourceIds.refresh_started_hint),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		EudicApplication app = (EudicApplication) getSherlockActivity()
				.getApplication();
		// Clears both the application navigator and the static activeReader, then undoes each
		// registration made in onCreate.
		app.articleNavigator = null;
		ArticleListFragment.activeReader = null;
		LocalBroadcastManager.getInstance(getSherlockActivity()).unregisterReceiver(downloadFinishReceiver);
		LocalBroadcastManager.getInstance(getSherlockActivity()).unregisterReceiver(audioDownloadFinishReceiver);
		LocalBroadcastManager.getInstance(getSherlockActivity()).unregisterReceiver(purchaseReceiver);

		ArticleListRefresher.getInstance().unregister(this);

		super.onDestroy();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// menuInfo.position counts the header row, so the article index is position minus one;
		// position 3 gives articles[2]. Item id 1 reads remove or download depending on isCached.
		int index = -1;
		if (v != footerView) {
			index = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
			if (articles.size() > index - 1) {
				MediaArticle article = articles.get(index - 1);
				if (article.isCached()) {
					menu.add(0, 1, 0, activity.getString(PrimaryResourceIds.remove_download_action));
				} else {
					menu.add(0, 1, 0, activity.getString(PrimaryResourceIds.download_action));
				}
			}
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// Item 1 maps the row back to its article the same way, position minus one, and toggles
		// its cache. A position past the end of the list just falls through to the superclass.
		if (item.getItemId() == 1) {
			int index = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
			if (articles.size() <= index - 1) {
				return super.onContextItemSelected(item);
			}

			MediaArticle article = articles.get(index - 1);
			toggleArticleCache(article);
		}
		return super.onContextItemSelected(item);
	}

	void toggleArticleCache(MediaArticle article) {
		// A cached article has its download cleared and the list reloaded; if the reload leaves
		// the list empty, the host activity is finished.
		if (article.isCached()) {
			ProviderDao.clearArticleDownload(getSherlockActivity()
					.getContentResolver(), article);
			refreshArticles(true);
			if (articles.size() == 0) {
				getSherlockActivity().finish();
			}
		} else {
			// Holds the number of downloads newly queued. A non-zero count is passed to
			// notifySubscribeDownload.
			int articleDownloadQueued = ProviderDao
					.markArticleForDownload(resolver, article.uuid);
			if (articleDownloadQueued != 0) {
				EudicApplication.notifySubscribeDownload(
						getSherlockActivity(), articleDownloadQueued);
			} else {
				// Nothing new was queued. A toast says whether text and audio are both already
				// downloaded or a download is already pending, and only the pending case calls
				// notifySubscribeDownload with 0.
				if (article.audio_downloaded == 1 && article.downloaded == 1) {
					Toast.makeText(getSherlockActivity(),
							activity.getString(PrimaryResourceIds.article_already_downloaded),
							Toast.LENGTH_SHORT).show();
				} else if (article.need_download == 1) {
					Toast.makeText(getSherlockActivity(),
							activity.getString(PrimaryResourceIds.article_download_pending),
							Toast.LENGTH_SHORT).show();
					EudicApplication.notifySubscribeDownload(
							getSherlockActivity(), 0);
				}
			}
		}
	}

	private void downloadChannel() {
		// Passes the queued count on even when it is zero, then shows a toast if nothing was
		// queued. This repeats the download-button branch of onClick but skips the login check.
		int articleDownloadQueued = ProviderDao.markChannelArticlesForDownload(
				resolver, channelId);
		EudicApplication.notifySubscribeDownload(getSherlockActivity(),
				articleDownloadQueued);
		if (articleDownloadQueued == 0) {
			Toast.makeText(getSherlockActivity(),
					activity.getString(PrimaryResourceIds.channel_nothing_to_download),
					Toast.LENGTH_SHORT).show();
		}
	}

	void reloadChannel() {
		// Re-reads the channel from the provider so that the subscribe button and the rebuilt
		// options menu match its current state.
		channel = ProviderDao.getChannel(resolver, channelId);
		updateSubscribeButton();
		getSherlockActivity().invalidateOptionsMenu();
	}

	/**
	 * Confirmation dialog; the positive, negative and cancel actions each go to a separate
	 * listener object that holds this fragment.
	 */
	private void showDeleteDialog() {
		AlertDialog dlg = new AlertDialog.Builder(getSherlockActivity())
				.create();
		dlg.setTitle(getString(PrimaryResourceIds.dialog_title));
		dlg.setMessage(getString(PrimaryResourceIds.download_dialog_message));
		dlg.setButton(DialogInterface.BUTTON_POSITIVE,
				getString(PrimaryResourceIds.download_action),
				new ArticleListClearClick(this));
		dlg.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(PrimaryResourceIds.cancel_action),
				new ArticleListDownloadClick(this));
		dlg.setOnCancelListener(new ArticleListDownloadCancel(
				ArticleListFragment.this));
		dlg.show();
	}

	/**
	 * Dialog built like showDeleteDialog, with the cancel-subscription message and its own three
	 * listener objects.
	 */
	private void showCancelSubscriptionDialog() {
		AlertDialog dlg = new AlertDialog.Builder(getSherlockActivity())
				.create();
		dlg.setTitle(getString(PrimaryResourceIds.dialog_title));
		dlg.setMessage(getString(PrimaryResourceIds.cancel_subscription_message));
		dlg.setButton(DialogInterface.BUTTON_POSITIVE,
				getString(PrimaryResourceIds.cancel_subscription_action),
				new ArticleListUndownloadClick(this));
		dlg.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(PrimaryResourceIds.cancel_action),
				new KeepSubscriptionClickListener(this));
		dlg.setOnCancelListener(new ArticleListUndownloadCancel(
				ArticleListFragment.this));
		dlg.show();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Any exception, including one from an out-of-range position, is swallowed, so a failing
		// tap does nothing.
		try {
			if (v == footerView) {
				l.setSelected(false);
			} else {
				if (!pickerMode) {
					// Position minus one skips the channel header row.
					MediaArticle article = (MediaArticle) articles
							.get(position - 1);
					/** 判断是否是VIP文章 */
					if (article.article_type == 1 && article.buy == 0) {
						// A missing or empty stored user name sends the user to login with a
						// toast; otherwise to the purchase screen. In either case the article is
						// not opened.
						String user = JniApi.getAppSetting(
								JniApi.ptr_Customize(),
								"tool_auth_UserName");
						if (user == null || user.length() == 0) {
							Toast.makeText(
									getSherlockActivity(),
									getString(PrimaryResourceIds.vip_login_required),
									Toast.LENGTH_LONG).show();
							startActivity(new Intent(
									getSherlockActivity(),
									LoginActivity.class));
						} else
							startActivity(new Intent(getSherlockActivity(),
									PurchaseActivity.class));
					} else {
						openArticle(article.uuid, false);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * With activeReader set, the list acts as a picker: it returns the uuid and closes. Otherwise
	 * it opens ReaderActivity with articleId, and adds auto=true only when autoStart is set.
	 */
	final void openArticle(String uuid, boolean autoStart) {
		if (activeReader != null) {
			activeReader.onResult(uuid);
			getSherlockActivity().finish();
		} else {
			SherlockFragmentActivity a = getSherlockActivity();
			Intent i = new Intent(a, ReaderActivity.class);
			if (autoStart) {
				i.putExtra("auto", true);
			}
			i.putExtra("articleId", uuid);
			startActivity(i);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.channel_header_view_subscribe_button) {

			// Both header buttons require a stored user id; without one, the login screen opens
			// with a toast and the handler returns.
			String uid = JniApi.getAppSetting(JniApi.ptr_Customize(),
					"tool_auth_UserId");
			if (uid == null || uid.equals("")) {
				startActivity(new Intent(getSherlockActivity(),
						LoginActivity.class));
				Toast.makeText(getSherlockActivity(),
						activity.getString(PrimaryResourceIds.subscribe_login_required),
						Toast.LENGTH_LONG).show();
				return;
			}

			// The spinner goes up before the subscribe task starts and cannot be cancelled by the
			// user; dismissProgressDialog is the call that takes it down.
			showProgressDialog();
			SubscribeTask task = new SubscribeTask(ArticleListFragment.this, (byte) 0);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new Void[] { null });
			} else {
				task.execute(new Void[] { null });
			}

		} else if (v.getId() == R.id.channel_header_view_download_button) {

			String user = JniApi.getAppSetting(JniApi.ptr_Customize(),
					"tool_auth_UserId");
			if (user == null || user.equals("")) {
				startActivity(new Intent(getSherlockActivity(),
						LoginActivity.class));
				Toast.makeText(getSherlockActivity(),
						activity.getString(PrimaryResourceIds.download_login_required),
						Toast.LENGTH_LONG).show();
				return;
			}

			// Same queue-and-notify steps as downloadChannel, run here after the login check.
			int articleDownloadQueued = ProviderDao.markChannelArticlesForDownload(
					resolver, channelId);
			EudicApplication.notifySubscribeDownload(getSherlockActivity(),
					articleDownloadQueued);
			if (articleDownloadQueued == 0) {
				Toast.makeText(getSherlockActivity(),
						activity.getString(PrimaryResourceIds.channel_nothing_to_download),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public final void showArticleMenu(final MediaArticle article) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// The second entry's label depends on whether both text and audio are downloaded; the
		// choice is handled by ArticleActionClickListener along with the article.
		boolean downloaded = article.downloaded == 1
				&& article.audio_downloaded == 1;
		String items[];
		if (downloaded) {
			items = new String[] { activity.getString(PrimaryResourceIds.article_menu_first),
					activity.getString(PrimaryResourceIds.article_menu_downloaded) };
		} else {
			items = new String[] { activity.getString(PrimaryResourceIds.article_menu_first),
					activity.getString(PrimaryResourceIds.article_menu_not_downloaded) };
		}

		builder.setItems(items, new ArticleActionClickListener(this, article));
		builder.show();
	}

	public final void loadMore() {
		int nextPage;
		// An empty list requests nothing.
		int count = articles.size();
		// loadingMore blocks repeat requests until the page task ends (dismissProgressDialog).
		if (count != 0 && !loadingMore) {
			loadingMore = true;
			if (channel.article_count > count) {
				// Pages hold 25 articles: with 50 loaded and article_count at 80, nextPage is 50 /
				// 25 = 2. This task runs on the default executor, unlike loadArticles.
				nextPage = count / 25;

				ArticleLoadMoreTask task = new ArticleLoadMoreTask(ArticleListFragment.this, (byte) 0);
				task.execute(new Integer[] { nextPage });
			} else {
				allLoaded = true;
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Cache mode reads through getCachedArticlesInChannel; otherwise getArticlesInChannel is used. The
	 * list is swapped only when asked, when it is empty, or when its size changed. A same-sized
	 * update with askForUpdate false is therefore not shown. The adapter must already be set.
	 */
	public final void refreshArticles(boolean askForUpdate) {
		List<MediaArticle> newArticles;
		if (cacheMode) {
			newArticles = ProviderDao.getCachedArticlesInChannel(resolver, channelId);
		} else {
			newArticles = ProviderDao.getArticlesInChannel(resolver, channelId);
		}
		// loaded is set even when the list is left unchanged.
		loaded = true;

		// A missing or empty current list is always replaced, so the first call after setupView
		// fills the list.
		if (askForUpdate || articles == null || articles.size() == 0
				|| articles.size() != newArticles.size()) {
			articles = newArticles;
			adapter.notifyDataSetChanged();
		}

		// refresh() also passes true, so on that path both blocks run and the adapter is notified
		// twice.
		if (pendingRefresh) {
			articles = newArticles;
			adapter.notifyDataSetChanged();
			pendingRefresh = false;
		}
	}

	/**
	 * Ends a subscribe or page request: dismisses the spinner if one is up and ends loadingMore.
	 */
	static void dismissProgressDialog(ArticleListFragment f) {
		// Static and given the fragment, so callers holding only a fragment reference can end a
		// request.
		if (f.progressDialog != null) {
			f.progressDialog.dismiss();
		}
		f.loadingMore = false;
	}

	/**
	 * After a failed load: drops the footer row, so the empty view can show, and ends loadingMore.
	 */
	static void resetLoadingState(ArticleListFragment f) {
		// Only the flag is set here; the empty-view text changes when onViewCreated next reads it.
		f.emptyChannel = true;
		f.loadingMore = false;
	}

	public final void showProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(getSherlockActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(PrimaryResourceIds.subscribe_progress_message));
		progressDialog.setIndeterminate(true);
		// Not cancelable, so the spinner stays until dismissProgressDialog runs.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public final void refresh() {
		pendingRefresh = true;
		try {
			refreshArticles(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
