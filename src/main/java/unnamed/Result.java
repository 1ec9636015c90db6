/*
 * Gson response envelope: the payload sits under JSON key "da", the error code under "ec" and the
 * message under "em". Only data is public, and toString prints all three.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Result<T> implements Serializable {
    @Expose
    @SerializedName("da")
    public T data;
    @Expose
    @SerializedName("ec")
    private int errorCode;
    @Expose
    @SerializedName("em")
    private String errorMessage;

    @Override
    public final String toString() {
        return "ErrorCode = [" + this.errorCode + "]\nErrorMessage = [" + this.errorMessage + "]\nData = [" + this.data + "]\n";
    }
}
