/*
 * Holds one match in memory and converts it from a MatchInfo payload and to database column
 * values. populateFrom turns the payload's string codes into the int status and betResult fields.
 * toContentValues writes the match back as the Match table row that MatchDao stores and reads.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.Calendar;

public final class Match extends BaseEntity {

    public long id;

    public int round;
    public int matchNumber;

    public League league;
    public Team homeTeam;
    public Team awayTeam;
    public MatchDateTime startDateTime;

    public int homeGoal;
    public int awayGoal;

    public int homeWin;
    public int awayWin;
    public int draw;

    public int betResult;
    public int status;
    public boolean canNotify;
    public boolean isNotified;
    public boolean hasSchedule;

    public Match() {
        this.startDateTime = new MatchDateTime();
        // A new match gets a MatchDateTime ready to fill, which MatchDao.readMatch sets field by
        // field, and the no-vote bet result.
        this.betResult = -1;
    }

    /**
     * This constructor leaves startDateTime null and betResult at 0, so startDateTime must be
     * assigned before toContentValues, which dereferences it.
     */
    public Match(League league, int round, int matchNumber) {
        this.league = league;
        this.round = round;
        this.matchNumber = matchNumber;
        this.hasSchedule = true;
    }

    public final void clearNotifyFlags() {
        this.canNotify = false;
        this.isNotified = false;
    }

    public final void populateFrom(MatchInfo matchInfo) {
        this.id = matchInfo.matchId;
        this.homeTeam = new Team(matchInfo.homeTeamId, matchInfo.homeTeamName, matchInfo.homeTeamLogo);
        this.awayTeam = new Team(matchInfo.awayTeamId, matchInfo.awayTeamName, matchInfo.awayTeamLogo);
        this.homeGoal = matchInfo.homeGoals;
        this.awayGoal = matchInfo.awayGoals;
        this.league = new League(matchInfo.leagueId, matchInfo.leagueCode);
        long startTime = matchInfo.startTime;
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(startTime);
        // Calendar fields 5, 2, 1, 11 and 12 are DAY_OF_MONTH, MONTH, YEAR, HOUR_OF_DAY and
        // MINUTE. MONTH counts from 0, so March (2) is stored as 3. Calendar.getInstance uses the
        // device's default time zone.
        this.startDateTime = new MatchDateTime(instance.get(5), instance.get(2) + 1, instance.get(1),
                instance.get(11), instance.get(12));
        // Only the exact codes "IC" and "FT" map to 0 and 2. Any other text, including null, gives
        // 1, because TextUtils.equals treats null as unequal to a non-null string.
        if (TextUtils.equals(matchInfo.status, "IC")) {
            this.status = 0;
        } else if (TextUtils.equals(matchInfo.status, "FT")) {
            this.status = 2;
        } else {
            this.status = 1;
        }
        this.homeWin = matchInfo.homeWin;
        this.draw = matchInfo.draw;
        this.awayWin = matchInfo.awayWin;
        // Any summary other than "no", "home" or "draw", including null, falls to 2.
        if (TextUtils.equals(matchInfo.bettingSummary, "no")) {
            this.betResult = -1;
        } else if (TextUtils.equals(matchInfo.bettingSummary, "home")) {
            this.betResult = 0;
        } else if (TextUtils.equals(matchInfo.bettingSummary, "draw")) {
            this.betResult = 1;
        } else {
            this.betResult = 2;
        }
    }

    /**
     * Needs homeTeam, awayTeam, league and startDateTime to be non-null. StartDate is written as
     * toString, e.g. "05/03/2017", and StartTime as formatTime, e.g. "18:30"; readMatch splits
     * exactly these forms. The boolean flags go in as 1 or 0.
     */
    public final ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", this.id);
        contentValues.put("HomeTeamId", this.homeTeam.id);
        contentValues.put("AwayTeamId", this.awayTeam.id);
        contentValues.put("TournamentId", this.league.id);
        contentValues.put("BetResult", this.betResult);
        contentValues.put("HomeTeamGoal", this.homeGoal);
        contentValues.put("AwayTeamGoal", this.awayGoal);
        contentValues.put("CanNotify", this.canNotify ? 1 : 0);
        contentValues.put("StartDate", this.startDateTime.toString());
        contentValues.put("StartTime", this.startDateTime.formatTime());
        contentValues.put("HomeWin", this.homeWin);
        contentValues.put("Draw", this.draw);
        contentValues.put("AwayWin", this.awayWin);
        contentValues.put("Status", this.status);
        contentValues.put("IsNotified", this.isNotified ? 1 : 0);
        return contentValues;
    }
}
