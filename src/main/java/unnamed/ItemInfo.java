package unnamed;

import android.content.ContentValues;
import android.content.Intent;

/**
 * An item on the home screen: an app, a folder, a widget or a built-in feature. container is -100
 * for a desktop screen, -101 for the hotseat, or a folder's id; -1 marks an item not stored yet.
 * itemType: 0 app, 2 folder, 4 widget, 1000 clock, 1001 booster, 1002 search.
 */
public class ItemInfo {
    public long id = -1L;
    public int itemType;
    public long container = -1L;
    public long screenId = -1L;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public int minSpanX = 1;
    public int minSpanY = 1;
    public CharSequence title;
    public int[] dropPos;

    public ItemInfo() {
    }

    public ItemInfo(ItemInfo info) {
        id = info.id;
        itemType = info.itemType;
        container = info.container;
        screenId = info.screenId;
        cellX = info.cellX;
        cellY = info.cellY;
        spanX = info.spanX;
        spanY = info.spanY;
        minSpanX = info.minSpanX;
        minSpanY = info.minSpanY;
    }

    public Intent getIntent() {
        throw new RuntimeException("Unexpected Intent");
    }

    /** Writes the row's position and type; subclasses add their own columns. */
    public void onAddToDatabase(ContentValues values) {
        values.put("itemType", itemType);
        values.put("container", container);
        values.put("screen", screenId);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        values.put("spanX", spanX);
        values.put("spanY", spanY);
    }

    public static void updateValuesWithCoordinates(ContentValues values, int cellX, int cellY) {
        values.put("cellX", cellX);
        values.put("cellY", cellY);
    }

    /** Releases what a bound view held; nothing for a plain item. */
    public void unbind() {
    }

    @Override
    public String toString() {
        return "Item(id=" + id + " type=" + itemType + " container=" + container + " screen=" + screenId
            + " cellX=" + cellX + " cellY=" + cellY + " spanX=" + spanX + " spanY=" + spanY + ")";
    }
}
