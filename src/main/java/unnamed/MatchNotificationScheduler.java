/*
 * Schedules reminder alarms for today's matches from MatchDao. For each match flagged canNotify
 * but not isNotified, run marks and saves the match. It then sets an RTC alarm that broadcasts the
 * league logo, team names and id to the notification receiver five minutes before kickoff.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talrolor.soccer.service.IssuingNotificationService;

import java.util.Calendar;
import java.util.List;

public final class MatchNotificationScheduler implements Runnable
{
	private AlarmManager alarmManager;
	private Context context;

	public MatchNotificationScheduler(Context context)
	{
		this.context = context;
		alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
	}

	@Override
	public void run()
	{
		PendingIntent pendingIntent;
		List<Match> todayMatches = MatchDao.getInstance().getTodayMatches();
		if (todayMatches != null && todayMatches.size() > 0)
		{
			for (int i = 0, size = todayMatches.size(); i < size; i++)
			{
				Log.e("Fuck", "d' hieu");
				Match match = todayMatches.get(i);
				// Because isNotified is saved first, a later run will not schedule the same match
				// again.
				if (match.canNotify && !match.isNotified)
				{
					match.isNotified = true;
					MatchDao.getInstance().updateMatch(match);

					MatchDateTime matchDateTime = match.startDateTime;

					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.DATE, matchDateTime.day);
					// Calendar months are zero-based.
					cal.set(Calendar.MONTH, matchDateTime.month - 1);
					cal.set(Calendar.YEAR, matchDateTime.year);
					cal.set(Calendar.HOUR_OF_DAY, matchDateTime.hour);
					// A lenient Calendar rolls a negative minute back into the previous hour: a
					// 20:02 kickoff gives minute -3, which is 19:57.
					cal.set(Calendar.MINUTE, matchDateTime.minute - 5);
					cal.set(Calendar.SECOND, matchDateTime.second);

					Intent notificationIntent = new Intent(context, IssuingNotificationService.NotificationInfoReceiver.class);
					Bundle notificationBundle = new Bundle();
					notificationBundle.putString("Fragment TAG", "Match Detail");
					notificationBundle.putString("League Logo", match.league.logo);
					notificationBundle.putString("Home Team Name", match.homeTeam.name);
					notificationBundle.putString("Away Team Name", match.awayTeam.name);
					notificationBundle.putLong("Match Id", match.id);
					notificationIntent.putExtra("Notification Bundle", notificationBundle);
					// Using the match id as the request code gives each match its own
					// PendingIntent, so setting it again replaces that match's alarm instead of
					// adding a second one.
					pendingIntent = PendingIntent.getBroadcast(context, (int) match.id, notificationIntent, 0);
					alarmManager.set(AlarmManager.RTC, cal.getTimeInMillis(), pendingIntent);
				}
			}
		}
	}
}
