/*
 * Adds view injection to ThemeTabFragment. onCreate swaps in this fragment's own InjectionHelper,
 * registers itself, runs the base onCreate and then puts the previous helper back. onCreateView
 * keeps the root view, inflating fragment_viewpager when the base returns none, and onViewCreated
 * calls inject on the helper. injectViews finds the pager and tab strip through the finder and
 * then runs setupList. onDestroyView clears these references again.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.launcher.R;
import com.we.base.widget.PagerTabStrip;

public final class ThemeTabFragmentInjected extends ThemeTabFragment implements ViewFinder, Injectable {
  private final InjectionHelper injector = new InjectionHelper();

  private View rootView;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The previous helper is restored after super.onCreate, so registration applies only while the
    // base onCreate runs.
    InjectionHelper previous = InjectionHelper.replace(injector);
    InjectionHelper.register(this);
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
    this.pager = (ViewPager) finder.findViewById(R.id.viewpager);
    this.tabStrip = (PagerTabStrip) finder.findViewById(R.id.pager_indicator);
    // setupList uses both views found above, so the lookups must come first.
    this.setupList();
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_viewpager, container, false);
    }
    return rootView;
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    this.rootView = null;
    this.pager = null;
    this.tabStrip = null;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    injector.inject(this);
  }

  public static final class Builder extends FragmentBuilder<Builder, ThemeTabFragment> {
  }
}
