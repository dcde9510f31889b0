/*
 * Runs the e-mail and password screen that logs in, registers, or hands off to Weibo or web-based
 * third-party login. The mode field, set through setMode, decides which widgets and action bar
 * title show, whether the options menu is inflated, and which background task onClick starts once
 * validateInput passes. onCreate registers a local broadcast receiver and onDestroy unregisters
 * it. It listens for the same success action that onLoginResult sends, so the fragment hears its
 * own successful logins and those of other screens. onLoginResult is the public return point: it
 * clears the spinner from showProgress and finishes the host activity.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.R;
import com.altatro.ting.data.AuthClient;
import com.altatro.ting.ui.LoginActivity;
import com.altatro.ting.ui.LoginWebActivity;
import com.altatro.ting.util.AppUtils;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

import java.util.List;
import java.util.regex.Pattern;

public class LoginFragment extends SherlockFragment implements OnClickListener {
    public static final String TAG                   = LoginFragment.class.getSimpleName();
    /**
     * MODE_SINA and MODE_WEB equal LoginWebFragment's MODE_SINA and MODE_QQ, so the value setMode
     * puts in its intent extra matches the constants that fragment switches on.
     */
    public static final int    MODE_LOGIN            = 0;
    public static final int    MODE_SINA             = 1;
    public static final int    MODE_WEB              = 2;
    public static final int    MODE_REGISTER         = 3;
    public static final int    MODE_RESET            = 4;

    private View               thirdPartyLoginView;
    private View               registerLinkView;

    /**
     * Starts at 0, so a fragment on which setMode is never called behaves as MODE_LOGIN. Only the
     * login, reset and register branches of setMode change it; the Weibo and web branches leave it
     * unchanged.
     */
    int                        mode;
    Activity                   activity;
    AuthClient                 helper;
    boolean                    loggedIn              = false;
    /**
     * Created along with the fragment, but it only receives broadcasts between the register call
     * in onCreate and the unregister call in onDestroy.
     */
    BroadcastReceiver          loginReceiver         = new LoginFinishReceiver(this);

    private Weibo              weibo;
    /**
     * These fields are static, so every instance shares them; ssoHandler holds the handler from
     * the most recent Weibo authorization.
     */
    public static Oauth2AccessToken      accessToken;
    public static SsoHandler   ssoHandler;
    EditText                   emailInput;
    EditText                   passwordInput;
    private Button             submitButton;
    private Button             weiboButton;
    private Button             qqButton;
    private ProgressDialog     progressDialog;
    public final Pattern       emailPattern          = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
                                                             + "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // onAttach has already run by this point, so the activity is available to the client.
        helper = new AuthClient(getSherlockActivity());
        // Paired with the unregister in onDestroy, so the receiver lives for the whole fragment
        // lifetime rather than only while the view exists.
        LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(loginReceiver, new IntentFilter("com.altatro.login_success"));
    }

    final AuthClient getLoginManager() {
        return helper;
    }

    private boolean isInvalidEmail(String email) {
        // Used only by validateInput, and only in register mode.
        boolean matchFound = emailPattern.matcher(email).matches();

        return !matchFound;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(Color.WHITE);
        // These fields are filled only here, so setMode and validateInput need the view to exist
        // first.
        emailInput = (EditText) view.findViewById(R.id.account);
        passwordInput = (EditText) view.findViewById(R.id.password);
        submitButton = (Button) view.findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        weiboButton = (Button) view.findViewById(R.id.weibo_button);
        weiboButton.setOnClickListener(this);
        qqButton = (Button) view.findViewById(R.id.qq_button);
        qqButton.setOnClickListener(this);
        thirdPartyLoginView = view.findViewById(R.id.thirdpartylogin);
        registerLinkView = view.findViewById(R.id.gotoregister);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getSherlockActivity()).unregisterReceiver(loginReceiver);
        hideKeyboard();
        super.onDestroy();
    }

    final void hideKeyboard() {
        // Any exception is printed and ignored so teardown continues, for instance when the view
        // was never created and the inputs are still null.
        try {
            InputMethodManager mgr = (InputMethodManager) getSherlockActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
            mgr.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only login mode gets a menu. setMode calls invalidateOptionsMenu, so this runs again
        // after each mode change.
        switch (mode) {
        case MODE_LOGIN:
            inflater.inflate(R.menu.login, menu);
            // Relies on the register action being the first item in that menu resource.
            MenuItem registerMenuItem = menu.getItem(0);
            registerMenuItem.setTitle(getString(R.string.register_account));
            break;
        default:
            break;
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_register) {
            // Register opens a new LoginActivity in MODE_REGISTER instead of switching this
            // fragment's mode.
            Intent intent = new Intent(getSherlockActivity(), LoginActivity.class);
            intent.putExtra("mode", MODE_REGISTER);
            getSherlockActivity().startActivity(intent);
        } else if (itemId == android.R.id.home) {
            hideKeyboard();
            activity.finish();
        }
        // Returns true for every item, handled or not.
        return true;
    }

    @Override
    public void onClick(View v) {
        boolean valid;
        int id = v.getId();
        if (id == R.id.submit) {
            valid = validateInput();
            if (valid) {
                showProgress();
                // Reset mode submits through the same password login task as login mode.
                if (mode == MODE_LOGIN || mode == MODE_RESET) {
                    PasswordLoginTask task = new PasswordLoginTask(this, (byte) 0);
                    // From Honeycomb on, execute() runs tasks one at a time, so the thread pool is
                    // named to let this task run alongside others.
                    if (AppUtils.hasHoneycomb()) {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                    } else {
                        task.execute((Void) null);
                    }
                } else if (mode == MODE_REGISTER) {
                    RegisterAccountTask task = new RegisterAccountTask(this, (byte) 0);
                    if (AppUtils.hasHoneycomb()) {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                    } else {
                        task.execute((Void) null);
                    }
                }
            }
        } else if (id == R.id.weibo_button) {
            // These buttons change the screen through setMode but not the mode field, so a later
            // submit still uses the previous mode.
            setMode(MODE_SINA);
        } else if (id == R.id.qq_button) {
            setMode(MODE_WEB);
        }
    }

    /**
     * The login and register branches touch buttons and views, so onViewCreated must have run
     * first. Any other value leaves the screen unchanged apart from the menu rebuild at the end.
     */
    public final void setMode(int newmode) {
        switch (newmode) {
        case MODE_LOGIN:
        case MODE_RESET:
            mode = newmode;
            getSherlockActivity().getSupportActionBar().setTitle(getString(R.string.login_title));
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText(getString(R.string.login));
            weiboButton.setVisibility(View.VISIBLE);
            qqButton.setVisibility(View.VISIBLE);
            thirdPartyLoginView.setVisibility(View.VISIBLE);
            registerLinkView.setVisibility(View.VISIBLE);
            break;
        case MODE_REGISTER:
            mode = newmode;
            getSherlockActivity().getSupportActionBar().setTitle(getString(R.string.register_title));
            emailInput.setHint(activity.getString(R.string.email_hint));
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText(getString(R.string.register));
            weiboButton.setVisibility(View.GONE);
            qqButton.setVisibility(View.GONE);
            thirdPartyLoginView.setVisibility(View.GONE);
            registerLinkView.setVisibility(View.GONE);
            break;
        case MODE_SINA:
            // The Weibo app is detected by scanning installed packages. When it is missing, the
            // case falls through into MODE_WEB.
            if (isWeiboInstalled(getSherlockActivity())) {
                try {
                    // Exceptions while building the client, including those from fetching the key,
                    // are printed and the flow continues.
                    weibo = Weibo.getInstance(JniApi.getApiKey(getString(R.string.api_host_domain), "sina"), getString(R.string.sina_redirect_url));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Probes for the handler class; a missing class is ignored.
                    Class.forName("com.weibo.sdk.android.sso.SsoHandler");
                } catch (ClassNotFoundException e) {
                    // ignored
                }
                ssoHandler = new SsoHandler(getSherlockActivity(), weibo);
                ssoHandler.authorize(new WeiboAuthCallback(this));
                // The break sits inside the if, so only the installed-app path skips the web
                // login.
                break;
            }
            // without the Weibo app, fall back to the web login
        case MODE_WEB:
            Intent intent = new Intent(getSherlockActivity(), LoginWebActivity.class);
            // newmode is MODE_SINA after the fall-through, or MODE_WEB, so the web screen learns
            // which provider to open.
            intent.putExtra("mode", newmode);
            getSherlockActivity().startActivity(intent);
            break;
        }
        // Rebuilds the menu so onCreateOptionsMenu sees the current mode.
        getSherlockActivity().invalidateOptionsMenu();
    }

    /**
     * Checks run in order, and only the first failure is shown as a toast. In every mode both
     * fields must be non-blank after trimming. Register mode then requires a password of at least
     * 6 characters, counted on the untrimmed text, and finally tests the e-mail pattern. Example:
     * registering "ab@cd" with password "12345" shows only the too-short message, because 5 < 6
     * stops the checks before the e-mail test.
     */
    private boolean validateInput() {
        boolean valid = false;
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (email.trim().length() == 0) {
            Toast.makeText(getSherlockActivity(), getString(R.string.account_empty), Toast.LENGTH_LONG).show();
        } else if (password.trim().length() == 0) {
            Toast.makeText(getSherlockActivity(), getString(R.string.password_empty), Toast.LENGTH_LONG).show();
        } else {
            if (mode == MODE_REGISTER) {
                if (password.length() < 6) {
                    Toast.makeText(getSherlockActivity(), getString(R.string.password_too_short), Toast.LENGTH_LONG).show();
                } else if (isInvalidEmail(email)) {
                    Toast.makeText(getSherlockActivity(), getString(R.string.email_invalid), Toast.LENGTH_LONG).show();
                } else {
                    valid = true;
                }
            } else {
                valid = true;
            }
        }
        return valid;
    }

    public final void showProgress() {
        // Dismissing the earlier dialog keeps at most one spinner. The new one cannot be
        // cancelled, so it stays until onLoginResult or another showProgress call removes it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(getSherlockActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void startSinaLogin() {
        try {
            weibo = Weibo.getInstance(JniApi.getApiKey(getString(R.string.api_host_domain), "sina"), getString(R.string.sina_redirect_url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class.forName("com.weibo.sdk.android.sso.SsoHandler");
        } catch (ClassNotFoundException e) {
            // ignored
        }
        ssoHandler = new SsoHandler(getSherlockActivity(), weibo);
        ssoHandler.authorize(new WeiboAuthCallback(this));
    }

    /**
     * The package name is compared without regard to case, and any exception from the package
     * manager counts as not installed.
     */
    private static boolean isWeiboInstalled(Activity activity) {
        try {
            List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equalsIgnoreCase("com.sina.weibo")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void onLoginResult(boolean success) {
        // The dialog is dismissed only while the fragment is attached and the activity is not
        // finishing. The activity the fragment was attached to, which a turn of the phone may have
        // replaced, is finished on both success and failure.
        if (progressDialog != null && progressDialog.isShowing() && isAdded() && !getSherlockActivity().isFinishing()) {
            progressDialog.dismiss();
        }
        if (success) {
            // This is the action the receiver registered in onCreate listens for, so this
            // fragment's own receiver gets it while it is still registered.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.altatro.login_success"));
            activity.finish();
        } else {
            Toast.makeText(activity, activity.getString(R.string.login_failed), Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }
}
