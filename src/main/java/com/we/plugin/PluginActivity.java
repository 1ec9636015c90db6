/*
 * Screen that shows the signed-in user's plugin data as a list with a header, an optional footer
 * and an update time. initialize() creates the presenter and then does one of two things: when a
 * given package is installed it launches that package and finishes; otherwise it sets up
 * pull-to-refresh and the header and either asks the presenter to load data or opens
 * TutorialActivity for result. The presenter reports back through showLoading, hideLoading,
 * showError and showData. The view fields must be bound before initialize() runs, which
 * PluginActivity_ does. Activity results go to the presenter, and onDestroy releases it.
 */
package com.we.plugin;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolor.launcher.R;
import com.we.base.main.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.PackageChecker;
import unnamed.PluginAdapter;
import unnamed.PluginData;
import unnamed.PluginPresenter;
import unnamed.PluginPresenterImpl;
import unnamed.PluginView;
import unnamed.UserSession;
import unnamed.UserManager;

public class PluginActivity extends BaseActivity implements
        PluginView {

    /**
     * listView, refreshLayout, updateTimeView and errorView are set by PluginActivity_ before
     * initialize() is called.
     */
    ListView listView;

    SwipeRefreshLayout refreshLayout;

    TextView updateTimeView;

    View errorView;

    /**
     * Created when the activity is constructed, so its delayed posts run on that thread's looper.
     */
    Handler handler = new Handler();

    PluginHeader header;

    PluginPresenter presenter;

    /**
     * Replaced on each showData; showError reads its count to choose between a toast and the error
     * view.
     */
    PluginAdapter adapter;

    /**
     * Null until a load arrives with footer entries; it then keeps pointing at the last footer
     * created.
     */
    PluginFooter footer;

    /**
     * method will be called when initial views
     */
    @Override
    protected final void initialize() {
        // The presenter is created before the branch, so onDestroy can call destroy even when the
        // activity hands off to the installed package at once.
        presenter = new PluginPresenterImpl(this);
        boolean enabled = PackageChecker.isPackageInstalled(getApplicationContext(), "com.vttm.vietteldiscovery");
        if (enabled) {
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.vttm.vietteldiscovery");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            finish();
            startActivity(intent);
        } else {
            // Four ARGB colors that the refresh spinner cycles through.
            refreshLayout.setColorSchemeColors(0xFF4285F4, 0xFFEA4335, 0xFFFBBC05, 0xFF34A853);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    UserSession user = UserManager.getInstance().getCurrentUser();
                    // A pull only reloads for a user with a non-empty token; the carrier is not
                    // checked here.
                    if (user != null && !TextUtils.isEmpty(user.token)) {
                        presenter.loadData(PluginActivity.this, user);
                    }
                }
            });
            header = PluginHeader_.create(this);
            listView.addHeaderView(header);
            UserSession user = UserManager.getInstance().getCurrentUser();
            // The first load additionally needs carrier "vt"; any other user, or none, is sent to
            // the tutorial.
            if (user != null && !TextUtils.isEmpty(user.token) && user.carrier.equals("vt")) {
                presenter.loadData(this, user);
            } else {
                // Request code 1; the result arrives in onActivityResult and is passed on to the
                // presenter.
                TutorialActivity_.newBuilder(this).startForResult(1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; every result goes to the presenter with its resultCode and
        // data.
        this.presenter.handleResult(resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.presenter.destroy();
    }

    @Override
    public final void showLoading() {
        // Show and hide both use the same 200 ms delay, so a hide posted after a show runs after
        // it and the spinner ends up off.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                }
            }
        }, 200);
        // runOnUiThread runs at once on the UI thread and posts otherwise; a new load always hides
        // a previous network error view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public final void hideLoading() {
        handler.postDelayed(new Runnable() {
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, 200);
    }

    @Override
    public final void showError(int type) {
        // The spinner is stopped for every type, including types not handled below.
        hideLoading();
        switch (type) {
            // Network-type errors 2 and 4: when the list already has rows, a toast leaves them
            // visible; with no adapter or an empty one, the full error view replaces them.
            case 2:
            case 4:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null && adapter.getCount() > 0) {
                            Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                        } else { // Show network error view
                            if (errorView != null) {
                                errorView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                break;
            // Type 5 opens the tutorial again with request code 1, so its result also reaches the
            // presenter.
            case 5:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Started from this activity, as initialize() does, so the result comes back.
                        TutorialActivity_.newBuilder(PluginActivity.this).startForResult(1);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public final void showData(PluginData data) {
        // The phone number is shown with a "+" in front of data.phone.
        header.phoneNumber.setText("+" + data.phone);
        header.freeButton.setOnClickListener(new FreeButtonClickListener(header));
        header.avatar.setOnClickListener(new AvatarClickListener(header));
        // Update footer: the previous load's footer goes first
        listView.removeFooterView(footer);
        // With a null or empty entry list the old footer stays removed and nothing is added.
        if (data.footerEntries != null && data.footerEntries.size() > 0) {
            footer = PluginFooter_.create(this);
            PluginFooterItem footerItem;
            for (int i = 0; i < data.footerEntries.size(); i++) {
                footerItem = PluginFooterItem_.create(this);
                PluginData.Entry e = data.footerEntries.get(i);
                // A null entry still adds a row; only its title text is left unset.
                if (e != null) {
                    footerItem.title.setText(e.label);
                }
                footer.content.addView(footerItem);
            }
            listView.addFooterView(footer);
        }
        // Show list
        adapter = new PluginAdapter(getApplicationContext());
        adapter.data = data;
        adapter.entries.clear();
        // Rows go in a fixed order: the mobile section heading, the three mobile items, the data
        // section heading, then the data item.
        PluginData.Section mobileSection = new PluginData.Section();
        mobileSection.titleRes = R.string.plugin_package_mobile;
        mobileSection.subtitle = data.mobilePackage;
        adapter.addSection(mobileSection);
        adapter.addItem(data.firstMobileItem);
        adapter.addItem(data.secondMobileItem);
        adapter.addItem(data.thirdMobileItem);
        PluginData.Section dataSection = new PluginData.Section();
        dataSection.titleRes = R.string.plugin_package_data;
        dataSection.subtitle = data.dataPackage;
        adapter.addSection(dataSection);
        adapter.addItem(data.dataItem);
        listView.setAdapter(adapter);
        // Show update time
        String country = Locale.getDefault().toString();
        SimpleDateFormat dateFormat;
        if (country != null && "vi_VN".equals(country)) {
            dateFormat = new SimpleDateFormat("HH:mm dd/MM/yyyy");
        } else {
            dateFormat = new SimpleDateFormat("HH:mm MM/dd/yyyy");
        }
        Calendar lastUpdateTimeCalendar = Calendar.getInstance();
        // updateTime is read as milliseconds since the epoch.
        lastUpdateTimeCalendar.setTimeInMillis(data.updateTime);
        // The update_time string must hold a format placeholder that takes the formatted time
        // text.
        updateTimeView.setText(String.format(getString(R.string.update_time), dateFormat.format(lastUpdateTimeCalendar.getTime())));
    }
}
