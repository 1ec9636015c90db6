/*
 * Base for fragments that own a toolbar. Subclasses supply the layout, the title and the up-arrow
 * choice, and onViewCreated installs the toolbar found in that layout as the action bar of the
 * hosting BaseActivity. The host must be a BaseActivity and the layout must contain R.id.toolbar.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.launcher.R;
import com.talrolor.soccer.mvp.view.base.BaseActivity;

public abstract class ToolbarFragment extends Fragment {
    private Toolbar toolbar;

    protected abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets subclasses receive options menu callbacks such as the up arrow.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar becomes the action bar first; then the title and the up-arrow setting are
        // read from the overridable getTitle and shouldShowHomeUp.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(getTitle());
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(shouldShowHomeUp());
        ((BaseActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

    }

    public String getTitle() {
        return getString(R.string.cyber_soccer);
    }

    public boolean shouldShowHomeUp() {
        return true;
    }

    /**
     * Navigation is handed to the host activity with an empty tag.
     */
    public final void showFragment(ToolbarFragment fragment) {
        ((BaseActivity) getActivity()).showFragment(fragment, "");
    }
}
