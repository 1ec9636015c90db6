/*
 * A serializable list item with a position, an icon, a day string and a minimum and maximum
 * temperature. The temperatures start at opposite extremes, so any real value replaces both. The
 * icon defaults to the w_unknow drawable name. setDate formats a timestamp into a day string in
 * the default zone, with the time part always written as 00:00:00.
 */
package unnamed;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

final public class EventItem implements Serializable
{
    public String position;
    public String icon;
    public double minTemp;
    public double maxTemp;
    public String date;
    public final SimpleDateFormat dateFormat;

    public final void setDate(final long timestamp)
    {
        this.date = this.dateFormat.format(new Date(timestamp));
    }

    public EventItem()
    {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        maxTemp = -Double.MAX_VALUE;
        minTemp = Double.MAX_VALUE;
        icon = "w_unknow";
    }
}
