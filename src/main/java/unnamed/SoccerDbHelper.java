/*
 * Creates the four tables that MatchDao uses, in a database file named "SoccerPlan.db" at schema
 * version 1.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SoccerDbHelper extends SQLiteOpenHelper {

    public SoccerDbHelper(Context context) {
        super(context, "SoccerPlan.db", null, 1);
    }

    /**
     * Runs only when the database file is first created. TeamLeague's composite primary key allows
     * each league-team pair only once. Match, League and Team use Id as an INTEGER PRIMARY KEY, so
     * Id is also the row id.
     */
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Match(Id INTEGER PRIMARY KEY , HomeTeamId INTEGER , AwayTeamId INTEGER , " +
                        "TournamentId INTEGER , BetResult INTEGER , StartDate STRING , StartTime STRING , " +
                        "HomeTeamGoal INTEGER , AwayTeamGoal INTEGER , HomeWin INTEGER , Draw INTEGER , AwayWin INTEGER , " +
                        "Stadium INTEGER , Status INTEGER , CanNotify INTEGER , IsNotified INTEGER " +
                        ");");
        db.execSQL("CREATE TABLE League(Id INTEGER PRIMARY KEY , Name STRING , Logo STRING " + ");");
        db.execSQL("CREATE TABLE Team(Id INTEGER PRIMARY KEY , Name STRING , Logo STRING , IsFollowed INTEGER " + ");");
        db.execSQL("CREATE TABLE TeamLeague(TournamentId INTEGER , TeamId INTEGER , " +
                        "PRIMARY KEY (TournamentId, TeamId));");
    }

    /**
     * This method is empty, so raising the version number runs it and leaves the existing tables
     * unchanged.
     */
    public final void onUpgrade(SQLiteDatabase db, int i, int i2) {
    }
}
