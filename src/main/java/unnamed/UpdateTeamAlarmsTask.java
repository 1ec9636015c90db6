/*
 * Brings the alarms of one team's matches in line with that team's followed flag. On a background
 * thread it loads matches of status 0 or 1 involving the team. It schedules a reminder for those
 * that become notifiable today and cancels reminders where neither side is followed. It saves each
 * match and then the team, and passes requestCode to the listener's onCompleted or onFailed.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;

import com.talrolor.soccer.service.IssuingNotificationService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public final class UpdateTeamAlarmsTask extends AsyncTask<Team, Void, Boolean>
{
    private AlarmManager alarmManager;
    private Context context;
    /**
     * processedCount rises once per saved match and is compared with the match count at the end;
     * requestCode is only echoed back to the listener.
     */
    private int processedCount, requestCode;
	public ResultListener listener;

    public UpdateTeamAlarmsTask(Context context, int requestCode)
    {
        this.context = context;
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        this.requestCode = requestCode;
    }

    @Override
    protected final Boolean doInBackground(Team... params)
    {
        boolean success = false;
        Team team = params[0];
        MatchDao matchDao = MatchDao.getInstance();
        long teamId = team.id;
        // The id fills both placeholders, so one query covers home and away games.
        String[] selectionArgs = {String.valueOf(teamId), String.valueOf(teamId)};
        // Unfinished matches (status 0 or 1) where the team plays at home or away
        Cursor cursor = matchDao.database.rawQuery("SELECT * FROM Match WHERE (Status = 1 OR Status = 0) AND (HomeTeamId = ? OR AwayTeamId = ?)",
                selectionArgs);
        List<Match> matches;
        if (cursor != null && cursor.getCount() != 0)
        {
            matches = new ArrayList<>();
            cursor.moveToFirst();
            HashMap<String, Integer> columnIndexMap = MatchDao.buildMatchColumnMap(cursor);
            while (!cursor.isAfterLast())
            {
                matches.add(matchDao.readMatch(cursor, columnIndexMap));
                cursor.moveToNext();
            }
        }
        else
        {
            matches = null;
        }
        if (cursor != null)
        {
            cursor.close();
        }
        // With no matching matches the team is not saved and the task reports failure.
        if (matches != null && matches.size() != 0)
        {
            int matchCount = matches.size();
            for (int i = 0; i < matchCount; i++)
            {
                Match match = matches.get(i);
				PendingIntent pendingIntent;
                // For a followed team, a match not yet scheduled is marked notifiable. An alarm is
                // set only if the match is today with status 0; otherwise
                // MatchNotificationScheduler can pick it up later, since it looks for canNotify
                // matches not yet notified.
                if (team.followed && !match.isNotified)
                {
                    match.canNotify = true;
                    MatchDateTime matchDateTime = match.startDateTime;
                    if (matchDateTime.isToday() && match.status == 0)
                    {
                        Intent notificationIntent = new Intent(context, IssuingNotificationService.NotificationInfoReceiver.class);
                        Bundle notificationBundle = new Bundle();
                        notificationBundle.putString("Fragment TAG", "Match Detail");
                        notificationBundle.putString("League Logo", match.league.logo);
                        notificationBundle.putString("Home Team Name", match.homeTeam.name);
                        notificationBundle.putString("Away Team Name", match.awayTeam.name);
                        notificationBundle.putLong("Match Id", match.id);
                        notificationIntent.putExtra("Notification Bundle", notificationBundle);
                        // The match id is the request code, giving one PendingIntent per match.
                        pendingIntent = PendingIntent.getBroadcast(context, (int) match.id, notificationIntent, 0);
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.DATE, match.startDateTime.day);
                        calendar.set(Calendar.MONTH, match.startDateTime.month - 1);
                        calendar.set(Calendar.YEAR, match.startDateTime.year);
                        calendar.set(Calendar.HOUR_OF_DAY, matchDateTime.hour);
                        // The alarm is set five minutes before the start; a lenient Calendar turns
                        // an 18:03 kickoff's minute -2 into 17:58.
                        calendar.set(Calendar.MINUTE, matchDateTime.minute - 5);
                        calendar.set(Calendar.SECOND, matchDateTime.second);
                        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
                        match.isNotified = true;
                    }
                }
                else
                {
                   // This branch runs when the team is unfollowed or the match already has an
                   // alarm; the team's copy on the matching side is refreshed from team.
                   if (match.homeTeam.id == team.id)
                   {
                       match.homeTeam.copyFrom(team);
                   }
                   else
                   {
                       match.awayTeam.copyFrom(team);
                   }
                    // With neither side followed, any alarm is dropped and the notify flags are
                    // cleared.
                    if (!match.homeTeam.followed && !match.awayTeam.followed)
                    {
                        if (match.isNotified)
                        {
                            Intent notificationIntent = new Intent(context, IssuingNotificationService.NotificationInfoReceiver.class);
                            // This intent carries no extras, but PendingIntent matching ignores
                            // extras, so the same component and request code find the alarm
                            // scheduled for this match.
                            pendingIntent = PendingIntent.getBroadcast(context, (int) match.id, notificationIntent, 0);
                            alarmManager.cancel(pendingIntent);
                        }
                        match.clearNotifyFlags();
                    }
                }
                matchDao.updateMatch(match);
                processedCount++;
            }
            matchDao.updateTeam(team);
            // This is true once every match has been saved in the loop.
            success = matchCount == processedCount;
        }
        return success;
    }

    @Override
    protected final void onPostExecute(Boolean success)
    {
        if (listener != null)
        {
            if (success)
            {
                listener.onCompleted(requestCode);
            }
            else
            {
                listener.onFailed(requestCode);
            }
        }
    }
}
