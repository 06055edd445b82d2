/*
 * Checks the main screen at first start, with no lock saved: three launcher apps installed out of
 * order appear sorted by label, each row has an icon, the action bar shows the title, the lock
 * button is visible and the settings menu item is hidden.
 */
package com.pelvorix.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.pelvorix.locker.ui.AppLockerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends LockerTest {

    @Test
    public void mainScreenListsLauncherAppsSortedWithLockButton() throws Exception {
        installApp("com.example.zebra", "Zebra");
        installApp("com.example.alpha", "Alpha");
        installApp("com.example.mail", "Mail");

        AppLockerActivity activity = Robolectric.buildActivity(AppLockerActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.app_list);
        // The list is filled after set-up, so the test idles the looper until all three rows are
        // there instead of reading the list at once.
        idleUntil(() -> list.getAdapter().getCount() == 3);

        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(((AppInfo) list.getAdapter().getItem(i)).label);
        }
        // Installed as Zebra, Alpha, Mail; listed as Alpha, Mail, Zebra.
        assertEquals("[Alpha, Mail, Zebra]", labels.toString());
        View row = list.getAdapter().getView(0, null, list);
        assertNotNull("app icon", row.findViewById(R.id.icon_app).getBackground());
        assertNotNull(activity.getSupportActionBar());
        assertEquals("App Locker", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_lock).getVisibility());
        assertFalse("no settings before a lock", shadowOf(activity).getOptionsMenu().findItem(R.id.settings).isVisible());
    }
}
