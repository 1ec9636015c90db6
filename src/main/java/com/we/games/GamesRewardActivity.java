/*
 * A screen that builds a reward pager from the launching intent's extras and links a tab strip to
 * that pager.
 */
package com.we.games;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.we.base.main.BaseActivity;
import com.we.base.widget.PagerTabStrip;

import unnamed.RewardPagerAdapter;
import unnamed.SpinInfo;

public class GamesRewardActivity extends BaseActivity {

	PagerTabStrip pagerIndicator;
	ViewPager viewPager;
	RewardPagerAdapter pagerAdapter;
	ImageView backButton;

	boolean spinGift = false;

	@Override
	protected final void initialize() {
		// spinInfo is null if the intent lacks it, and spinGift defaults to false. Both are passed
		// to the adapter along with the application context and the support fragment manager.
		SpinInfo spinInfo = (SpinInfo) getIntent().getSerializableExtra("spinInfo");
		spinGift = getIntent().getBooleanExtra("spinGift", false);
		pagerAdapter = new RewardPagerAdapter(getApplicationContext(), getSupportFragmentManager(), spinInfo, spinGift);
		viewPager.setAdapter(pagerAdapter);
		pagerIndicator.setViewPager(viewPager);
		backButton.setColorFilter(0xFF444444);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
