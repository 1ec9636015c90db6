/*
 * Holds one placed app widget: its id and provider, which onAddToDatabase adds to the item's row,
 * and its host view, which unbind drops.
 */
package unnamed;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.ContentValues;

/** A platform app widget on the home screen. */
public class AppItemInfo extends ItemInfo {
    public int appWidgetId;
    public ComponentName providerName;
    public AppWidgetHostView hostView;

    public AppItemInfo(int appWidgetId, ComponentName providerName) {
        itemType = 4;
        this.appWidgetId = appWidgetId;
        this.providerName = providerName;
        spanX = -1;
        spanY = -1;
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put("appWidgetId", appWidgetId);
        // Without a provider the row gets only the id column; appWidgetProvider is left out rather
        // than stored as null.
        if (providerName != null) {
            values.put("appWidgetProvider", providerName.flattenToString());
        }
    }

    @Override
    public void unbind() {
        super.unbind();
        hostView = null;
    }
}
