/*
 * Contract for a spin wheel screen: refresh, loading state, spin info and the amount at each slot.
 */
package unnamed;

import android.view.View;

public interface SpinView extends WheelListener, View.OnClickListener {
	void refresh();
	boolean isLoading();
	void showLoading();
	SpinInfo getSpinInfo();

	int getAmountAt(int index);
}
