package unnamed;

import java.io.Serializable;

/**
 * Names a class and the method that produces its instance. SimInfoLoader only uses specs whose
 * class exists.
 */
public final class ApiMethodSpec implements Serializable {
    @wi(a = "manufacturer")
    public String manufacturer;
    @wi(a = "className")
    public String className;
    @wi(a = "classInstanceMethod")
    public String instanceMethodName;
    @wi(a = "classInstanceParamDataType")
    public Class instanceParamType;
    @wi(a = "classInstanceParamValue")
    public Object instanceParamValue;
}
