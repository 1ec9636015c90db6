/*
 * Shows payment settings for up to two SIM cards, but only after READ_PHONE_STATE is granted; if
 * it is refused, the screen closes. The loader callback fills a row for each named SIM. Each row
 * has the operator, a charging switch saved in preferences under a key built from a per-SIM id,
 * and a pack row that opens ChangeChargeActivity_ for a result. onActivityResult maps request code
 * 1 or 2 back to that row and rereads the preferences. The service row opens an SMS compose screen
 * chosen by operator name. onDestroy ends the permission subscription.
 */
package com.we.settings.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.talrolor.launcher.R;
import com.we.base.main.BaseActivity;
import com.we.pay.activities.ChangeChargeActivity_;

import java.util.List;

import unnamed.DualSimInfo;
import unnamed.PackageCatalog;
import unnamed.PhoneEntry;
import unnamed.Preferences;
import unnamed.RxPermissions;
import unnamed.SimAdapter;
import unnamed.SimAdapterImpl;
import unnamed.SimInfo;
import unnamed.SimInfoLoader;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

public class PayManagementActivity extends BaseActivity {

  /**
   * permissionRequester is obtained in initViews and used once to build the permission check.
   * subscription holds that check so onDestroy can unsubscribe it.
   */
  private RxPermissions permissionRequester;
  private Subscription subscription;

  LinearLayout sim1Container;
  TextView sim1Title;
  ImageView sim1Thumb;
  TextView sim1Operator;
  LinearLayout sim1EnableCharge;
  SwitchCompat sim1EnableChargeSwitch;
  LinearLayout sim1PackCharge;
  TextView sim1PackChargeTitle;
  /**
   * This is the preference key suffix for the first slot, set in the loader callback. The switch
   * listener, the pack-row launch and onActivityResult all read it, so it must be set before any
   * of them run.
   */
  String sim1Id;

  LinearLayout sim2Container;
  TextView sim2Title;
  ImageView sim2Thumb;
  TextView sim2Operator;
  LinearLayout sim2EnableCharge;
  SwitchCompat sim2EnableChargeSwitch;
  LinearLayout sim2PackCharge;
  TextView sim2PackChargeTitle;
  /**
   * This is the key suffix for the second slot, read the same way as sim1Id by the second row's
   * listeners and onActivityResult case 2.
   */
  String sim2Id;
  LinearLayout serviceContainer;
  /**
   * It becomes true in the branch taken when the loader reports a second SIM name.
   * showServiceRow's click handler reads it at click time to choose between the SIM picker and
   * using the first SIM directly.
   */
  boolean dualSim = false;
  /**
   * Holds the loaded SIM data that the click handlers and onActivityResult read. It is null until
   * onLoaded fires.
   */
  DualSimInfo simInfo;

  /**
   * Runs after the view fields are assigned. It sets up the toolbar, then makes all SIM UI wait
   * for the phone-state permission result.
   */
  @Override protected final void initViews() {

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_arrow_black);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        PayManagementActivity.this.onBackPressed();
      }
    });

    // request permission read telephone state
    permissionRequester = RxPermissions.getInstance(this);
    // The single true item passes through ensure, which turns it into whether READ_PHONE_STATE is
    // granted. That boolean arrives in call below.
    subscription = Observable.just(true)
        .compose(permissionRequester.ensure(new String[]{Manifest.permission.READ_PHONE_STATE}))
        .subscribe(new Action1<Boolean>() {
          @Override public void call(Boolean granted) {
            if (granted) {
              // Every SIM row is filled inside onLoaded, so rows keep their layout defaults until
              // the loader answers.
              SimInfoLoader.getInstance().load(getApplication(), new SimInfoLoader.SimInfoCallback() {
                @Override public void onLoaded(DualSimInfo info) {
                  simInfo = info;
                  // Neither slot reports a name, so this shows one placeholder row with the
                  // empty-SIM icon and hides the service row. The switch and both rows are
                  // disabled, and no listeners are attached in this branch.
                  if (!simInfo.hasFirstSimName() && !simInfo.hasSecondSimName()) {
                    sim1Container.setVisibility(View.VISIBLE);
                    serviceContainer.setVisibility(View.GONE);
                    sim1Thumb.setImageResource(R.drawable.ic_sim_empty);
                    sim1Operator.setText(R.string.sim_unknow);
                    sim1EnableChargeSwitch.setChecked(false);
                    sim1EnableChargeSwitch.setEnabled(false);
                    sim1EnableCharge.setEnabled(false);
                    sim1PackCharge.setEnabled(false);
                    sim1PackChargeTitle.setText(R.string.sim_unknow);
                  } else if (simInfo.hasFirstSimName() && !simInfo.hasSecondSimName()) {
                    showServiceRow();
                    sim1Container.setVisibility(View.VISIBLE);
                    sim1Thumb.setImageResource(R.drawable.ic_sim);
                    sim1Operator.setText(simInfo.firstSim.operatorName);

                    sim1Title.setText(R.string.sim_title);

                    // sim 1
                    String id;
                    // The key suffix is a non-negative subscription id if there is one, else the
                    // subscriber id, else the slot fallback "0". For example, subscriptionId 3
                    // gives "3"; subscriptionId -1 with an empty subscriberId gives "0".
                    if (simInfo.firstSim.subscriptionId >= 0) {
                      id = String.valueOf(simInfo.firstSim.subscriptionId);
                    } else if (!TextUtils.isEmpty(simInfo.firstSim.subscriberId)) {
                      id = simInfo.firstSim.subscriberId;
                    } else {
                      id = "0";
                    }

                    sim1Id = id;

                    // A missing key reads as true, so charging starts enabled for a SIM with no
                    // stored setting.
                    boolean enabled = Preferences.getInstance().getBoolean("cyber://enable_charge_sim:" + sim1Id, true);
                    // The switch is checked before its listener is attached below, so this initial
                    // fill does not write the value back to preferences.
                    sim1EnableChargeSwitch.setChecked(enabled);

                    // This is the stored pack name for this SIM. If it is empty or missing, the
                    // not-chosen label is shown; otherwise getChargePackName looks it up in the
                    // operator's catalog.
                    String packName = Preferences.getString("cyber://charge_sim:" + id);
                    if (TextUtils.isEmpty(packName)) {
                      sim1PackChargeTitle.setText(R.string.pack_charges_not_choose);
                    } else {
                      sim1PackChargeTitle.setText(getChargePackName(simInfo.firstSim.operatorName, packName));
                    }
                    // The listener builds its key from sim1Id at toggle time, not from the local
                    // id.
                    sim1EnableChargeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Preferences.getInstance().putBoolean("cyber://enable_charge_sim:" + sim1Id, isChecked);
                      }
                    });

                    // Tapping anywhere on the row toggles the switch, which fires the listener
                    // above and saves the new value.
                    sim1EnableCharge.setOnClickListener(new View.OnClickListener() {
                      @Override public void onClick(View v) {
                        sim1EnableChargeSwitch.toggle();
                      }
                    });

                    sim1PackCharge.setOnClickListener(new View.OnClickListener() {
                      @Override public void onClick(View v) {
                        // Only a SIM whose isKnownOperator is true can pick a pack. Request code 1
                        // goes with slot 0 so onActivityResult refreshes the first row; any other
                        // operator gets a not-supported dialog naming it.
                        if (simInfo.firstSim.isKnownOperator()) {
                          ChangeChargeActivity_.intentBuilder(PayManagementActivity.this)
                              .extra(ChangeChargeActivity_.EXTRA_SLOT, 0)
                              .extra(ChangeChargeActivity_.EXTRA_KEY, sim1Id)
                              .startForResult(1);
                        } else {
                          new AlertDialog.Builder(PayManagementActivity.this, R.style.AppTheme_AlertDialog)
                              .setTitle(R.string.title_dialog_not_support)
                              .setMessage(
                                  Html.fromHtml(getString(R.string.content_dialog_not_support, simInfo.firstSim.operatorName)))
                              .setCancelable(true)
                              .setPositiveButton(R.string.ok, null)
                              .create()
                              .show();
                        }
                      }
                    });
                  } else {
                    // This branch is reached whenever the second slot has a name. The first slot
                    // may still have none, and then only the second row is filled and
                    // showServiceRow is not called.
                    dualSim = true;
                    if (simInfo.hasFirstSimName()) {
                      showServiceRow();
                      sim1Container.setVisibility(View.VISIBLE);
                      sim1Thumb.setImageResource(R.drawable.ic_sim1);
                      sim1Operator.setText(simInfo.firstSim.operatorName);

                      // sim 1
                      String id;
                      // Same key rule as in the single-SIM branch, with fallback "0" for slot one.
                      if (simInfo.firstSim.subscriptionId >= 0) {
                        id = String.valueOf(simInfo.firstSim.subscriptionId);
                      } else if (!TextUtils.isEmpty(simInfo.firstSim.subscriberId)) {
                        id = simInfo.firstSim.subscriberId;
                      } else {
                        id = "0";
                      }

                      sim1Id = id;

                      // A missing key again reads as true, and the switch is checked before its
                      // listener is attached.
                      boolean enabled = Preferences.getInstance().getBoolean("cyber://enable_charge_sim:" + id, true);
                      sim1EnableChargeSwitch.setChecked(enabled);
                      String packName = Preferences.getInstance().getString("cyber://charge_sim:" + id);
                      if (TextUtils.isEmpty(packName)) {
                        sim1PackChargeTitle.setText(R.string.pack_charges_not_choose);
                      } else {
                        sim1PackChargeTitle.setText(getChargePackName(simInfo.firstSim.operatorName, packName));
                      }
                      sim1EnableChargeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                          Preferences.getInstance().putBoolean("cyber://enable_charge_sim:" + sim1Id, isChecked);
                        }
                      });

                      sim1EnableCharge.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                          sim1EnableChargeSwitch.toggle();
                        }
                      });

                      // Same pack row as in the single-SIM case: slot 0, request code 1, dialog
                      // for an unknown operator.
                      sim1PackCharge.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                          if (simInfo.firstSim.isKnownOperator()) {
                            ChangeChargeActivity_.intentBuilder(PayManagementActivity.this)
                                .extra(ChangeChargeActivity_.EXTRA_SLOT, 0)
                                .extra(ChangeChargeActivity_.EXTRA_KEY, sim1Id)
                                .startForResult(1);
                          } else {
                            new AlertDialog.Builder(PayManagementActivity.this, R.style.AppTheme_AlertDialog)
                                .setTitle(R.string.title_dialog_not_support)
                                .setMessage(Html.fromHtml(
                                    getString(R.string.content_dialog_not_support, simInfo.firstSim.operatorName)))
                                .setCancelable(true)
                                .setPositiveButton(R.string.ok, null)
                                .create()
                                .show();
                          }
                        }
                      });
                    }

                    if (simInfo.hasSecondSimName()) {
                      sim2Container.setVisibility(View.VISIBLE);
                      sim2Thumb.setImageResource(R.drawable.ic_sim2);
                      sim2Operator.setText(simInfo.secondSim.operatorName);

                      String id;
                      // The second slot falls back to "1", so without any ids its keys differ from
                      // the first slot's "0"-based keys.
                      if (simInfo.secondSim.subscriptionId >= 0) {
                        id = String.valueOf(simInfo.secondSim.subscriptionId);
                      } else if (!TextUtils.isEmpty(simInfo.secondSim.subscriberId)) {
                        id = simInfo.secondSim.subscriberId;
                      } else {
                        id = "1";
                      }

                      sim2Id = id;

                      boolean enabled = Preferences.getInstance().getBoolean("cyber://enable_charge_sim:" + id, true);
                      sim2EnableChargeSwitch.setChecked(enabled);

                      String packName = Preferences.getString("cyber://charge_sim:" + id);

                      if (TextUtils.isEmpty(packName)) {
                        sim2PackChargeTitle.setText(R.string.pack_charges_not_choose);
                      } else {
                        sim2PackChargeTitle.setText(getChargePackName(simInfo.secondSim.operatorName, packName));
                      }

                      sim2EnableChargeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                          Preferences.getInstance().putBoolean("cyber://enable_charge_sim:" + sim2Id, isChecked);
                        }
                      });

                      sim2EnableCharge.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                          sim2EnableChargeSwitch.toggle();
                        }
                      });

                      sim2PackCharge.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                          // Slot 1 goes with request code 2, which onActivityResult maps back to
                          // the second row.
                          if (simInfo.secondSim.isKnownOperator()) {
                            ChangeChargeActivity_.intentBuilder(PayManagementActivity.this)
                                .extra(ChangeChargeActivity_.EXTRA_SLOT, 1)
                                .extra(ChangeChargeActivity_.EXTRA_KEY, sim2Id)
                                .startForResult(2);
                          } else {
                            new AlertDialog.Builder(PayManagementActivity.this, R.style.AppTheme_AlertDialog)
                                .setTitle(R.string.title_dialog_not_support)
                                .setMessage(
                                    Html.fromHtml(getString(R.string.content_dialog_not_support, simInfo.secondSim.operatorName)))
                                .setCancelable(true)
                                .setPositiveButton(R.string.ok, null)
                                .create()
                                .show();
                          }
                        }
                      });
                    }
                  }
                }
              }, true);
            } else {
              // Without READ_PHONE_STATE, the screen closes instead of showing SIM rows.
              finish();
            }
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            // do nothing!
          }
        }, new Action0() {
          @Override public void call() {
            // do nothing!
          }
        });
  }

  /**
   * Refreshes the row tied to the request code when the pack screen returns. It rereads
   * preferences whatever the resultCode, so a cancelled pick just shows the stored values again;
   * codes other than 1 and 2 are ignored.
   */
  @Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 1: {
        String packName = Preferences.getString("cyber://charge_sim:" + sim1Id);
        if (TextUtils.isEmpty(packName)) {
          sim1PackChargeTitle.setText(R.string.pack_charges_not_choose);
        } else {
          // The pack-name text is derived the same way as in the loader callback.
          sim1PackChargeTitle.setText(getChargePackName(simInfo.firstSim.operatorName, packName));
        }

        boolean enabled = Preferences.getInstance().getBoolean("cyber://enable_charge_sim:" + sim1Id, true);
        sim1EnableChargeSwitch.setChecked(enabled);
        break;
      }
      case 2: {
        String packName = Preferences.getString("cyber://charge_sim:" + sim2Id);
        if (TextUtils.isEmpty(packName)) {
          sim2PackChargeTitle.setText(R.string.pack_charges_not_choose);
        } else {
          sim2PackChargeTitle.setText(getChargePackName(simInfo.secondSim.operatorName, packName));
        }

        boolean enabled = Preferences.getInstance().getBoolean("cyber://enable_charge_sim:" + sim2Id, true);
        sim2EnableChargeSwitch.setChecked(enabled);
        break;
      }
    }
  }

  /**
   * Makes the service row visible and subscribes to its clicks. The handler reads dualSim and
   * simInfo when tapped, not when this method runs.
   */
  final void showServiceRow() {
    serviceContainer.setVisibility(View.VISIBLE);

    RxView.clicks(serviceContainer).subscribe(new Action1<Object>() {
      @Override public void call(Object o) {
        if (dualSim) {
          AlertDialog.Builder builder = new AlertDialog.Builder(PayManagementActivity.this);
          builder.setTitle(R.string.select_sim);
          builder.setNegativeButton(R.string.cancel, null);

          // Both slots are added, first then second. The picked SimInfo is read back through
          // getItem with the clicked position.
          final SimAdapter simAdapter = SimAdapterImpl.create(getApplicationContext());
          simAdapter.addSim(simInfo.firstSim);
          simAdapter.addSim(simInfo.secondSim);

          builder.setAdapter(simAdapter, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              SimInfo sim = (SimInfo) simAdapter.getItem(which);
              String operateName = sim.operatorName;

              Intent intent = null;
              // The operator name must exactly match one of three names (case-sensitive equals). A
              // match opens an SMS compose view to that operator's number with a preset body; any
              // other name gets the not-supported dialog.
              if (operateName.equals("Viettel")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", "1228", null));
                intent.putExtra("sms_body", "TC");
              } else if (operateName.equals("Vinaphone")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", "123", null));
                intent.putExtra("sms_body", "TK");
              } else if (operateName.equals("MobiFone")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", "994", null));
                intent.putExtra("sms_body", "KT");
              }

              if (intent != null) {
                startActivity(intent);
              } else {
                new AlertDialog.Builder(PayManagementActivity.this, R.style.AppTheme_AlertDialog)
                    .setTitle(R.string.title_dialog_not_support)
                    .setMessage(Html.fromHtml(getString(R.string.content_dialog_not_support, operateName)))
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, null)
                    .show();
              }
            }
          });
          builder.show();
        } else {
          // With only one SIM there is no picker: the first SIM's operator goes straight through
          // the same three-way match.
          String operateName = simInfo.firstSim.operatorName;

          Intent intent = null;
          if (operateName.equals("Viettel")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", "1228", null));
            intent.putExtra("sms_body", "TC");
          } else if (operateName.equals("Vinaphone")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", "123", null));
            intent.putExtra("sms_body", "TK");
          } else if (operateName.equals("MobiFone")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", "994", null));
            intent.putExtra("sms_body", "KT");
          }

          if (intent != null) {
            startActivity(intent);
          } else {
            new AlertDialog.Builder(PayManagementActivity.this, R.style.AppTheme_AlertDialog)
                .setTitle(R.string.title_dialog_not_support)
                .setMessage(Html.fromHtml(getString(R.string.content_dialog_not_support, operateName)))
                .setCancelable(true)
                .setPositiveButton(R.string.ok, null)
                .show();
          }
        }
      }
    });
  }

  /**
   * Turns a stored pack name into the number field of the matching catalog entry, using the first
   * argument as the operator (every call here passes the operator name). A linear search returns
   * the first entry whose name equals pckName; a null catalog or no match gives the unknown-SIM
   * string.
   */
  final String getChargePackName(String mnc, String pckName) {
    List<PhoneEntry> packs = PackageCatalog.packagesFor(mnc);
    if (packs != null) {
      for (PhoneEntry pack : packs) {
        if (pack.name.equals(pckName)) {
          return pack.number;
        }
      }
    }
    return getString(R.string.sim_unknow);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Unsubscribing matters when the permission result has not arrived yet, so the loader is not
    // started for a destroyed activity.
    subscription.unsubscribe();
  }
}
