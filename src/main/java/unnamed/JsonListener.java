package unnamed;

import org.json.JSONObject;

/**
 * What RequestManager.jsonRequest hands a JSON object body to; awaitReady is called on a network error.
 */
public interface JsonListener {
    void onJsonLoaded(JSONObject json) throws Exception;

    void awaitReady();
}
