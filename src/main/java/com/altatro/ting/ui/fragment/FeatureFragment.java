/*
 * Shows the home screen: a list whose non-selectable header holds a view pager, followed by rows
 * for subscribed channels and for home-page channels. loadData replaces articles, channels and
 * extraChannels from ProviderDao. While firstLoad is set, it also posts a FeatureUpdateRunnable to
 * the UI thread. Local broadcasts and a content observer on the channel provider trigger reloads;
 * all four receivers are registered in onCreate and removed, with the observer, in onDestroy. Taps
 * map list positions to channel screens or the purchase screen, and opening an article in the
 * reader makes this fragment the application's article navigator.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.altatro.ting.EudicApplication;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ViewIds;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.io.model.MediaChannel;
import com.altatro.ting.provider.ChannelContract;
import com.altatro.ting.ui.ArticlesActivity;
import com.altatro.ting.ui.CategoryListActivity;
import com.altatro.ting.ui.PurchaseActivity;
import com.altatro.ting.ui.ReaderActivity;
import com.altatro.ting.ui.view.CountIndicatorView;
import com.altatro.ting.ui.view.ArticleNavigator;
import com.altatro.ting.util.AppUtils;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Home screen fragment: a header pager plus a list of channels and subscribed channels. As
 * ArticleNavigator it maps an article uuid to its next or previous neighbour in articles.
 */
public class FeatureFragment extends SherlockFragment implements
		AdapterView.OnItemClickListener,ArticleNavigator {

	ListView listView;
	ViewPager viewPager;
	BaseAdapter adapter;
	CountIndicatorView countIndicatorView;
	GestureDetector gestureDetector;
	TextView titleView;
	private RelativeLayout headerLayout;
	FeaturePagerAdapter pagerAdapter;
	/**
	 * Home-page articles, replaced on every loadData; openArticle indexes it by pager position and
	 * the navigator methods walk it in order.
	 */
	ArrayList<MediaArticle> articles = new ArrayList<MediaArticle>();
	/**
	 * Home-page channels listed after the subscribed channels; onItemClick reaches them at an
	 * offset of getChannelCount() + 3.
	 */
	ArrayList<MediaChannel> extraChannels = new ArrayList<MediaChannel>();
	/**
	 * Channels with cache info; loadData fills in each one's unread count.
	 */
	ArrayList<MediaChannel> channels = new ArrayList<MediaChannel>();
	Handler handler = new Handler();
	/**
	 * Gates the UI refresh in loadData: it is cleared after one refresh, and only the read-finish,
	 * subscribe-update, sync-finish and purchase broadcasts set it again.
	 */
	boolean firstLoad = true;

	/**
	 * Opens the article at a pager position; positions at or past the end of articles are ignored.
	 * An "ad" article opens its source URL with an ACTION_VIEW intent, a "channel" article opens
	 * its channel's article list, and anything else, including a null action, opens the reader.
	 */
	void openArticle(int pos) {
		if (pos < articles.size()) {
			MediaArticle article = articles.get(pos);
			if (article.action!=null){
				if ("ad".equals(article.action)){
					try{
						String url = article.source_url;
						if (!(url.startsWith("http://")||url.startsWith("https://")))
							url="http://"+url;
						Uri uri = Uri.parse(url);
						if (uri!=null){
							startActivity(new Intent(Intent.ACTION_VIEW, uri));
							return;
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}else if ("channel".equals(article.action)){
					ContentResolver cr = getSherlockActivity().getContentResolver();
					// Resolves the channel from the article's channel_id and passes the channel's
					// own id to ArticlesActivity.
					MediaChannel ch = ProviderDao.getChannel(cr, article.channel_id);
					Intent articlesIntent = new Intent(getSherlockActivity(), ArticlesActivity.class);
					articlesIntent.putExtra("channelId",ch.channel_id);
					startActivity(articlesIntent);
					return;
				}
			}
			Intent i = new Intent(getSherlockActivity(), ReaderActivity.class);
			i.putExtra("articleId", article.uuid);
			startActivity(i);
			
			((EudicApplication) getSherlockActivity().getApplication()).articleNavigator = this;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers four local receivers; each is unregistered in onDestroy, so the two lists must
		// stay paired when one changes.
		super.onCreate(savedInstanceState);
		IntentFilter ifilter = new IntentFilter(
				"com.altatro.subscribe_article_read_finish");
		ifilter.addAction("com.altatro.subscribe_update");
		IntentFilter returnFilter = new IntentFilter(
				"com.altatro.sync_featrue_finish");
		returnFilter.addAction("com.altatro.vip_purchased");
		LocalBroadcastManager.getInstance(
				getSherlockActivity())
				.registerReceiver(syncFinishReceiver, returnFilter);
		LocalBroadcastManager.getInstance(
				getSherlockActivity())
				.registerReceiver(articleReadReceiver, ifilter);
		LocalBroadcastManager.getInstance(
				getSherlockActivity())
				.registerReceiver(subscribeClearReceiver,
						new IntentFilter("com.altatro.subscribe_clear"));
		LocalBroadcastManager.getInstance(
				getSherlockActivity())
				.registerReceiver(orientationReceiver, new IntentFilter("com.altatro.tabhost_orientation_update"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		try {
			// Rows whose view tag is a String are placeholders rather than channels; any other
			// tag, or none, is treated as a channel row.
			if (view.getTag() == null || view.getTag().getClass() != String.class) {
				int channelCount = getChannelCount();
				if (channels != null) {
					String id_str = null;
					MediaChannel channel = null;
					// Position 0 is the list header and channel rows start at 2. With three
					// channels, positions 2 to 4 map to channels 0 to 2, and position 6 maps to
					// extraChannels 0 via 6 - 3 - 3.
					if (pos - 2 < channelCount)
					{
						channel = channels.get(pos - 2);
						// A paid channel (type 1) that has not been bought (buy 0) leads to the
						// purchase screen instead of its articles.
						if (channel.type == 1 && channel.buy == 0) {
							startActivity(new Intent(getSherlockActivity(),
									PurchaseActivity.class));
							return;
						}
						id_str = channel.channel_id;
					} else
					{
						channel = extraChannels.get(pos - channelCount - 3);
						if (channel.type == 1 && channel.buy == 0) {
							startActivity(new Intent(getSherlockActivity(),
									PurchaseActivity.class));
							return;
						}
						id_str = channel.channel_id;
					}
					Intent i = new Intent(getSherlockActivity(),ArticlesActivity.class);
					i.putExtra("channelId",id_str);
					startActivity(i);
				}
			} else 
			{
				// Only the "empty_subscribe" placeholder reacts, opening the category list with
				// isPopView set; other String tags do nothing.
				if (view.getTag().toString().equals("empty_subscribe")) {
					Intent intent = new Intent(
							getSherlockActivity().getApplication(),
							CategoryListActivity.class);
					intent.putExtra("isPopView", true);
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BroadcastReceiver articleReadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Setting firstLoad makes the following loadData post a view update.
			firstLoad = true;
			loadData();
		}
	};
	
	private BroadcastReceiver orientationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateHeaderLayout();
		}
	};
	
	private BroadcastReceiver syncFinishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			firstLoad = true;
			loadData();
		}
	};
	private BroadcastReceiver subscribeClearReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// firstLoad is not set here, so loadData refreshes views only if an update was still
			// pending; the adapter is notified directly instead.
			loadData();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				listView.requestLayout();
			}
		}
	};

	/**
	 * Runs on the calling thread and needs an attached activity. Each channel costs one extra
	 * provider query for its new-article count. The view update is posted to the UI thread at most
	 * once per firstLoad.
	 */
	protected final void loadData() {
		ContentResolver contentResolver = getSherlockActivity()
				.getContentResolver();
		extraChannels = ProviderDao.getHomePageChannels(contentResolver);

		StringBuilder builder = new StringBuilder();
		if (articles != null) {
			for (MediaArticle article : articles) {
				builder.append(article.uuid);
			}
		}

		articles = ProviderDao.getHomePageArticles(contentResolver);
		channels = ProviderDao.getChannelsWithCacheInfo(contentResolver);
		for (MediaChannel channel : channels) {
			channel.unOpenArticleCount = ProviderDao.countNewArticles(getSherlockActivity()
					.getContentResolver(), channel);
		}
		
		if (firstLoad) {
			getSherlockActivity().runOnUiThread(new FeatureUpdateRunnable(this));
			firstLoad = false;
		}
	}

	private void refreshViews() {
		// Posts the same update as loadData, but without the firstLoad gate.
		getSherlockActivity().runOnUiThread(new FeatureUpdateRunnable(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.fragment_feature, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setBackgroundColor(Color.WHITE);
		listView = (ListView) view.findViewById(ViewIds.feature_list);
		listView.setDividerHeight(0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.setOnItemClickListener(this);
		// When a pager adapter already exists it is only notified. The header is built and added
		// to the list, and the first loadData runs, only when no pager adapter exists yet.
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		} else {
			headerLayout = (RelativeLayout) getSherlockActivity().getLayoutInflater()
					.inflate(LayoutRes.feature_header, null);
			viewPager = (ViewPager) headerLayout.findViewById(ViewIds.feature_pager);
			pagerAdapter = new FeaturePagerAdapter(this, getFragmentManager());
			gestureDetector = new GestureDetector(getActivity(),
					new FeatureGestureListener(this));
			titleView = (TextView) headerLayout.findViewById(ViewIds.feature_title);
			View.OnTouchListener gestureListener = new FeatureTouchListener(
					this);
			viewPager.setOnTouchListener(gestureListener);
			viewPager.setOnPageChangeListener(new FeaturePageChangeListener(this));
			View.OnClickListener clickListener = new FeatureClickListener(this);

			viewPager.setOnClickListener(clickListener);
			viewPager.setAdapter(pagerAdapter);
			updateHeaderLayout();
			countIndicatorView = (CountIndicatorView) headerLayout
					.findViewById(ViewIds.feature_indicator);
			countIndicatorView.setOnClickListener(new FeatureNextClickListener(
					this));
			// articles is still empty on first creation because loadData runs below, so a title is
			// set here only if articles was filled earlier.
			if (articles.size() > 0) {
				titleView.setText(articles.get(0).specialtitle);
			}
			// Passing false for isSelectable keeps the header from producing item clicks; it takes
			// list position 0.
			listView.addHeaderView(headerLayout, null, false);
			loadData();
		}
	}
	
	public final void updateHeaderLayout(){
		// Falls back to 480 when the screen width cannot be read; the header height stays fixed at
		// 270 pixels in either orientation.
		int ret = 480;
		try{
			ret = AppUtils.getScreenWidth(getActivity());
		}catch(Exception e){
			e.printStackTrace();
		}
		if (headerLayout!=null){
			headerLayout.setLayoutParams(new AbsListView.LayoutParams(ret,270));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Observes the channel content URI and its descendants; contentObserver is a field
		// initializer, so it exists before onAttach runs.
		getSherlockActivity().getContentResolver().registerContentObserver(
				ChannelContract.CONTENT_URI, true, contentObserver);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		// Removes the observer and all four receivers before super.onDestroy, while the fragment
		// is still attached to its host.
		getSherlockActivity().getContentResolver().unregisterContentObserver(
				contentObserver);
		LocalBroadcastManager.getInstance(
				getSherlockActivity())
				.unregisterReceiver(syncFinishReceiver);
		LocalBroadcastManager.getInstance(
				getSherlockActivity())
				.unregisterReceiver(articleReadReceiver);
		LocalBroadcastManager.getInstance(
				getSherlockActivity())
				.unregisterReceiver(subscribeClearReceiver);
		LocalBroadcastManager.getInstance(
				getSherlockActivity())
				.unregisterReceiver(orientationReceiver);
		super.onDestroy();
	}

	/**
	 * Never returns less than 1: an empty channel list still counts as one row, so with no
	 * channels extraChannels start at position 4 in onItemClick.
	 */
	public final int getChannelCount() {
		int ret = channels.size();
		return ret == 0 ? 1 : ret;
	}
	
	private final ContentObserver contentObserver = new FeatureContentObserver(
			this, new Handler());

	// Returns the uuid following the given one, wrapping around to the first article.
	@Override
	public final String nextArticleId(String articleId) {
		// Sets a flag on the match and returns the element after it. No match, or a match on the
		// last article, falls back to the first, so for a, b, c: next(b) is c, and next(c) and
		// next(x) are a. Returns null only when articles is empty; articleId must not be null.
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
		// Keeps the last uuid seen before the match. For a, b, c: previous(b) is a and previous(a)
		// is c, and an unknown id runs the whole list and also yields c. Returns null only when
		// articles is empty.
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
}
