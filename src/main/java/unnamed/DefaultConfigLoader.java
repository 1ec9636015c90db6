/*
 * Loads the bundled fallback config from assets when its preference marker is empty. The key
 * config and the JSON config are handled separately, and each is skipped once its marker is
 * non-empty; this loader or a successful remote fetch writes that marker. Any exception ends the
 * run silently.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;

final class DefaultConfigLoader implements Runnable {

    final ConfigManager manager;
    final Context context;

    DefaultConfigLoader(ConfigManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            AssetManager assets = context.getAssets();

            if (TextUtils.isEmpty(Preferences.getString("key_config"))) {
                InputStream stream = assets.open("raw/key_config.prop");
                // The marker is stored before parsing, so if loadKeyConfig throws, the bundled key
                // config still counts as loaded and is not retried.
                Preferences.putString("key_config", "key_config.prop");
                ConfigManager.loadKeyConfig(stream);
            }

            if (TextUtils.isEmpty(Preferences.getString("json_config"))) {
                JsonConfig config;
                try (InputStreamReader reader = new InputStreamReader(assets.open("raw/json_config.json"))) {
                    config = new Gson().fromJson(reader, JsonConfig.class);
                }
                // Written only after Gson parses the file, so a failed parse skips this line
                // through the catch and the JSON asset is tried again on a later run.
                Preferences.putString("json_config", "json_config.json");
                ConfigManager.updateBadges(manager, context, config.badges);
                ConfigManager.updateSystemItems(manager, context, config.systemItems);
            }
        } catch (Exception e) {
            // missing or broken bundled config is ignored
        }
    }
}
