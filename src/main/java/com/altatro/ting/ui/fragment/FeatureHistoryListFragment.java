/*
 * Shows the featured articles stored in the content provider as a list with a swing-in animation,
 * pages in more through background tasks, and lets the user open, download or clear the cache of
 * each article. reloadArticles rebuilds the adapter from ProviderDao, starts LoadArticlesTask for
 * page 0 and makes this fragment the application's article navigator. refreshList later swaps in
 * provider data when the list changed. loadMore hands the next page number to
 * RecommendedLoadMoreTask, guarded by loadingMore. Three local receivers are helper classes that
 * receive this fragment; they are registered in onCreate and removed in onDestroy.
 */
package com.altatro.ting.ui.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.ColorIds;
import com.altatro.ting.EudicApplication;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.ui.LoginActivity;
import com.altatro.ting.ui.PurchaseActivity;
import com.altatro.ting.ui.ReaderActivity;
import com.altatro.ting.ui.view.ArticleNavigator;
import com.altatro.ting.util.AppUtils;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Paged list of featured articles. Items can be opened, or downloaded or have their cache cleared.
 * As ArticleNavigator it maps a uuid to its neighbours in articles.
 */
public class FeatureHistoryListFragment extends SherlockListFragment implements ArticleNavigator{

	/**
	 * Static, so the last requested page is shared by every instance; onCreate resets it to 0, and
	 * loadMore treats 0 as not yet derived.
	 */
	public static int pageNumber = 0;
	HistoryListAdapter adapter;
	List<MediaArticle> articles = new ArrayList<MediaArticle>();
	/**
	 * isEmptyFavorite and loadFailed choose the empty-view text in onViewCreated, with
	 * isEmptyFavorite taking precedence.
	 */
	boolean isEmptyFavorite;
	boolean dataLoaded;
	View footerView;
	ListView listView;
	boolean loadFailed;
	/**
	 * Set when a page request starts; loadMore ignores calls while it is true.
	 */
	boolean loadingMore;
	/**
	 * Total featured articles in the provider as counted by reloadArticles; 0 shows the
	 * no-articles toast.
	 */
	private int articleCount;
	boolean autoLoadPending;
	boolean allLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		pageNumber = 0;
		LocalBroadcastManager.getInstance(
				getSherlockActivity()).registerReceiver(
				historyReceiver, new IntentFilter(
						"com.altatro.feature.history"));
		
		LocalBroadcastManager.getInstance(
				getSherlockActivity()).registerReceiver(
				audioDownloadReceiver, new IntentFilter(
						"com.altatro.article_audio_download_finish"));
		LocalBroadcastManager.getInstance(
				getSherlockActivity()).registerReceiver(
				historyEmptyReceiver, new IntentFilter(
						"com.altatro.feature.history_empty"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.fragment_history_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setBackgroundColor(Color.WHITE);
		listView = getListView();
		// The list's empty view is cast to a TextView; its layout text stays unless one of the two
		// flags is set.
		TextView textView = (TextView) listView.getEmptyView();
		if (isEmptyFavorite) {
			textView.setText(getString(PrimaryResourceIds.empty_favorite));
		} else if (loadFailed) {
			textView.setText(getString(PrimaryResourceIds.load_failed));
		}
		ColorDrawable divider = new ColorDrawable(getResources().getColor(
				ColorIds.divider));
		listView.setDivider(divider);
		listView.setDividerHeight(2);
		listView.setOnCreateContextMenuListener(this);
		// Inflated without a parent; list clicks and the context menu compare views against it so
		// the footer is never treated as an article.
		footerView = getSherlockActivity().getLayoutInflater().inflate(
				LayoutRes.list_footer, null);
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {
		try {
			if (view == footerView) {
				listView.setSelected(false);
			} else {
				// Positions are used as indexes into articles with no offset.
				MediaArticle article = articles.get(position);
				// A paid article (type 1) not yet bought needs a signed-in user. With no stored
				// user name the user is sent to log in, otherwise to the purchase screen.
				if(article.article_type == 1 && article.buy == 0){
					String userName = JniApi.getAppSetting(JniApi.ptr_Customize(), "tool_auth_UserName");
					if(userName==null||userName.length()==0){
						Toast.makeText(getSherlockActivity(), getString(PrimaryResourceIds.login_required), Toast.LENGTH_LONG).show();
						startActivity(new Intent(getSherlockActivity(),LoginActivity.class));
					}else 
						startActivity(new Intent(getSherlockActivity(),PurchaseActivity.class));
					return;
				}
				
				openReader(article.uuid, false);
			}
		} catch (Exception e) {
		}
	}

	final void openReader(String articleId, boolean isNew) {
		SherlockFragmentActivity activity = getSherlockActivity();
		Intent i = new Intent(activity, ReaderActivity.class);
		// The auto extra is added only when true, so otherwise the reader finds it absent rather
		// than false.
		if (isNew)
			i.putExtra("auto", isNew);
		i.putExtra("articleId", articleId);
		startActivity(i);
	}

	private BroadcastReceiver historyReceiver = new FeatureHistoryHideReceiver(this);

	private BroadcastReceiver audioDownloadReceiver = new HistoryReloadReceiver(this);
	
	private BroadcastReceiver historyEmptyReceiver = new FeatureHistoryShowReceiver(this);


	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(
				getSherlockActivity()).unregisterReceiver(historyReceiver);
		LocalBroadcastManager.getInstance(
				getSherlockActivity()).unregisterReceiver(audioDownloadReceiver);
		LocalBroadcastManager.getInstance(
				getSherlockActivity()).unregisterReceiver(historyEmptyReceiver);
		super.onDestroy();
	}

	public final void reloadArticles() {
		// The list is read synchronously on the calling thread; LoadArticlesTask for page 0 is
		// started afterwards.
		articles = ProviderDao.getFeaturedArticles(getSherlockActivity()
				.getContentResolver());
		articleCount = ProviderDao.countFeaturedArticles(getSherlockActivity()
				.getContentResolver());
		// With a count of 0 a toast is shown and dataLoaded keeps its previous value.
		if (articleCount == 0){
			Toast.makeText(getSherlockActivity(),
					getString(PrimaryResourceIds.no_articles), Toast.LENGTH_LONG)
					.show();
		}else{
			dataLoaded = true;
		}
		adapter = new HistoryListAdapter(this);
		// If the animation wrapper cannot be set up, the plain adapter is installed instead.
		try {
			SwingRightInAnimationAdapter animationAdapter = new SwingRightInAnimationAdapter(
					adapter);
			animationAdapter.setAbsListView(getListView());
			getListView().setAdapter(animationAdapter);
		} catch (Exception e) {
			setListAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		LoadArticlesTask loadArticlesTask = new LoadArticlesTask(this, (byte) 0);
		// From Honeycomb on, execute() runs tasks one at a time, so the thread pool is requested
		// explicitly to let this task run alongside others.
		if (AppUtils.hasHoneycomb()) {
			loadArticlesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Integer[] { 0 });
		} else
			loadArticlesTask.execute(new Integer[] { 0 });
		
		((EudicApplication) getSherlockActivity().getApplication()).articleNavigator = this;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void loadArticles() {
		// Starts the page-0 task alone, without reading the provider or rebuilding the adapter.
		LoadArticlesTask loadArticlesTask = new LoadArticlesTask(this, (byte) 0);
		if (AppUtils.hasHoneycomb()) {
			loadArticlesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Integer[] { 0 });
		} else
			loadArticlesTask.execute(new Integer[] { 0 });
	}

	// Returns the uuid following the given one, wrapping around to the first article.
	@Override
	public final String nextArticleId(String articleId) {
		// Returns the element after the match; a match on the last article or no match gives the
		// first, so for a, b, c: next(c) is a. Null only for an empty list; articleId must be
		// non-null.
		String ret = null;
		boolean next = false;
		ListIterator<MediaArticle> listIterator = articles.listIterator();
		while (listIterator.hasNext()) {
			String uuid = listIterator.next().uuid;
			if(next){
				ret = uuid;
				break;
			}
			if(articleId.equals(uuid)){
				next = true;
				continue;
			}
		}
		if(ret==null&&articles.size()>0){
			ret = articles.get(0).uuid;
		}
		return ret;
	}

	// Returns the uuid preceding the given one, wrapping around to the last article.
	@Override
	public final String previousArticleId(String articleId) {
		// Tracks the uuid just before the match; a match on the first article gives the last, and
		// an unknown id also ends on the last. Null only for an empty list.
		String ret = null;
		ListIterator<MediaArticle> listIterator = articles.listIterator();
		while (listIterator.hasNext()) {
			String uuid = listIterator.next().uuid;
			if(articleId.equals(uuid)){
				break;
			}
			ret = uuid;				
		}
		if(ret==null&&articles.size()>0){
			ret = articles.get(articles.size()-1).uuid;
		}
		return ret;
	}

	public final void refreshList(boolean useExistedData) {
		try {
			// Reads the provider on the calling thread and marks data as loaded even when nothing
			// is swapped in.
			List<MediaArticle> srcArticles = ProviderDao
					.getFeaturedArticles(getSherlockActivity()
							.getContentResolver());
			dataLoaded = true;
			// The new list is taken when forced, when the current one is null or empty, or when
			// the sizes differ. A change that keeps the size is applied only when useExistedData
			// is true. adapter must already exist, or the exception is only logged.
			if (useExistedData || articles == null || articles.size()==0 || articles.size() != srcArticles.size()) {// 数据库记录变动，传输给UI作修改
				articles = srcArticles;
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pages hold 25 articles. The first call derives the last loaded page from the list size: 50
	 * articles give page 1, and page 2 is requested. While loadingMore is true, further calls do
	 * nothing; an empty list never pages.
	 */
	public final void loadMore() {
		int size = articles.size();
		if (size != 0){
			if(!loadingMore){
				loadingMore = true;
				if(pageNumber == 0)
					pageNumber = (size - 1) / 25;
				RecommendedLoadMoreTask loadMoreTask = new RecommendedLoadMoreTask(this, (byte) 0);
				pageNumber++;
				loadMoreTask.execute(new Integer[] { pageNumber });
			}
		}
	}
	public final void showArticleOptions(final MediaArticle article) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		
		// The download label shows unless both the text and the audio are downloaded; in that case
		// the second item offers deletion.
		boolean unDownloaded = !(article.downloaded == 1 && article.audio_downloaded == 1);
		String downloadOrDeleteLabel = unDownloaded ? getSherlockActivity().getString(
				PrimaryResourceIds.option_download) : getSherlockActivity().getString(PrimaryResourceIds.option_delete);
		// Item 0 is open and item 1 is download or delete; HistoryItemDialogListener gets this
		// article and the chosen index.
		alertDialogBuilder.setItems(new String[] {
				getSherlockActivity().getString(PrimaryResourceIds.option_open), downloadOrDeleteLabel },
				new HistoryItemDialogListener(this, article));
		alertDialogBuilder.show();
	}
	void handleArticleAction(final MediaArticle article) {
		// A cached article has its download cleared and the list is forced to reload. The host
		// activity finishes if no articles remain.
		if (article.isCached()) {
			ProviderDao.clearArticleDownload(getSherlockActivity()
					.getContentResolver(), article);
			refreshList(true);
			if (articles.size() == 0){
				getSherlockActivity().finish();
			}
		} else {
			// A non-zero result from markArticleForDownload is passed on as the download
			// notification value.
			int ret = ProviderDao.markArticleForDownload(getSherlockActivity()
					.getContentResolver(), article.uuid);
			if (ret != 0)
			{
				EudicApplication.notifySubscribeDownload(getSherlockActivity(), ret);
			}else if (article.audio_downloaded != 1 || article.downloaded != 1)
			{
				// When nothing was marked and the article is not fully downloaded, a download
				// starts only if need_download is 1; otherwise the call returns with no message.
				if (article.need_download!=1)
					return;
				Toast.makeText(getSherlockActivity(),
						getSherlockActivity().getString(PrimaryResourceIds.download_started),
						Toast.LENGTH_SHORT).show();
				EudicApplication.notifySubscribeDownload(getSherlockActivity(), 0);
			}else {
				// Both text and audio are already downloaded, so only a toast is shown.
				Toast.makeText(getSherlockActivity(),
						getSherlockActivity().getString(PrimaryResourceIds.already_downloaded),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override 
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    if (v != footerView){
			AdapterView.AdapterContextMenuInfo info = ((AdapterView.AdapterContextMenuInfo) menuInfo);
			int position = info.position;
			// Positions with no article get no menu item.
			if (articles.size() > position)
			{
			    // Both labels use item id 1 in group 0; onContextItemSelected matches that id and
			    // handleArticleAction decides by isCached.
			    if (articles.get(position).isCached())
			    	menu.add(0, 1, 0,getSherlockActivity().getString(PrimaryResourceIds.menu_delete_cache));
			    else
			    	menu.add(0, 1, 0,getSherlockActivity().getString(PrimaryResourceIds.menu_download));
			}
	    }	   
	    super.onCreateContextMenu(menu, v, menuInfo);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
        // Only item 1 is handled here, after checking the position against articles; the event
        // still goes on to the superclass.
        if (item.getItemId() == 1)
        {
        	AdapterView.AdapterContextMenuInfo info = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo());
        	int position = info.position;
        	if (articles.size() > position)
			{
        		handleArticleAction(articles.get(position));
			}
        }
	    return super.onContextItemSelected(item);
	}
}
