/*
 * Single callback that hands back a chosen Calendar together with an int id.
 */
package unnamed;

import java.util.Calendar;

public interface CalendarCallback
{
  void onCalendarPicked(Calendar calendar, int id);
}
