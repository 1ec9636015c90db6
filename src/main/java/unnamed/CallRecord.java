package unnamed;

import java.io.Serializable;

/**
 * kind is the only field without the annotation.
 */
public final class CallRecord implements Serializable {

    @wi(a = "simSlot")
    public int simSlot;
    public String kind;
    @wi(a = "id")
    public String id;
    @wi(a = "number")
    public String number;
    @wi(a = "operator")
    public String operator;
    @wi(a = "money")
    public String money;
    @wi(a = "duration")
    public long duration;
    @wi(a = "timeStart")
    public String timeStart;
    @wi(a = "timeEnd")
    public String timeEnd;

    /**
     * kind, operator and money are not set here and stay null.
     */
    public CallRecord(String number, String timeStart, String timeEnd, int simSlot, long duration) {
        super();
        id = this.timeStart;
        this.number = number;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.simSlot = simSlot;
        this.duration = duration;
    }

    public CallRecord() {
    }
}
