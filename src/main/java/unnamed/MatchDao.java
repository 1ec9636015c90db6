/*
 * Reads and writes matches, teams, leagues and team-league links in the SQLite database held in
 * the public database field. Reads turn Match rows into Match objects through buildMatchColumnMap
 * and readMatch, which load each row's two teams and its league with further queries. saveMatch
 * stores a match together with any missing team, league and link rows. It then inserts or updates
 * the match while keeping the notify state already stored. getInstance hands out one shared
 * instance.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatchDao {

    /**
     * Created lazily by getInstance. The second null check inside the lock stops two threads that
     * both saw null from each creating an instance.
     */
    private static MatchDao instance;

    /**
     * Every method dereferences this field without a check, and this class never assigns it, so it
     * must be set before any query.
     */
    public SQLiteDatabase database;
    public SoccerDbHelper dbHelper;

    private MatchDao() {

    }

    public static MatchDao getInstance() {
        if (instance == null) {
            synchronized (MatchDao.class) {
                if (instance == null)
                    instance = new MatchDao();
            }
        }
        return instance;
    }

    public final List<Match> getTodayMatches() {
        // The date string must equal the stored StartDate text, which Match writes in
        // MatchDateTime.toString form such as "05/03/2017".
        return getMatchesByDate(TodayDate.getToday().toString());
    }

    /**
     * Returns today's matches with the given Status value, or null rather than an empty list when
     * none match.
     */
    public final List<Match> getMatchesByStatus(int status) {
        String[] selectionArgs = new String[] { TodayDate.getToday().toString(), String.valueOf(status) };
        Cursor cursor = this.database.rawQuery("SELECT * FROM Match WHERE StartDate = ? AND Status = ?", selectionArgs);
        List matchList = null;
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                matchList = new ArrayList();
                HashMap<String, Integer> matchColumnMap = buildMatchColumnMap(cursor);
                while (!cursor.isAfterLast()) {
                    matchList.add(readMatch(cursor, matchColumnMap));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return matchList;
    }

    /**
     * Uses the same row loop as getMatchesByStatus: the column map is built once per cursor, each
     * row becomes a Match through readMatch, and no rows yields null.
     */
    public final List<Match> getMatchesByDate(String date) {
        String[] selectionArgs = new String[] { date };
        Cursor cursor = this.database.rawQuery("SELECT * FROM Match WHERE StartDate = ?", selectionArgs);
        List matchList = null;
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                matchList = new ArrayList();
                HashMap<String, Integer> matchColumnMap = buildMatchColumnMap(cursor);
                while (!cursor.isAfterLast()) {
                    matchList.add(readMatch(cursor, matchColumnMap));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return matchList;
    }

    /**
     * At most one row matches, since Id is the primary key. Returns null when the match is not
     * stored, which saveMatch uses to choose between insert and update.
     */
    public final Match getMatchById(long id) {
        String[] selectionArgs = new String[] { String.valueOf(id)};
        Cursor cursor = this.database.rawQuery("SELECT * FROM Match WHERE Id = ?", selectionArgs);
        Match match = null;
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                match = readMatch(cursor, buildMatchColumnMap(cursor));
            }
            cursor.close();
        }
        return match;
    }

    /**
     * The row count is not checked. With no row, moveToFirst fails and isAfterLast is true, so a
     * Team with default fields (id 0, null name) comes back instead of null. The loop runs at most
     * once because Id is the primary key.
     */
    private Team getTeamById(long id) {
        String[] selectionArgs = new String[] { String.valueOf(id) };
        Cursor cursor = this.database.rawQuery("SELECT * FROM Team WHERE Id = ?", selectionArgs);
        if (cursor != null) {
            cursor.moveToFirst();
            Team team = new Team();
            HashMap<String, Integer> teamColumnMap = new HashMap();
            teamColumnMap.put("Id", cursor.getColumnIndex("Id"));
            teamColumnMap.put("Name", cursor.getColumnIndex("Name"));
            teamColumnMap.put("Logo", cursor.getColumnIndex("Logo"));
            teamColumnMap.put("IsFollowed", cursor.getColumnIndex("IsFollowed"));
            while (!cursor.isAfterLast()) {
                team.id = cursor.getInt(teamColumnMap.get("Id"));
                team.name = cursor.getString(teamColumnMap.get("Name"));
                team.logo = cursor.getString(teamColumnMap.get("Logo"));
                // IsFollowed is stored as 1 or 0; any value other than 1 reads as not followed.
                if (cursor.getInt(teamColumnMap.get("IsFollowed")) == 1) {
                    team.followed = true;
                } else {
                    team.followed = false;
                }
                cursor.moveToNext();
            }
            cursor.close();
            return team;
        } else {
            return null;
        }
    }

    /**
     * Joins Team with TeamLeague; the bare Id can only be Team.Id, since TeamLeague has no Id
     * column. Returns a new Team for each linked team, or null when the league has none.
     */
    public final List<Team> getTeamsByTournament(long id) {
        String[] selectionArgs = new String[] { String.valueOf(id) };
        Cursor cursor = this.database.rawQuery("SELECT Team.* FROM Team, TeamLeague " +
                                               "WHERE TournamentId = ? AND Id = TeamId", selectionArgs);
        Team team;
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                List teamList = new ArrayList();
                cursor.moveToFirst();
                HashMap<String, Integer> teamColumnMap = new HashMap();
                teamColumnMap.put("Id", cursor.getColumnIndex("Id"));
                teamColumnMap.put("Name", cursor.getColumnIndex("Name"));
                teamColumnMap.put("Logo", cursor.getColumnIndex("Logo"));
                teamColumnMap.put("IsFollowed", cursor.getColumnIndex("IsFollowed"));
                while (!cursor.isAfterLast()) {
                    team = new Team();
                    team.id = cursor.getInt(teamColumnMap.get("Id"));
                    team.name = cursor.getString(teamColumnMap.get("Name"));
                    team.logo = cursor.getString(teamColumnMap.get("Logo"));
                    if (cursor.getInt(teamColumnMap.get("IsFollowed")) == 1) {
                        team.followed = true;
                    } else {
                        team.followed = false;
                    }
                    teamList.add(team);
                    cursor.moveToNext();
                }
                cursor.close();
                return teamList;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Stores a match and everything it refers to, in this order: missing teams, the league, the
     * two team-league links, then the match row. The return value differs by path. A new match
     * returns the inserted row id, which equals match.id because Id is an INTEGER PRIMARY KEY. An
     * existing match returns the number of rows updated.
     */
    public final long saveMatch(Match match) {
        long matchId;
        Team homeTeam = match.homeTeam;
        Team awayTeam = match.awayTeam;
        // Teams are matched by name. A team already stored keeps the id carried by the incoming
        // match, not the stored row's id.
        if (!this.teamExistsByName(homeTeam.name)) {
            // Team.Id is an INTEGER PRIMARY KEY, so insert returns the given id, or -1 if the
            // insert fails.
            homeTeam.id = this.saveTeam(homeTeam);
            match.homeTeam = homeTeam;
        }
        if (!this.teamExistsByName(awayTeam.name)) {
            awayTeam.id = this.saveTeam(awayTeam);
            match.awayTeam = awayTeam;
        }

        // Looks the league up by id. A stored row replaces match.league below; otherwise the
        // incoming league is saved.
        String[] selectionArgs = new String[] { String.valueOf(match.league.id) };
        Cursor cursor = this.database.rawQuery("SELECT * FROM League WHERE Id = ?", selectionArgs);
        League league;
        if (cursor.getCount() == 0) {
            league = null;
            cursor.close();
        } else {
            cursor.moveToFirst();
            league = new League();
            while (!cursor.isAfterLast()) {
                league.id = cursor.getLong(cursor.getColumnIndex("Id"));
                league.name = cursor.getString(cursor.getColumnIndex("Name"));
                league.logo = cursor.getString(cursor.getColumnIndex("Logo"));
                cursor.moveToNext();
            }
            cursor.close();
        }

        if (league == null) {
            league = match.league;
            // saveLeague skips the insert when a league with the same name exists, and its return
            // value is not used here.
            this.saveLeague(league);
        } else {
            match.league = league;
        }
        // TeamLeague has a primary key on (TournamentId, TeamId), so each link is checked first to
        // avoid a failing duplicate insert.
        if (!this.teamLeagueExists(league.id, homeTeam.id)) {
            this.saveTeamLeague(league.id, homeTeam.id);
        }
        if (!this.teamLeagueExists(league.id, awayTeam.id)) {
            this.saveTeamLeague(league.id, awayTeam.id);
        }
        // The follow flags come from the incoming Team objects, not the stored Team rows. A match
        // with a followed side may notify; otherwise both notify flags are cleared.
        if (homeTeam.followed || awayTeam.followed) {
            match.canNotify = true;
        } else {
            match.clearNotifyFlags();
        }
        Match dbMatch = getMatchById(match.id);
        if (dbMatch == null) {
            matchId = this.database.insert("Match", null, match.toContentValues());
        } else {
            // For a stored match, the stored CanNotify wins over the value just derived from the
            // follow flags. clearNotifyFlags also resets isNotified, so the stored IsNotified must
            // be copied after it, as the next lines do.
            if (dbMatch.canNotify) {
                match.canNotify = true;
            } else {
                match.clearNotifyFlags();
            }
            match.isNotified = dbMatch.isNotified;
            matchId = this.updateMatch(match);
        }
        return matchId;
    }

    /**
     * Returns the number of rows changed; 0 means no Match row has this id.
     */
    public final int updateMatch(Match match) {
        String[] whereArgs = new String[] { "" + match.id };
        return this.database.update("Match", match.toContentValues(), "Id = ?", whereArgs);
    }

    /**
     * Updates by id when a team with the same name exists and inserts otherwise. The update
     * returns a row count and the insert returns a row id. saveMatch calls this only after finding
     * no team with that name.
     */
    private long saveTeam(Team team) {
        long teamId;
        if (teamExistsByName(team.name)) {
            teamId = updateTeam(team);
        } else {
            teamId = database.insert("Team", null, team.toContentValues());
        }
        return teamId;
    }

    public final int updateTeam(Team team) {
        String[] whereArgs = new String[] { "" + team.id };
        return database.update("Team", team.toContentValues(), "Id = ?", whereArgs);
    }

    /**
     * Returns -1 without writing when a league with this name is already stored. Otherwise it
     * inserts with the league's own id and returns that id as the row id.
     */
    public final long saveLeague(League league) {
        String[] selectionArgs = new String[] { league.name };
        Cursor cursor = this.database.rawQuery("SELECT Id FROM League WHERE Name = ?", selectionArgs);
        boolean exists = (cursor.getCount() == 0) ? false : true;
        cursor.close();
        if (exists) {
            return -1;
        } else {
            SQLiteDatabase db = this.database;
            ContentValues contentValues = new ContentValues();
            contentValues.put("Id", league.id);
            contentValues.put("Name", league.name);
            contentValues.put("Logo", league.logo);
            return db.insert("League", null, contentValues);
        }
    }

    /**
     * Returns the new row id, or -1 if the insert fails, for example for a pair that is already
     * stored.
     */
    private long saveTeamLeague(long tournamentId, long teamId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("TournamentId", tournamentId);
        contentValues.put("TeamId", teamId);
        return this.database.insert("TeamLeague", null, contentValues);
    }

    /**
     * Names are compared with plain SQL text equality, so names that differ in case or spacing
     * count as different teams.
     */
    private boolean teamExistsByName(String name) {
        String[] selectionArgs = new String[] { name };
        Cursor cursor = this.database.rawQuery("SELECT Id FROM Team WHERE Name = ?", selectionArgs);
        boolean exists = cursor.getCount() != 0;
        cursor.close();
        return exists;
    }

    private boolean teamLeagueExists(long tournamentId, long teamId) {
        String[] selectionArgs = new String[] { String.valueOf(tournamentId), String.valueOf(teamId)};
        Cursor cursor = this.database.rawQuery("SELECT * FROM TeamLeague " + "WHERE TournamentId = ? AND TeamId = ?", selectionArgs);
        boolean exists = cursor.getCount() != 0;
        cursor.close();
        return exists;
    }

    /**
     * Column indexes are looked up once per cursor and reused for every row. A column missing from
     * the query gets index -1.
     */
    public static HashMap<String, Integer> buildMatchColumnMap(Cursor cursor) {
        HashMap<String, Integer> columns = new HashMap();
        columns.put("Id", cursor.getColumnIndex("Id"));
        columns.put("HomeTeamId", cursor.getColumnIndex("HomeTeamId"));
        columns.put("AwayTeamId", cursor.getColumnIndex("AwayTeamId"));
        columns.put("StartTime", cursor.getColumnIndex("StartTime"));
        columns.put("TournamentId", cursor.getColumnIndex("TournamentId"));
        columns.put("BetResult", cursor.getColumnIndex("BetResult"));
        columns.put("CanNotify", cursor.getColumnIndex("CanNotify"));
        columns.put("Status", cursor.getColumnIndex("Status"));
        columns.put("HomeTeamGoal", cursor.getColumnIndex("HomeTeamGoal"));
        columns.put("AwayTeamGoal", cursor.getColumnIndex("AwayTeamGoal"));
        columns.put("StartDate", cursor.getColumnIndex("StartDate"));
        columns.put("IsNotified", cursor.getColumnIndex("IsNotified"));
        columns.put("HomeWin", cursor.getColumnIndex("HomeWin"));
        columns.put("Draw", cursor.getColumnIndex("Draw"));
        columns.put("AwayWin", cursor.getColumnIndex("AwayWin"));
        return columns;
    }

    public final Match readMatch(Cursor cursor, HashMap<String, Integer> columnMap) {
        Match match = new Match();
        match.id = (long) cursor.getInt((Integer) columnMap.get("Id"));
        // Each row costs three extra queries: two team lookups and one league lookup by
        // TournamentId.
        match.homeTeam = getTeamById((long) cursor.getInt((Integer) columnMap.get("HomeTeamId")));
        match.awayTeam = getTeamById((long) cursor.getInt((Integer) columnMap.get("AwayTeamId")));
        String[] selectionArgs = new String[] { String.valueOf((long) cursor.getInt((Integer) columnMap.get("TournamentId"))) };
        Cursor leagueCursor = this.database.rawQuery("SELECT * FROM League WHERE Id = ?", selectionArgs);
        // As in getTeamById, a missing League row yields a League with default fields rather than
        // null.
        League league = null;
        if (leagueCursor != null) {
            leagueCursor.moveToFirst();
            league = new League();
            int idColumnId = leagueCursor.getColumnIndex("Id");
            int nameColumnId = leagueCursor.getColumnIndex("Name");
            int logoColumnId = leagueCursor.getColumnIndex("Logo");
            while (!leagueCursor.isAfterLast()) {
                league.id = (long) leagueCursor.getInt(idColumnId);
                league.name = leagueCursor.getString(nameColumnId);
                league.logo = leagueCursor.getString(logoColumnId);
                leagueCursor.moveToNext();
            }
            leagueCursor.close();
        }
        match.league = league;
        // BetResult values 0, 1 and 2 mean home win, draw and away win; -1 means no vote yet. The
        // vote counts are the stored HomeWin, Draw and AwayWin columns.
        match.betResult = cursor.getInt(columnMap.get("BetResult").intValue());
        match.homeWin = cursor.getInt(columnMap.get("HomeWin").intValue());
        match.draw = cursor.getInt(columnMap.get("Draw").intValue());
        match.awayWin = cursor.getInt(columnMap.get("AwayWin").intValue());
        match.homeGoal = cursor.getInt(columnMap.get("HomeTeamGoal").intValue());
        match.awayGoal = cursor.getInt(columnMap.get("AwayTeamGoal").intValue());
        String startDateStr = cursor.getString(columnMap.get("StartDate").intValue());
        MatchDateTime startDate = match.startDateTime;
        // StartDate "05/03/2017" splits into day 5, month 3 and year 2017. The values go into the
        // MatchDateTime that the no-argument Match constructor created. A date without two slashes
        // throws.
        String[] dateValues = startDateStr.split("/");
        startDate.day = Integer.parseInt(dateValues[0].trim());
        startDate.month = Integer.parseInt(dateValues[1].trim());
        startDate.year = Integer.parseInt(dateValues[2].trim());
        match.status = cursor.getInt(columnMap.get("Status").intValue());
        startDateStr = cursor.getString(columnMap.get("StartTime").intValue());
        startDate = match.startDateTime;
        // StartTime "18:30" gives hour 18 and minute 30; seconds stay 0.
        dateValues = startDateStr.split(":");
        startDate.hour = Integer.parseInt(dateValues[0].trim());
        startDate.minute = Integer.parseInt(dateValues[1].trim());
        // CanNotify 0 clears both flags, so IsNotified must be read after this step for its stored
        // value to survive.
        if (cursor.getInt(columnMap.get("CanNotify").intValue()) == 1) {
            match.canNotify = true;
        } else {
            match.clearNotifyFlags();
        }
        if (cursor.getInt(columnMap.get("IsNotified").intValue()) == 1) {
            match.isNotified = true;
        } else {
            match.isNotified = false;
        }
        return match;
    }
}
