/*
 * Screen started for result that runs a presenter every time it resumes and shows its state:
 * progress, an unavailable state with retry and cancel buttons, error dialogs or a message, and
 * finally the user. showConfig returns the user in a "user" serializable extra with RESULT_OK and
 * finishes. Results from activities it starts are also handled: a cancel is passed back as a
 * cancel, and request 1 with RESULT_OK returns the current user.
 */
package com.we.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.base.main.BaseActivity;

import unnamed.LauncherGuidePresenter;
import unnamed.LauncherGuideView;
import unnamed.TutorialPresenter;
import unnamed.UserSession;
import unnamed.UserManager;

public class TutorialActivity extends BaseActivity implements
        LauncherGuideView {

    TextView messageView;

    TextView retryButton;

    TextView cancelButton;

    ProgressBar progressBar;

    TutorialPresenter presenter;

    /**
     * method will be called when initial views
     */
    @Override
    protected final void initialize() {
        // Created once the views are bound; onResume recreates it if it is null.
        this.presenter = new LauncherGuidePresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // start() runs on every resume, so returning to this screen restarts the presenter's work.
        if (this.presenter != null) {
            this.presenter.start();
        } else {
            presenter = new LauncherGuidePresenter(this);
            this.presenter.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is detached and the field cleared after the base teardown.
        this.presenter.detach();
        this.presenter = null;
    }

    @Override
    public final void showConfig(UserSession user) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the user under the key "user".
        bundle.putSerializable("user", user);
        intent.putExtras(bundle);
        // RESULT_OK together with the extra tells the starting activity the user is ready.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void showUnavailable() {
        // Mirror of showProgress: the buttons show and the progress bar hides.
        retryButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void showProgress(
            ) {
        retryButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showError(int type) {
        // Types 2 and 4 differ only in the title; in both the presenter handles the retry and
        // cancel clicks.
        switch (type) {
            case 2:
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog);
                builder.setTitle(getString(R.string.network_error));
                builder.setMessage(getString(R.string.network_error_desc));
                builder.setPositiveButton(getString(R.string.retry), presenter);
                builder.setNegativeButton(getString(R.string.cancel), presenter);
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            case 4:
                AlertDialog.Builder builderForLogin = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog);
                builderForLogin.setTitle(getString(R.string.alert));
                builderForLogin.setMessage(getString(R.string.network_error_desc));
                builderForLogin.setPositiveButton(getString(R.string.retry), presenter);
                builderForLogin.setNegativeButton(getString(R.string.cancel), presenter);
                AlertDialog dialogForShowLogin = builderForLogin.create();
                dialogForShowLogin.show();
                break;
            // Type 1 replaces the message and hides all controls. Other types do nothing.
            case 1:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        messageView.setText(R.string.alert_not_viettel_content);
                        retryButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled child result cancels and closes this screen too, whatever the request
        // code.
        if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        }
        // A cancelled result has a different resultCode, so it never also reaches this check.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            showConfig(UserManager.getInstance().getCurrentUser());
        }
    }
}
