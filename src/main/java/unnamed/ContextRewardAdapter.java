/*
 * Wraps a Context in a RewardAdapter by storing it in the inherited context field; instances come
 * only from create.
 */
package unnamed;

import android.content.Context;

public final class ContextRewardAdapter extends RewardAdapter {

    private ContextRewardAdapter(final Context context) {
        this.context = context;
    }

    public static ContextRewardAdapter create(final Context context) {
        return new ContextRewardAdapter(context);
    }
}
