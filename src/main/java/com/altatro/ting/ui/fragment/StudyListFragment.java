/*
 * Shows the entries of CustomizeListAdapter in an expandable list filtered and ordered by two
 * spinners: a folder spinner (a recent entry, then one entry per category) and a three-option sort
 * spinner. Any selection on either spinner reloads the adapter's sections with the current sort
 * index and either -1L or the chosen category id. Both spinner positions are saved to default
 * preferences in onPause and restored in onResume. Tapping a child opens that entry for listening
 * through DictLauncher.
 */
package com.altatro.ting.ui.fragment;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockListFragment;
import com.altatro.dict.CategoryItem;
import com.altatro.dict.CustomizeListAdapter;
import com.altatro.dict.CustomizeListItem;
import com.altatro.dict.CustomizeManager;
import com.altatro.dict.DictLauncher;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ViewIds;

import java.util.ArrayList;

public class StudyListFragment extends SherlockListFragment implements AdapterView.OnItemSelectedListener, ExpandableListView.OnChildClickListener {
    private CustomizeListAdapter listAdapter;
    private Spinner listSpinner, sortSpinner;
    /**
     * Raw list of CategoryItem. Index i holds the folder shown at folder-spinner position i + 1,
     * because position 0 is the recent entry.
     */
    private ArrayList categories;
    ExpandableListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(LayoutRes.fragment_study_list, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(Color.WHITE);

        // Initialize listadapter
        listAdapter = new CustomizeListAdapter(getSherlockActivity());

        // getListView is cast to ExpandableListView, so the list view in the layout must be of
        // that type.
        listView = (ExpandableListView) this.getListView();
        listView.setAdapter(listAdapter);
        listView.setOnCreateContextMenuListener(this);
        listView.setOnScrollListener(new StudyListScrollListener(this));
        listView.setOnChildClickListener(this);
        listSpinner = (Spinner) view.findViewById(ViewIds.study_list_spinner);
        sortSpinner = (Spinner) view.findViewById(ViewIds.study_sort_spinner);

        // prepare list folder spinner.
        ArrayList dataList1 = new ArrayList();
        dataList1.add(getString(PrimaryResourceIds.study_list_recent));

        // get all categories
        try {
            // init runs before getCategories. If either throws, the list is empty and the spinner
            // holds only the recent entry.
            CustomizeManager.init();
            categories = CustomizeManager.getCategories();
        } catch (Exception ex) {
            categories = new ArrayList();
        }

        for (Object folder : categories) {
            CategoryItem theFolder = (CategoryItem) folder;
            // The " - " prefix sets folders apart from the recent entry in the spinner text.
            String categoryName = " - " + theFolder.name;
            dataList1.add(categoryName);
        }

        // prepare sort spinner
        ArrayList dataList2 = new ArrayList();
        // The order matters: the selected index is passed to reloadSections as the sort selection.
        dataList2.add(getString(PrimaryResourceIds.study_sort_first_option));
        dataList2.add(getString(PrimaryResourceIds.study_sort_second_option));
        dataList2.add(getString(PrimaryResourceIds.study_sort_third_option));

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getSherlockActivity(), android.R.layout.simple_spinner_item, dataList1);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listSpinner.setAdapter(adapter1);
        // Both spinners share this listener, which reads both positions on every call, so it does
        // not matter which spinner fired.
        listSpinner.setOnItemSelectedListener(this);

        // set sort spinner
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getSherlockActivity(), android.R.layout.simple_spinner_item, dataList2);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sortSpinner.setAdapter(adapter2);
        sortSpinner.setOnItemSelectedListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(getSherlockActivity()).edit();
        // Positions are stored by index, so they only mean the same entries while the folder list
        // is unchanged.
        spe.putInt("cus_sort_spinner", sortSpinner.getSelectedItemPosition());
        spe.putInt("cus_list_spinner", listSpinner.getSelectedItemPosition());
        spe.commit();
        super.onPause();
    }

    @Override
    public void onResume() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getSherlockActivity());
        int sortPos = sp.getInt("cus_sort_spinner", 0);
        int listPos = sp.getInt("cus_list_spinner", 0);

        // restore saved selections only if still in range
        if (sortPos < sortSpinner.getCount()) {
            sortSpinner.setSelection(sortPos);
        }
        if (listPos < listSpinner.getCount()) {
            listSpinner.setSelection(listPos);
        }
        super.onResume();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // The child comes from the adapter's current sections, which onItemSelected last reloaded.
        CustomizeListItem customizeListItem = (CustomizeListItem) listAdapter.getChild(groupPosition, childPosition);

        // items opened from the first list entry skip history
        if (listSpinner.getSelectedItemPosition() == 0) {
            customizeListItem.idx.skipHistory = true;
        }

        DictLauncher.openWordForListening(customizeListItem.idx, PrimaryResourceIds.app_language, getSherlockActivity());

        // Returning false reports the click as not consumed.
        return false;
    }

    @Override
    public void onItemSelected(AdapterView parent, View v, int position,
                               long id) {

        // click from spinners
        int listSelection = listSpinner.getSelectedItemPosition();
        int sortSelection = sortSpinner.getSelectedItemPosition();

        if (listSelection == 0) {
            // The first folder entry reloads with category id -1L. Otherwise the folder at
            // listSelection - 1 supplies its id, e.g. position 2 uses categories.get(1).
            listAdapter.reloadSections(sortSelection, -1L);
        } else {
            // the real position of sections, 0 for all, 1 for first, ...
            CategoryItem theFolder = (CategoryItem) categories.get(listSelection - 1);
            listAdapter.reloadSections(sortSelection, theFolder.id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
