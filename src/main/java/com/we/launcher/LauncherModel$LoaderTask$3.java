/*
 * Last bind step: it calls finishBinding(false) when tryGetCallbacks returns callbacks, and then
 * clears the task's isBinding flag.
 */
package com.we.launcher;

final class LauncherModel$LoaderTask$3 implements Runnable {
    final LauncherModel.LoaderTask task;
    final LauncherModel.Callbacks callbacks;
    final boolean bindFlag;

    LauncherModel$LoaderTask$3(LauncherModel.LoaderTask task, LauncherModel.Callbacks callbacks) {
        this.task = task;
        this.callbacks = callbacks;
        this.bindFlag = false;
    }

    @Override
    public final void run() {
        LauncherModel.Callbacks cb = this.task.tryGetCallbacks(this.callbacks);
        if (cb != null) {
            cb.finishBinding(this.bindFlag);
        }
        // The flag is cleared even when the callbacks are gone, so the task is always marked as no
        // longer binding.
        this.task.isBinding = false;
    }
}
