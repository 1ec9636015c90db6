/*
 * Inserts one item's row into the launcher provider, then records the item in LauncherModel's
 * in-memory maps and lists under dbLock. Because notify is false, the insert always uses the
 * no-notify URI. Type 2 items are also recorded as folders. Types 0 and 2 join the workspace list
 * when their container is -100 or -101, and otherwise must belong to a known folder. Type 4 items
 * go to the widget list.
 */
package com.we.launcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.util.Log;

import unnamed.FolderInfo;
import unnamed.ItemInfo;
import unnamed.AppItemInfo;
import unnamed.ActivityNames;

final class LauncherModel$2 implements Runnable {
    final ContentResolver resolver;
    final boolean notify;
    final ContentValues values;
    final ItemInfo item;

    LauncherModel$2(ContentResolver resolver, ContentValues values, ItemInfo item) {
        this.resolver = resolver;
        this.notify = false;
        this.values = values;
        this.item = item;
    }

    @Override
    public final void run() {
        this.resolver.insert(this.notify ? ((ActivityNames.Items) null).contentUri : ((ActivityNames.Items) null).contentUriNoNotify, this.values);
        // The provider insert runs outside the lock; only the in-memory maps and lists are updated
        // under dbLock, together with other code that uses the same lock.
        synchronized (LauncherModel.dbLock) {
            LauncherModel.checkItemInfo(this.item.id, this.item, null);
            LauncherModel.itemsById.put(this.item.id, this.item);
            switch (this.item.itemType) {
                case 2:
                    LauncherModel.folders.put(this.item.id, (FolderInfo) this.item);
                    // falls through: a folder is placed like an item of type 0
                case 0:
                    if (this.item.container == -100 || this.item.container == -101) {
                        LauncherModel.workspaceItems.add(this.item);
                    } else if (!LauncherModel.folders.containsKey(this.item.container)) {
                        Log.e("LauncherModel", "adding item: " + this.item + " to a folder that " + " doesn't exist");
                    }
                    break;
                case 4:
                    LauncherModel.widgetItems.add((AppItemInfo) this.item);
                    break;
                default:
                    break;
            }
        }
    }
}
