/*
 * A weather condition from JSON: a numeric id, an icon name and a description. DayInfo uses the
 * first entry's id and icon for storage and display.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class WeatherInfo implements Serializable
{

    @SerializedName(value = "id")
    @Expose
    public int id;

    @SerializedName(value = "icon")
    @Expose
    public String icon;

    @SerializedName(value = "description")
    @Expose
    public String description;
}
