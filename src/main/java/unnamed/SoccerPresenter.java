package unnamed;

/** The match list's presenter as the tab host drives it: reload, or show another date. */
public interface SoccerPresenter {
	void loadData();

	void onDateSelected(MatchDateTime date);
}
