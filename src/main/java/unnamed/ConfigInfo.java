package unnamed;

import java.io.Serializable;

public final class ConfigInfo implements Serializable {

    @Exposed
    @JsonName("versionCode")
    public int versionCode;

    @Exposed
    @JsonName("key_config")
    public String keyConfig;

    @Exposed
    @JsonName("json_config")
    public String jsonConfig;

    @Exposed
    @JsonName("notification")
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
