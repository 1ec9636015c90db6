/*
 * Gson data holder for a config response, with a version code and three strings, each bound to its
 * JSON name. toString puts every field on its own line for logging.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ConfigInfo implements Serializable {

    @Expose
    @SerializedName("versionCode")
    public int versionCode;

    @Expose
    @SerializedName("key_config")
    public String keyConfig;

    @Expose
    @SerializedName("json_config")
    public String jsonConfig;

    @Expose
    @SerializedName("notification")
    public String notification;

    @Override
    public String toString() {
        return "---ConfigInfo---\n" +
                " mVersionCode = [" + versionCode + "]\n" +
                " mKeyConfig = [" + keyConfig + "]\n" +
                " mJsonConfig = [" + jsonConfig + "]\n" +
                " mNotification = [" + notification + "]\n" +
                " ---------------------";
    }
}
