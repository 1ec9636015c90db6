package unnamed;

import java.io.InputStream;

/**
 * What RequestManager.streamRequest hands the response body to, as a stream.
 */
public interface StreamListener {
    void onStream(InputStream stream);
}
