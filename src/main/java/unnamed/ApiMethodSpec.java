/*
 * Gson-mapped spec naming a class, an instance method and one optional parameter type and value,
 * which loadFromTelephony passes to ReflectUtils.createInstance with a manufacturer field
 * alongside.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ApiMethodSpec implements Serializable {
    @SerializedName("manufacturer")
    public String manufacturer;
    @SerializedName("className")
    public String className;
    @SerializedName("classInstanceMethod")
    public String instanceMethodName;
    @SerializedName("classInstanceParamDataType")
    public Class instanceParamType;
    @SerializedName("classInstanceParamValue")
    public Object instanceParamValue;
}
