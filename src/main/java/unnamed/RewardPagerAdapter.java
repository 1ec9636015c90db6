/*
 * Supplies the two reward tabs: position 1 is the history page and every other position is the
 * reward page, which gets spinInfo and spinGift as arguments. Tab titles come from string
 * resources and are shown in upper case.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talrolor.launcher.R;

public final class RewardPagerAdapter extends FragmentPagerAdapter {
	String[] titles = new String[2];
	SpinInfo spinInfo;
	boolean spinGift;

	public RewardPagerAdapter(Context context, FragmentManager supportFragmentManager, SpinInfo spinInfo, boolean spinGift) {
		super(supportFragmentManager);
		titles[0] = context.getString(R.string.games_reward);
		titles[1] = context.getString(R.string.games_reward_history);
		this.spinInfo = spinInfo;
		this.spinGift = spinGift;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f;
		Bundle arg = new Bundle();
		arg.putSerializable("spinInfo", spinInfo);
		// Stored as a boxed Boolean, which RewardFragment reads back with Bundle.getBoolean.
		arg.putSerializable("spinGift", spinGift);
		switch (position) {
			case 1:
				RewardHistoryFragment.Builder historyBuilder = RewardHistoryFragment.builder();
				RewardHistoryFragment historyFragment = new RewardHistoryFragment();
				f = historyFragment;
				// The history page gets only the builder's own arguments, without spinInfo or
				// spinGift.
				historyFragment.setArguments(historyBuilder.arguments);
				break;
			default:
				RewardFragment.Builder rewardBuilder = RewardFragment.builder().withArguments(arg);
				RewardFragment rewardFragment = new RewardFragment();
				rewardFragment.setArguments(rewardBuilder.arguments);
				f = rewardFragment;
				break;
		}
		return f;
	}

	@Override
	public int getCount() {
		// Always 2, the length of titles.
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position].toUpperCase();
	}
}
