/*
 * Wraps a Context in a RewardHistoryAdapter; the base adapter's getView uses that context to
 * inflate rows and read strings.
 */
package unnamed;

import android.content.Context;

public final class ContextRewardHistoryAdapter extends RewardHistoryAdapter {
    private Context context2;

    private ContextRewardHistoryAdapter(final Context context2) {
        this.context2 = context2;
        this.context = this.context2;
    }

    public static ContextRewardHistoryAdapter create(final Context context2) {
        return new ContextRewardHistoryAdapter(context2);
    }
}
