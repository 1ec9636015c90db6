/*
 * Turns broadcast actions into screen launches or launcher actions. Each known action either
 * starts one activity, copying the extras that activity needs, or hands an action string to
 * Launcher.handleAction. Any other action is ignored.
 */
package com.we.configs.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.we.launcher.BoosterActivity_;
import com.we.launcher.Launcher;
import com.we.news.activities.NewsDetailActivity_;
import com.we.plugin.PluginActivity_;
import com.we.store.WallpaperDetailActivity_;
import com.we.store.activities.ThemeDetailActivity_;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.talrolor.action.CYBER_THEME".equals(action)) {
            Intent theme = new Intent(context, ThemeDetailActivity_.class);
            // Theme data is read as a Serializable extra named data, while the wallpaper case
            // below reads data as a Parcelable, so senders must store it with the matching type.
            theme.putExtra("data", intent.getSerializableExtra("data"));
            // A receiver's context is not an activity, so starting an activity from it needs the
            // new-task flag; every launch below sets it.
            theme.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(theme);
        } else if ("com.talrolor.action.CYBER_WALLPAPER".equals(action)) {
            Intent wall = new Intent(context, WallpaperDetailActivity_.class);
            wall.putExtra("data", (Parcelable) intent.getParcelableExtra("data"));
            wall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(wall);
        } else if ("com.talrolor.action.CYBER_NEWS".equals(action)) {
            Intent news = new Intent(context, NewsDetailActivity_.class);
            // Unlike the theme and wallpaper cases, this copies every extra of the broadcast, not
            // just data.
            news.putExtras(intent.getExtras());
            news.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(news);
        } else if ("com.talrolor.action.CYBER_GAMES".equals(action)) {
            Intent game = new Intent();
            // This targets the screen by package and class name strings rather than by a class
            // reference.
            game.setClassName("com.talrolor.launcher", "com.we.games.LuckyActivity_");
            game.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(game);
        } else if ("com.talrolor.action.CYBER_PLUGIN_VIETTEL".equals(action)) {
            Intent plugin = new Intent(context, PluginActivity_.class);
            plugin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(plugin);
        } else if ("com.talrolor.action.CYBER_BOOST".equals(action)) {
            Intent booster = new Intent(context, BoosterActivity_.class);
            booster.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(booster);
        } else if ("com.talrolor.action.CLASSIFY".equals(action)) {
            new StringBuilder("onReceive() called with: context = [").append(context).append("], intent = [")
                    .append(intent).append("] ---CATEGORIZE ");
            // The classify action is forwarded under a different action string, while
            // reset-default below is passed through unchanged.
            Launcher.handleAction(context, "com.talrolor.action.CYBER_CATEGORIZE");
        } else if ("com.talrolor.action.CYBER_RESET_DEFAULT".equals(action)) {
            Launcher.handleAction(context, "com.talrolor.action.CYBER_RESET_DEFAULT");
        }
    }
}
