package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.google.gson.JsonArray;

import java.util.List;

/**
 * Inserts each system item, a positional JSON array, as one row of the system notification
 * provider. Positions 0 to 8 fill _id, type, title, content, icon, background, button,
 * buttonBackground and action. _id and type are read as ints and the rest as strings. An array
 * that is too short, or an element that cannot convert, throws and stops the loop, leaving earlier
 * rows inserted.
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
        try {
            for (int i = 0; i < this.list.size(); ++i) {
                JsonArray row = (JsonArray) this.list.get(i);
                new StringBuilder("run() called : ").append(row.toString());
                // Cleared so that no column from the previous row leaks into this insert.
                this.values.clear();
                // Example: the row [7, 2, "Hi", ...] gives _id 7 and type 2.
                this.values.put("_id", row.get(0).getAsInt());
                this.values.put("type", row.get(1).getAsInt());
                this.values.put("title", row.get(2).getAsString());
                this.values.put("content", row.get(3).getAsString());
                this.values.put("icon", row.get(4).getAsString());
                this.values.put("background", row.get(5).getAsString());
                this.values.put("button", row.get(6).getAsString());
                this.values.put("buttonBackground", row.get(7).getAsString());
                this.values.put("action", row.get(8).getAsString());
                this.resolver.insert(NotificationUris.SystemNotification.SYSTEM_URI, this.values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
