/*
 * Holds one forecast entry: readings, conditions, wind, a time string and the City it belongs to,
 * and converts to and from content-provider rows. The time is kept as text in the local zone with
 * minutes and seconds fixed at 00. convertTime turns the server's UTC text into that form.
 * toContentValues and getTimeMillis parse it back to epoch milliseconds, and fromCursor formats
 * stored milliseconds into it. Copies made by copy, clone or deserialization share the nested
 * objects with the source.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final public class DayInfo implements Serializable
{

    /**
     * Both formatters use the same hour-level pattern; only utcFormat is switched to UTC in the
     * constructor, while localFormat keeps the default zone.
     */
    private final transient SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:00:00", Locale.getDefault());
    private final transient SimpleDateFormat localFormat = new SimpleDateFormat("yyyy-MM-dd HH:00:00", Locale.getDefault());

    @Override
    public final Object clone() throws CloneNotSupportedException
    {
        return this.copy();
    }

    private Object readResolve()
    {
        // The formatters are transient, so a deserialized instance is swapped for one that has them.
        return this.copy();
    }

    @Expose
    @SerializedName(value = "weather")
    public List<WeatherInfo> weathers;


    @Expose
    @SerializedName(value = "main")
    public MainInfo main;


    @Expose
    @SerializedName(value = "wind")
    public WindInfo wind;

    @Expose
    @SerializedName(value = "dt_txt")
    private String time;


    public City area;

    /**
     * The copy is shallow: area, main, weathers and wind are the same objects as in the source,
     * and the copy gets its own new formatters.
     */
    public final DayInfo copy()
    {
        DayInfo copy = new DayInfo();
        copy.area = area;
        copy.main = main;
        copy.weathers = weathers;
        copy.wind = wind;
        copy.time = time;
        return copy;
    }

    public DayInfo()
    {
        this.utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    // converts the UTC time from the server to local time and prefixes the icon name
    public final void convertTime() throws ParseException
    {
        // The pattern holds the minutes and seconds as the literal text 00:00, so text with other
        // minutes throws ParseException. For example, hour 12 in UTC becomes hour 20 in a zone
        // eight hours ahead.
        Date date = this.utcFormat.parse(this.time);
        long timestamp = date.getTime();

        this.time = this.localFormat.format(new Date(timestamp));
        String icon = weathers.get(0).icon;
        // This edits the shared first WeatherInfo, so calling convertTime twice gives w_w_ plus
        // the icon.
        this.weathers.get(0).icon = "w_" + icon;
    }

    public final void setTime(final long timestamp)
    {
        this.time = this.localFormat.format(new Date(timestamp));
    }

    public final void toContentValues(ContentValues values) throws ParseException
    {
        // Needs main, wind, area and a non-empty weathers list. Humidity and wind speed are stored
        // as text.
        values.put("temp", this.main.temp);
        values.put("tempH", this.main.tempMax);
        values.put("tempL", this.main.tempMin);
        values.put("humidity", this.main.humidity);
        // The time is stored as epoch milliseconds parsed in the local zone; fromCursor reverses
        // this.
        Date date = this.localFormat.parse(this.time);
        values.put("time", date.getTime());
        values.put("wind", this.wind.speed);
        values.put("code", this.weathers.get(0).id);
        values.put("res", this.weathers.get(0).icon);
        values.put("cityId", this.area.id);
        values.put("cityName", this.area.name);
    }

    public final long getTimeMillis() throws ParseException
    {
        Date date = localFormat.parse(this.time);

        return date.getTime();
    }

    public static DayInfo fromCursor(final Cursor cursor)
    {
        // Builds a new object graph with exactly one WeatherInfo. A save and reload returns the
        // same hour, because the stored milliseconds come from text that has no minutes.
        DayInfo data = new DayInfo();
        cursor.getColumnIndex("_id");
        int temp = cursor.getColumnIndex("temp");
        int tempH = cursor.getColumnIndex("tempH");
        int tempL = cursor.getColumnIndex("tempL");
        int humidity = cursor.getColumnIndex("humidity");
        int time = cursor.getColumnIndex("time");
        int wind = cursor.getColumnIndex("wind");
        int code = cursor.getColumnIndex("code");
        int res = cursor.getColumnIndex("res");
        int cityId = cursor.getColumnIndex("cityId");
        int cityName = cursor.getColumnIndex("cityName");
        data.main = new MainInfo();
        data.main.temp = cursor.getDouble(temp);
        data.main.tempMax = cursor.getDouble(tempH);
        data.main.tempMin = cursor.getDouble(tempL);
        data.main.humidity = cursor.getString(humidity);
        data.time = data.localFormat.format(new Date(cursor.getLong(time)));
        data.wind = new WindInfo();
        data.wind.speed = cursor.getString(wind);
        data.weathers = new ArrayList();
        WeatherInfo weatherInfo = new WeatherInfo();
        weatherInfo.icon = cursor.getString(res);
        weatherInfo.id = cursor.getInt(code);
        data.weathers.add(weatherInfo);
        data.area = new City();
        data.area.id = cursor.getInt(cityId);
        data.area.name = cursor.getString(cityName);

        return data;
    }

    @Override
    public final String toString()
    {
        return "---HoursInfo---\n mAreaInfo = [" + area + "]\n mMainInfo = [" + main + "]\n mWeatherInfos = [" + weathers + "]\n mWindInfo = [" + wind + "]\n mTime = [" + time + "]\n ---------------------";
    }
}
