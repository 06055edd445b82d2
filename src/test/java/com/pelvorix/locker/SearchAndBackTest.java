/*
 * Checks the main screen's app list search and its back key. The search box filters by label and
 * restores the full list when closed, and search intents filter both at launch and on later
 * intents. Back first leaves settings, then needs a second press within a time limit to exit.
 * Three apps are installed before each test, and loadedList waits for the background load to reach
 * the expected count.
 */
package com.pelvorix.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelvorix.locker.ui.AppLockerActivity;
import com.pelvorix.locker.ui.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SearchAndBackTest extends LockerTest {

    @Before
    public void threeApps() {
        installApp("com.example.zebra", "Zebra");
        installApp("com.example.alpha", "Alpha");
        installApp("com.example.mail", "Mail");
    }

    private static ListAdapter loadedList(AppLockerActivity activity, int count) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.app_list);
        // The list loads off the main thread, so the adapter is polled until it holds the expected
        // count.
        idleUntil(() -> list.getAdapter().getCount() == count);
        return list.getAdapter();
    }

    private static void back(AppLockerActivity activity) {
        // Both halves of a key press are sent, then the looper idles so that posted work runs.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchFiltersByLabelAndCollapseOrBackRestores() throws Exception {
        AppLockerActivity activity = Robolectric.buildActivity(AppLockerActivity.class).setup().get();
        ListAdapter list = loadedList(activity, 3);
        Menu menu = shadowOf(activity).getOptionsMenu();
        MenuItem search = menu.findItem(R.id.search);

        search.expandActionView();
        shadowOf(Looper.getMainLooper()).idle();
        // While search is open, the refresh item is hidden.
        assertFalse(menu.findItem(R.id.refresh).isVisible());
        ((SearchView) search.getActionView()).setQuery("AL", false);
        // AL matches only Alpha, so the filter ignores case; neither Mail nor Zebra contains those
        // two letters together.
        assertEquals(1, list.getCount());
        assertEquals("Alpha", ((AppInfo) list.getItem(0)).label);

        search.collapseActionView();
        assertEquals(3, list.getCount());
        assertTrue(menu.findItem(R.id.refresh).isVisible());

        search.expandActionView();
        shadowOf(Looper.getMainLooper()).idle();
        ((SearchView) search.getActionView()).setQuery("ze", false);
        // With search open, back collapses it and restores the full list instead of leaving the
        // screen.
        back(activity);
        assertFalse(search.isActionViewExpanded());
        assertEquals(3, list.getCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void searchIntentFiltersAtFirstStartAndLater() throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra("query", "mai");
        ActivityController<AppLockerActivity> controller = Robolectric.buildActivity(AppLockerActivity.class, intent).setup();
        // The query extra of the launch intent filters the list to Mail before anything is typed.
        ListAdapter list = loadedList(controller.get(), 1);
        assertEquals("Mail", ((AppInfo) list.getItem(0)).label);

        // Every label contains an a, so all three come back; the same adapter is filtered again.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra("query", "a"));
        assertEquals(3, list.getCount());
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra("query", "zeb"));
        assertEquals("Zebra", ((AppInfo) list.getItem(0)).label);
        assertEquals(1, list.getCount());
    }

    @Test
    public void backLeavesSettingsThenAsksOnceMoreBeforeLeaving() throws Exception {
        LockPrefs.getInstance().setPattern("\0\1\2");
        AppLockerActivity activity = Robolectric.buildActivity(AppLockerActivity.class).setup().get();
        activity.showFragment(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The first back leaves settings for the previous screen.
        back(activity);
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);

        back(activity);
        // The next back only shows a warning.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // After four seconds the warning has expired, so this press counts as a new first press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        back(activity);
        assertFalse("the delay has passed", activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }
}
