/*
 * Item filter that matches only the exact target ComponentName, package and class both; it ignores
 * the item and container arguments.
 */
package com.we.launcher;

import android.content.ComponentName;

import unnamed.ItemInfo;

final class LauncherModel$7 implements LauncherModel.ItemFilter {
    final LauncherModel model;
    final ComponentName target;

    LauncherModel$7(LauncherModel model, ComponentName target) {
        this.model = model;
        this.target = target;
    }

    @Override
    public final boolean matches(ItemInfo itemInfo, ItemInfo containerInfo, ComponentName componentName) {
        return componentName.equals(this.target);
    }
}
