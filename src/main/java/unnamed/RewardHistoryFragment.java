/*
 * Puts the reward history screen on screen: it inflates its layout, binds history_lv and empty_ll
 * once the view exists, and starts the card loader whose results RewardHistoryBaseFragment
 * displays.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talrolor.launcher.R;

public final class RewardHistoryFragment extends RewardHistoryBaseFragment implements ViewFinder, Injectable {
	private View contentView;
	private final InjectionHelper notifier = new InjectionHelper();

	@Override
	public final void onCreate(Bundle bundle) {
		// Registration runs with this fragment's notifier installed, then the previous one is
		// restored; the adapter is made before the base onCreate so injectViews can attach it.
		InjectionHelper previousNotifier = InjectionHelper.replace(notifier);
		InjectionHelper.register(this);
		rewardHistoryAdapter = ContextRewardHistoryAdapter.create(getActivity());
		super.onCreate(bundle);
		InjectionHelper.replace(previousNotifier);
	}

	@Override
	public final <T extends View> T findViewById(int id) {
		return contentView == null ? null : contentView.<T>findViewById(id);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		contentView = super.onCreateView(inflater, container, bundle);
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.game_reward_history_fragment, container, false);
		}
		return contentView;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		contentView = null;
		// Cleared here and set again by injectViews after the next onCreateView.
		history_lv = null;
		empty_ll = null;
	}

	@Override
	public final void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		notifier.inject(this);
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public final void injectViews(ViewFinder finder) {
		history_lv = (ListView) finder.findViewById(R.id.history_lv);
		empty_ll = finder.findViewById(R.id.empty_ll);
		history_lv.setAdapter(rewardHistoryAdapter);
		// Started only after the adapter is attached, because onLoadFinished writes into it and
		// switches both views; with id 0, a recreated view reconnects to the existing loader.
		getLoaderManager().initLoader(0, null, this);
	}

	public static final class Builder extends FragmentBuilder<Builder, RewardHistoryBaseFragment> {
	}
}
