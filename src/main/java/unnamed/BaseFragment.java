package unnamed;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments. onCreateView is Fragment's own (no view): subclasses inflate theirs.
 * Each subclass has a loading hook of its own name; all are here, empty.
 */
public abstract class BaseFragment extends Fragment {

    protected void lazyLoad() {
    }

    protected void setupList() {
    }

    protected void setupPager() {
    }

    protected void loadData() {
    }

    protected void onLoadContent() {
    }

    protected void initViews() {
    }
}
