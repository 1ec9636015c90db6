/*
 * Updates a batch of items in the launcher settings provider with one applyBatch call. For each
 * index i, the id of items[i] selects the row URI and valuesList[i] supplies the values. The two
 * lists must therefore be parallel, with valuesList at least as long as items. Each item is also
 * checked against the model using the captured stack trace.
 */
package com.we.launcher;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;

import java.util.ArrayList;

import unnamed.ItemInfo;
import unnamed.ActivityNames;

final class LauncherModel$18 implements Runnable {
    final ArrayList items;
    final ArrayList valuesList;
    final StackTraceElement[] stackTrace;
    final ContentResolver resolver;

    LauncherModel$18(ArrayList items, ArrayList valuesList, StackTraceElement[] stackTrace, ContentResolver resolver) {
        this.items = items;
        this.valuesList = valuesList;
        this.stackTrace = stackTrace;
        this.resolver = resolver;
    }

    @Override
    public final void run() {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        int count = this.items.size();
        for (int i = 0; i < count; i++) {
            ItemInfo info = (ItemInfo) this.items.get(i);
            long id = info.id;
            ops.add(ContentProviderOperation.newUpdate(((ActivityNames.Items) null).getContentUri(id)).withValues((ContentValues) this.valuesList.get(i)).build());
            // The model check runs while the operations are being built, so it happens before the
            // batch is applied and even if the batch later fails.
            LauncherModel.checkItemInfoAndModel(info, id, this.stackTrace);
        }
        try {
            // If the batch throws, the trace is printed and the updates are lost without being
            // retried.
            this.resolver.applyBatch("com.talrolor.launcher.settings", ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
