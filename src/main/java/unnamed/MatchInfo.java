/*
 * Plain data holder that Gson fills from match JSON, mapping each short key to a named field. It
 * has no logic, so each value is what the payload supplied, and an absent key leaves 0 or null.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public final class MatchInfo
{
	/**
	 * Keys are matched exactly as written, so "mId" must keep its case; a payload with "hg":2 sets
	 * homeGoals to 2.
	 */
	@SerializedName(value = "mId")
	public long matchId;

	@SerializedName(value = "st")
	public long startTime;

	@SerializedName(value = "s")
	public String status;

	@SerializedName(value = "li")
	public long leagueId;

	@SerializedName(value = "lc")
	public String leagueCode;

	@SerializedName(value = "hi")
	public long homeTeamId;

	@SerializedName(value = "ai")
	public long awayTeamId;

	@SerializedName(value = "htn")
	public String homeTeamName;

	@SerializedName(value = "atn")
	public String awayTeamName;

	@SerializedName(value = "htl")
	public String homeTeamLogo;

	@SerializedName(value = "atl")
	public String awayTeamLogo;

	@SerializedName(value = "hg")
	public int homeGoals;

	@SerializedName(value = "ag")
	public int awayGoals;

	@SerializedName(value = "hw")
	public int homeWin;

	@SerializedName(value = "d")
	public int draw;

	@SerializedName(value = "aw")
	public int awayWin;

	@SerializedName(value = "mbs")
	public String bettingSummary;
}
