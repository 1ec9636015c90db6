package unnamed;

import java.io.Serializable;

/**
 * toString puts the error code, message and data on separate lines.
 */
public final class Result<T> implements Serializable {
    @wg
    @wi(a = "da")
    public T data;
    @wg
    @wi(a = "ec")
    private int errorCode;
    @wg
    @wi(a = "em")
    private String errorMessage;

    @Override
    public final String toString() {
        return "ErrorCode = [" + this.errorCode + "]\nErrorMessage = [" + this.errorMessage + "]\nData = [" + this.data + "]\n";
    }
}
