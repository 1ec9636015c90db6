/*
 * Posted bind step that passes a batch of loaded items to bindItems, but only when tryGetCallbacks
 * returns non-null for the callbacks captured at posting time. Otherwise the batch is dropped.
 */
package com.we.launcher;

import java.util.ArrayList;

final class LauncherModel$LoaderTask$1 implements Runnable {
    final LauncherModel.LoaderTask task;
    final LauncherModel.Callbacks callbacks;
    final ArrayList items;

    LauncherModel$LoaderTask$1(LauncherModel.LoaderTask task, LauncherModel.Callbacks callbacks, ArrayList items) {
        this.task = task;
        this.callbacks = callbacks;
        this.items = items;
    }

    @Override
    public final void run() {
        LauncherModel.Callbacks cb = this.task.tryGetCallbacks(this.callbacks);
        if (cb != null) {
            cb.bindItems(this.items);
        }
    }
}
