package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talrolor.launcher.R;

public final class RewardHistoryFragment extends RewardHistoryBaseFragment implements ViewFinder, ViewsChangedListener {
	private View contentView;
	private final ViewsChangedNotifier notifier = new ViewsChangedNotifier();

	/**
	 * Same notifier swap as RewardFragment. The adapter is created before super.onCreate so
	 * onViewsChanged can attach it.
	 */
	@Override
	public final void onCreate(Bundle bundle) {
		ViewsChangedNotifier previousNotifier = ViewsChangedNotifier.replaceNotifier(notifier);
		ViewsChangedNotifier.registerListener(this);
		rewardHistoryAdapter = ContextRewardHistoryAdapter.create(getActivity());
		super.onCreate(bundle);
		ViewsChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public final View findViewById(int id) {
		return contentView == null ? null : contentView.findViewById(id);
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
		history_lv = null;
		empty_ll = null;
	}

	@Override
	public final void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		notifier.notifyViewsChanged(this);
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public final void onViewsChanged(ViewFinder finder) {
		history_lv = (ListView) finder.findViewById(R.id.history_lv);
		empty_ll = finder.findViewById(R.id.empty_ll);
		history_lv.setAdapter(rewardHistoryAdapter);
		// Views must be assigned first because onLoadFinished uses them. Loader id 0 keeps the
		// existing loader across view re-creation and redelivers its last result.
		getLoaderManager().initLoader(0, null, this);
	}

	public static final class Builder extends BaseFragmentBuilder<Builder, RewardHistoryBaseFragment> {
	}
}
