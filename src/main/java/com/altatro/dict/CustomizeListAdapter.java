/*
 * Feeds an Android expandable list from a sections structure that CustomizeManager holds and that
 * is read through native JniApi calls. Group counts, group names, child counts and child items are
 * fetched by position on every request and are never cached. The constructor loads the sections
 * once, using the saved list and order preferences, and does so only when external storage is
 * mounted. reloadSections reloads the sections with a new or saved order and then tells the list
 * to redraw.
 */
package com.altatro.dict;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.altatro.dict.util.JniApi;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ViewIds;

public final class CustomizeListAdapter extends BaseExpandableListAdapter {
    private Activity activity;
    public CustomizeListAdapter(Activity activity) {
        this.activity = activity;
        final SharedPreferences generalSettings=PreferenceManager.getDefaultSharedPreferences(JniApi.appcontext);
        // When no value is saved, the list type falls back to 1 and the order to 2, while
        // reloadSections falls back to order 0.
        int listType = generalSettings.getInt("PREF_CustomizeListType", 1);
        int orderType = generalSettings.getInt("PREF_CustomizeOrderType", 2);
        // sharedInstance may construct LocalStorage first, so the storage paths are set up before
        // the mounted check runs.
        if (LocalStorage.sharedInstance().storageAvailable())
            CustomizeManager.loadSections(orderType, listType, "", -1);
    }

    public final void reloadSections(int option, long idx) {
        final SharedPreferences generalSettings=PreferenceManager.getDefaultSharedPreferences(JniApi.appcontext);
        SharedPreferences.Editor ed = generalSettings.edit();
        // The list type is always reset to 1 here, so the constructor reads 1 the next time an
        // adapter is created.
        ed.putInt("PREF_CustomizeListType", 1);
        ed.commit();

        int orderType;
        // An option of -1 keeps the saved order. Any other value becomes the new saved order; for
        // example, reloadSections(3, idx) stores 3 and loads with order 3.
        if (option == -1) {
            orderType = generalSettings.getInt("PREF_CustomizeOrderType", 0);
        }
        else {
            orderType = option;
            ed = generalSettings.edit();
            ed.putInt("PREF_CustomizeOrderType", option);
            ed.commit();
        }
        // Load failures are printed and swallowed, so notifyDataSetChanged still runs and the list
        // redraws from whatever sections CustomizeManager now holds.
        try {
            CustomizeManager.getInstance();
            CustomizeManager.loadSections(orderType, 1, "", idx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // A fresh item is allocated on every call and filled in by the native lookup, so
        // getChildView builds one object per row it draws.
        CustomizeListItem item = new CustomizeListItem();
        JniApi.CusSectionsListObjectAtPos(CustomizeManager.getSections(), groupPosition, childPosition, item, JniApi.ptr_DicLib(), JniApi.ptr_cg());
        return item;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // The position is used as the id, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition,
                                   boolean isLastChild, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = activity.getLayoutInflater().inflate(LayoutRes.customize_list_child_item, null);
        }
        else {
            v = convertView;
        }

        CustomizeListItem item = (CustomizeListItem) getChild(groupPosition, childPosition);
        TextView nameTV = (TextView) v.findViewById(ViewIds.customize_child_title);
        // This relies on the native lookup having set item.idx; if it is left null, this line
        // throws.
        nameTV.setText(item.idx.getTitle());

        return v;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return JniApi.CusSectionsListCountAtPos(CustomizeManager.getSections(), groupPosition);
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return JniApi.CusSectionsNameAtPos(CustomizeManager.getSections(), groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return JniApi.CusSectionsSize(CustomizeManager.getSections());
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded,
                                   View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = activity.getLayoutInflater().inflate(LayoutRes.customize_list_group_item, null);
        }
        else {
            v = convertView;
        }

        TextView nameTV = (TextView) v.findViewById(ViewIds.customize_group_title);
        nameTV.setText(getGroup(groupPosition).toString());

        return v;
    }

    @Override
    public final boolean hasStableIds() {
        // Ids are positions that can point to different rows after a reload, so they are not
        // stable.
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
