/*
 * Lists channel categories followed by two fixed entries for channel history and feature history,
 * and opens the matching screen on a tap. Categories load in onActivityCreated; a
 * CategoryChangeObserver holding this fragment watches the category URI and its descendants from
 * onAttach to onDetach. When the app language is zh, it queries the provider directly, filtered by
 * the category_language resource and ordered by category_order, and falls back to rows tagged zh
 * when that yields none. Other languages use ProviderDao.getAllCategories.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.altatro.ting.ColorIds;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.ChannelCategory;
import com.altatro.ting.provider.CategoryContract;
import com.altatro.ting.ui.ChannelHistoryActivity;
import com.altatro.ting.ui.ChannelsActivity;
import com.altatro.ting.ui.FeatureHistoryListActivity;

import java.sql.Date;
import java.util.ArrayList;

public class CategoryListFragment extends SherlockListFragment {

	public BaseAdapter adapter;
	/**
	 * Passed to ChannelsActivity as the isPickerMode extra.
	 */
	public boolean pickerMode;

	/**
	 * Replaced as a whole on each loadCategories, with the two fixed entries last. It is indexed
	 * directly by list position, since this list has no header row.
	 */
	public ArrayList categories = new ArrayList<ChannelCategory>();
	/**
	 * The Handler is created on the thread that builds the fragment, so change callbacks are
	 * posted to that thread's looper.
	 */
	private final ContentObserver contentObserver = new CategoryChangeObserver(
			this, new Handler());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected final void loadCategories() {
		ContentResolver cr = getSherlockActivity().getContentResolver();
		if ("zh".equals(getSherlockActivity().getString(PrimaryResourceIds.app_language))) {
			String categoryLanguage = getString(PrimaryResourceIds.category_language);
			ArrayList categoryList = new ArrayList<ChannelCategory>();
			// The language goes in as a bound ? parameter; rows come back in ascending
			// category_order.
			Cursor data = cr.query(CategoryContract.CONTENT_URI,
					ChannelCategory.CategoryQuery.PROJECTION, "category_language=?", new String[]{
					categoryLanguage  }, "category_order ASC");

			if (data != null && data.moveToFirst()) {
				do {
					ChannelCategory category = new ChannelCategory();
					category.id = data.getString(ChannelCategory.CategoryQuery.CATEGORY_ID);
					// Both timestamps are read as long milliseconds into java.sql.Date values.
					category.lastupdatetime = new Date(
							data.getLong(ChannelCategory.CategoryQuery.LASTUPDATETIME));
					category.name = data.getString(ChannelCategory.CategoryQuery.NAME);
					category.img = data.getString(ChannelCategory.CategoryQuery.IMG);
					category.createtime = new Date(
							data.getLong(ChannelCategory.CategoryQuery.CREATETIME));
					category.state = data.getInt(ChannelCategory.CategoryQuery.STATE);
					category.order = data.getInt(ChannelCategory.CategoryQuery.ORDER);
					category.description = data
							.getString(ChannelCategory.CategoryQuery.DESCRIPTION);
					categoryList.add(category);

				} while (data.moveToNext());
			} else {
				// Reached when there is no cursor or no row for the resource's language: the first
				// cursor is closed and the query retried with the language fixed to zh.
				if (data != null)
					data.close();
				data = cr.query(CategoryContract.CONTENT_URI,
						ChannelCategory.CategoryQuery.PROJECTION, "category_language=?", new String[]{
						 "zh"  }, "category_order ASC");
				if (data != null && data.moveToFirst()) {
					do {
						ChannelCategory category = new ChannelCategory();
						category.id = data
								.getString(ChannelCategory.CategoryQuery.CATEGORY_ID);
						category.lastupdatetime = new Date(
								data.getLong(ChannelCategory.CategoryQuery.LASTUPDATETIME));
						category.name = data.getString(ChannelCategory.CategoryQuery.NAME);
						category.img = data.getString(ChannelCategory.CategoryQuery.IMG);
						category.createtime = new Date(
								data.getLong(ChannelCategory.CategoryQuery.CREATETIME));
						category.state = data.getInt(ChannelCategory.CategoryQuery.STATE);
						category.order = data.getInt(ChannelCategory.CategoryQuery.ORDER);
						category.description = data
								.getString(ChannelCategory.CategoryQuery.DESCRIPTION);
						categoryList.add(category);

					} while (data.moveToNext());
				}
			}
			// Closes whichever cursor is current: the first one when it had rows, the fallback one
			// otherwise.
			if (data != null)
				data.close();
			categories = categoryList;
		} else {
			categories = ProviderDao
					.getAllCategories(cr);
		}

		// The fixed ids -1024 and -1025 are matched in onListItemClick to open the history
		// screens. They are appended after the real categories, so they always appear last.
		ChannelCategory historyCategory = new ChannelCategory();
		historyCategory.id = "-1024";
		historyCategory.description = getString(PrimaryResourceIds.channel_history_description);
		historyCategory.name = getString(PrimaryResourceIds.channel_history_name);
		categories.add(historyCategory);

		ChannelCategory featureCategory = new ChannelCategory();
		featureCategory.id = "-1025";
		featureCategory.description = getString(PrimaryResourceIds.feature_history_description);
		featureCategory.name = getString(PrimaryResourceIds.feature_history_name);
		categories.add(featureCategory);

		// The first call creates and sets the adapter; later calls only notify it, since
		// categories has been replaced in place of the list it reads.
		if (adapter == null) {
			adapter = new CategoryListAdapter(this);
			setListAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.setBackgroundColor(0xffffffff);
		ListView listView = getListView();
		ColorDrawable dw = new ColorDrawable(getResources().getColor(ColorIds.list_divider));
		listView.setDivider(dw);
		listView.setDividerHeight(2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.list_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading needs the activity's resolver and strings, so it runs here rather than in
		// onCreate.
		loadCategories();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// notifyForDescendants is true, so changes to any URI under the category URI also reach
		// the observer.
		activity.getContentResolver().registerContentObserver(
				CategoryContract.CONTENT_URI, true, contentObserver);
	}
	
	@Override
	public void onDetach() {
		// Unregisters before super.onDetach, while the activity can still be reached.
		getSherlockActivity().getContentResolver().unregisterContentObserver(
				contentObserver);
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
	public void onListItemClick(ListView l, View v, int position, long id) {
		// No header row, so the position indexes categories directly.
		String categoryId = ((ChannelCategory) (categories.get(position))).id;
		if (categoryId.equals("-1024")) {
			startActivity(new Intent(getSherlockActivity(),
					ChannelHistoryActivity.class));
		} else if (categoryId.equals("-1025")) {
			startActivity(new Intent(getSherlockActivity(),
					FeatureHistoryListActivity.class));
		} else {
			String lang = (String) getString(PrimaryResourceIds.app_language);
			if ("zh".equals(lang)) {
				// For zh, the last three characters of the id are dropped before it is passed on;
				// an id of length 8 keeps its first 5 characters.
				categoryId = categoryId.substring(0, categoryId.length() - 3);
			}
			Intent intent = new Intent(getSherlockActivity(),
					ChannelsActivity.class);
			intent.putExtra("categoryId", categoryId);
			intent.putExtra("isPickerMode", pickerMode);
			startActivity(intent);
		}
	}

}
