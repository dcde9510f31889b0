/*
 * Builds one row per entry in the fragment's categories list, read at each call, binding name,
 * description and icon into a recycled or newly inflated row. Rows carry a CategoryViewHolder tag,
 * so a recycled view skips the view lookups, and a view without that tag is inflated afresh. Two
 * categories whose names match localized resource strings get bundled icons; the others load their
 * img through the shared image loader when one exists.
 */
package com.altatro.ting.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.io.model.ChannelCategory;
import com.altatro.ting.ui.TabManagerActivity;

public final class CategoryListAdapter extends BaseAdapter {
	final CategoryListFragment fragment;

	public CategoryListAdapter(CategoryListFragment categorylistfragment) {
		fragment = categorylistfragment;
	}

	public final int getCount() {
		return fragment.categories.size();
	}

	/**
	 * Rows are not looked up through the adapter, so this returns null and getItemId returns 0.
	 */
	public final Object getItem(int i) {
		return null;
	}

	public final long getItemId(int i) {
		return 0L;
	}

	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		return bindCategoryView(view, (ChannelCategory) fragment.categories
				.get(i));
	}

	private View bindCategoryView(View view, ChannelCategory channelcategory) {
		CategoryViewHolder holder = null;
		// Only a view tagged with a CategoryViewHolder is reused; any other view is replaced by a
		// fresh inflation.
		if(view != null && view.getTag() != null && view.getTag().getClass() == CategoryViewHolder.class)
		{
			holder = (CategoryViewHolder)view.getTag();   
		}else{
			view = null;
		}
		
		if (view == null)
			view = fragment.getSherlockActivity().getLayoutInflater().inflate(
					LayoutRes.categoryListItem, null, false);
		if (holder == null) {
			holder = new CategoryViewHolder(this);
			holder.nameView = (TextView) view
					.findViewById(ViewIds.title);
			holder.descriptionView = (TextView) view
					.findViewById(ViewIds.description);
			holder.iconView = (ImageView) view
					.findViewById(ViewIds.categoryIcon);
		}

		holder.nameView.setText(channelcategory.name);
		holder.descriptionView
				.setText(channelcategory.description);

		// built-in categories, matched by name, use bundled icons
		if (channelcategory.name.equals(fragment
				.getString(PrimaryResourceIds.builtInCategoryName))) {
			holder.iconView.setImageDrawable(fragment
					.getSherlockActivity().getResources()
					.getDrawable(DrawableIds.builtInCategoryIcon));
		} else if (channelcategory.name.equals(fragment
				.getString(PrimaryResourceIds.secondBuiltInCategoryName))) {
			holder.iconView.setImageDrawable(fragment
					.getSherlockActivity().getResources()
					.getDrawable(DrawableIds.secondBuiltInCategoryIcon));
		} else if (TabManagerActivity.getImageLoader() != null) {
			// When no loader exists or displayImage throws, the icon is left untouched, which on a
			// recycled row means the previous category's icon.
			try {
				TabManagerActivity.getImageLoader().displayImage(channelcategory.img,
						holder.iconView);
			} catch (Exception e) {
			}
		}
		// The tag lets the next bind of this view reuse its holder.
		view.setTag(holder);

		return view;
	}

}
