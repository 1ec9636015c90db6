/*
 * Adds view injection to ThemeGridFragment. onCreate swaps in this fragment's own InjectionHelper,
 * registers itself, creates the adapter, runs the base onCreate and then puts the previous helper
 * back. onCreateView keeps the root view, inflating theme_pager_fragment when the base returns
 * none, and onViewCreated calls inject on the helper. injectViews finds the refresh and recycler
 * views through the finder and then runs setupList. onDestroyView clears the root and both view
 * references again.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.launcher.R;

public final class ThemeGridFragmentInjected extends ThemeGridFragment implements ViewFinder, Injectable {
  private final InjectionHelper injector = new InjectionHelper();

  private View rootView;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The previous helper is restored after super.onCreate, so registration applies only while the
    // base onCreate runs.
    InjectionHelper previous = InjectionHelper.replace(injector);
    InjectionHelper.register(this);
    // The adapter must exist before setupList attaches it to the RecyclerView.
    adapter = ThemeGridAdapterFactory.create(getActivity());
    super.onCreate(savedInstanceState);
    InjectionHelper.replace(previous);
  }

  public static Builder newBuilder() {
      return new Builder();
  }

  @Override
  public final View findViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, when rootView is unset.
    return rootView == null ? null : rootView.findViewById(id);
  }

  @Override
  public final void injectViews(ViewFinder finder) {
    refreshLayout = (SwipeRefreshLayout) finder.findViewById(R.id.refresh);
    recyclerView = (RecyclerView) finder.findViewById(R.id.recycler);
    // setupList needs both views found above; a missing id leaves a null field that setupList
    // would dereference.
    this.setupList();
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.theme_pager_fragment, container, false);
    }
    return rootView;
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Dropping the view references lets the fragment outlive its views without holding on to them.
    this.rootView = null;
    this.refreshLayout = null;
    this.recyclerView = null;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    injector.inject(this);
  }

  public static final class Builder extends FragmentBuilder<Builder, ThemeGridFragment> {
  }
}
