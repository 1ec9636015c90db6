/*
 * Runs a login screen with two entry paths. Setup initializes the Facebook SDK and creates a login
 * helper with this activity as its listener. It shows any cached background image, downloads a
 * fresh one, and checks the SIM state to choose between a phone option and a Facebook option.
 * Login results come back through onActivityResult to the helper. The helper then calls
 * onLoginSuccess, which returns RESULT_OK and finishes, or onNoNetwork, which shows a blocking
 * dialog.
 */
package com.we.games;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.we.base.main.BaseActivity;

import java.io.File;
import java.util.Arrays;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.DualSimInfo;
import unnamed.FacebookLoginHelper;
import unnamed.FacebookLoginListener;
import unnamed.ImageDownloader;
import unnamed.ImageLoadListener;
import unnamed.ImageLoader;
import unnamed.LoginListener;
import unnamed.SimInfoLoader;
import unnamed.StorageUtils;
import unnamed.UserManager;

public class LoginActivity extends BaseActivity implements LoginListener {

    ImageView logoView;
    ImageView sloganView;
    ImageView backgroundView;
    TextView facebookView;
    TextView phoneView;
    View loadingView;
    ProgressBar progressBar;
    Dialog noInternetDialog;

    /**
     * The animated value is cast to int, so any animator that feeds this listener must produce
     * Integer values.
     */
    ValueAnimator.AnimatorUpdateListener progressListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int value = (int) animation.getAnimatedValue();
            progressBar.setProgress(value);
        }
    };
    FacebookLoginListener presenter;

    @Override
    protected void onResume() {
        super.onResume();
        // presenter is built in initialize, which runs from onCreate by way of view injection, so
        // it exists before the first resume; the session is checked again on every resume.
        presenter.checkSession();
    }

    @Override
    protected final void initialize() {
        // The SDK is initialized before the helper is built and before any login call can be made.
        FacebookSdk.sdkInitialize(getApplicationContext());
        loadingView.setVisibility(View.GONE);
        presenter = new FacebookLoginHelper(LoginActivity.this);

        final ImageView background = backgroundView;
        final String fileName = "wellcome_background.jpg";
        final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        final File file = new File(StorageUtils.getImageDir(this), fileName);
        // A cached copy is shown at once; the download below runs every time and overwrites the
        // cached file.
        if (file.exists()) {
            loadBackground(file, background);
        }

        String url = "http://static.launcher-assets.example/resource/luckyspin/" + fileName;
        ImageDownloader downloader = new ImageDownloader(new ImageDownloader.ImageCallback() {
            @Override
            public void onError(ImageDownloader.DownloadError errorCode) {
                errorCode.printStackTrace();
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                // The new image is written to the same file as JPEG and is shown only after the
                // save completes; a failed save leaves the previous image in place.
                ImageDownloader.saveBitmap(file, bitmap, new ImageDownloader.DownloadListener() {
                    @Override
                    public void onComplete() {
                        loadBackground(file, background);
                    }

                    @Override
                    public void onFailed() {

                    }
                }, format);
            }
        });
        downloader.download(url);

        SimInfoLoader.getInstance().load(this, new SimInfoLoader.SimInfoCallback() {
            @Override
            public void onLoaded(DualSimInfo simInfo) {
                // With a valid SIM, the phone option is shown and its click goes to the presenter.
                // Otherwise the Facebook option is shown, and it asks for the email and
                // public_profile read permissions.
                if (simInfo.hasValidSim()) {
                    facebookView.setVisibility(View.GONE);
                    phoneView.setVisibility(View.VISIBLE);
                    phoneView.setOnClickListener(presenter);
                } else {
                    facebookView.setVisibility(View.VISIBLE);
                    phoneView.setVisibility(View.GONE);
                    facebookView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("email", "public_profile"));
                        }
                    });
                }
            }
        }, false);
    }

    final void loadBackground(File file, ImageView backgroundView) {
        // Download and save callbacks can arrive after the activity is destroyed, so loading is
        // skipped in that case.
        if (!isDestroyed()) {
            ImageLoader.with(this)
                    .load(file)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new ImageLoadListener() {
                        @Override
                        public boolean onLoadFailed() {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object result) {
                            return false;
                        }
                    })
                    .into(backgroundView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result here is how the helper receives the outcome of the Facebook login
        // started above.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public final void onLoginSuccess() {
        loadingView.setVisibility(View.GONE);
        new StringBuilder("logged: ").append(UserManager.getInstance().getSession());
        // A caller that started this screen for a result receives RESULT_OK as the sign of a
        // successful login.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void onNoNetwork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog_Game);
        final View popupView = LayoutInflater.from(this).inflate(R.layout.games_popup_layout, null);
        TextView contentView = (TextView) popupView.findViewById(R.id.content_tv);
        TextView actionView = (TextView) popupView.findViewById(R.id.action_tv);

        contentView.setText(Html.fromHtml(getString(R.string.content_no_internet)));
        actionView.setText(R.string.ok);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the field at click time, so it closes whichever dialog is
                // current.
                if (noInternetDialog != null) {
                    noInternetDialog.dismiss();
                }
            }
        });
        builder.setView(popupView);
        if (noInternetDialog != null) {
            noInternetDialog.dismiss();
        }
        // Each call closes any earlier dialog, builds a new one and replaces the stored reference.
        noInternetDialog = builder.create();
        noInternetDialog.setCanceledOnTouchOutside(false);
        // With both cancel paths turned off, the OK action is the only way to close the dialog.
        noInternetDialog.setCancelable(false);
        noInternetDialog.show();
    }
}
