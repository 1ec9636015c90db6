/*
 * Presenter for the settings menu. The constructor passes two category names to the view, then a
 * main section of eleven rows and a footer of four rows, all labelled from string resources.
 * Switch rows take their icon from booleans in the SharedPreferences file named after
 * SettingActivity, read once here, so later changes show only in a new presenter. A row click
 * starts the row's intent or shows a toast when there is none; a plain view click opens
 * ResolverActivity.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talrolor.launcher.R;
import com.we.intro.ResolverActivity;
import com.we.settings.activities.AboutSettingActivity_;
import com.we.settings.activities.EffectSettingActivity;
import com.we.settings.activities.EffectSettingActivity_;
import com.we.settings.activities.NewsSettingsActivity_;
import com.we.settings.activities.PayManagementActivity_;
import com.we.settings.activities.SettingActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public final class SettingsMenuPresenter implements SettingsPresenter {
    SettingsMenuView view;
    public SettingsMenuPresenter(SettingsMenuView v) {
        this.view = v;
        // App.context is read statically, so it must already be set when the presenter is built.
        Context applicationContext = App.context;

        String setting = applicationContext.getString(R.string.setting_setting);
        String more = applicationContext.getString(R.string.setting_more);
        ArrayList<String> categories = new ArrayList<>();
        categories.add(setting);
        categories.add(more);
        // Categories go first; the same strings are then passed as the section names below.
        view.showCategories(categories); // create top level categories


        // show setting screen
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences(
                SettingActivity.class.getName(), Context.MODE_PRIVATE);

        ArrayList<SettingItem> items = new ArrayList<>();

        items.add(new SettingItem(applicationContext.getString(R.string.setting_screen),
                null,
                R.drawable.right_arrow,
                null));

        SettingItem payMng = new SettingItem(applicationContext.getString(R.string.setting_pay),
                null,
                R.drawable.right_arrow,
                null);
        // The intent from the generated builder replaces the null given to the constructor.
        payMng.intent = PayManagementActivity_.intentBuilder(applicationContext).intent;
        items.add(payMng);

        // The summary is the name of the currently saved effect, worked out once at construction.
        items.add(new SettingItem(applicationContext.getString(R.string.setting_screen_effect),
                ScreenEffect.getEffectName(EffectSettingActivity.loadSavedEffect()),
                R.drawable.right_arrow,
                new Intent(applicationContext, EffectSettingActivity_.class)));

        // The icon is switch_on or switch_off according to FAST_CHARGING, and it is off when the
        // key is absent.
        items.add(new SettingItem(applicationContext.getString(R.string.setting_power),
                null,
                sharedPreferences.getBoolean("FAST_CHARGING", false) ? R.drawable.switch_on : R.drawable.switch_off,
                null));

        items.add(new SettingItem(applicationContext.getString(R.string.setting_auto_booster),
                applicationContext.getString(R.string.setting_auto_booster_description),
                sharedPreferences.getBoolean("AUTO_BOOSTER", false) ? R.drawable.switch_on : R.drawable.switch_off,
                null));

        items.add(new SettingItem(applicationContext.getString(R.string.setting_clear_notification),
                null,
                sharedPreferences.getBoolean("CLEAR_NOTIFICATION", false) ? R.drawable.switch_on : R.drawable.switch_off,
                null));

        items.add(new SettingItem(applicationContext.getString(R.string.setting_toggles),
                null,
                sharedPreferences.getBoolean("TOGGLES", false) ? R.drawable.switch_on : R.drawable.switch_off,
                null));

        items.add(new SettingItem(applicationContext.getString(R.string.setting_gesture), null, R.drawable.right_arrow, null));
        items.add(new SettingItem(applicationContext.getString(R.string.setting_search), null, R.drawable.right_arrow, null));

        SettingItem newsMng = new SettingItem(applicationContext.getString(R.string.setting_news),
                null,
                R.drawable.right_arrow,
                null);
        newsMng.intent = NewsSettingsActivity_.intentBuilder(applicationContext).intent;

        items.add(newsMng);

        items.add(new SettingItem(applicationContext.getString(R.string.setting_other), null, R.drawable.right_arrow, null));
        view.showMainSection(setting, items);


        // show about screen
        sharedPreferences = applicationContext.getSharedPreferences(SettingActivity.class.getName(), Context.MODE_PRIVATE);

        ArrayList<SettingItem> settingItems = new ArrayList<>();
        // An icon resource of 0 names no drawable, so this row has no icon image.
        settingItems.add(new SettingItem(applicationContext.getString(R.string.setting_ratting), null, 0, null));
        settingItems.add(new SettingItem(applicationContext.getString(R.string.setting_support), null, R.drawable.right_arrow, null));
        settingItems.add(new SettingItem(applicationContext.getString(R.string.setting_upgrade), null, 0, null));

        Intent aboutIntent = new Intent(applicationContext, AboutSettingActivity_.class);
        settingItems.add(new SettingItem(applicationContext.getString(R.string.setting_about), null, R.drawable.right_arrow, aboutIntent));

        view.showFooterSection(more, settingItems);
    }

    @Override
    public void onClick(View v) {
        Intent t = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = v.getContext();
        // Starts only the resolver screen, from the clicked view's context.
        Intent intent = new Intent(context, ResolverActivity.class);
        context.startActivity(intent);

    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /*debug: show the launches log*/
        if (position == 14) {
            // The log is read fully into memory before the dialog opens; a missing file throws an
            // exception that is printed, and no dialog appears.
            Context context = view.getContext();
            File filesDir = context.getFilesDir();
            final File logFile = new File(filesDir, "launches.log");
            StringBuilder text = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new FileReader(logFile));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }

                br.close();

                AlertDialog.Builder logDialog = new AlertDialog.Builder(context);
                logDialog.setTitle("Logs").setMessage(text.toString()).setNegativeButton("DELETE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The DELETE button removes the file only; the dialog text is not
                        // refreshed.
                        logFile.delete();

                    }
                });
                logDialog.create().show();

            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        // This part runs for every position, including 14, so the log dialog and the row's own
        // action can both happen.
        Context applicationContext = view.getContext();
        // The cast needs the list's adapter to return a SettingItem at this position.
        SettingItem item = (SettingItem) parent.getItemAtPosition(position);
        new StringBuilder().append("onItemClick: ").append(item);

        if (item != null) {
            // Rows without an intent only show a short toast.
            if (item.intent == null)
                Toast.makeText(applicationContext, R.string.building, Toast.LENGTH_SHORT).show();
            else {
                // Started from the clicked view's context.
                applicationContext.startActivity(item.intent);
            }
        }
    }

}
