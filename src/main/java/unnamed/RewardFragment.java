/*
 * Puts the reward screen on screen: it inflates its layout, fills RewardBaseFragment's view fields
 * once the view exists, and attaches the list and click listeners. It also routes updateHeader,
 * showErrorDialog and showCardResponse through MainThreadRunner.post instead of running them
 * inline.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.launcher.R;

public final class RewardFragment extends RewardBaseFragment implements ViewFinder, Injectable {
	private View contentView;
	private final InjectionHelper notifier = new InjectionHelper();

	@Override
	public final void onCreate(Bundle bundle) {
		// This fragment's notifier is installed while it registers and the base onCreate runs,
		// then the previous one is put back; rewardAdapter is set first so injectViews can bind
		// it.
		InjectionHelper previousNotifier = InjectionHelper.replace(notifier);
		InjectionHelper.register(this);
		rewardAdapter = ContextRewardAdapter.create(getActivity());
		super.onCreate(bundle);
		InjectionHelper.replace(previousNotifier);
	}

	@Override
	public final <T extends View> T findViewById(int id) {
		// Gives null before onCreateView and after onDestroyView.
		return contentView == null ? null : contentView.<T>findViewById(id);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		contentView = super.onCreateView(inflater, container, bundle);
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.game_reward_fragment, container, false);
		}
		return contentView;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Drops the view references so the old hierarchy is not held; the next injectViews sets
		// them again.
		contentView = null;
		rewardList = null;
		loading = null;
		point_tv = null;
		help_iv = null;
		title_tv = null;
		subtitle_tv = null;
		play_ll = null;
	}

	@Override
	public final void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		// Calls injectViews with this fragment as the ViewFinder.
		notifier.inject(this);
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public final void injectViews(ViewFinder finder) {
		rewardList = (ListView) finder.findViewById(R.id.reward_lv);
		loading = finder.findViewById(R.id.loading);
		point_tv = (TextView) finder.findViewById(R.id.point_tv);
		help_iv = (ImageView) finder.findViewById(R.id.help_iv);
		title_tv = (TextView) finder.findViewById(R.id.title_tv);
		subtitle_tv = (TextView) finder.findViewById(R.id.subtitle_tv);
		play_ll = finder.findViewById(R.id.play_ll);
		// Expects the arguments set by RewardPagerAdapter; when spinGift is true, the lucky
		// exchange dialog opens as soon as the view is ready.
		spinInfo = (SpinInfo) getArguments().getSerializable("spinInfo");
		spinGift = getArguments().getBoolean("spinGift");
		play_ll.setOnClickListener(clickListener);
		rewardList.setAdapter(rewardAdapter);
		rewardList.setOnItemClickListener(itemClickListener);
		help_iv.setOnClickListener(clickListener);
		updateHeader();
		if (spinGift) {
			showExchangeDialog(10000, spinGift);
		}
	}

	@Override
	final void updateHeader() {
		// Hands the base call to MainThreadRunner instead of making it inline;
		// ExchangeResponseHandler calls this from its parse step.
		MainThreadRunner.post("", new Runnable() {

			@Override
			public void run() {
				RewardFragment.super.updateHeader();
			}
		});
	}

	@Override
	final void showErrorDialog(final int errorCode) {
		MainThreadRunner.post("", new Runnable() {

			@Override
			public void run() {
				RewardFragment.super.showErrorDialog(errorCode);
			}
		});
	}

	@Override
	final void showCardResponse(final String code) {
		MainThreadRunner.post("", new Runnable() {

			@Override
			public void run() {
				RewardFragment.super.showCardResponse(code);
			}
		});
	}

	public static final class Builder extends FragmentBuilder<Builder, RewardBaseFragment> {
	}
}
