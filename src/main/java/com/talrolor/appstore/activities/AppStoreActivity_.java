package com.talrolor.appstore.activities;

import com.talrolor.appstore.activity.AppStoreActivity;

/** The app market under the name the drawer's "market" item starts. */
public class AppStoreActivity_ extends AppStoreActivity {
}
