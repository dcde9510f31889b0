package com.altatro.ting.ui.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.data.FrdicApi;
import com.altatro.ting.ui.ChannelsActivity;

final class ChannelLoadTask extends AsyncTask {

    final ChannelListFragment fragment;

    protected final Object doInBackground(Object[] params) {
        // syncing is set on the background thread and cleared in onPostExecute on the UI thread.
        fragment.syncing = true;
        return FrdicApi.getInstance().fetchChannelList(
                fragment.categoryId);
    }

    protected final void onPostExecute(Object result) {
        Boolean success = (Boolean) result;
        fragment.syncing = false;
        if (fragment.progressView != null)
            fragment.progressView.setVisibility(View.GONE);
        // A null result counts as failure; it is not shown once the screen is gone. If an empty
        // view is present it must be a TextView.
        if ((success == null || !success.booleanValue()) && fragment.getSherlockActivity() != null) {
            if (fragment.getListView().getEmptyView() != null)
                ((TextView) fragment.getListView().getEmptyView())
                        .setText(fragment
                                .getString(PrimaryResourceIds.channel_list_load_failed));
            Toast.makeText(fragment.getSherlockActivity(),
                    fragment.getString(PrimaryResourceIds.load_failed_toast),
                    Toast.LENGTH_SHORT).show();
        }
        // refreshItem is static. Its spinner stops after both success and failure.
        if (ChannelsActivity.refreshItem != null)
            ChannelsActivity.refreshItem.showProgress(false);
    }

    private ChannelLoadTask(ChannelListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * The byte argument is ignored. It only gives package access to the private constructor.
     */
    ChannelLoadTask(ChannelListFragment fragment, byte unused) {
        this(fragment);
    }
}
