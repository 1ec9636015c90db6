/*
 * Wind data from JSON key speed, kept as a string and stored unchanged by DayInfo.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class WindInfo implements Serializable
{
    @Expose
    @SerializedName(value = "speed")
    public String speed;
}
