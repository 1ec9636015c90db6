package unnamed;

import java.io.Serializable;

/**
 * methodType selects OPERATOR_CODE or SUBSCRIBER_ID handling in SimInfoLoader; other values are
 * ignored.
 */
public final class ReflectCall implements Serializable {
    /**
     * Method type: gets either the operator code or the subscriber ID
     */
    @wi(a = "methodType")
    public int methodType;
    /**
     * Method name to call
     */
    @wi(a = "methodName")
    public String methodName;
    /**
     * Method parameter type to call
     */
    @wi(a = "paramDataType")
    public Class paramDataType;
    /**
     * Method parameter value to call
     */
    @wi(a = "paramValues")
    public Object paramValues;
}
