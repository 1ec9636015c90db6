/*
 * Hosts the store content in one container. On first creation it places the fragment from
 * createContent, which subclasses override. The single menu item swaps in the downloaded list and
 * puts that change on the back stack, so back returns to the store.
 */
package com.we.store.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.talrolor.launcher.R;
import com.we.base.main.BaseActivity;

import unnamed.DownloadedFragment;
import unnamed.ThemeTabFragmentInjected;

/** The theme store: tabs of online theme grids; the menu shows the downloaded themes and wallpapers. */
public class ThemeStoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        setTitle(R.string.theme_store);
        // On recreation the fragment manager restores the fragment already in the container, so
        // the content is placed only on first creation.
        if (savedInstanceState == null) {
            show(createContent(), false);
        }
    }

    protected Fragment createContent() {
        return new ThemeTabFragmentInjected();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.downloaded);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item leads here, since the menu holds only the one item added in
        // onCreateOptionsMenu.
        show(new DownloadedFragment(), true);
        return true;
    }

    private void show(Fragment fragment, boolean back) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.store_container, fragment);
        if (back) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
