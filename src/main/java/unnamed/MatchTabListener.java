package unnamed;

/** The screen hosting the match tabs, told when a tab's date changes. */
public interface MatchTabListener {
	boolean isFilterVisible();

	void onDateChanged(MatchDateTime date);
}
