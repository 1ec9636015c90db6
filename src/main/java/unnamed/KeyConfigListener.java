/*
 * Stream callback that loads a key config into preferences. Only if loading succeeds does it
 * record key under "key_config"; failures are printed and leave the stored key unchanged.
 */
package unnamed;

import java.io.InputStream;

final class KeyConfigListener implements StreamListener {

    final ConfigManager manager;
    final String key;

    KeyConfigListener(ConfigManager manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public void onStream(InputStream stream) {
        try {
            ConfigManager.loadKeyConfig(stream);
            Preferences.putString("key_config", key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
