/*
 * Reacts to loaded SIM info. With a valid SIM, it requests a gift number when the network type is
 * 2; otherwise it shows gift notification 4 once, recording the time and a preference flag.
 * Without a valid SIM, it marks the current user as needing a refresh and refreshes.
 */
package com.we.launcher;

import unnamed.DualSimInfo;
import unnamed.GiftNotifier;
import unnamed.NetworkUtil;
import unnamed.Preferences;
import unnamed.SimInfoLoader;
import unnamed.UserManager;

final class Launcher$15 implements SimInfoLoader.SimInfoCallback {
	final Launcher activity;

	Launcher$15(final Launcher launcher) {
		activity = launcher;
	}

	@Override
	public void onLoaded(final DualSimInfo simInfo) {
		if (simInfo.hasValidSim()) {
			if (NetworkUtil.getNetworkType(activity) == 2) {
				GiftNotifier.getInstance().requestGiftNumber();
			} else {
				// Once the flag is stored, later calls on this branch skip the notification, so it
				// appears at most once.
				final boolean firstTime = !Preferences.getBoolean("cyber://gift.notification3g", false);
				if (firstTime) {
					activity.lastGiftTime = System.currentTimeMillis();
					GiftNotifier.getInstance();
					GiftNotifier.showGiftNotification(4);
					Preferences.putBoolean("cyber://gift.notification3g", true);
				}
			}
		} else {
			UserManager.getInstance().getCurrentUser().needsRefresh = true;
			UserManager.getInstance().refresh();
		}
	}
}
