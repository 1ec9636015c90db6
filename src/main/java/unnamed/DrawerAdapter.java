/*
 * Builds a fixed list of ten launcher entries and serves it to an adapter view as a BaseAdapter.
 * The constructor fills the list in display order: three built-in feature items first, then
 * activity shortcuts, with the all-apps entry assembled field by field. It also keeps a
 * LayoutInflater for later use. getView recycles rows through a ViewHolder and picks the icon
 * source by item kind: a bitmap for AppInfo, a drawable resource for FeatureItem.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.settings.activities.PayManagementActivity_;

import java.util.ArrayList;

public final class DrawerAdapter extends BaseAdapter {

    /**
     * Holds only AppInfo and FeatureItem instances, which getView depends on, since any other
     * ItemInfo subclass would fail its cast there.
     */
    final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
    LayoutInflater inflater;

    public DrawerAdapter(Context context) {
        items.clear();

        FeatureItem clockItem = new FeatureItem.ClockItem();
        // init must run before the assignments below, since it sets itemType and the span (4 by 1
        // for the clock); the id then repeats the same value of 1000.
        clockItem.init();
        clockItem.title = context.getString(R.string.clock);
        clockItem.id = 1000;
        clockItem.container = -100L;
        clockItem.iconRes = R.drawable.ic_clock_weather;
        items.add(clockItem);

        FeatureItem boosterItem = new FeatureItem.BoosterItem();
        // Booster init sets a 1 by 1 span and itemType 1001, matching the id given next.
        boosterItem.init();
        boosterItem.title = context.getString(R.string.booster);
        boosterItem.id = 1001;
        boosterItem.container = -100L;
        boosterItem.iconRes = R.drawable.booster;
        items.add(boosterItem);

        FeatureItem searchItem = new FeatureItem.SearchItem();
        searchItem.init();
        searchItem.title = context.getString(R.string.search_bar);
        searchItem.id = 1002;
        searchItem.container = -100L;
        searchItem.iconRes = R.drawable.search;
        items.add(searchItem);

        ItemDatabaseHelper databaseHelper = App.getInstance().databaseHelper;
        // Each shortcut is given the app-wide database helper, and sortOrder receives the drawable
        // resource id of the entry's icon.
        AppInfo themesInfo = new AppInfo("com.talrolor.launcher", ActivityNames.THEMES_CLASS, "themes", "com.talrolor.launcher", context.getString(R.string.cyber_theme), databaseHelper, null);
        themesInfo.folderCategory = 1;
        themesInfo.sortOrder = R.drawable.themes;
        items.add(themesInfo);

        AppInfo wallpaperInfo = new AppInfo("com.talrolor.launcher", ActivityNames.WALLPAPER_CLASS, "wallpaper", "com.talrolor.launcher", context.getString(R.string.wallpaper), databaseHelper, null);
        wallpaperInfo.folderCategory = 1;
        wallpaperInfo.sortOrder = R.drawable.wallpaper;
        items.add(wallpaperInfo);

        AppInfo marketInfo = new AppInfo("com.talrolor.launcher", "com.talrolor.appstore.activities.AppStoreActivity_", "market",
                "com.talrolor.launcher", context.getString(R.string.market_name), databaseHelper, null);
        marketInfo.folderCategory = 1;
        marketInfo.sortOrder = R.drawable.market;
        items.add(marketInfo);

        AppInfo myViettelInfo = new AppInfo("com.talrolor.launcher", "com.we.plugin.PluginActivity_", "myviettel",
                "com.talrolor.launcher", context.getString(R.string.plugin_viettel), databaseHelper, null);
        myViettelInfo.folderCategory = 1;
        myViettelInfo.sortOrder = R.drawable.myviettel;
        items.add(myViettelInfo);

        AppInfo luckyInfo = new AppInfo("com.talrolor.launcher", "com.we.games.LuckyActivity_", "lucky",
                "com.talrolor.launcher", context.getString(R.string.cyber_lucky), databaseHelper, null);
        luckyInfo.folderCategory = 1;
        luckyInfo.sortOrder = R.drawable.lucky;
        items.add(luckyInfo);

        // All-apps button entry, also registered with the database helper
        final AppInfo drawerInfo = new AppInfo();
        // Built before the intent so the same ComponentName can be reused when the component is
        // set below.
        drawerInfo.componentName = new ComponentName("com.talrolor.launcher", ActivityNames.DRAWER_CLASS);
        drawerInfo.intent = new Intent("com.talrolor.action.DRAWER");
        drawerInfo.folderCategory = 1;
        drawerInfo.sortOrder = R.drawable.app_drawer;
        // NEW_TASK lets this intent be started from a context that is not an Activity.
        drawerInfo.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        drawerInfo.id = 0;
        // Setting a component makes the intent explicit, so it resolves to that activity rather
        // than through its custom action.
        drawerInfo.intent.setComponent(drawerInfo.componentName);
        drawerInfo.container = -100L;
        drawerInfo.title = context.getString(R.string.all_apps_button_label);
        // The OR keeps any bits already set in flags.
        drawerInfo.flags |= 4;
        drawerInfo.iconType = 1;
        drawerInfo.iconResource = new Intent.ShortcutIconResource();
        drawerInfo.iconResource.packageName = "com.talrolor.launcher";
        drawerInfo.iconResource.resourceName = "app_drawer";
        databaseHelper.loadTitleFromName(drawerInfo, context.getString(R.string.all_apps_button_label), null);
        items.add(drawerInfo);

        AppInfo simSettingsInfo = new AppInfo("com.talrolor.launcher", PayManagementActivity_.class.getName(), "sim_settings"
                , "com.talrolor.launcher", context.getString(R.string.sim_settings), databaseHelper, null);
        simSettingsInfo.folderCategory = 1;
        simSettingsInfo.sortOrder = R.drawable.sim_settings;
        items.add(simSettingsInfo);

        // The inflater is the only piece of the context kept after construction; getView uses it
        // to create new rows.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Positions outside 0 to 9 throw IndexOutOfBoundsException from the ArrayList.
        return items != null ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means layout params on the XML root are not applied.
            // The holder is built only for new rows.
            convertView = inflater.inflate(R.layout.widget_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon_iv);
            holder.title = (TextView) convertView.findViewById(R.id.title_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its cached holder, so findViewById is skipped.
            holder = (ViewHolder) convertView.getTag();
        }
        final ItemInfo itemInfo = (ItemInfo) getItem(position);
        if (itemInfo instanceof AppInfo) {
            final AppInfo appInfo = (AppInfo) itemInfo;
            holder.icon.setImageBitmap(appInfo.iconBitmap);
            holder.title.setText(appInfo.title);
        } else {
            // Anything that is not an AppInfo takes this branch; for example, position 0 (the
            // clock) shows R.drawable.ic_clock_weather with its title.
            final FeatureItem featureItem = (FeatureItem) itemInfo;
            holder.icon.setImageResource(featureItem.iconRes);
            holder.title.setText(featureItem.title);
        }
        return convertView;
    }

    /**
     * Caches the two child views of a row so that scrolling does not repeat view lookups.
     */
    static final class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
