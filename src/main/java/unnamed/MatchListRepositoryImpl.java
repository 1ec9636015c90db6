/*
 * Keeps the match list for a list screen. Matches come from the database by date or by status, or
 * through setMatches. They are ordered by league id and then rebuilt with a header entry before
 * each league's run. Saving hands a list to an asynchronous task that reports to the listener set
 * beforehand.
 */
package unnamed;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class MatchListRepositoryImpl implements MatchListRepository {
	private List<Match> matches;
	private List<League> leagues;
	private ResultListener listener;

	public MatchListRepositoryImpl() {
		matches = new ArrayList<>();
		leagues = new ArrayList<>();
	}

	@Override
	public final void saveMatches(List<Match> list) {
		SaveMatchesTask task = new SaveMatchesTask();
		task.listener = listener;
		// The task copies the listener when it is created, so setListener must be called before
		// saving; 1 and 2 are the codes passed for matches and leagues.
		task.execute(Integer.valueOf(1), list);
	}

	@Override
	public final void saveLeagues(List<League> list) {
		SaveMatchesTask task = new SaveMatchesTask();
		task.listener = listener;
		task.execute(Integer.valueOf(2), list);
	}

	@Override
	public final boolean loadMatchesByDate(MatchDateTime date) {
		List<Match> list = MatchDao.getInstance().getMatchesByDate(date.toString());
		// An empty or null result returns false and leaves the previous list in place.
		if (list == null || list.size() == 0) {
			return false;
		}
		sortMatches(list);
		groupMatches(list);
		return true;
	}

	@Override
	public final boolean loadMatches() {
		// Loads the matches whose stored status is 1.
		List<Match> list = MatchDao.getInstance().getMatchesByStatus(1);
		if (list == null || list.size() == 0) {
			return false;
		}
		sortMatches(list);
		groupMatches(list);
		return true;
	}

	@Override
	public final boolean loadLeagues() {
		List<League> tempList = null;
		Cursor cursor = MatchDao.getInstance().database.rawQuery("SELECT * FROM League", null);
		if (cursor.getCount() != 0) {
			tempList = new ArrayList<>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				League league = new League();
				league.id = cursor.getLong(cursor.getColumnIndex("Id"));
				league.name = cursor.getString(cursor.getColumnIndex("Name"));
				league.logo = cursor.getString(cursor.getColumnIndex("Logo"));
				tempList.add(league);
				cursor.moveToNext();
			}
		}
		cursor.close();
		if (tempList == null || tempList.size() == 0) {
			return false;
		}
		// Appends to the existing list rather than replacing it.
		leagues.addAll(tempList);
		return true;
	}

	@Override
	public final int getCount() {
		if (matches != null) {
			return matches.size();
		} else {
			return 0;
		}
	}

	@Override
	public final Match getMatch(int position) {
		// Positions count header entries too, and getCount includes them.
		return matches.get(position);
	}

	@Override
	public final void setMatches(List<Match> valMatches) {
		if (matches == null) {
			matches = new ArrayList<>();
		}
		// Sorts the caller's list in place before grouping it into this.matches.
		sortMatches(valMatches);
		groupMatches(valMatches);
	}

	@Override
	public final void setListener(ResultListener listener) {
		this.listener = listener;
	}

	// orders the matches by league id
	private static void sortMatches(List<Match> matches) {
		Match temp;
		Match source;
		int count = matches.size();
		for (int i = 0; i < count - 1; ++i) {
			for (int k = i + 1; k < count; ++k) {
				if (matches.get(i).league.id > matches.get(k).league.id) {
					// The swapped-in element is a new copy; hasSchedule, matchNumber and round are
					// not copied because groupMatches sets them afterwards.
					temp = new Match();
					source = matches.get(i);
					temp.id = source.id;
					temp.homeTeam = source.homeTeam;
					temp.awayTeam = source.awayTeam;
					temp.homeGoal = source.homeGoal;
					temp.awayGoal = source.awayGoal;
					temp.homeWin = source.homeWin;
					temp.awayWin = source.awayWin;
					temp.draw = source.draw;
					temp.league = source.league;
					temp.startDateTime = source.startDateTime;
					temp.canNotify = source.canNotify;
					temp.isNotified = source.isNotified;
					temp.status = source.status;
					temp.betResult = source.betResult;
					matches.set(i, matches.get(k));
					matches.set(k, temp);
				}
			}
		}
	}

	// rebuilds the list, inserting a league header before each league's matches
	private void groupMatches(List<Match> matches) {
		Match match;
		if (this.matches == null) {
			this.matches = new ArrayList<>();
		}
		this.matches.clear();
		long currentLeagueId = -1;
		long leagueId;
		int count = matches.size();
		int round = -1;
		int matchCounter = 0;
		int groupCounter = 0;
		for (int i = 0; i < count; ++i) {
			match = matches.get(i);
			leagueId = match.league.id;
			if (leagueId != currentLeagueId) {
				currentLeagueId = leagueId;
				// round starts at -1 and alternates 0, 1, 0 across successive leagues.
				round = ++round % 2;
				// This is the header's index in the output. Example with leagues [A,A,B]: A's
				// header lands at 0 and B's at 2+1=3, giving [hA, A, A, hB, B].
				matchCounter = i + groupCounter;
				++groupCounter;
				this.matches.add(new Match(match.league, round, matchCounter));
			}
			match.hasSchedule = false;
			match.matchNumber = matchCounter;
			match.round = round;
			this.matches.add(match);
		}
	}
}
