/*
 * Shows a web page in a JavaScript-enabled WebView and offers three alert dialogs and a spinner
 * dialog. onCreateView inflates the layout. onViewCreated then finds the WebView and progress bar,
 * configures them, and loads only from cache when the network is unavailable, or bypasses the
 * cache otherwise. loadUrl does nothing until that has run. Dialog buttons and WebView callbacks
 * go to separate listener classes that each receive this fragment.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.util.MediaFiles;

public class UserProfileFragment extends SherlockFragment {
	private Activity activity;
	WebView webView;
	ProgressBar progressBar;
	ProgressDialog progressDialog;
	protected Handler handler = new UserProfileHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Ignored silently before onViewCreated has set webView, so callers must wait until the view
	 * exists.
	 */
	public final void loadUrl(String url) {
		if (webView != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setBackgroundColor(Color.WHITE);

		webView = (WebView) view.findViewById(ViewIds.web_view);
		progressBar = (ProgressBar) view.findViewById(ViewIds.progress_bar);
		// Scroll bars are drawn over the content at the view's edge instead of taking space inside
		// it.
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setJavaScriptEnabled(true);

		// When offline, a toast warns the user and the WebView serves cached content only; when
		// online, it skips the cache and loads from the network.
		if (!MediaFiles.isNetworkAvailable(getSherlockActivity())) {
			Toast
					.makeText(getSherlockActivity(),
							getString(PrimaryResourceIds.no_network), Toast.LENGTH_LONG)
					.show();
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
		} else {
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		webView.setDrawingCacheEnabled(true);
		webView.setWebChromeClient(new UserProfileChromeClient(this));

		// The picture listener is told when the WebView draws new content.
		webView.setPictureListener(new UserProfilePictureListener(this));

		webView.setWebViewClient(new UserProfileWebViewClient(this));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must provide the web_view and progress_bar ids that onViewCreated looks up;
		// inflating with a null root drops the root element's layout params.
		return inflater.inflate(LayoutRes.user_profile_fragment, null);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.activity = activity;
	}

	/**
	 * Draws the picture at its intrinsic size onto a new ARGB_8888 bitmap, which takes 4 bytes per
	 * pixel, so a 1000 by 3000 picture needs about 12 MB. Bitmap.createBitmap throws
	 * IllegalArgumentException when either size is zero or less.
	 */
	static Bitmap renderPictureToBitmap(PictureDrawable picDrawable) {
		Bitmap bitmap = Bitmap.createBitmap(
				picDrawable.getIntrinsicWidth(),
				picDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawPicture(picDrawable.getPicture());

		return bitmap;
	}

	/**
	 * Synchronized on the fragment but still needs the main thread, since it builds and shows a
	 * dialog. The positive button, the negative button and cancellation each go to their own
	 * listener class.
	 */
	public synchronized final void showErrorDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity())
				.create();
		dialog.setTitle(getString(PrimaryResourceIds.dialog_title));
		dialog.setMessage(getString(PrimaryResourceIds.error_dialog_message));

		dialog.setButton(AlertDialog.BUTTON_POSITIVE,
				getString(PrimaryResourceIds.error_dialog_positive),
				new UserProfileLogoutClick(this));

		dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				getString(PrimaryResourceIds.error_dialog_negative),
				new UserProfileDismissClick(this));

		dialog.setOnCancelListener(new UserProfileCancelListener(this));
		dialog.show();
	}

	/**
	 * Dismisses any earlier progress dialog first so only one is on screen. The new dialog is a
	 * non-cancelable indeterminate spinner, so back cannot close it and a caller has to dismiss
	 * progressDialog.
	 */
	public final void showProgress(String message) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		progressDialog = new ProgressDialog(getSherlockActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Built the same way as showErrorDialog, with a different message and its own positive,
	 * negative and cancel listeners.
	 */
	public final void showConfirmDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity())
				.create();
		dialog.setTitle(getString(PrimaryResourceIds.dialog_title));
		dialog.setMessage(getString(PrimaryResourceIds.confirm_dialog_message));

		dialog.setButton(AlertDialog.BUTTON_POSITIVE,
				getString(PrimaryResourceIds.dialog_positive),
				new UserProfileLogoutDbClick(this));

		dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				getString(PrimaryResourceIds.dialog_negative),
				new UserProfileSyncResetClick(this));

		dialog.setOnCancelListener(new UserProfileSyncCancelListener(this));

		dialog.show();
	}

	/**
	 * No cancel listener is set here, so backing out only closes the dialog and runs neither
	 * button's listener.
	 */
	public final void showChoiceDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity())
				.create();
		dialog.setTitle(getString(PrimaryResourceIds.dialog_title));
		dialog.setMessage(getString(PrimaryResourceIds.choice_dialog_message));

		dialog.setButton(AlertDialog.BUTTON_POSITIVE,
				getString(PrimaryResourceIds.dialog_positive),
				new UserProfileClearDownloadsClick(this));

		dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				getString(PrimaryResourceIds.dialog_negative),
				new UserProfileFinishClick(this));

		dialog.show();
	}
}
