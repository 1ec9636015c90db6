package com.talrolor.appstore.activity;

import android.os.Bundle;

import com.talrolor.launcher.R;

import unnamed.TopAppsFragment;

/**
 * The top apps of one market category: extra "categoryID", a Bundle of the category's slug
 * ("categoryID") and name ("title").
 */
public class DetailCategoryActivity extends AppStoreActivity {

    @Override
    protected void showPages() {
        setContentView(R.layout.activity_store);
        Bundle category = getIntent().getBundleExtra("categoryID");
        setTitle(category.getString("title"));
        TopAppsFragment fragment = new TopAppsFragment();
        fragment.setArguments(category);
        getSupportFragmentManager().beginTransaction().replace(R.id.store_container, fragment).commit();
    }

    /** The list's categories button leads back to the categories. */
    @Override
    public void selectTab(int position) {
        finish();
    }
}
