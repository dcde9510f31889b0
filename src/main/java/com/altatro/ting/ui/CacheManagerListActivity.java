/*
 * A two-section cache settings list driven by SectionAdapter, with this activity as the adapter's
 * SectionListener. The adapter asks it for section and row counts, row and header views, and row
 * clicks. Section 0 shows a cache summary row and a clear-all action. Section 1 shows the
 * auto-clean choice and a restore-data action. The action rows open AlertDialogs whose listener
 * classes receive this activity. A local broadcast receiver for download-finish events is
 * registered in onCreate and unregistered in onDestroy, so it is active only while the activity
 * exists.
 */
package com.altatro.ting.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.altatro.ting.ArrayIds;
import com.altatro.ting.ColorIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.io.model.MediaChannel;
import com.altatro.ting.provider.ArticleContract;
import com.altatro.ting.ui.adapter.ItemPosition;
import com.altatro.ting.ui.adapter.SectionAdapter;
import com.altatro.ting.ui.adapter.SectionListener;
import com.altatro.ting.util.MediaFiles;

import java.util.ArrayList;

public class CacheManagerListActivity extends SherlockListActivity implements SectionListener {
    /**
     * Package-visible adapter whose listener is this activity.
     */
    SectionAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Built when the field is initialized, with this activity passed in. Registration and
     * unregistration are paired in onCreate and onDestroy.
     */
    private BroadcastReceiver downloadReceiver = new ArticleDownloadReceiver(
            CacheManagerListActivity.this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(getString(PrimaryResourceIds.cache_manager_title));

        getListView().setBackgroundResource(ColorIds.list_background);
        inflater = LayoutInflater.from(this);

        adapter = new SectionAdapter();
        // The listener is set before the adapter is attached, because the list starts asking the
        // adapter for rows once it has an adapter.
        adapter.listener = this;
        this.setListAdapter(adapter);
        // Item clicks go to the adapter's own click listener rather than to onListItemClick.
        getListView().setOnItemClickListener(adapter.itemClickListener);

        // A divider height of zero removes the list's separator lines.
        getListView().setDividerHeight(0);

        // 注册下载完成广播、接受下载事件通知
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver,
                new IntentFilter("com.altatro.article_subscribe_download_finish"));

        // This class extends SherlockListActivity rather than BaseActivity, so it repeats the
        // orientation rule here.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean orientationLandscape = sharedPreferences.getBoolean("KEY_SUPPORT_ORIENTATION_LANDSCAPE", false);
        if(orientationLandscape){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
	}

    @Override
    protected void onDestroy() {
        // 关闭下载广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        // The receiver is removed before super.onDestroy so no download event reaches a destroyed
        // activity.
        super.onDestroy();
    }
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
				
		}
		return super.onOptionsItemSelected(item);		
	}
	
    @Override
    public final int getSectionCount() {
        return 2;
    }

    /**
     * These counts must match the four rows built in getRowView and handled in onRowClick. Any
     * other section has no rows.
     */
    @Override
    public final int getRowCount(final int section) {
        if (section == 0) {
            return 2;
        }
        if (section == 1) {
            return 2;
        }
        return 0;
    }
    
    /**
     * Holds the single progress dialog opened by showProgress. Each new call dismisses it and
     * replaces it.
     */
    ProgressDialog progressDialog;


    @Override
    public final View getRowView(final ItemPosition position) {
        View retView = null;
        if (position.section == 0) {
            if (position.row == 0) {
                retView = inflater.inflate(LayoutRes.cache_manager_list_item, null);
                TextView titleView = (TextView) retView.findViewById(ViewIds.title_text);
                TextView detailView = (TextView) retView.findViewById(ViewIds.detail_text);
                View arrow = retView.findViewById(ViewIds.arrow_icon);
                arrow.setVisibility(View.INVISIBLE);

                // 统计所有频道下缓存的文章数
                ArrayList<MediaChannel> channels = ProviderDao.getChannelsWithArticles(getContentResolver(), true);
                // Sums the cached-article cursor counts over every channel that has articles. A
                // null cursor adds 0. For example, channels holding 3 and 5 cached articles give
                // articleCount 8 and a channel count of 2.
                int articleCount = 0;
                for (MediaChannel channel : channels) {
                    Cursor cursor = getContentResolver().query(
                            ArticleContract.buildCachedChannelUri(channel.channel_id),
                            MediaArticle.ArticlesQuery.PROJECTION, null, null, "res_create_time DESC, _id DESC");
                    int count;
                    if (cursor != null) {
                        count = cursor.getCount();
                        cursor.close();
                    } else {
                        count = 0;
                    }
                    articleCount = count + articleCount;
                }
                // The format string receives the channel count first and the article count second.
                titleView.setText(String.format(getString(PrimaryResourceIds.cache_summary_format), channels.size(), articleCount));
                // The detail line is the size label followed directly by the text from
                // MediaFiles.getCacheSizeText.
                detailView.setText(getString(PrimaryResourceIds.cache_size_label)+MediaFiles.getCacheSizeText());

            } else if (position.row == 1) {
                retView = inflater.inflate(LayoutRes.cache_manager_list_action_item, null);
                ((TextView) retView.findViewById(ViewIds.title_text)).setText(getString(PrimaryResourceIds.clean_all_cache));

                View arrow = retView.findViewById(ViewIds.arrow_icon);
                arrow.setVisibility(View.VISIBLE);
            }
        } else if (position.section == 1) {
            if (position.row == 0) {
                retView = inflater.inflate(LayoutRes.cache_manager_list_item, null);
                TextView textView = (TextView) retView.findViewById(ViewIds.title_text);
                textView.setText(getString(PrimaryResourceIds.auto_clean_cache));
                // The stored value is an index into auto_clean_cache_options, and 0 selects the
                // first option when nothing is stored. The index must stay below the array length,
                // or the lookup throws ArrayIndexOutOfBoundsException.
                int checkedItem = PreferenceManager.getDefaultSharedPreferences(this).getInt("key_auto_clean_cache", 0);
                String[] titles = getResources().getStringArray(ArrayIds.auto_clean_cache_options);
                ((TextView) retView.findViewById(ViewIds.detail_text)).setText(titles[checkedItem]);
                View arrow = retView.findViewById(ViewIds.arrow_icon);
                arrow.setVisibility(View.VISIBLE);
            }else if (position.row == 1) {
                retView = inflater.inflate(LayoutRes.cache_manager_list_action_item, null);
                ((TextView) retView.findViewById(ViewIds.title_text)).setText("恢复数据");

                View arrow = retView.findViewById(ViewIds.arrow_icon);
                arrow.setVisibility(View.VISIBLE);
            	
            }
        }
        return retView;
    }

    @Override
    public final View getSectionHeaderView(final int section) {
        // A fresh header is inflated per call. A section other than 0 or 1 keeps the layout's
        // default title text.
        View header = inflater.inflate(LayoutRes.cache_manager_list_header, null);
        TextView textView = (TextView) header.findViewById(ViewIds.title_text);
        if(section == 0){
        	textView.setText(getString(PrimaryResourceIds.cache_section_header));
        }else if(section == 1){
        	textView.setText(getString(PrimaryResourceIds.settings_section_header));
        }
        
        return header;
    }

    // 恢复数据提示
    private void showRestoreDialog(){
        AlertDialog dialog = new AlertDialog.Builder(CacheManagerListActivity.this).create();
        dialog.setTitle("修复数据丢失");
        dialog.setMessage("修复后,丢失数据会显示在本地听力restoreData频道里面");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(PrimaryResourceIds.yes), new RestoreOkListener(this));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(PrimaryResourceIds.no), new CacheManagerNeutralClickListener(this));
        dialog.setOnCancelListener(new CacheManagerCancelListener(this));
        dialog.show();
    }

    //清除缓存提示
    private void showClearCacheDialog(){
        AlertDialog dialog = new AlertDialog.Builder(CacheManagerListActivity.this).create();
        dialog.setTitle(getString(PrimaryResourceIds.dialog_title));
        dialog.setMessage(getString(PrimaryResourceIds.clean_cache_message));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(PrimaryResourceIds.yes), new ClearCacheConfirmListener(this));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(PrimaryResourceIds.no), new CacheManagerDismissClickListener(this));
        dialog.setOnCancelListener(new CacheManagerDismissCancelListener(this));
        dialog.show();
    }
    
    /**
     * Opens a non-cancelable, indeterminate spinner with the given message. Any earlier one is
     * dismissed first, so at most one of these dialogs is showing. The method is public so it can
     * be called from outside this class.
     */
    public final void showProgress(final String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    @Override
    public final void onRowClick(final ItemPosition position) {

        if (position.section == 0) {
            if (position.row == 1) {
                showClearCacheDialog();
            }
        }  else if (position.section == 1) {
            if (position.row == 0) {
                SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
                int checkedItem=sharedPreferences.getInt("key_auto_clean_cache", 0);
                final boolean[] checkedItems = new boolean[]{false , false , false , false};
                checkedItems[checkedItem] = true;
                // The single-choice list preselects the stored index and passes each selection to
                // CacheCleanDialogListener, while OK goes to CacheDialogClickListener. Android's
                // AlertDialog dismisses itself when the cancel button, whose listener is null
                // here, is pressed.
                AlertDialog alertDialog = new AlertDialog.Builder(CacheManagerListActivity.this)
                        .setTitle(getString(PrimaryResourceIds.auto_clean_cache))
                        .setSingleChoiceItems(ArrayIds.auto_clean_cache_options, checkedItem,
                                new CacheCleanDialogListener(this))
                        .setNegativeButton(getString(PrimaryResourceIds.cancel), null)
                        .setPositiveButton(getString(PrimaryResourceIds.ok), new CacheDialogClickListener(this))
                        .show();
                alertDialog.show();
            }else if (position.row == 1) {
            	showRestoreDialog();
            }
        }
    }


    private void applyOrientation() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean orientationLandscape = sharedPreferences.getBoolean("KEY_SUPPORT_ORIENTATION_LANDSCAPE", false);
        if(orientationLandscape){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }
}
