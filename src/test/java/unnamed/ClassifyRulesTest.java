/*
 * Checks the app category store and the folder names under Robolectric. The first test writes two
 * rows for one package straight into the store's table a, then looks up three packages through
 * getAppInfos and getExistingPackages. The second test maps category ids to folder names with
 * CategoryItem.getGroupName, where 0 and 12 both give Other.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** The classify database's lookups and the folder names of the categories. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyRulesTest {

    @Test
    public void aPackageTakesItsFirstRowsCategoryAndOddNamesAreQuoted() {
        AppIconStore store = AppIconStore.instance;
        // Two rows name the same package, category 6 and then 3; the lookup must keep the first
        // one inserted, 6.
        for (int category : new int[]{6, 3}) {
            ContentValues row = new ContentValues();
            row.put("i", category);
            row.put("p", "com.example.player");
            store.appDb.insert("a", null, row);
        }
        ArrayList<AppInfo> apps = new ArrayList<>();
        // The second package gets category 2 with no row inserted here, so that row comes from the
        // store's own data; the name with an apostrophe matches no row at all, which keeps the map
        // at 2 entries.
        for (String pkg : new String[]{"com.example.player", "com.facebook.katana", "it's.unknown"}) {
            AppInfo app = new AppInfo();
            app.componentName = new ComponentName(pkg, pkg + ".Main");
            apps.add(app);
        }
        HashMap<String, CategoryItem> categories = store.getAppInfos(apps);
        assertEquals(2, categories.size());
        assertEquals(6, categories.get("com.example.player").categoryId);
        assertEquals(2, categories.get("com.facebook.katana").categoryId);
        // Only packages that have rows come back, and the apostrophe in the other name must not
        // break the query.
        assertEquals(Arrays.asList("com.example.player"),
                store.getExistingPackages(new ArrayList<>(Arrays.asList("it's.unknown", "com.example.player"))));
    }

    @Test
    public void eachCategoryNamesItsFolderAndUnknownOnesAreOther() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Social", CategoryItem.getGroupName(context, 2));
        assertEquals("Viettel", CategoryItem.getGroupName(context, 11));
        assertEquals("Other", CategoryItem.getGroupName(context, 0));
        assertEquals("Other", CategoryItem.getGroupName(context, 12));
    }
}
