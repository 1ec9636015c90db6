/*
 * Base for MessagePack replies: decode reads the array header, an error code, an error message and
 * a country code, then calls parseBody on code 0 or error otherwise.
 */
package unnamed;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

public abstract class MessagePackResponse {

    public MessageUnpacker mBody;
    private int errorCode;
    private String errorMessage;
    private String countryCode;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void decode(byte[] data) throws Exception {
        mBody = MessagePack.newDefaultUnpacker(data);
        // The array length is discarded; parseBody reads on from mBody's position.
        mBody.unpackArrayHeader();
        errorCode = mBody.unpackInt();
        errorMessage = mBody.unpackString();
        countryCode = mBody.unpackString();
        if (errorCode == 0) {
            parseBody();
        } else {
            error(errorCode, errorMessage);
        }
    }

    protected abstract void parseBody() throws Exception;

    protected void error(int errorCode, String errorMessage) {
        // do ignore
    }
}
