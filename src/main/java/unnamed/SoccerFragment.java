/*
 * Hosts the match tabs: a TabLayout and ViewPager fed by MatchPagerAdapter, plus a toolbar
 * calendar that picks the date for the first tab. The chosen date lives in selectedDate and starts
 * as today. It changes either from the date picker or through onDateChanged as a MatchTabListener,
 * and each change relabels tab 0 through updateTabTitle. The calendar item is shown on page 0 and
 * hidden on page 1.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;

import com.talrolor.launcher.R;

import java.util.Calendar;

public final class SoccerFragment extends ToolbarFragment
		implements ViewPager.OnPageChangeListener, MatchTabListener {

	private TabLayout tabLayout;
	private ViewPager viewPager;
	private MatchPagerAdapter pagerAdapter;
	public SoccerPresenter presenter;
	private Menu menu;
	private MatchDateTime selectedDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pagerAdapter = new MatchPagerAdapter(getChildFragmentManager(), getActivity());
		// Set before any view exists, so updateTabTitle in onResume always has a date to compare.
		selectedDate = TodayDate.getToday();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_soccer;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tabLayout = (TabLayout) view.findViewById(R.id.tab_home);
		viewPager = (ViewPager) view.findViewById(R.id.pager_home);

		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
		viewPager.setOffscreenPageLimit(0);

		viewPager.addOnPageChangeListener(this);
		pagerAdapter.matchListener = SoccerFragment.this;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateTabTitle();
	}

	@Override
	public String getTitle() {
		return getString(R.string.title_soccer_fragment);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first stops items from piling up if the menu is built again. The menu is kept
		// so onPageSelected can toggle the calendar item.
		if (menu != null)
			menu.clear();

		inflater.inflate(R.menu.menu_soccer, menu);
		this.menu = menu;
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_calendar:
				Calendar calendar = Calendar.getInstance();
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// The picker's month is 0-based, so March arrives as 2 and is stored as 3.
						selectedDate = new MatchDateTime(dayOfMonth, monthOfYear + 1, year);
						updateTabTitle();
						// presenter is a public field assigned from outside. While it is null, the
						// tab title still changes but onDateSelected is skipped.
						if (presenter != null)
							presenter.onDateSelected(selectedDate);
					}
				};

				// The picker always opens on the current date, not on selectedDate.
				DatePickerDialog pickerDialog = new DatePickerDialog(
						getActivity(),
						listener,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)
				);
				pickerDialog.show();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// menu is null until onCreateOptionsMenu has run, so page changes before then leave the
		// item alone. Positions other than 0 and 1 also change nothing.
		if (menu != null){
			final MenuItem item = menu.findItem(R.id.action_calendar);
			switch (position){
				case 0:
					item.setVisible(true);
					break;

				case 1:
					item.setVisible(false);
					break;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Always reports false.
	 */
	@Override
	public boolean isFilterVisible() {
		return false;
	}

	@Override
	public void onDateChanged(MatchDateTime selectedDate) {
		this.selectedDate = selectedDate;
		updateTabTitle();
	}

	/**
	 * Compares day, month and year only. Today's date shows the today_match label and any other
	 * date shows its toString text. It needs tabLayout to be bound and a tab at index 0.
	 */
	private void updateTabTitle(){
		MatchDateTime today = TodayDate.getToday();
		if (selectedDate.day == today.day && selectedDate.month == today.month && selectedDate.year == today.year)
			tabLayout.getTabAt(0).setText(getActivity().getString(R.string.today_match));
		else
			tabLayout.getTabAt(0).setText(selectedDate.toString());
	}
}
