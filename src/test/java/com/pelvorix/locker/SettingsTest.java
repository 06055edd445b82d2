/*
 * Drives the settings screen of AppLockerActivity under Robolectric, with a pattern saved before
 * start so the settings menu item is offered. Each test opens settings through the options menu,
 * clicks a preference by its key through onPreferenceClick and checks what follows: the lock view,
 * a fragment placed in R.id.container, a started intent, a toast or a value in LockPrefs. shown()
 * idles the main looper before it reads the container, because fragment transactions take effect
 * only once the looper runs. back() idles in the same way after a Back key, so the test sees the
 * previous screen.
 */
package com.pelvorix.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelvorix.locker.receivers.ESDeviceAdminReceiver;
import com.pelvorix.locker.support.IntentHelper;
import com.pelvorix.locker.ui.AboutFragment;
import com.pelvorix.locker.ui.AppLockerActivity;
import com.pelvorix.locker.ui.LockViewActivity;
import com.pelvorix.locker.ui.PasswordQuestionFragment;
import com.pelvorix.locker.ui.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Locale;

public class SettingsTest extends LockerTest {
    /**
     * Kept so a test can pause and resume the activity it built; main is that activity.
     */
    private ActivityController<AppLockerActivity> controller;
    private AppLockerActivity main;

    @Before
    public void lockSet() {
        // The chars with codes 0, 1 and 2 stand for points 0-1-2, so drawPattern(lock, 0, 1, 2) is
        // the right pattern in every test here.
        LockPrefs.getInstance().setPattern("\0\1\2");
        controller = Robolectric.buildActivity(AppLockerActivity.class).setup();
        main = controller.get();
        // Drops the activity that set-up started, so getNextStartedActivity in a test returns only
        // what that test caused.
        shadowOf(app()).getNextStartedActivity();
    }

    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private SettingsFragment openSettings() {
        // Fails at once if the item is hidden, which StartTest shows is the case while no lock is
        // saved.
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.settings).isVisible());
        shadowOf(main).clickMenuItem(R.id.settings);
        return (SettingsFragment) shown();
    }

    private void back() {
        // Only the ACTION_DOWN half of Back goes to onKeyDown, with no key-up; the idle then lets
        // the fragment change take effect.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String summary(SettingsFragment settings, String key) {
        // String.valueOf turns a null summary into the text "null", so a missing summary fails the
        // assert with a readable value instead of a NullPointerException.
        return String.valueOf(settings.findPreference(key).getSummary());
    }

    @Test
    public void settingsShowTheSavedStateAndChangeThePattern() {
        LockPrefs.getInstance().setPassword("1234");
        SettingsFragment settings = openSettings();
        assertEquals("Change the pattern", summary(settings, "pref_key_pattern"));
        assertEquals("Change the number password", summary(settings, "pref_key_password"));
        assertEquals("After the screen turns off", summary(settings, "pref_key_auto_lock_type"));

        // The pattern entry opens the lock view, which first takes the current pattern 0-1-2 and
        // only then asks for a new one.
        settings.onPreferenceClick(settings.findPreference("pref_key_pattern"));
        LockViewActivity lock = openLockView();
        drawPattern(lock, 0, 1, 2);
        assertEquals("Draw an unlock pattern", text(lock, R.id.lock_tv_title));
        // The new pattern 2-5-8 is drawn twice, once to confirm it, and is then stored as chars of
        // code 2, 5 and 8; \10 is octal for 8.
        drawPattern(lock, 2, 5, 8);
        drawPattern(lock, 2, 5, 8);
        assertEquals("\2\5\10", LockPrefs.getInstance().getPattern());
    }

    @Test
    public void securityQuestionAfterTheLockIsSavedAsMd5() {
        SettingsFragment settings = openSettings();
        settings.onPreferenceClick(settings.findPreference("pref_key_password_protection"));
        // The current pattern must be drawn before the question page opens.
        drawPattern(openLockView(), 0, 1, 2);
        PasswordQuestionFragment question = (PasswordQuestionFragment) shown();

        ((Spinner) question.getView().findViewById(R.id.question)).setSelection(3);
        // The spinner's choice is saved as soon as the looper runs its listener, with no click on
        // confirm.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, LockPrefs.getInstance().getPasswordQuestionIndex());
        EditText answer = (EditText) question.getView().findViewById(R.id.answer);
        // An answer of only spaces is refused, so no answer is stored and the getter still gives
        // null.
        answer.setText("  ");
        question.getView().findViewById(R.id.confirm).performClick();
        assertNull(LockPrefs.getInstance().getPasswordAnswer());
        answer.setText(" Lyon ");
        question.getView().findViewById(R.id.confirm).performClick();
        assertEquals("Security question saved", ShadowToast.getTextOfLatestToast());
        // The stored value is 32 upper-case hex digits, an MD5 digest as the test name says, and
        // not the typed answer.
        assertEquals("DE77FA957D74D1314E509EE0BB7DEAA1", LockPrefs.getInstance().getPasswordAnswer());

        back();
        // Back returns to settings, where the question entry now shows the chosen question as its
        // summary.
        assertEquals("In which city were you born?", summary((SettingsFragment) shown(), "pref_key_password_protection"));
    }

    @Test
    public void privacyStatementInTheDeviceLanguage() {
        // The default locale is global to the JVM, so the finally block restores it for later
        // tests even when an assert fails.
        Locale saved = Locale.getDefault();
        // Each pair is a locale language and the folder of its page; Chinese maps to cn, not zh.
        String[][] pages = {{"en", "en"}, {"zh", "cn"}, {"ru", "ru"}};
        try {
            for (String[] page : pages) {
                Locale.setDefault(new Locale(page[0]));
                SettingsFragment settings = openSettings();
                settings.onPreferenceClick(settings.findPreference("pref_key_privacy_stat"));
                View view = shown().getView();
                WebView web = (WebView) view.findViewById(R.id.privacy);
                ShadowWebView shadow = shadowOf(web);
                assertEquals("http://www.vendor.example/privacyStatement/" + page[1] + "/index.htm",
                        shadow.getLastLoadedUrl());
                // Reporting 100 percent progress through the page's chrome client has to hide the
                // progress bar.
                shadow.getWebChromeClient().onProgressChanged(web, 100);
                assertEquals(View.INVISIBLE, view.findViewById(R.id.progress_bar).getVisibility());
                // Two Backs close the privacy page and then settings, so the next round starts
                // from the main screen, as this one did.
                back();
                back();
            }
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void disallowUninstallAddsAndRemovesTheDeviceAdmin() {
        SettingsFragment settings = openSettings();
        CheckBoxPreference guard = (CheckBoxPreference) settings.findPreference("pref_key_disallow_uninstall");
        ComponentName admin = new ComponentName(app(), ESDeviceAdminReceiver.class);
        settings.onPreferenceClick(guard);
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Request code 100 is the code that receiveResult answers below.
        assertEquals(100, request.requestCode);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        assertEquals(admin, request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        DevicePolicyManager policy = (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
        // No system dialog appears under Robolectric, so the test marks the admin active itself
        // before it delivers RESULT_OK.
        shadowOf(policy).setActiveAdmin(admin);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("App Locker can no longer be uninstalled", ShadowToast.getTextOfLatestToast());
        // After a pause and resume the box is still checked.
        controller.pause().resume();
        assertTrue(guard.isChecked());

        // Clicking a checked box removes the admin at once, with no request to the system.
        settings.onPreferenceClick(guard);
        assertFalse(policy.isAdminActive(admin));
        assertFalse(guard.isChecked());
    }

    @Test
    public void aboutShowsTheVersionAndOpensSiteMailAndStore() {
        SettingsFragment settings = openSettings();
        settings.onPreferenceClick(settings.findPreference("preference_about"));
        AboutFragment about = (AboutFragment) shown();
        assertEquals("Version 1.0", String.valueOf(about.findPreference("preference_version").getSummary()));

        about.onPreferenceClick(about.findPreference("preference_website"));
        assertEquals("http://www.vendor.example", shadowOf(app()).getNextStartedActivity().getDataString());

        about.onPreferenceClick(about.findPreference("preference_feedback"));
        Intent mail = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());
        shadowOf(app()).checkActivities(true);
        about.onPreferenceClick(about.findPreference("preference_feedback"));
        assertEquals("No mail app found", ShadowToast.getTextOfLatestToast());
        shadowOf(app()).checkActivities(false);

        about.onPreferenceClick(about.findPreference("preference_more_app"));
        // With no store app resolving a market link, the "more apps" entry opens the publisher's
        // web page.
        assertEquals("http://www.toolsoft.example/download.html", shadowOf(app()).getNextStartedActivity().getDataString());
        // From a context that is not an activity, such as a service, the page opens in a new task.
        IntentHelper.openAppStore(app(), "\"Demo Publisher\"", "pub");
        assertEquals("http://www.toolsoft.example/download.html", shadowOf(app()).getNextStartedActivity().getDataString());
        // The quotes around the publisher name stay in the query as given to openAppStore;
        // addResolveInfoForIntent matches this exact intent.
        Intent details = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=\"Demo Publisher\""));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Details";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(details, store);
        about.onPreferenceClick(about.findPreference("preference_more_app"));
        // Once a store activity resolves the details link, the same click opens that link instead
        // of the web page.
        assertEquals(details.getDataString(), shadowOf(app()).getNextStartedActivity().getDataString());
    }
}
