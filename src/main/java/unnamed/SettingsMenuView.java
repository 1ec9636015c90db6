/*
 * Calls the settings presenter makes in its constructor: categories first, then the main and
 * footer sections, each named by a category string.
 */
package unnamed;

import java.util.ArrayList;

public interface SettingsMenuView {
    void showMainSection(String category, ArrayList<SettingItem> items);
    void showCategories(ArrayList<String> category);
    void showFooterSection(String category, ArrayList<SettingItem> items);

}
