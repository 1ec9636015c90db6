/*
 * Main readings parsed from JSON keys temp, temp_min, temp_max and humidity. Humidity is kept as a
 * string; DayInfo writes all four to ContentValues.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class MainInfo implements Serializable
{
    @Expose
    @SerializedName(value = "temp")
    public double temp;

    @Expose
    @SerializedName(value = "temp_min")
    public double tempMin;

    @Expose
    @SerializedName(value = "temp_max")
    public double tempMax;

    @Expose
    @SerializedName(value = "humidity")
    public String humidity;
}
