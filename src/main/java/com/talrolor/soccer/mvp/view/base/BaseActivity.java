/*
 * Base for the soccer activities. On creation it inflates a single fragment container and asks for
 * the Internet and network-state permissions if they are missing. It adds the subclass's
 * createFragment result only when the container is empty. The permission checks read the context
 * that ClientApp.init stores, so init has to run first. showFragment replaces the container's
 * content and records the change on the back stack, and onBackPressed pops that stack before
 * letting the activity handle back itself.
 */
package com.talrolor.soccer.mvp.view.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.talrolor.launcher.R;

import unnamed.NetworkPermissionChecker;
import unnamed.ToolbarFragment;

public abstract class BaseActivity extends AppCompatActivity {

    public abstract ToolbarFragment createFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        // check permission
        NetworkPermissionChecker permissionChecker = NetworkPermissionChecker.getInstance();

        // check Internet permission
        boolean hasInternetPermission = ContextCompat.checkSelfPermission(
                permissionChecker.context,
                Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;

        // ask for Internet permission
        if (!hasInternetPermission) {
            // Request code 1 is for Internet and request code 2 is for network state, which keeps
            // the two answers apart.
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.INTERNET},
                    1
            );
        }

        // check Network state permission

        if (!permissionChecker.hasNetworkPermission()) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.ACCESS_NETWORK_STATE},
                    2
            );
        }

        // create first fragment to show
        FragmentManager fm = getSupportFragmentManager();
        // The container is empty only on a first launch. After recreation the restored fragment is
        // kept and createFragment is not called again.
        if (fm.findFragmentById(R.id.fragment_container) == null) {
            fm.beginTransaction()
                    .add(R.id.fragment_container, createFragment())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        ToolbarFragment toolbarFragment = null;

        // check if back stack > 0
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() != 0) {
            // if any fragment saved in back stack of activity
            toolbarFragment = (ToolbarFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }

        // A fragment is looked up only when the back stack is non-empty. Popping brings back the
        // fragment that showFragment replaced. With nothing to pop, the activity's default back
        // handling runs.
        if (toolbarFragment != null) {
            // get toolbar fragment currently show in the activity (recently added fragment)
            // make it enter pop state in stack
            toolbarFragment.getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each call adds one back-stack entry named by fragmentTag, so a back press undoes it.
     */
    public final void showFragment(ToolbarFragment fragment, String fragmentTag) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(fragmentTag)
                .commit();
    }
}
