/*
 * Tab host listener that updates the badges, options menu and action bar title of the tab manager
 * activity when the selected tab changes. Tab ids "1" to "5" each map to one badge and one title
 * string. Ids "1", "2", "3" and "5" pause the activities in the local activity manager, while "4"
 * resumes them.
 */
package com.altatro.ting.ui;

import android.view.View;
import android.widget.TabHost;

import com.altatro.ting.PrimaryResourceIds;

final class TabChangeListener implements TabHost.OnTabChangeListener {
    final TabManagerActivity activity;

    TabChangeListener(TabManagerActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onTabChanged(String tabId) {
        // All badges are hidden first, and the matching branch shows one again. An unknown id
        // leaves every badge hidden and the title unchanged.
        this.activity.featureTabBadge.setVisibility(View.INVISIBLE);
        this.activity.categoryTabBadge.setVisibility(View.INVISIBLE);
        this.activity.channelTabBadge.setVisibility(View.INVISIBLE);
        this.activity.studyTabBadge.setVisibility(View.INVISIBLE);
        this.activity.settingsTabBadge.setVisibility(View.INVISIBLE);
        try {
            // Any exception from invalidateOptionsMenu is ignored so the badge and title updates
            // below still run.
            this.activity.invalidateOptionsMenu();
        }
        catch(Exception e) {
        }

        if("1".equals(tabId)) {
            // dispatchPause receives isFinishing(), so the hosted activities are told whether the
            // tab manager itself is finishing.
            this.activity.localActivityManager.dispatchPause(this.activity.isFinishing());
            this.activity.featureTabBadge.setVisibility(View.VISIBLE);
            this.activity.getSupportActionBar().setTitle(this.activity.getString(
                    PrimaryResourceIds.tab_feature_title));
        }
        else if("2".equals(tabId)) {
            this.activity.localActivityManager.dispatchPause(this.activity.isFinishing());
            this.activity.categoryTabBadge.setVisibility(View.VISIBLE);
            this.activity.getSupportActionBar().setTitle(this.activity.getString(
                    PrimaryResourceIds.tab_category_title));
        }
        else if("3".equals(tabId)) {
            this.activity.localActivityManager.dispatchPause(this.activity.isFinishing());
            this.activity.channelTabBadge.setVisibility(View.VISIBLE);
            this.activity.getSupportActionBar().setTitle(this.activity.getString(
                    PrimaryResourceIds.tab_channel_title));
        }
        else if("4".equals(tabId)) {
            // Only the study tab resumes the hosted activities; switching to tab "1", "2", "3" or
            // "5" pauses them again.
            this.activity.localActivityManager.dispatchResume();
            this.activity.studyTabBadge.setVisibility(View.VISIBLE);
            this.activity.getSupportActionBar().setTitle(this.activity.getString(
                    PrimaryResourceIds.tab_study_title));
        }
        else if("5".equals(tabId)) {
            this.activity.localActivityManager.dispatchPause(this.activity.isFinishing());
            this.activity.settingsTabBadge.setVisibility(View.VISIBLE);
            this.activity.getSupportActionBar().setTitle(this.activity.getString(
                    PrimaryResourceIds.tab_settings_title));
        }
    }
}
