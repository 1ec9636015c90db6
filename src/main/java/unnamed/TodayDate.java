/*
 * Builds a MatchDateTime for the current local date, turning Calendar's zero-based month into 1 to
 * 12.
 */
package unnamed;

import java.util.Calendar;

/**
 * Return today date
 */

public final class TodayDate
{
	public static MatchDateTime getToday()
	{
		Calendar calendar = Calendar.getInstance();
		return new MatchDateTime(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));
	}
}
