/*
 * Lets the user choose a charge package for one SIM slot. setupViews sets up the toolbar, reads
 * the slot and preference key from the launching intent, and asks SimInfoLoader for the SIM state.
 * The callback picks the SIM to show: the first SIM on single-SIM devices or for slot 0, and the
 * second for slot 1. It closes the screen if that SIM, its operator name or its package list is
 * missing, and otherwise fills listView with a header and a ChargeAdapter. Tapping a row either
 * opens an operator dial or SMS screen when the entry has no name, or, after confirmation, saves
 * the choice to Preferences and finishes.
 */
package com.we.pay.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.base.main.BaseActivity;

import java.util.List;

import unnamed.ChargeAdapter;
import unnamed.DualSimInfo;
import unnamed.PackageCatalog;
import unnamed.PhoneEntry;
import unnamed.Preferences;
import unnamed.SimInfo;
import unnamed.SimInfoLoader;

public class ChangeChargeActivity extends BaseActivity {
    /**
     * Bound by the subclass's injectViews before setupViews runs. The SIM callback adds the header
     * and adapter to it.
     */
    ListView listView;
    ChargeAdapter adapter;
    /**
     * Zero-based SIM slot from EXTRA_SLOT: 0 selects the first SIM and 1 the second, and
     * user-facing text shows slot + 1.
     */
    int slot;
    /**
     * Suffix for the Preferences keys written on confirm. It comes from EXTRA_KEY and is also
     * passed to ChargeAdapter.
     */
    String key;

    /**
     * Both header views are reassigned each time the SIM callback builds a header.
     * updateOperatorLogo reads operatorThumb, so it must be set first.
     */
    ImageView operatorThumb;
    TextView suggestText;

    /**
     * Intent extra names read in setupViews. PopupConfirmActvity fills them through
     * ChangeChargeActivity_.intentBuilder.
     */
    public static String EXTRA_SLOT = "extra_slot";
    public static String EXTRA_KEY = "extra_key";

    /**
     * Called from ChangeChargeActivity_.injectViews after listView is bound. listView must be non-null
     * by the time the SIM callback runs.
     */
    @Override
    protected final void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The up arrow behaves like the system back key.
                    onBackPressed();
                }
            });
        }

        Intent intent = getIntent();
        // A missing slot extra defaults to 0, so the first SIM is used.
        slot = intent.getIntExtra(EXTRA_SLOT, 0);
        // May be null if the extra is absent; string concatenation then yields preference keys
        // ending in "null".
        key = intent.getStringExtra(EXTRA_KEY);

        // The header and list are built only inside this callback, so the list stays empty until
        // SIM info arrives.
        SimInfoLoader.getInstance().load(ChangeChargeActivity.this, new SimInfoLoader.SimInfoCallback() {
            @Override
            public final void onLoaded(DualSimInfo state) {
                simState = state;
                // Single-SIM devices always use firstSim and ignore slot when choosing the SIM,
                // but slot is still passed to the adapter and shown in the dialog.
                if (!state.dualSim) {
                    // Single sim
                    SimInfo sim1 = simState.firstSim;
                    // With no SIM to show, the screen is closed rather than left with an empty
                    // list.
                    if (sim1 == null) {
                        finish();
                        return;
                    }

                    LayoutInflater inflater = LayoutInflater.from(ChangeChargeActivity.this);
                    // Inflated without a parent so it can be handed to the ListView as a header
                    // view.
                    LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.pay_change_charge_header, null);
                    suggestText = (TextView) layout.findViewById(R.id.suggest_choose_charge);
                    operatorThumb = (ImageView) layout.findViewById(R.id.operator_thumb);
                    // A single space fills the slot placeholder, since there is only one SIM to
                    // name.
                    suggestText.setText(getString(R.string.suggest_choose_pack_charge, " "));
                    final String operator = sim1.operatorName;
                    // An empty or null operator name closes the screen before any logo or list is
                    // built.
                    if (TextUtils.isEmpty(operator)) {
                        finish();
                        return;
                    } else {
                        // Needs operatorThumb, which is assigned just above from the header.
                        updateOperatorLogo(operator);
                    }
                    // A null package list for this operator also closes the screen.
                    List<PhoneEntry> packages = PackageCatalog.packagesFor(operator);
                    if (packages == null) {
                        finish();
                        return;
                    }

                    adapter = new ChargeAdapter(getApplicationContext(), packages, slot, key, operator);
                    // The header is added before setAdapter, an order that older ListView versions
                    // require.
                    listView.addHeaderView(layout);
                    listView.setAdapter(adapter);
                    adapter.listener = new ChargeAdapter.OnChargeSelectedListener() {
                        @Override
                        public final void onChargeSelected(final PhoneEntry entry) {
                            // An entry with no name is an action row rather than a package. Count
                            // 1 and any other count map to different numbers per operator, and
                            // operators other than the three listed do nothing.
                            if (TextUtils.isEmpty(entry.name)) {
                                if (entry.count == 1) {
                                    if (operator.equals("Viettel")) {
                                        // Opens an SMS composer addressed to 195 with the body GC
                                        // filled in; the user still has to send it.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", "195", null));
                                        intent.putExtra("sms_body", "GC");
                                        startActivity(intent);
                                    } else if (operator.equals("Vinaphone")) {
                                        // ACTION_DIAL only fills in the dialer. Uri.fromParts
                                        // encodes the # so it survives in the tel URI.
                                        startActivity(new Intent(
                                                Intent.ACTION_DIAL, Uri.fromParts(
                                                "tel", "*101#", null)));
                                    } else if (operator.equals("MobiFone")) {
                                        startActivity(new Intent(
                                                Intent.ACTION_DIAL, Uri.fromParts(
                                                "tel", "*101#", null)));
                                    }
                                } else {
                                    // Any count other than 1 dials 198, 9191 or 9090, depending on
                                    // the operator.
                                    if (operator.equals("Viettel")) {
                                        startActivity(new Intent(
                                                Intent.ACTION_DIAL, Uri.fromParts(
                                                "tel", "198", null)));
                                    } else if (operator.equals("Vinaphone")) {
                                        startActivity(new Intent(
                                                Intent.ACTION_DIAL, Uri.fromParts(
                                                "tel", "9191", null)));
                                    } else if (operator.equals("MobiFone")) {
                                        startActivity(new Intent(
                                                Intent.ACTION_DIAL, Uri.fromParts(
                                                "tel", "9090", null)));
                                    }
                                }
                            } else {
                                // A named entry is a package and needs confirmation. The message
                                // shows entry.number and the one-based slot; for example, slot 1
                                // shows 2.
                                AlertDialog dialog = new AlertDialog.Builder(ChangeChargeActivity.this)
                                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialog, int which) {
                                                Preferences.getInstance().putBoolean("cyber://enable_charge_sim:" + key, true);
                                                Preferences.getInstance().putString("cyber://charge_sim:" + key, entry.name);
                                                // The row is marked and redrawn before finish, so
                                                // the adapter state matches what was saved.
                                                entry.selected = true;
                                                adapter.notifyDataSetChanged();
                                                finish();
                                            }
                                        })
                                        .setNegativeButton(R.string.back, null)
                                        .setTitle(R.string.confirm_pack_charges_title)
                                        .setMessage(Html.fromHtml(getString(R.string.confirm_pack_charges_content, entry.number, String.valueOf(slot + 1))))
                                        .setCancelable(true)
                                        .create();
                                // Runs after confirm, back or cancel, so the list is redrawn
                                // whichever way the dialog closes.
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public final void onDismiss(DialogInterface dialog) {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                                dialog.show();
                            }

                        }
                    };
                } else {
                    // On dual-SIM devices slot picks the SIM. Any slot other than 0 or 1 builds
                    // nothing, and the list stays empty.
                    if (slot == 0) {
                        SimInfo sim1 = simState.firstSim;
                        if (sim1 == null) {
                            finish();
                            return;
                        }

                        LayoutInflater inflater = LayoutInflater.from(ChangeChargeActivity.this);
                        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.pay_change_charge_header, null);
                        suggestText = (TextView) layout.findViewById(R.id.suggest_choose_charge);
                        operatorThumb = (ImageView) layout.findViewById(R.id.operator_thumb);
                        // Unlike the single-SIM header, the text names the slot one-based; for
                        // example, slot 0 shows 1.
                        suggestText.setText(getString(R.string.suggest_choose_pack_charge, String.valueOf(slot + 1)));
                        final String operator = sim1.operatorName;
                        if (TextUtils.isEmpty(operator)) {
                            finish();
                            return;
                        } else {
                            updateOperatorLogo(operator);
                        }
                        List<PhoneEntry> packages = PackageCatalog.packagesFor(operator);
                        if (packages == null) {
                            finish();
                            return;
                        }

                        adapter = new ChargeAdapter(getApplicationContext(), packages, slot, key, operator);
                        listView.addHeaderView(layout);
                        listView.setAdapter(adapter);
                        // Same handling as the single-SIM listener: action rows open operator dial
                        // or SMS screens, and packages go through the confirm dialog.
                        adapter.listener = new ChargeAdapter.OnChargeSelectedListener() {
                            @Override
                            public final void onChargeSelected(final PhoneEntry entry) {
                                if (TextUtils.isEmpty(entry.name)) {
                                    if (entry.count == 1) {
                                        if (operator.equals("Viettel")) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", "195", null));
                                            intent.putExtra("sms_body", "GC");
                                            startActivity(intent);
                                        } else if (operator.equals("Vinaphone")) {
                                            startActivity(new Intent(
                                                    Intent.ACTION_DIAL, Uri.fromParts(
                                                    "tel", "*101#", null)));
                                        } else if (operator.equals("MobiFone")) {
                                            startActivity(new Intent(
                                                    Intent.ACTION_DIAL, Uri.fromParts(
                                                    "tel", "*101#", null)));
                                        }
                                    } else {
                                        if (operator.equals("Viettel")) {
                                            startActivity(new Intent(
                                                    Intent.ACTION_DIAL, Uri.fromParts(
                                                    "tel", "198", null)));
                                        } else if (operator.equals("Vinaphone")) {
                                            startActivity(new Intent(
                                                    Intent.ACTION_DIAL, Uri.fromParts(
                                                    "tel", "9191", null)));
                                        } else if (operator.equals("MobiFone")) {
                                            startActivity(new Intent(
                                                    Intent.ACTION_DIAL, Uri.fromParts(
                                                    "tel", "9090", null)));
                                        }
                                    }
                                } else {
                                    AlertDialog dialog = new AlertDialog.Builder(ChangeChargeActivity.this)
                                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                                @Override
                                                public final void onClick(DialogInterface dialog, int which) {
                                                    // Same keys as the single-SIM branch; the slot does
                                                    // not appear in the key, only key does.
                                                    Preferences.getInstance().putBoolean("cyber://enable_charge_sim:" + key, true);
                                                    Preferences.getInstance().putString("cyber://charge_sim:" + key, entry.name);
                                                    entry.selected = true;
                                                    adapter.notifyDataSetChanged();
                                                    finish();
                                                }
                                            })
                                            .setNegativeButton(R.string.back, null)
                                            .setTitle(R.string.confirm_pack_charges_title)
                                            .setMessage(Html.fromHtml(getString(R.string.confirm_pack_charges_content, entry.number, String.valueOf(slot + 1))))
                                            .setCancelable(true)
                                            .create();
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public final void onDismiss(DialogInterface dialog) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                    dialog.show();
                                }

                            }
                        };
                    } else if (slot == 1) {
                        // Slot 1 reads secondSim. When it is null the screen closes.
                        SimInfo sim2 = simState.secondSim;
                        if (sim2 == null) {
                            finish();
                            return;
                        }

                        LayoutInflater inflater = LayoutInflater.from(ChangeChargeActivity.this);
                        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.pay_change_charge_header, null);
                        suggestText = (TextView) layout.findViewById(R.id.suggest_choose_charge);
                        operatorThumb = (ImageView) layout.findViewById(R.id.operator_thumb);
                        // Shows 2 for slot 1.
                        suggestText.setText(getString(R.string.suggest_choose_pack_charge, String.valueOf(slot + 1)));
                        final String operator = sim2.operatorName;
                        if (TextUtils.isEmpty(operator)) {
                            finish();
                            return;
                        } else {
                            updateOperatorLogo(operator);
                        }
                        List<PhoneEntry> packages = PackageCatalog.packagesFor(operator);
                        if (packages == null) {
                            finish();
                            return;
                        }

                        adapter = new ChargeAdapter(getApplicationContext(), packages, slot, key, operator);
                        listView.addHeaderView(layout);
                        listView.setAdapter(adapter);
                        // Same listener logic as slot 0; the dialog message uses slot + 1, so it
                        // shows 2.
                        adapter.listener = new ChargeAdapter.OnChargeSelectedListener() {
                            @Override
                            public final void onChargeSelected(final PhoneEntry entry) {
                                if (TextUtils.isEmpty(entry.name)) {
                                    if (entry.count == 1) {
                                        if (operator.equals("Viettel")) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", "195", null));
                                            intent.putExtra("sms_body", "GC");
                                            startActivity(intent);
                                        } else if (operator.equals("Vinaphone")) {
                                            startActivity(new Intent(
                                                    Intent.ACTION_DIAL, Uri.fromParts(
                                                    "tel", "*101#", null)));
                                        } else if (operator.equals("MobiFone")) {
                                            startActivity(new Intent(
                                                    Intent.ACTION_DIAL, Uri.fromParts(
                                                    "tel", "*101#", null)));
                                        }
                                    } else {
                                        if (operator.equals("Viettel")) {
                                            startActivity(new Intent(
                                                    Intent.ACTION_DIAL, Uri.fromParts(
                                                    "tel", "198", null)));
                                        } else if (operator.equals("Vinaphone")) {
                                            startActivity(new Intent(
                                                    Intent.ACTION_DIAL, Uri.fromParts(
                                                    "tel", "9191", null)));
                                        } else if (operator.equals("MobiFone")) {
                                            startActivity(new Intent(
                                                    Intent.ACTION_DIAL, Uri.fromParts(
                                                    "tel", "9090", null)));
                                        }
                                    }
                                } else {
                                    AlertDialog dialog = new AlertDialog.Builder(ChangeChargeActivity.this)
                                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                                @Override
                                                public final void onClick(DialogInterface dialog, int which) {
                                                    Preferences.getInstance().putBoolean("cyber://enable_charge_sim:" + key, true);
                                                    Preferences.getInstance().putString("cyber://charge_sim:" + key, entry.name);
                                                    entry.selected = true;
                                                    adapter.notifyDataSetChanged();
                                                    finish();
                                                }
                                            })
                                            .setNegativeButton(R.string.back, null)
                                            .setTitle(R.string.confirm_pack_charges_title)
                                            .setMessage(Html.fromHtml(getString(R.string.confirm_pack_charges_content, entry.number, String.valueOf(slot + 1))))
                                            .setCancelable(true)
                                            .create();
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public final void onDismiss(DialogInterface dialog) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                    dialog.show();
                                }

                            }
                        };
                    }
                }
            }
        }, false);
    }

    /**
     * Matches the three operator names exactly and case-sensitively. Any other name leaves
     * operatorThumb showing whatever the header layout set.
     */
    private void updateOperatorLogo(String operator) {
        if (operator.equals("Viettel")) {
            operatorThumb.setImageResource(R.drawable.logo_viettel);
        } else if (operator.equals("Vinaphone")) {
            operatorThumb.setImageResource(R.drawable.logo_vina);
        } else if (operator.equals("MobiFone")) {
            operatorThumb.setImageResource(R.drawable.logo_mobi);
        }
    }

    /**
     * Set at the start of each SIM callback; the branches read SIM details from it.
     */
    private DualSimInfo simState;
}
