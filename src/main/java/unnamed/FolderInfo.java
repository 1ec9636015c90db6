package unnamed;

import android.content.ComponentName;
import android.content.ContentValues;

import java.util.ArrayList;

/**
 * A folder on the home screen. category is its app category (CategoryItem ids; 0 none), stored in
 * the folderCategory column. badgeCount is the sum of its apps' badges.
 */
public class FolderInfo extends ItemInfo {
    public ArrayList<AppInfo> contents = new ArrayList<>();
    public ArrayList<FolderListener> listeners = new ArrayList<>();
    public int category;
    public boolean fixed;
    public int badgeCount;

    public FolderInfo() {
        itemType = 2;
    }

    public void add(AppInfo item) {
        contents.add(item);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onItemAdded(item);
        }
        itemsChanged();
    }

    public void remove(AppInfo item) {
        contents.remove(item);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onItemRemoved(item);
        }
        itemsChanged();
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTitleChanged(title);
        }
    }

    public void addListener(FolderListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FolderListener listener) {
        listeners.remove(listener);
    }

    public void itemsChanged() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onItemsChanged();
        }
    }

    /**
     * Gives the count to the folder's app with this component and sums the folder's badge. False when
     * no app of the folder has the component.
     */
    public boolean updateBadgeCount(ComponentName component, int count) {
        boolean found = false;
        int sum = 0;
        for (AppInfo app : contents) {
            if (!found && component.equals(app.componentName)) {
                app.badgeCount = count;
                found = true;
            }
            sum += app.badgeCount;
        }
        if (found) {
            badgeCount = sum;
        }
        return found;
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put("title", title == null ? "" : title.toString());
        values.put("folderCategory", category);
    }

    @Override
    public void unbind() {
        super.unbind();
        listeners.clear();
    }

    public interface FolderListener {
        void onItemsChanged();

        void onItemAdded(AppInfo item);

        void onItemRemoved(AppInfo item);

        void onTitleChanged(CharSequence title);
    }
}
