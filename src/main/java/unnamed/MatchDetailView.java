/*
 * Screen operations the detail presenter calls: view states, progress, match display, bet-button
 * states, dialogs and clearing the selection.
 */
package unnamed;

import android.widget.Button;

public interface MatchDetailView extends ViewContracts.BaseView {
	void setViewState(int status);

	void hideProgress();

	void showMatch(Match match);

	MatchDetailFragment getAdapter();

	void refreshMatch(Match match);

	void setButtonState(Button button, int state);

	void showDialog(int dialogType, String message);

	void clearSelection();
}
