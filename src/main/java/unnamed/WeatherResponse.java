/*
 * The top-level forecast response from JSON: the city id under cityId, the city name under
 * cityName, and a list of DayInfo entries under data. toString builds a multi-line text dump of
 * all three fields.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class WeatherResponse implements Serializable
{

    @Expose
    @SerializedName(value = "cityId")
    public int areaId;

    @Expose
    @SerializedName(value = "cityName")
    public String areaName;

    @Expose
    @SerializedName(value = "data")
    public List<DayInfo> hours;

    @Override
    public final String toString()
    {
        return " -- DataInfo -- \nmAreaName + [" + areaName + "]\nmAreaId + [" + areaId + "]\nmHoursInfos + [" + hours + "]\n------------------";

    }
}
