/*
 * Settings menu screen driven by a SettingsMenuPresenter created in initViews. The presenter is
 * the click listener for the optional header and the list items. It calls back through the
 * SettingsMenuView methods, which fill one sectioned adapter with a category header group and main
 * and footer sections, refreshing the list after each. The presenter is detached in onDestroy.
 */
package com.we.settings.activities;

import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.talrolor.launcher.R;
import com.we.base.main.BaseActivity;

import java.util.ArrayList;

import unnamed.DefaultLauncherHelper;
import unnamed.HeaderItemAdapter;
import unnamed.SectionedAdapter;
import unnamed.SettingItem;
import unnamed.SettingItemAdapter;
import unnamed.SettingsMenuPresenter;
import unnamed.SettingsMenuView;
import unnamed.SettingsPresenter;

public class SettingActivity extends BaseActivity implements SettingsMenuView {

  SettingsPresenter presenter;
  /**
   * settingsList, adapter and the three groups must be non-null before initViews and the view
   * callbacks run.
   */
  ListView settingsList;
  SectionedAdapter adapter;
  HeaderItemAdapter headerGroup;
  SettingItemAdapter primaryGroup;
  SettingItemAdapter secondaryGroup;

  @Override protected final void initViews() {
    presenter = new SettingsMenuPresenter(this);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_arrow_black);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        SettingActivity.this.onBackPressed();
      }
    });
    // The header view is added only when this launcher is not the default. It is added before
    // setAdapter, which ListView requires on older platform versions.
    if (!DefaultLauncherHelper.isOwnLauncherDefault(this)) {
      View headerView = LayoutInflater.from(this).inflate(R.layout.settings_header, null);
      headerView.setOnClickListener(presenter);
      settingsList.addHeaderView(headerView);
    }
    settingsList.setAdapter(adapter);
    settingsList.setOnItemClickListener(presenter);
  }

  @Override protected void onResume() {
    super.onResume();
  }

  /**
   * Each callback writes data into a reused group adapter, attaches it, and notifies the whole
   * list.
   */
  @Override public final void showCategories(ArrayList<String> categories) {
    headerGroup.categories = categories;
    adapter.setHeaderAdapter(headerGroup);
    adapter.notifyDataSetChanged();
  }

  @Override public final void showMainSection(String sectionName, ArrayList<SettingItem> item) {
    primaryGroup.items = item;
    adapter.addSection(sectionName, primaryGroup);
    adapter.notifyDataSetChanged();
  }

  @Override public final void showFooterSection(String sectionName, ArrayList<SettingItem> item) {
    secondaryGroup.items = item;
    adapter.addSection(sectionName, secondaryGroup);
    adapter.notifyDataSetChanged();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Detaching after super.onDestroy releases the presenter's link to this view.
    presenter.detach();
  }
}
