/*
 * Drives a prize-wheel screen. It shows a loading bar while four images are fetched and the gift
 * labels arrive, then reveals the wheel and reacts to spin results reported through
 * GiftSpinListener. initialize starts the intro progress animation and loadImages. Each image is
 * shown from the cache directory if present, and is also downloaded again, saved over that file
 * and loaded once more. The GiftSpinController built in initialize handles wheel and point-view
 * events and calls back into onGiftsReady, onSpinInfoLoaded, onSpinSuccess and onStatus. Those
 * callbacks share the dialog field, and onStatus opens nothing while the current dialog is
 * showing.
 */
package com.we.games;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.base.main.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.CacheDirs;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import unnamed.GiftSpinController;
import unnamed.GiftSpinListener;
import unnamed.ImageDownloader;
import unnamed.ImageLoadListener;
import unnamed.ImageLoader;
import unnamed.Preferences;
import unnamed.SpinInfo;
import unnamed.SpinView;

public class LuckyActivity extends BaseActivity implements GiftSpinListener{
    /**
     * Index of the sector chosen by the last onSpinSuccess; onStatus(1) uses it to ask the
     * presenter for that sector's amount.
     */
    private int turnIndex;
    LuckyWheel wheel;
    ImageView spinButton;
    TextView pointView;
    TextView spinCountView;
    ImageView backgroundView;
    ImageView logoView;
    TextView bonusView;
    View contentView;
    View loadingView;
    ProgressBar loadingBar;
    SpinView presenter;
    /**
     * Idle and pressed images of the spin button; whichever of the two loads second builds
     * stateDrawable from both, so their order of arrival does not matter.
     */
    GlideDrawable normalDrawable;
    GlideDrawable focusedDrawable;
    StateListDrawable stateDrawable;
    /**
     * Shared by introAnimator and progressAnimator, so both feed their animated int into
     * loadingBar.
     */
    ValueAnimator.AnimatorUpdateListener progressListener;
    ValueAnimator introAnimator;
    ValueAnimator progressAnimator;
    Dialog dialog;

    /**
     * One flag per image slot, cleared by loadImages and set by the load callbacks; loadImages
     * uses slots 0 to 3.
     */
    boolean[] imagesLoaded;
    boolean dataLoaded;


    public LuckyActivity() {
        this.imagesLoaded = new boolean[5];
        this.dataLoaded = false;
        this.progressListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
                final int intValue = (int)valueAnimator.getAnimatedValue();
                LuckyActivity.this.loadingBar.setProgress(intValue);
            }
        };
    }

    @Override
    protected final void initialize() {
        // The controller is built here, after the views are bound, because the wheel and pointView
        // are given it as listener on the next lines; onResume later relies on it being non-null.
        this.presenter = new GiftSpinController(this);
        this.wheel.setListener(this.presenter);
        this.pointView.setOnClickListener(this.presenter);
        // Content stays hidden behind the loading view until onGiftsReady swaps the two.
        this.contentView.setVisibility(View.INVISIBLE);
        this.loadingView.setVisibility(View.VISIBLE);
        (this.introAnimator = ValueAnimator.ofInt(new int[] { 0, 760 })).setDuration(550L);
        this.introAnimator.addUpdateListener(this.progressListener);
        this.introAnimator.start();
        this.loadImages();
    }

    private void loadImages()
    {
        for (int i = 0; i < this.imagesLoaded.length; i++) {
            this.imagesLoaded[i] = false;
        }
        // Slot roles: 0 fills backgroundView, 1 becomes the idle spin image, 2 the pressed spin
        // image and 3 the wheel background; slots 2 and 3 have no target view and go through
        // loadWheelImage.
        this.downloadImage("screen_background.jpg", this.backgroundView, Bitmap.CompressFormat.JPEG, 0);
        this.downloadImage("spin_normal.png", this.spinButton, Bitmap.CompressFormat.PNG, 1);
        this.downloadImage("spin_focused.png", null, Bitmap.CompressFormat.PNG, 2);
        this.downloadImage("wheel_background.png", null, Bitmap.CompressFormat.PNG, 3);
    }

    private void loadImage(final File file, final ImageView imageView, final int index) {
        // Downloads can finish after the screen is gone, so a destroyed activity skips the load.
        if (this.isDestroyed()) {
            return;
        }
        ImageLoader.with(this).load(file).asDrawable().diskCacheStrategy(DiskCacheStrategy.SOURCE).listener((ImageLoadListener) new ImageLoadListener() {
            @Override
            public final boolean onResourceReady(Object resource) {
                final GlideDrawable loadedDrawable = (GlideDrawable)resource;
                LuckyActivity.this.imagesLoaded[index] = true;
                if (index == 1) {
                    LuckyActivity.this.normalDrawable = loadedDrawable;
                    if (LuckyActivity.this.normalDrawable != null && LuckyActivity.this.focusedDrawable != null) {
                        (LuckyActivity.this.stateDrawable = new StateListDrawable()).addState(new int[] { 16842919 }, LuckyActivity.this.focusedDrawable);
                        LuckyActivity.this.stateDrawable.addState(new int[0], LuckyActivity.this.normalDrawable);
                        LuckyActivity.this.spinButton.setImageDrawable(LuckyActivity.this.stateDrawable);
                    }
                }
                return false;
            }

            @Override
            public final boolean onLoadFailed() {
                return false;
            }
        }).into(imageView);
    }

    /**
     * Same load as loadImage but without a target view; the result is used only inside the
     * callback, index 2 as the pressed spin image and index 3 as the wheel background.
     */
    private void loadWheelImage(final File file, final int index)
    {
        if (this.isDestroyed()) {
            return;
        }
        (ImageLoader.with(this).load(file).asDrawable()).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener((ImageLoadListener) new ImageLoadListener() {
            @Override
            public final boolean onResourceReady(Object resource) {
                final GlideDrawable loadedDrawable = (GlideDrawable)resource;
                LuckyActivity.this.imagesLoaded[index] = true;
                if (index == 2) {
                    LuckyActivity.this.focusedDrawable = loadedDrawable;
                    if (LuckyActivity.this.normalDrawable != null && LuckyActivity.this.focusedDrawable != null) {
                        (LuckyActivity.this.stateDrawable = new StateListDrawable()).addState(new int[] { 16842919 }, LuckyActivity.this.focusedDrawable);
                        LuckyActivity.this.stateDrawable.addState(new int[0], LuckyActivity.this.normalDrawable);
                        LuckyActivity.this.spinButton.setImageDrawable(LuckyActivity.this.stateDrawable);
                    }
                }

                if (index == 3)
                {
                    LuckyActivity.this.wheel.setBackground(loadedDrawable);
                }
                return false;
            }

            @Override
            public final boolean onLoadFailed() {
                return false;
            }
        }).submit(-1, -1);
    }

    private void downloadImage(final String fileName, final ImageView imageView, final Bitmap.CompressFormat compressFormat, final int index) {
        // The cache file and the download share one name, so a successful download overwrites the
        // copy shown from cache.
        final File file = new File(CacheDirs.get(this), fileName);
        // A cached copy is shown at once and the download below still runs, so the image can load
        // twice, first the cached copy, then the fresh one.
        if (file.exists()) {
            if (imageView != null) {
                this.loadImage(file, imageView, index);
            } else {
                this.loadWheelImage(file, index);
            }
        }
        final String url = "http://static.games.example/resource/luckyspin/" + fileName;
        new ImageDownloader((ImageDownloader.ImageCallback)new ImageDownloader.ImageCallback() {
            @Override
            public final void onSuccess(final Bitmap bitmap) {
                // The bitmap is written to the file in the given format before loading, so every
                // load reads from the file; a failed save leaves whatever the cache already held.
                ImageDownloader.saveBitmap(file, bitmap, (ImageDownloader.DownloadListener)new ImageDownloader.DownloadListener() {
                    @Override
                    public final void onComplete() {
                        if (imageView != null) {
                            LuckyActivity.this.loadImage(file, imageView, index);
                        } else {
                            LuckyActivity.this.loadWheelImage(file, index);
                        }
                    }

                    @Override
                    public final void onFailed() {
                    }
                }, compressFormat);
            }

            @Override
            public final void onError(final ImageDownloader.DownloadError downloadError) {
                // A failed download opens the status-3 dialog, whose dismissal calls loadImages
                // again and refreshes the presenter.
                if (!LuckyActivity.this.isDestroyed()) {
                    LuckyActivity.this.onStatus(3);
                }
                downloadError.printStackTrace();
            }
        }).download(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so the presenter refreshes on first display and again on
        // each return to the screen, for example after the login screen.
        this.presenter.refresh();
    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy keeps a showing dialog from outliving the activity's
        // window.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        super.onDestroy();
        this.presenter.showLoading();
    }

    @Override
    public final void onNoSession() {
        if (!this.isDestroyed()) {
            // Started with request code 1; onActivityResult closes this screen if the result code
            // is 0.
            LoginActivity_.createBuilder(this).startForResult(1);
        }
    }

    @Override
    public final void onStatus(final int status) {
        if (!this.isDestroyed()) {
            // While any dialog is showing, a new status is dropped, not queued.
            if (this.dialog == null || !this.dialog.isShowing()) {
                switch (status) {
                    // Status 1020 shows the content_not_has_turn message with an OK button that
                    // only dismisses it.
                    case 1020: {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog_Game);
                        LayoutInflater layoutInflater = LayoutInflater.from(this);
                        final View popupView = layoutInflater.inflate(R.layout.games_popup_layout, null);
                        final TextView contentText = (TextView)popupView.findViewById(R.id.content_tv);
                        final TextView actionText = (TextView)popupView.findViewById(R.id.action_tv);
                        contentText.setText((CharSequence)Html.fromHtml(this.getString(R.string.content_not_has_turn)));
                        actionText.setText(R.string.ok);
                        actionText.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                if (LuckyActivity.this.dialog != null) {
                                    LuckyActivity.this.dialog.dismiss();
                                }
                            }
                        });
                        builder.setView(popupView);
                        this.dialog = builder.create();
                        this.dialog.show();
                        return;
                    }
                    case 0:
                    // Statuses 0 and 3 share a dialog that back and outside touches cannot cancel,
                    // so the try-again button is the only way out; its dismissal reloads all
                    // images and refreshes the presenter.
                    case 3: {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog_Game);
                        LayoutInflater layoutInflater = LayoutInflater.from(this);
                        final View popupView = layoutInflater.inflate(R.layout.games_popup_layout, null);
                        final TextView contentText = (TextView)popupView.findViewById(R.id.content_tv);
                        final TextView actionText = (TextView)popupView.findViewById(R.id.action_tv);
                        contentText.setText((CharSequence)Html.fromHtml(this.getString(R.string.content_no_internet)));
                        actionText.setText(R.string.try_again);
                        actionText.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                if (LuckyActivity.this.dialog != null) {
                                    LuckyActivity.this.dialog.dismiss();
                                }
                            }
                        });
                        builder.setView(popupView);
                        this.dialog = builder.create();
                        this.dialog.setCancelable(false);
                        this.dialog.setCanceledOnTouchOutside(false);
                        this.dialog.setOnDismissListener((DialogInterface.OnDismissListener)new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(final DialogInterface dialogInterface) {
                                LuckyActivity.this.loadImages();
                                if (LuckyActivity.this.presenter != null) {
                                    LuckyActivity.this.presenter.refresh();
                                }
                            }
                        });
                        this.dialog.show();
                        return;
                    }
                    case 1: {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog_Game);
                        LayoutInflater layoutInflater = LayoutInflater.from(this);
                        final View popupView = layoutInflater.inflate(R.layout.games_popup_layout, null);
                        final TextView contentText = (TextView)popupView.findViewById(R.id.content_tv);
                        final TextView actionText = (TextView)popupView.findViewById(R.id.action_tv);
                        // The message depends on the amount at turnIndex: 1 and 2 pick fixed
                        // texts, and amounts above 2 or below 0 are formatted in, e.g. 50 gives
                        // content_increase_point with 50; an amount of 0 sets no text.
                        if (this.presenter.getAmountAt(this.turnIndex) == 1) {
                            contentText.setText((CharSequence)Html.fromHtml(this.getString(R.string.content_increase_turn)));
                        }
                        if (this.presenter.getAmountAt(this.turnIndex) == 2) {
                            contentText.setText((CharSequence)Html.fromHtml(this.getString(R.string.content_bonus_card)));
                        }
                        if (this.presenter.getAmountAt(this.turnIndex) > 2) {
                            contentText.setText((CharSequence)Html.fromHtml(this.getString(R.string.content_increase_point, new Object[] { this.presenter.getAmountAt(this.turnIndex) })));
                        }
                        if (this.presenter.getAmountAt(this.turnIndex) < 0) {
                            contentText.setText((CharSequence)Html.fromHtml(this.getString(R.string.content_reduced_point, new Object[] { this.presenter.getAmountAt(this.turnIndex) })));
                        }
                        actionText.setText(R.string.ok);
                        actionText.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                if (LuckyActivity.this.dialog != null) {
                                    LuckyActivity.this.dialog.dismiss();
                                }
                            }
                        });
                        builder.setView(popupView);
                        this.dialog = builder.create();
                        this.dialog.setOnDismissListener((DialogInterface.OnDismissListener)new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(final DialogInterface dialogInterface) {
                                // After the result dialog closes, the point count is reread from
                                // the presenter and the spin button gets back the idle/pressed
                                // drawable that the click handler replaced.
                                if (!LuckyActivity.this.isDestroyed()) {
                                    if (LuckyActivity.this.pointView != null) {
                                        LuckyActivity.this.pointView.setText((CharSequence) String.valueOf(String.valueOf(LuckyActivity.this.presenter.getSpinInfo().points)));
                                    }
                                    if (LuckyActivity.this.stateDrawable != null) {
                                        LuckyActivity.this.spinButton.setImageDrawable(LuckyActivity.this.stateDrawable);
                                    }
                                }
                            }
                        });
                        // No return here, so control falls into default, which returns.
                        this.dialog.show();
                    }
                    default:
                        return;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 from any request closes the screen.
        if (resultCode == 0) {
            this.finish();
        }
    }
    @Override
    public void onSpinSuccess(final SpinInfo spinInfo, final int turnIndex, final boolean silent) {
        // Stored before the spinning check, so the result dialog uses this index even when the
        // wheel was already turning.
        this.turnIndex = turnIndex;
        // While the wheel is still braking from an earlier spin, no new spin starts; the turn info
        // below is still refreshed.
        if (!this.wheel.spinning) {
            final LuckyWheel spinWheel = this.wheel;
            spinWheel.silent = silent;
            // An out-of-range index keeps the current speed, so the wheel still brakes but not
            // toward a chosen sector.
            if (turnIndex >= 0 && turnIndex < spinWheel.sectorCount) {
                spinWheel.animating = false;
                // The speed drops by one per frame, so a start speed v covers v(v+1)/2 degrees;
                // pick one that stops the wheel inside the target sector after seven extra turns.
                float sectorAngle = 360 / spinWheel.sectorCount;
                // Sector i spans rotation+i·s to rotation+(i+1)·s, so a final rotation between
                // 270−(i+1)·s and 270−i·s puts that sector at 270 degrees, which is straight up on
                // an Android canvas.
                float targetAngle = 270.0f - (turnIndex + 1) * sectorAngle;
                float minSpeed = (float) ((Math.sqrt((targetAngle + 2520.0f) * 8.0f + 1.0f) + -1.0) / 2.0);
                // Example with 8 sectors and index 0: s is 45 and the target 225, minSpeed is
                // (√21961−1)/2 ≈ 73.6 and the upper bound is (√22321−1)/2 ≈ 74.2; a random speed
                // between them travels 2745 to 2790 degrees, ending inside sector 0.
                spinWheel.spinSpeed = ((float) ((Math.sqrt((sectorAngle + targetAngle + 2520.0f) * 8.0f + 1.0f) + -1.0) / 2.0) - minSpeed) * Math.random() + minSpeed;
            }
            // For two seconds the wheel turns at constant speed because spinning is still false;
            // the runnable then resets rotation to 0 and starts braking by one degree per frame,
            // so the distance computed above is counted from 0.
            spinWheel.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    spinWheel.spinning = true;
                    spinWheel.animating = false;
                    spinWheel.rotation = 0.0f;
                }
            }, 2000L);
            // Restores the idle/pressed button image that the click handler swapped for the
            // pressed image alone.
            if (this.stateDrawable != null) {
                this.spinButton.setImageDrawable(this.stateDrawable);
            }
        }
        this.updateTurnInfo(spinInfo);
    }

    void updateTurnInfo(SpinInfo spinInfo){
        // A count of one or less uses the singular string; anything higher uses the plural.
        if (spinInfo.dayTurns <= 1) {
            this.spinCountView.setText(Html.fromHtml(this.getString(R.string.guide_content_day_turn, new Object[]{spinInfo.dayTurns})));
        } else if (spinInfo.dayTurns > 1) {
            this.spinCountView.setText(Html.fromHtml(this.getString(R.string.guide_content_day_turns, new Object[]{spinInfo.dayTurns})));
        }
        // The bonus guide appears once per calendar day in local time: the stored BONUS_DAY is
        // compared with today's yyyy-MM-dd string and overwritten before the dialog shows.
        final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Preferences.getInstance();
        if (!today.equals(Preferences.getString("BONUS_DAY"))) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog_Game);
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            final View popupView = layoutInflater.inflate(R.layout.games_popup_layout, null);
            final TextView contentText = (TextView) popupView.findViewById(R.id.content_tv);
            final TextView actionText = (TextView) popupView.findViewById(R.id.action_tv);
            if (spinInfo.bonusTurns <= 1) {
                // The first argument is 7 minus bonusProgress, e.g. a progress of 5 gives 2;
                // bonusTurns picks the singular or plural text.
                contentText.setText((CharSequence) Html.fromHtml(this.getString(R.string.guide_content_bonus_turn, new Object[]{7 - spinInfo.bonusProgress, spinInfo.bonusTurns})));
            } else {
                contentText.setText((CharSequence) Html.fromHtml(this.getString(R.string.guide_content_bonus_turns, new Object[]{7 - spinInfo.bonusProgress, spinInfo.bonusTurns})));
            }
            actionText.setText(R.string.ok);
            actionText.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (LuckyActivity.this.dialog != null) {
                        LuckyActivity.this.dialog.dismiss();
                    }
                }
            });
            builder.setView(popupView);
            this.dialog = builder.create();
            Preferences.getInstance();
            Preferences.putString("BONUS_DAY", today);
            this.dialog.show();
            return;
        }
    }

    @Override
    public void onSpinInfoLoaded(final SpinInfo spinInfo) {
        // Shows the points, then runs the same turn and bonus-guide logic that a spin result uses.
        this.pointView.setText((CharSequence) String.valueOf(spinInfo.points));
        this.updateTurnInfo(spinInfo);
    }

    @Override
    public void onGiftsReady(final String[] labels)
    {
        this.wheel.setData(labels);
        this.dataLoaded = true;
        if(this.dataLoaded)
        {
            // The intro animation is stopped and its listener removed so it cannot overwrite the
            // bar while progressAnimator fills it to the maximum in 150 ms.
            this.introAnimator.cancel();
            this.introAnimator.removeAllUpdateListeners();
            (this.progressAnimator = ValueAnimator.ofInt(new int[] { this.loadingBar.getProgress(), this.loadingBar.getMax() })).setDuration(150L);
            this.progressAnimator.addUpdateListener(this.progressListener);
            this.progressAnimator.start();
            // The 200 ms delay outlasts the 150 ms fill, so the full bar is seen before the
            // content replaces the loading view.
            this.loadingView.postDelayed((Runnable)new Runnable() {
                @Override
                public final void run() {
                    LuckyActivity.this.progressAnimator.cancel();
                    LuckyActivity.this.progressAnimator.removeAllUpdateListeners();
                    LuckyActivity.this.contentView.setVisibility(View.VISIBLE);
                    LuckyActivity.this.loadingView.setVisibility(View.GONE);
                }
            }, 200L);
        }
    }
}
