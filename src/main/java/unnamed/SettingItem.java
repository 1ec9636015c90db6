/*
 * Holder for one settings row: a title, an optional summary, an icon resource and an optional
 * intent started on click.
 */
package unnamed;

import android.content.Intent;

public final class SettingItem {
    public String title;
    public String summary;
    public int iconRes;
    public Intent intent;

    public SettingItem(String title, String summary, int iconRes, Intent intent) {
        this.iconRes = iconRes;
        this.title = title;
        this.summary = summary;
        this.intent = intent;
    }
}
