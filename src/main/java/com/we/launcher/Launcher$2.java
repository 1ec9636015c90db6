/*
 * Opens the add-item popup. It leaves workspace edit mode and inflates the popup layout, whose
 * grid is filled by a drawer adapter. Grid taps go to a Launcher$13, and both buttons share one
 * Launcher$14. The dialog is stored as the launcher's popupDialog and then shown.
 */
package com.we.launcher;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talrolor.launcher.R;

import unnamed.DrawerAdapter;

final class Launcher$2 implements View.OnClickListener {
	final Launcher activity;

	Launcher$2(final Launcher launcher) {
		activity = launcher;
	}

	@Override
	public void onClick(final View v) {
		activity.workspace.setEditMode(false, -1, true);
		final Launcher launcher = activity;
		final AlertDialog.Builder builder = new AlertDialog.Builder(launcher);
		final LayoutInflater layoutInflater = launcher.getLayoutInflater();
		final View popupView = layoutInflater.inflate(R.layout.popup_widget, null);
		final DrawerAdapter adapter = new DrawerAdapter(launcher.getApplicationContext());
		final GridView gridView = (GridView) popupView.findViewById(R.id.widget_gv);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new Launcher$13(launcher));
		final TextView widgetButton = (TextView) popupView.findViewById(R.id.syswidget_tv);
		final TextView cancelButton = (TextView) popupView.findViewById(R.id.cancel_tv);
		builder.setView(popupView);
		// An earlier popup is dismissed and dropped before the new one is stored. This way, when
		// Launcher$13 and Launcher$14 dismiss popupDialog, they close this dialog.
		if (launcher.popupDialog != null) {
			launcher.popupDialog.dismiss();
			launcher.popupDialog = null;
		}

		launcher.popupDialog = builder.create();
		// One listener instance serves both buttons and tells them apart by view id.
		final Launcher$14 listener = new Launcher$14(launcher);
		widgetButton.setOnClickListener(listener);
		cancelButton.setOnClickListener(listener);
		launcher.popupDialog.show();
	}
}
