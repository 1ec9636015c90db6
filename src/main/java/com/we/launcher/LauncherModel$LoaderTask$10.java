/*
 * Posted bind step that passes the loaded apps to bindApps, but only when tryGetCallbacks returns
 * non-null for the callbacks captured at posting time. Otherwise the apps are not bound.
 */
package com.we.launcher;

import java.util.ArrayList;

final class LauncherModel$LoaderTask$10 implements Runnable {
    final LauncherModel.LoaderTask task;
    final LauncherModel.Callbacks callbacks;
    final ArrayList apps;

    LauncherModel$LoaderTask$10(LauncherModel.LoaderTask task, LauncherModel.Callbacks callbacks, ArrayList apps) {
        this.task = task;
        this.callbacks = callbacks;
        this.apps = apps;
    }

    @Override
    public final void run() {
        LauncherModel.Callbacks cb = this.task.tryGetCallbacks(this.callbacks);
        if (cb != null) {
            cb.bindApps(this.apps);
        }
    }
}
