package unnamed;

import android.appwidget.AppWidgetHost;
import android.content.Context;

/** The launcher's one AppWidgetHost, made with the process. */
public class WidgetHostManager extends AppWidgetHost {
    public static final int HOST_ID = 1024;
    public static WidgetHostManager instance;

    public WidgetHostManager(Context context) {
        super(context, HOST_ID);
    }
}
