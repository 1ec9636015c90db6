package com.we.settings.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;

import com.talrolor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.Preferences;

@RunWith(RobolectricTestRunner.class)
public class NewsSettingsActivityTest {

    @Test
    public void rowsSwitchNewsAndPicturesAndPicturesFollowNews() {
        NewsSettingsActivity_ activity = Robolectric.buildActivity(NewsSettingsActivity_.class).setup().get();
        SwitchCompat pictures = activity.findViewById(R.id.load_picture_sc);
        assertTrue(((SwitchCompat) activity.findViewById(R.id.enable_sc)).isChecked());
        assertTrue(pictures.isChecked() && pictures.isEnabled());

        activity.findViewById(R.id.load_picture_ll).performClick();
        assertFalse(Preferences.News.isNewsEnabledCompat());

        activity.findViewById(R.id.enable_ll).performClick();
        assertFalse(Preferences.News.isNewsEnabled());
        assertFalse(pictures.isEnabled());
        assertFalse(activity.findViewById(R.id.load_picture_ll).isEnabled());
    }
}
