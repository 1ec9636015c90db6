/*
 * Formats a millisecond timestamp as relative text from string resources when it is less than five
 * days old, and otherwise as a dd/MM/yyyy date.
 */
package unnamed;

import android.content.Context;

import com.talrolor.launcher.R;

import java.text.SimpleDateFormat;

public final class TimeAgoFormatter{
    private static long SECOND_MS = 1000;
    private static long MINUTE_MS = SECOND_MS * 60;
    private static long HOUR_MS = MINUTE_MS * 60;
    private static long DAY_MS = HOUR_MS * 24;


    public static String getTimeAgo(Context context, long time) {
        String test = "";
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        test = formatter.format(time);
        long delta = System.currentTimeMillis() - time;
        // Times in the future, the present moment, and times five or more days old all return the
        // plain date.
        if (delta <= 0 || delta >= DAY_MS * 5) {
            return test;
        }

        String formatString = null;
        // Larger units are checked first. A delta of 3 h 20 min, or 12,000,000 ms, falls into the
        // hours branch: 12,000,000 / 3,600,000 truncates to 3.
        if (delta >= DAY_MS) {
            int days = (int) (delta / DAY_MS);
            formatString = String.format(context.getString(R.string.day_time_format), days);
        } else if (delta >= HOUR_MS) {
            int hours = (int) (delta / HOUR_MS);
            formatString = String.format(context.getString(R.string.hour_time_format), hours);
        } else if (delta >= MINUTE_MS) {
            int minutes = (int) (delta / MINUTE_MS);
            formatString = String.format(context.getString(R.string.minute_time_format), minutes);
        } else {
            // Anything under a minute gets a fixed string with no count.
            formatString = context.getString(R.string.second_time_format);
        }
        return formatString;
    }

}
