/*
 * Item filter that matches any component of the given package by comparing package names; it
 * ignores the item and container arguments.
 */
package com.we.launcher;

import android.content.ComponentName;

import unnamed.ItemInfo;

final class LauncherModel$6 implements LauncherModel.ItemFilter {
    final LauncherModel model;
    final String packageName;

    LauncherModel$6(LauncherModel model, String packageName) {
        this.model = model;
        this.packageName = packageName;
    }

    @Override
    public final boolean matches(ItemInfo itemInfo, ItemInfo containerInfo, ComponentName componentName) {
        return componentName.getPackageName().equals(this.packageName);
    }
}
