/*
 * Click handler shared by the widget popup's system-widget and cancel buttons, told apart by view
 * id.
 */
package com.we.launcher;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.talrolor.launcher.R;

final class Launcher$14 implements View.OnClickListener {
	final Launcher activity;

	Launcher$14(final Launcher launcher) {
		activity = launcher;
	}

	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		// For the system-widget button, it allocates a widget id from the host and starts the
		// platform widget picker with that id, with the result expected under request code 9. Both
		// buttons then close the popup.
		if (id == R.id.syswidget_tv) {
			final int appWidgetId = activity.appWidgetHost.allocateAppWidgetId();
			final Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
			pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			activity.startActivityForResult(pickIntent, 9);
		}
		activity.popupDialog.dismiss();
	}
}
