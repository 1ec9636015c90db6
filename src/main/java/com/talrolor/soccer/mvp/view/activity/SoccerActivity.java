/*
 * Opens the soccer screens on top of the default SoccerFragment that BaseActivity adds. When a
 * match notification launches it with the "Match Detail" tag, it also pushes a detail screen for
 * that match.
 */
package com.talrolor.soccer.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talrolor.soccer.mvp.view.base.BaseActivity;

import unnamed.MatchDetailFragment;
import unnamed.SoccerFragment;
import unnamed.ToolbarFragment;

public class SoccerActivity extends BaseActivity {

    private String fragmentTag;
    private long matchId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get bundle from intent from service
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("Notification Bundle");
            if (bundle != null) {
                fragmentTag = bundle.getString("Fragment TAG");
                // If the bundle has no match id, the id falls back to 1.
                matchId = bundle.getLong("Match Id", 1L);
            }

            // This is skipped on recreation because the fragment manager restores the detail
            // screen itself. A plain launch with no bundle leaves fragmentTag null, so only the
            // default fragment appears.
            if (savedInstanceState == null && TextUtils.equals(fragmentTag, "Match Detail")) {
                MatchDetailFragment matchDetailFragment = new MatchDetailFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putLong("Match Id", matchId);
                matchDetailFragment.setArguments(bundle1);
                showFragment(matchDetailFragment, "Soccer Fragment");
            }
        }
    }

    @Override
    public final ToolbarFragment createFragment() {
        return new SoccerFragment();
    }
}
