/*
 * Serializable call log entry whose fields Gson maps to the JSON keys named in the annotations;
 * kind has no annotation, so Gson uses its field name.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class CallRecord implements Serializable {

    @SerializedName("simSlot")
    public int simSlot;
    public String kind;
    @SerializedName("id")
    public String id;
    @SerializedName("number")
    public String number;
    @SerializedName("operator")
    public String operator;
    @SerializedName("money")
    public String money;
    @SerializedName("duration")
    public long duration;
    @SerializedName("timeStart")
    public String timeStart;
    @SerializedName("timeEnd")
    public String timeEnd;

    public CallRecord(String number, String timeStart, String timeEnd, int simSlot, long duration) {
        super();
        this.number = number;
        this.timeStart = timeStart;
        // The id is the start time string, so two records with the same recorded start time share
        // an id.
        id = this.timeStart;
        this.timeEnd = timeEnd;
        this.simSlot = simSlot;
        this.duration = duration;
    }

    /**
     * Leaves every field at its default; neither constructor sets operator, money or kind. Gson
     * can build instances through this constructor.
     */
    public CallRecord() {
    }
}
