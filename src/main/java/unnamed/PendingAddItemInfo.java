package unnamed;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;

/** An item picked from a list of widgets or shortcuts, not on the home screen yet: the component it makes. */
public class PendingAddItemInfo extends ItemInfo {
    public ComponentName componentName;

    /** A widget being added: the host view made for it while it is dragged. */
    public static class WidgetItem extends PendingAddItemInfo {
        public AppWidgetHostView hostView;
    }

    /** A shortcut being added. */
    public static class Selection extends PendingAddItemInfo {
    }
}
