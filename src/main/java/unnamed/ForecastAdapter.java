/*
 * Turns the adapter's daily items plus the hourly summaries list into a scrolling forecast.
 * getItemViewType picks a type from the position, createItemView builds the matching layout from
 * context, and bindItemView fills it, choosing the branch by the view's class rather than by
 * position. Header and footer both read summaries.get(0) as the current conditions and stay
 * unfilled while summaries is empty, so summaries and items are filled before binding and cleared
 * together through clearItems. Every temperature passes through
 * WeatherManager.toDisplayTemperature and is cut to whole degrees.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talrolor.launcher.R;
import com.we.weather.widgets.DailyLayout;
import com.we.weather.widgets.DailyLayout_;
import com.we.weather.widgets.FooterLayout;
import com.we.weather.widgets.FooterLayout_;
import com.we.weather.widgets.HeaderLayout;
import com.we.weather.widgets.HeaderLayout_;
import com.we.weather.widgets.HoursLayout;
import com.we.weather.widgets.HoursLayout_;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Forecast list built from items, which holds EventItem entries, and summaries, which holds
 * hourly entries. Position 0 is a header that shows the hours and items[0]. Positions 1 to n-1 are
 * daily rows for items[1..n-1]. Position n is one extra footer row.
 */
public class ForecastAdapter extends BaseListAdapter {

    /**
     * Must be set before createItemView runs; ForecastAdapterFactory assigns it in its
     * constructor.
     */
    Context context;
    /**
     * Hourly entries in display order; element 0 also serves as the current conditions for the
     * header text, header background and footer.
     */
    public final ArrayList<DayInfo> summaries = new ArrayList<>();
    /**
     * Passed to the header's updateWeather on every header bind; stays null if never assigned.
     */
    public City location;

    @Override
    public final View createItemView(int itemType) {
        View itemView;
        // Types come from getItemViewType: 1 is the header, 3 the footer, and anything else,
        // normally 2, a daily row.
        switch (itemType) {
            case 1:
                itemView = HeaderLayout_.create(context);
                break;

            case 3:
                itemView = FooterLayout_.create(context);
                break;

            default:
                itemView = DailyLayout_.create(context);
                break;
        }
        // rows span the list's width
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return itemView;
    }

    // header at the top, footer after the last daily row
    @Override
    public int getItemViewType(int position) {
        // Position 0 wins even when items is empty. Example with 5 items: position 0 gives 1,
        // positions 1 to 4 give 2, position 5 gives 3.
        if (position == 0) {
            return 1;
        } else if (position == items.size()) {
            return 3;
        }

        return 2;
    }

    @Override
    public final void clearItems() {
        // Both lists are emptied so a later header or footer bind cannot show hours left from a
        // previous forecast.
        super.clearItems();
        summaries.clear();
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer only when there is at least one base item, so an empty
        // forecast shows no rows at all; 5 base items give 6 rows.
        return super.getItemCount() > 0 ? super.getItemCount() + 1 : super.getItemCount();
    }

    @Override
    public final void bindItemView(ItemViewHolder itemViewHolder, int position) {
        // Every row layout is cast to LinearLayout; the branches below test the concrete class, so
        // a view's class, not its position, decides how it is filled.
        LinearLayout itemView = (LinearLayout) itemViewHolder.itemView;
        if (itemView instanceof HeaderLayout) {
            // With no hourly data nothing in the header is touched, so it keeps whatever an
            // earlier bind put there.
            if (summaries.size() > 0) {
                HeaderLayout hoursHeader = (HeaderLayout) itemViewHolder.itemView;
                ArrayList<DayInfo> hours = summaries;
                new StringBuilder("bind: ").append(hours.size());
                // Clearing first keeps a rebind from stacking a second set of hour cells under the
                // old ones.
                hoursHeader.hoursContainer.removeAllViews();
                for (DayInfo hoursInfo : hours) {
                    HoursLayout hoursLayout = HoursLayout_.create(hoursHeader.getContext());
                    // "h a" gives the 12-hour clock hour and the AM/PM marker in the default
                    // locale and time zone, so 15:00 becomes "3 PM" in English.
                    SimpleDateFormat format = new SimpleDateFormat("h a");
                    // Each DayInfo needs at least one weather entry. The icon name is looked up
                    // as a drawable in the app package. getIdentifier returns 0 when no such
                    // drawable exists, and then the w_unknow drawable is used.
                    int identifier = hoursLayout.getResources()
                            .getIdentifier(hoursInfo.weathers.get(0).icon, "drawable", hoursLayout.getContext().getPackageName());
                    if (identifier > 0) {
                        hoursLayout.iconImage.setImageResource(identifier);
                    } else {
                        hoursLayout.iconImage.setImageResource(R.drawable.w_unknow);
                    }
                    try {
                        // Any hour strictly before the current instant is labelled with the now
                        // string; the current or a later hour shows its formatted time.
                        if (hoursInfo.getTimeMillis() - System.currentTimeMillis() < 0L) {
                            hoursLayout.timeText.setText(hoursLayout.getResources().getString(R.string.now));
                        } else {
                            Date date = new Date(hoursInfo.getTimeMillis());
                            hoursLayout.timeText.setText(format.format(date));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The int cast truncates toward zero: 21.8 shows as 21°, and with the
                    // Fahrenheit unit 21.8 becomes 71.24 and shows as 71°.
                    hoursLayout.temperatureText.setText(
                            (int) WeatherManager.getInstance().toDisplayTemperature(hoursInfo.main.temp) + "\u00b0");
                    hoursHeader.hoursContainer.addView(hoursLayout);
                }

                // From here the header reads the first hourly entry as the current conditions.
                HeaderLayout header = (HeaderLayout) itemViewHolder.itemView;
                DayInfo current = summaries.get(0);
                Context headerContext = header.getContext();
                String description;
                // Maps the first weather id to its own description string; 210 and 211 share one
                // text, and any id not listed leads to an empty description.
                switch (current.weathers.get(0).id) {
                    case 200:
                        description = headerContext.getResources().getString(R.string.desc_200);
                        break;
                    case 201:
                        description = headerContext.getResources().getString(R.string.desc_201);
                        break;
                    case 202:
                        description = headerContext.getResources().getString(R.string.desc_202);
                        break;
                    case 210:
                    case 211:
                        description = headerContext.getResources().getString(R.string.desc_211);
                        break;
                    case 212:
                        description = headerContext.getResources().getString(R.string.desc_212);
                        break;
                    case 221:
                        description = headerContext.getResources().getString(R.string.desc_221);
                        break;
                    case 230:
                        description = headerContext.getResources().getString(R.string.desc_230);
                        break;
                    case 231:
                        description = headerContext.getResources().getString(R.string.desc_231);
                        break;
                    case 232:
                        description = headerContext.getResources().getString(R.string.desc_232);
                        break;
                    case 300:
                        description = headerContext.getResources().getString(R.string.desc_300);
                        break;
                    case 301:
                        description = headerContext.getResources().getString(R.string.desc_301);
                        break;
                    case 302:
                        description = headerContext.getResources().getString(R.string.desc_302);
                        break;
                    case 310:
                        description = headerContext.getResources().getString(R.string.desc_310);
                        break;
                    case 312:
                        description = headerContext.getResources().getString(R.string.desc_312);
                        break;
                    case 313:
                        description = headerContext.getResources().getString(R.string.desc_313);
                        break;
                    case 314:
                        description = headerContext.getResources().getString(R.string.desc_314);
                        break;
                    case 321:
                        description = headerContext.getResources().getString(R.string.desc_321);
                        break;
                    case 500:
                        description = headerContext.getResources().getString(R.string.desc_500);
                        break;
                    case 501:
                        description = headerContext.getResources().getString(R.string.desc_501);
                        break;
                    case 502:
                        description = headerContext.getResources().getString(R.string.desc_502);
                        break;
                    case 503:
                        description = headerContext.getResources().getString(R.string.desc_503);
                        break;
                    case 504:
                        description = headerContext.getResources().getString(R.string.desc_504);
                        break;
                    case 511:
                        description = headerContext.getResources().getString(R.string.desc_511);
                        break;
                    case 520:
                        description = headerContext.getResources().getString(R.string.desc_520);
                        break;
                    case 521:
                        description = headerContext.getResources().getString(R.string.desc_521);
                        break;
                    case 522:
                        description = headerContext.getResources().getString(R.string.desc_522);
                        break;
                    case 531:
                        description = headerContext.getResources().getString(R.string.desc_531);
                        break;
                    case 600:
                        description = headerContext.getResources().getString(R.string.desc_600);
                        break;
                    case 601:
                        description = headerContext.getResources().getString(R.string.desc_601);
                        break;
                    case 602:
                        description = headerContext.getResources().getString(R.string.desc_602);
                        break;
                    case 611:
                        description = headerContext.getResources().getString(R.string.desc_611);
                        break;
                    case 612:
                        description = headerContext.getResources().getString(R.string.desc_612);
                        break;
                    case 615:
                        description = headerContext.getResources().getString(R.string.desc_615);
                        break;
                    case 616:
                        description = headerContext.getResources().getString(R.string.desc_616);
                        break;
                    case 620:
                        description = headerContext.getResources().getString(R.string.desc_620);
                        break;
                    case 621:
                        description = headerContext.getResources().getString(R.string.desc_621);
                        break;
                    case 622:
                        description = headerContext.getResources().getString(R.string.desc_622);
                        break;
                    case 700:
                        description = headerContext.getResources().getString(R.string.desc_700);
                        break;
                    case 711:
                        description = headerContext.getResources().getString(R.string.desc_711);
                        break;
                    case 721:
                        description = headerContext.getResources().getString(R.string.desc_721);
                        break;
                    case 731:
                        description = headerContext.getResources().getString(R.string.desc_731);
                        break;
                    case 741:
                        description = headerContext.getResources().getString(R.string.desc_741);
                        break;
                    case 751:
                        description = headerContext.getResources().getString(R.string.desc_751);
                        break;
                    case 761:
                        description = headerContext.getResources().getString(R.string.desc_761);
                        break;
                    case 762:
                        description = headerContext.getResources().getString(R.string.desc_762);
                        break;
                    case 771:
                        description = headerContext.getResources().getString(R.string.desc_771);
                        break;
                    case 781:
                        description = headerContext.getResources().getString(R.string.desc_781);
                        break;
                    case 800:
                        description = headerContext.getResources().getString(R.string.desc_800);
                        break;
                    case 801:
                        description = headerContext.getResources().getString(R.string.desc_801);
                        break;
                    case 802:
                        description = headerContext.getResources().getString(R.string.desc_802);
                        break;
                    case 803:
                        description = headerContext.getResources().getString(R.string.desc_803);
                        break;
                    case 804:
                        description = headerContext.getResources().getString(R.string.desc_804);
                        break;
                    case 900:
                        description = headerContext.getResources().getString(R.string.desc_900);
                        break;
                    case 901:
                        description = headerContext.getResources().getString(R.string.desc_901);
                        break;
                    case 902:
                        description = headerContext.getResources().getString(R.string.desc_902);
                        break;
                    case 903:
                        description = headerContext.getResources().getString(R.string.desc_903);
                        break;
                    case 904:
                        description = headerContext.getResources().getString(R.string.desc_904);
                        break;
                    case 905:
                        description = headerContext.getResources().getString(R.string.desc_905);
                        break;
                    case 906:
                        description = headerContext.getResources().getString(R.string.desc_906);
                        break;
                    case 951:
                        description = headerContext.getResources().getString(R.string.desc_951);
                        break;
                    case 952:
                        description = headerContext.getResources().getString(R.string.desc_952);
                        break;
                    case 953:
                        description = headerContext.getResources().getString(R.string.desc_953);
                        break;
                    case 954:
                        description = headerContext.getResources().getString(R.string.desc_954);
                        break;
                    case 955:
                        description = headerContext.getResources().getString(R.string.desc_955);
                        break;
                    case 956:
                        description = headerContext.getResources().getString(R.string.desc_956);
                        break;
                    case 957:
                        description = headerContext.getResources().getString(R.string.desc_957);
                        break;
                    case 958:
                        description = headerContext.getResources().getString(R.string.desc_958);
                        break;
                    case 959:
                        description = headerContext.getResources().getString(R.string.desc_959);
                        break;
                    case 960:
                        description = headerContext.getResources().getString(R.string.desc_960);
                        break;
                    case 961:
                        description = headerContext.getResources().getString(R.string.desc_961);
                        break;
                    case 962:
                        description = headerContext.getResources().getString(R.string.desc_962);
                        break;
                    // Setting an empty text also clears a description left from an earlier bind.
                    default:
                        description = "";
                        break;
                }
                header.descriptionText.setText(description);
                // Same truncation as the hour cells; the value comes from summaries.get(0), not
                // from the daily item.
                header.temperatureText.setText(String.valueOf(
                        (int) WeatherManager.getInstance().toDisplayTemperature(current.main.temp)) + "\u00b0");
                // A missing drawable yields 0, which falls to the default colour below and to an
                // empty imageUrl.
                int identifier = header.getResources()
                        .getIdentifier(current.weathers.get(0).icon, "drawable", "com.talrolor.launcher");

                // background colour follows the current weather icon
                Paint paint = header.backgroundPaint;
                int color;
                // Day and night drawables of one group can get different colours, while w_01n
                // shares its value with the cloud night group; each value is a packed ARGB int as
                // Paint.setColor expects.
                switch (identifier) {
                    case R.drawable.w_01d:
                        color = -22741;
                        break;
                    case R.drawable.w_01n:
                        color = -8101427;
                        break;
                    case R.drawable.w_02d:
                    case R.drawable.w_03d:
                    case R.drawable.w_04d:
                    case R.drawable.w_50d:
                        color = -12089874;
                        break;
                    case R.drawable.w_02n:
                    case R.drawable.w_03n:
                    case R.drawable.w_04n:
                    case R.drawable.w_50n:
                        color = -8101427;
                        break;
                    case R.drawable.w_09d:
                    case R.drawable.w_10d:
                    case R.drawable.w_11d:
                        color = -13662493;
                        break;
                    case R.drawable.w_09n:
                    case R.drawable.w_10n:
                    case R.drawable.w_11n:
                        color = -14464861;
                        break;
                    case R.drawable.w_13d:
                        color = -14301700;
                        break;
                    case R.drawable.w_13n:
                        color = -11315521;
                        break;
                    // Covers identifier 0 and every icon not named above.
                    default:
                        color = -11033864;
                        break;
                }
                paint.setColor(color);

                // background image follows the current weather icon
                String imageUrl;
                // Unlike the colour switch, day and night icons of a group share one image; w_01n
                // and unmatched icons get an empty URL.
                switch (identifier) {
                    case R.drawable.w_01d:
                        imageUrl = "http://static.appmaker.example/resource/weather/v1/w_sunny.png";
                        break;
                    case R.drawable.w_01n:
                        imageUrl = "";
                        break;
                    case R.drawable.w_02d:
                    case R.drawable.w_02n:
                    case R.drawable.w_03d:
                    case R.drawable.w_03n:
                    case R.drawable.w_04d:
                    case R.drawable.w_04n:
                    case R.drawable.w_50d:
                    case R.drawable.w_50n:
                        imageUrl = "http://static.appmaker.example/resource/weather/v1/w_clouds.png";
                        break;
                    case R.drawable.w_09d:
                    case R.drawable.w_09n:
                    case R.drawable.w_10d:
                    case R.drawable.w_10n:
                    case R.drawable.w_11d:
                    case R.drawable.w_11n:
                        imageUrl = "http://static.appmaker.example/resource/weather/v1/w_rain.png";
                        break;
                    case R.drawable.w_13d:
                    case R.drawable.w_13n:
                        imageUrl = "http://static.appmaker.example/resource/weather/v1/w_snow.png";
                        break;
                    default:
                        imageUrl = "";
                        break;
                }
                // With no URL, Glide is not called, so backgroundImage keeps whatever image it
                // already showed.
                if (!TextUtils.isEmpty(imageUrl)) {
                    // centerCrop fills the view, and DiskCacheStrategy.ALL keeps both the
                    // downloaded and the cropped image on disk for later binds.
                    Glide.with(header.getContext()).load(ServerSetting.rewrite(imageUrl)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).listener(null).into(header.backgroundImage);
                }

                ((HeaderLayout) itemViewHolder.itemView).updateWeather(location);
                // The header sits at position 0, so the daily item read here is items.get(0).
                HeaderLayout dailyHeader = (HeaderLayout) itemViewHolder.itemView;
                // Only reached when summaries is non-empty, so a header with daily items but no
                // hours also shows no max/min; a null entry leaves both texts unchanged.
                EventItem dailySummary = (EventItem) items.get(position);
                if (dailySummary != null) {
                    dailyHeader.maxTemperatureText.setText(String.valueOf(
                            (int) WeatherManager.getInstance().toDisplayTemperature(dailySummary.maxTemp)) + "\u00b0");
                    dailyHeader.minTemperatureText.setText(String.valueOf(
                            (int) WeatherManager.getInstance().toDisplayTemperature(dailySummary.minTemp)) + "\u00b0");
                }
            }
        } else if (itemView instanceof FooterLayout) {
            // The footer shows the same current temperature as the header, plus wind speed and
            // humidity from the first hourly entry, and stays unfilled while summaries is empty.
            if (summaries.size() > 0) {
                FooterLayout footer = (FooterLayout) itemViewHolder.itemView;
                DayInfo current = summaries.get(0);
                footer.tempText.setText(String.valueOf((int) WeatherManager.getInstance().toDisplayTemperature(current.main.temp)) + "\u00b0");
                footer.windText.setText(current.wind.speed);
                footer.humidityText.setText(current.main.humidity);
            }
        } else if (itemView instanceof DailyLayout) {
            DailyLayout itemView1 = (DailyLayout) itemViewHolder.itemView;
            // The cast assumes every daily item is an EventItem; a null entry leaves the row as it
            // was.
            EventItem dailySummary = (EventItem) items.get(position);
            if (dailySummary != null) {
                // "EEEE" gives the full weekday name in the default locale, for example "Monday"
                // (the JDK's SimpleDateFormat has no "cccc").
                SimpleDateFormat format = new SimpleDateFormat("EEEE", Locale.getDefault());
                // If the date fails to parse, day stays null, the tomorrow test below cannot
                // match, and null reaches setText.
                String day = null;
                try {
                    // The item's own dateFormat parses its date text, and the parsed instant is
                    // reformatted to a weekday name.
                    day = format.format(new Date(dailySummary.dateFormat.parse(dailySummary.date).getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Adding 86400000 ms, one day, to now gives tomorrow's weekday name; only names
                // are compared, so with today a Monday any row falling on a Tuesday shows the
                // tomorrow string.
                String dayText = format.format(new Date(System.currentTimeMillis() + 86400000L)).equals(day)
                        ? itemView1.getContext().getString(R.string.tomorrow) : day;
                itemView1.dayText.setText(dayText);
                // Same lookup rule as the hour cells: an unknown icon name yields 0 and the
                // w_unknow drawable.
                int identifier = itemView1.getResources()
                        .getIdentifier(dailySummary.icon, "drawable", itemView1.getContext().getPackageName());
                if (identifier > 0) {
                    itemView1.iconView.setImageResource(identifier);
                } else {
                    itemView1.iconView.setImageResource(R.drawable.w_unknow);
                }
                // Both values get the same conversion and truncation as the header: with unit 2,
                // minTemp 10 becomes 50 and maxTemp 18.5 becomes 65.3, shown as 65.
                int minTemperature = (int) WeatherManager.getInstance().toDisplayTemperature(dailySummary.minTemp);
                int maxTemperature = (int) WeatherManager.getInstance().toDisplayTemperature(dailySummary.maxTemp);
                // Two spaces separate low and high, so minTemp 12.4 and maxTemp 20.9 show as "12°
                // 20°".
                itemView1.tempText.setText(minTemperature + "\u00b0  " + maxTemperature + "\u00b0");
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
