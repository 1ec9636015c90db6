package com.we.launcher;

import android.animation.AnimatorSet;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.we.booster.BoostProgressView;

/** The boost screen opened from the booster notification; BoosterActivity_ binds and runs it. */
public class BoosterActivity extends AppCompatActivity {
    LinearLayout content;
    FrameLayout boosterContent;
    BoostProgressView backgroundView, progressView;
    ImageView circleView, boostedView;
    TextView boostingText;
    boolean finishable;
    AnimatorSet animatorSet;
    Handler handler;
    String cleanedText;
    /** The share of memory in use, 0..1, shown by progressView. */
    double percent;
    /** Bytes the boost freed. */
    long cleanedMemorySize;
}
