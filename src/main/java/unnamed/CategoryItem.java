/*
 * Models one app category as an id plus a name, with Gson reading them from the short keys "i" and
 * "p", and maps a category id to a localized group label for display.
 */
package unnamed;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.talrolor.launcher.R;

public class CategoryItem {

    @SerializedName("i")
    public int categoryId;

    @SerializedName("p")
    public String name;

    /**
     * Ids 1 through 11 each select their own string resource. Any other id, such as 0, a negative
     * number or 12, falls to the default branch and returns the "other" group label.
     */
    public static String getGroupName(Context context, int cateId) {
        switch (cateId) {
            case 1:
                return context.getString(R.string.group_favorites);
            case 2:
                return context.getString(R.string.group_social);
            case 3:
                return context.getString(R.string.group_game);
            case 4:
                return context.getString(R.string.group_photo);
            case 5:
                return context.getString(R.string.group_tools);
            case 6:
                return context.getString(R.string.group_entertainment);
            case 7:
                return context.getString(R.string.group_bussiness);
            case 8:
                return context.getString(R.string.group_life);
            case 9:
                return context.getString(R.string.group_health);
            case 10:
                return context.getString(R.string.group_news);
            case 11:
                return context.getString(R.string.group_viettel);
            default:
                return context.getString(R.string.group_other);
        }
    }
}
