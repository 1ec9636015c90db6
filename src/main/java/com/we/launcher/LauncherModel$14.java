/*
 * Places one item at the first free cell found from a given screen onward, and adds screens when
 * none has room. It reads the screen order, then searches under LauncherModel.dbLock. It writes
 * the chosen screen and cell into the item, saves the screen order and the item, and queues a bind
 * on the loader queue so the requesting Callbacks can show the new screens and the item. If no
 * space is found even after adding screens, it shows a toast and stops.
 */
package com.we.launcher;

import android.content.Context;
import android.util.Pair;
import android.widget.Toast;

import com.talrolor.launcher.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import unnamed.ItemInfo;
import unnamed.App;

final class LauncherModel$14 implements Runnable {
    final LauncherModel model;
    final Context context;
    final long screenId;
    final ItemInfo itemInfo;
    final boolean persist;
    final LauncherModel.Callbacks callbacks;

    LauncherModel$14(LauncherModel model, Context context, long screenId, ItemInfo itemInfo, LauncherModel.Callbacks callbacks) {
        this.model = model;
        this.context = context;
        this.screenId = screenId;
        this.itemInfo = itemInfo;
        // persist is always true here, so a placed item is always written to the database and
        // bound.
        this.persist = true;
        this.callbacks = callbacks;
    }

    @Override
    public final void run() {
        final ArrayList<Long> newScreens = new ArrayList<>();
        final ArrayList<ItemInfo> newItems = new ArrayList<>();
        ArrayList<Long> ids = new ArrayList<>();
        TreeMap<Integer, Long> idOrder = LauncherModel.loadScreenRanks(this.context);
        int screenIndex = 0;
        // TreeMap keys come in ascending rank order, so ids lists the screens by rank. screenIndex
        // becomes the rank of the requested screen, or stays 0 if that screen isn't found.
        for (Integer screenRank : idOrder.keySet()) {
            long screenId = ((Long) idOrder.get(screenRank)).longValue();
            if (screenId == this.screenId) {
                screenIndex = screenRank.intValue();
            }
            ids.add(Long.valueOf(screenId));
        }
        new StringBuilder("run: ").append(screenIndex).append(" == ").append(this.screenId);
        synchronized (LauncherModel.dbLock) {
            // With no screens at all, the search starts at index 0.
            if (ids.isEmpty()) {
                screenIndex = 0;
            }
            Pair<Long, int[]> coords = LauncherModel.findNextAvailableSpace(this.context, new int[]{this.itemInfo.spanX, this.itemInfo.spanY}, screenIndex, ids);
            if (coords == null) {
                LauncherProvider provider = App.getLauncherProvider();
                // Adds at least one screen, or enough to reach screenIndex. For example,
                // screenIndex 4 with 3 screens adds max(1, 5 - 3) = 2 screens, and screenIndex 1
                // with 3 screens adds 1.
                int numAdditionalScreens = Math.max(1, (screenIndex + 1) - ids.size());
                while (numAdditionalScreens > 0) {
                    long id = provider.dbHelper.generateNewScreenId();
                    ids.add(Long.valueOf(id));
                    newScreens.add(Long.valueOf(id));
                    numAdditionalScreens--;
                }
                coords = LauncherModel.findNextAvailableSpace(this.context, new int[]{this.itemInfo.spanX, this.itemInfo.spanY}, screenIndex, ids);
            }
            if (coords == null) {
                Toast.makeText(this.context, R.string.widget_not_added, Toast.LENGTH_SHORT).show();
                return;
            }
            this.itemInfo.screenId = ((Long) coords.first).longValue();
            this.itemInfo.cellX = ((int[]) coords.second)[0];
            this.itemInfo.cellY = ((int[]) coords.second)[1];
            new StringBuilder("run: ").append(this.itemInfo.cellX).append(" == ").append(this.itemInfo.cellY).append(" == ").append(this.itemInfo.screenId);
            // The screen order is saved before the item, so any screens created above are stored
            // along with it.
            this.model.updateScreenOrder(this.context, ids);
            if (this.persist) {
                // The item goes into container -100, which is the same container the bind step
                // below checks for workspace items.
                LauncherModel.addItemToDatabase(this.context, this.itemInfo, -100, ((Long) coords.first).longValue(), ((int[]) coords.second)[0], ((int[]) coords.second)[1]);
                newItems.add(this.itemInfo);
                // The bind runs later on the loader queue and reads newItems and newScreens as
                // they are filled here.
                this.model.runOnLoaderQueue(new Runnable() {
                    @Override
                    public final void run() {
                        LauncherModel.Callbacks cb;
                        if (LauncherModel$14.this.model.callbacks != null) {
                            cb = (LauncherModel.Callbacks) LauncherModel$14.this.model.callbacks.get();
                        } else {
                            cb = null;
                        }
                        // The bind happens only if the model's current callbacks are the same
                        // object that asked for the add; otherwise nothing is bound.
                        if (LauncherModel$14.this.callbacks == cb && cb != null) {
                            ArrayList<ItemInfo> currentScreenItems = new ArrayList<>();
                            ArrayList<ItemInfo> items = new ArrayList<>();
                            if (!newItems.isEmpty()) {
                                // Items on the screen of the last added item are handled separately
                                long screen = ((ItemInfo) newItems.get(newItems.size() - 1)).screenId;
                                Iterator<ItemInfo> it = newItems.iterator();
                                while (it.hasNext()) {
                                    ItemInfo element = (ItemInfo) it.next();
                                    // newItems holds only this item, so it always lands in
                                    // currentScreenItems and items stays empty.
                                    if (element.screenId == screen && element.container == -100) {
                                        currentScreenItems.add(element);
                                    } else {
                                        items.add(element);
                                    }
                                }
                            }
                            LauncherModel$14.this.callbacks.bindAppsAdded(newScreens, items, currentScreenItems, null);
                        }
                    }
                });
            }
        }
    }
}
