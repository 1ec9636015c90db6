package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;

import java.util.List;

/**
 * Inserts each JsonRow into the system notification table. Positions 0 to 8 map in order to _id,
 * type, title, content, icon, background, button, buttonBackground and action.
 */
final class SystemItemsTask implements Runnable {

    final ConfigManager manager;
    final List list;
    final ContentValues values;
    final ContentResolver resolver;

    SystemItemsTask(ConfigManager manager, List list, ContentValues values, ContentResolver resolver) {
        this.manager = manager;
        this.list = list;
        this.values = values;
        this.resolver = resolver;
    }

    @Override
    public void run() {
        // The first failing row ends the loop, and rows inserted before it remain.
        try {
            for (int i = 0; i < this.list.size(); ++i) {
                JsonRow row = (JsonRow) this.list.get(i);
                new StringBuilder("run() called : ").append(row.toString());
                // Cleared so no value from the previous row carries into this insert.
                this.values.clear();
                this.values.put("_id", row.get(0).asInt());
                this.values.put("type", row.get(1).asInt());
                this.values.put("title", row.get(2).asString());
                this.values.put("content", row.get(3).asString());
                this.values.put("icon", row.get(4).asString());
                this.values.put("background", row.get(5).asString());
                this.values.put("button", row.get(6).asString());
                this.values.put("buttonBackground", row.get(7).asString());
                this.values.put("action", row.get(8).asString());
                this.resolver.insert(Uris.SystemNotification.SYSTEM_URI, this.values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
