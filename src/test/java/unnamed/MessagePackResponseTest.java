/*
 * Checks, through a small subclass, how MessagePackResponse decodes an array of error code,
 * message and one more header string followed by the body. parseBody runs only when the code is
 * zero; otherwise error receives the code and message, and getErrorCode keeps the code.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagePackResponseTest {

    /** Keeps the body's one string, or the error it was told of. */
    static class Reply extends MessagePackResponse {
        String body;
        String error;

        @Override
        public void parseBody() throws Exception {
            body = mBody.unpackString();
        }

        @Override
        public void error(int errorCode, String errorMessage) {
            error = errorCode + " " + errorMessage;
        }
    }

    /**
     * The array header counts the three header values plus one per body string, so a call with no
     * body strings gives an array of exactly three.
     */
    private static byte[] envelope(int errorCode, String message, String... body) throws Exception {
        MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
        packer.packArrayHeader(3 + body.length).packInt(errorCode).packString(message).packString("VN");
        for (String value : body) {
            packer.packString(value);
        }
        return packer.toByteArray();
    }

    @Test
    public void bodyIsParsedOnlyForErrorCodeZero() throws Exception {
        Reply ok = new Reply();
        ok.decode(envelope(0, "", "items"));
        assertEquals("items", ok.body);
        assertNull(ok.error);

        Reply failed = new Reply();
        failed.decode(envelope(3, "no such user", "items"));
        assertNull(failed.body);
        assertEquals("3 no such user", failed.error);
        assertEquals(3, failed.getErrorCode());

        // With code zero but no body, parseBody's unpackString finds nothing left to read; any
        // exception thrown by decode is the expected outcome, so the empty catch is the passing
        // path.
        try {
            new Reply().decode(envelope(0, ""));
            fail("a body that is missing must not parse");
        } catch (Exception expected) {
        }
    }
}
