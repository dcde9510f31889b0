/*
 * Stand-in for the RefreshActionItem library's com.manuelpeinado.refreshactionitem.RefreshActionItem
 * (no build of the library is served): an action-bar view with a refresh button that gives way to
 * a spinning wheel while showProgress(true) is in force.
 */
package com.manuelpeinado.refreshactionitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.MenuItem;

public class RefreshActionItem extends FrameLayout implements View.OnClickListener {

    public interface RefreshActionListener {
        void onRefreshButtonClick(RefreshActionItem sender);
    }

    private final ImageView refreshButton;
    private final ProgressBar progressIndicator;
    private ProgressIndicatorType progressIndicatorType = ProgressIndicatorType.INDETERMINATE;
    private RefreshActionListener refreshActionListener;

    /**
     * The constructor the menu inflater calls for android:actionViewClass.
     */
    public RefreshActionItem(Context context) {
        this(context, null);
    }

    public RefreshActionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        refreshButton = new ImageView(context);
        refreshButton.setImageResource(android.R.drawable.ic_menu_rotate);
        refreshButton.setPadding(padding, 0, padding, 0);
        refreshButton.setOnClickListener(this);
        addView(refreshButton, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
        progressIndicator = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressIndicator.setIndeterminate(true);
        progressIndicator.setVisibility(View.GONE);
        addView(progressIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * The menu item this view stands in; its title describes the button.
     */
    public void setMenuItem(MenuItem menuItem) {
        refreshButton.setContentDescription(menuItem.getTitle());
    }

    /**
     * Only the spinning wheel exists here, so the type is kept and nothing else changes.
     */
    public void setProgressIndicatorType(ProgressIndicatorType type) {
        progressIndicatorType = type;
    }

    public void setRefreshActionListener(RefreshActionListener listener) {
        refreshActionListener = listener;
    }

    /**
     * While shown, the wheel takes the button's place (the button keeps its width) and clicks
     * do nothing.
     */
    public void showProgress(boolean show) {
        refreshButton.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        refreshButton.setEnabled(!show);
        progressIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (refreshActionListener != null) {
            refreshActionListener.onRefreshButtonClick(this);
        }
    }
}
