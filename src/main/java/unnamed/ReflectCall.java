package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * methodType selects OPERATOR_CODE or SUBSCRIBER_ID handling in SimInfoLoader; other values are
 * ignored.
 */
public final class ReflectCall implements Serializable {
    /**
     * Method type: gets either the operator code or the subscriber ID
     */
    @SerializedName("methodType")
    public int methodType;
    /**
     * Method name to call
     */
    @SerializedName("methodName")
    public String methodName;
    /**
     * Method parameter type to call
     */
    @SerializedName("paramDataType")
    public Class paramDataType;
    /**
     * Method parameter value to call
     */
    @SerializedName("paramValues")
    public Object paramValues;
}
