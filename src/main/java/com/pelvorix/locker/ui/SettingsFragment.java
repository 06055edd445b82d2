/*
 * Builds the settings screen from preference XML and routes each preference click to its action:
 * the auto-lock dialog, lock setup or lock check flows, other activity screens, or device admin
 * activation and removal. Checkboxes and summaries are filled from LockPrefs and the device admin
 * state, first in onCreate and again in onResume. A lock-disable change travels through
 * LockSwitchListener and LockStateApplier via pendingCallback, which this fragment removes in
 * onDestroy.
 */
package com.pelvorix.locker.ui;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.preference.PreferenceFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvorix.locker.LockOptions;
import com.pelvorix.locker.LockPrefs;
import com.pelvorix.locker.R;
import com.pelvorix.locker.receivers.ESDeviceAdminReceiver;
import com.pelvorix.locker.ui.view.CommonDialogBuilder;
import com.pelvorix.locker.support.AndroidUtils;
import com.pelvorix.locker.support.IntentHelper;

@SuppressLint("NewApi")
public class SettingsFragment extends PreferenceFragment implements
        Preference.OnPreferenceClickListener, LockViewCallback {

    /**
     * Looked up by key in onCreate; onPreferenceClick compares clicked keys against theirs.
     */
    private Preference patternPreference;
    private Preference passwordPreference;
    private Preference autoLockPreference;

    /**
     * Package-private so LockStateApplier can tick it once the lock view calls back.
     */
    CheckBoxPreference lockDisablePreference;

    /**
     * At most one callback is pending: LockSwitchListener removes the old one before adding a new
     * one, and onDestroy removes the last.
     */
    LockViewCallback pendingCallback;
    private CheckBoxPreference disallowUninstallPreference;

    /**
     * Index 0 of auto_lock_types describes AUTO_LOCK_TYPE_SCREEN and index 1 describes every other
     * value. This is the same order AutoLockTypeListener uses to map dialog positions back to
     * types; for example, a stored screen type shows entry 0.
     */
    final void updateAutoLockSummary(int value) {
        if (value == LockOptions.AUTO_LOCK_TYPE_SCREEN) {
            autoLockPreference.setSummary(getActivity().getResources()
                    .getStringArray(R.array.auto_lock_types)[0]);
        } else {
            autoLockPreference.setSummary(getActivity().getResources()
                    .getStringArray(R.array.auto_lock_types)[1]);
        }
    }

    /**
     * Empty; nothing in this class registers the fragment itself as a callback.
     */
    @Override
    public void onChanged() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ActionBar actionBar = ((AppCompatActivity) getActivity())
                .getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.toolbar_return);
        actionBar.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.main_addressbar_bg));

        // getView must already return the created view, so this runs after onCreateView;
        // android.R.id.list is the list the preference fragment builds.
        final ListView view = (ListView) getView().findViewById(
                android.R.id.list);
        view.setPadding(0, 0, 0, 0);
        view.setDivider(getResources().getDrawable(R.drawable.content_sp));
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager preferenceManager = getPreferenceManager();
        // The file name and mode must be set before addPreferencesFromResource, so that the
        // inflated preferences read and write that private file.
        preferenceManager.setSharedPreferencesName("locker.prefs.default");
        preferenceManager.setSharedPreferencesMode(Context.MODE_PRIVATE);
        addPreferencesFromResource(R.xml.preference);
        patternPreference = findPreference("pref_key_pattern");
        passwordPreference = findPreference("pref_key_password");
        autoLockPreference = findPreference("pref_key_auto_lock_type");
        lockDisablePreference = (CheckBoxPreference) findPreference("pref_key_lock_disable");
        // Taken from LockPrefs so the box reflects the flag LockPrefs holds.
        lockDisablePreference.setChecked(LockPrefs.getInstance()
                .isLockDisabled());
        // That listener returns false, so a tap never flips the box here; LockStateApplier ticks
        // it after the lock view calls back.
        lockDisablePreference
                .setOnPreferenceChangeListener(new LockSwitchListener(this));
        // The summaries switch to their change text only when a pattern or a non-blank password is
        // already stored.
        if (!TextUtils.isEmpty(LockPrefs.getInstance().getPattern())) {
            patternPreference.setSummary(R.string.pref_lock_type_pattern_change);
        }
        if (!AndroidUtils.isBlank(LockPrefs.getInstance().getPassword())) {
            passwordPreference
                    .setSummary(R.string.pref_lock_type_password_change);
        }
        patternPreference.setOnPreferenceClickListener(this);
        passwordPreference.setOnPreferenceClickListener(this);
        autoLockPreference.setOnPreferenceClickListener(this);

        Preference pre = findPreference("pref_key_privacy_stat");
        pre.setOnPreferenceClickListener(this);

        pre = findPreference("preference_about");
        pre.setOnPreferenceClickListener(this);

        pre = findPreference("pref_key_password_protection");
        pre.setOnPreferenceClickListener(this);

        disallowUninstallPreference = (CheckBoxPreference) findPreference("pref_key_disallow_uninstall");
        disallowUninstallPreference.setOnPreferenceClickListener(this);

        updateAutoLockSummary(LockPrefs.getInstance().getAutoLockType());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.title_settings);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregisters the callback so LockViewManager no longer holds one that refers to this
        // fragment.
        if (pendingCallback != null) {
            LockViewManager.getInstance().removeCallback(pendingCallback);
        }
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The dialog opens with the stored type preselected; AutoLockTypeListener handles the
        // chosen one.
        if (preference.getKey().equals(autoLockPreference.getKey())) {
            new CommonDialogBuilder(getActivity())
                    .setTitle(R.string.pref_auto_lock_type_title)
                    .setItems(
                            R.array.auto_lock_types,
                            LockPrefs.getInstance().getAutoLockType(),
                            new AutoLockTypeListener(this)).show();
        } else if (preference.getKey().equals(patternPreference.getKey())) {
            LockViewManager.getInstance().startSetupLock(LockOptions.TYPE_PATTERN);
        } else if (preference.getKey().equals(passwordPreference.getKey())) {
            // With no password stored this calls startLock with the password type; with one stored
            // it calls startSetupLock instead.
            if (AndroidUtils.isBlank(LockPrefs.getInstance().getPassword())) {
                LockViewManager.getInstance().startLock(LockOptions.TYPE_PASSWORD);
            } else {
                LockViewManager.getInstance().startSetupLock(LockOptions.TYPE_PASSWORD);
            }
        } else if (preference.getKey().equals("pref_key_privacy_stat")) {
            AppLockerActivity.getInstance().showFragment(3);
        } else if (preference.getKey().equals("preference_about")) {
            AppLockerActivity.getInstance().showFragment(4);
        } else if (preference.getKey().equals("pref_key_password_protection")) {
            // PasswordProtectionAction opens the question screen only after the lock view calls it
            // back.
            LockViewManager.getInstance().startLockWithCallback(
                    new PasswordProtectionAction(this));
        } else if (preference.getKey().equals("pref_key_disallow_uninstall")) {
            ComponentName componentName = new ComponentName(getActivity(),
                    ESDeviceAdminReceiver.class);
            // An active admin is removed at once and the box is unticked with the prompt summary.
            // Otherwise the system activation screen is started, and onResume later reflects the
            // outcome.
            if (IntentHelper.isDeviceAdminActive(getActivity())) {
                DevicePolicyManager policyManager = (DevicePolicyManager) getActivity()
                        .getSystemService(Context.DEVICE_POLICY_SERVICE);
                policyManager.removeActiveAdmin(componentName);
                disallowUninstallPreference.setChecked(false);
                disallowUninstallPreference
                        .setSummary(R.string.pref_key_disallow_uninstall_prompt);
            } else {
                Intent intent = new Intent(
                        DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                        componentName);
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                        getString(R.string.pref_key_disallow_uninstall_prompt));
                // Started from the activity, so the result with request code 100 arrives in the
                // activity's onActivityResult, not in this fragment.
                getActivity().startActivityForResult(intent, 100);
            }
        }
        // Returning false leaves every click unconsumed, so the framework's further click handling
        // still runs.
        return false;
    }

    @Override
    public boolean onPreferenceTreeClick() {
        return false;
    }

    @Override
    public void onResume() {
        // Refreshes state that may have changed while another screen was shown: the lock-disable
        // flag, the security answer and the admin activation result.
        super.onResume();
        lockDisablePreference.setChecked(LockPrefs.getInstance()
                .isLockDisabled());
        Preference pwProtect = findPreference("pref_key_password_protection");
        if (!AndroidUtils.isBlank(LockPrefs.getInstance().getPasswordAnswer())) {
            // The summary becomes the stored question only when an answer is saved; otherwise it
            // keeps its current text.
            pwProtect.setSummary(LockPrefs.getPasswordQuestion());
        }
        // The box follows the device admin state itself, whatever tick the last click left.
        if (IntentHelper.isDeviceAdminActive(getActivity())) {
            disallowUninstallPreference.setChecked(true);
            disallowUninstallPreference.setSummary(null);
        } else {
            disallowUninstallPreference.setChecked(false);
            disallowUninstallPreference
                    .setSummary(R.string.pref_key_disallow_uninstall_prompt);
        }
    }
}
