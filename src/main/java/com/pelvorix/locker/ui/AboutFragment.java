/*
 * Shows the app's About screen as a preference list, with a version summary and rows that open a
 * website, an email form or an app store page. The preferences are loaded in onCreate, and the
 * click listener is attached to the three action rows there. onCreateView then writes the version
 * into its row, and onActivityCreated styles the host's action bar and the list once the view
 * exists. Every click on a listened row is routed through onPreferenceClick, which dispatches on
 * the preference key.
 */
package com.pelvorix.locker.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.preference.PreferenceFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvorix.locker.R;
import com.pelvorix.locker.support.IntentHelper;

@SuppressLint("NewApi")
public class AboutFragment extends PreferenceFragment implements
        Preference.OnPreferenceClickListener {

    /**
     * Returns the package version name, or null if it cannot be read.
     */
    private String getAppVersion() {

        // Stays null when the package lookup fails, so callers must handle a null result.
        String version = null;
        PackageInfo info = null;
        // Any exception from the lookup is swallowed and leaves info null, so the method returns
        // null instead of throwing.
        try {
            info = getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(),
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
        }
        if (info != null) {
            version = info.versionName;
        }

        return version;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // The cast requires the host activity to be an AppCompatActivity, and getSupportActionBar
        // must return a bar, or the next calls fail.
        ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        actionbar.setDisplayShowHomeEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeAsUpIndicator(R.drawable.toolbar_return);
		actionbar.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.main_addressbar_bg));

        // getView is non-null here because onCreateView has already returned the list layout built
        // by the superclass.
        ListView lv = (ListView) getView().findViewById(android.R.id.list);
        lv.setPadding(0, 0, 0, 0);
        lv.setDivider(getResources().getDrawable(R.drawable.content_sp));

        // The action bar and list are styled before the superclass handler runs.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The preferences must be loaded before findPreference can return the rows used below and
        // in onCreateView.
        this.addPreferencesFromResource(R.xml.pref_about);

        Preference pref = this.findPreference("preference_website");
        pref.setOnPreferenceClickListener(this);

        pref = this.findPreference("preference_feedback");
        pref.setOnPreferenceClickListener(this);

        pref = this.findPreference("preference_more_app");
        pref.setOnPreferenceClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getActivity().setTitle(R.string.about);

        // A null version falls back to a fixed placeholder string, so the summary always has some
        // text.
        String appVersion = getAppVersion();
        if (appVersion == null)
            appVersion = "1.x";

        Preference verPref = findPreference("preference_version");
        // The summary is the localized version label, a space, then the version, such as the label
        // followed by " 2.3".
        verPref.setSummary(getResources().getText(R.string.pref_version) + " "
                + appVersion);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Keys are compared in order, and a key that matches none of the three branches does
        // nothing but still counts as handled.
        if (preference.getKey().equals("preference_website")) {
            try {
                String url = getString(R.string.url);
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Any failure to start a viewer, such as no app able to handle the intent, is
                // swallowed so the click simply has no effect.
                startActivity(i);
            } catch (Exception e) {
            }
        } else if (preference.getKey().equals("preference_feedback")) {
            IntentHelper.sendEmail(getActivity(), "feedback@mail.example", null,
                    null);
        } else if (preference.getKey().equals("preference_more_app")) {
            IntentHelper.openAppStore(getActivity(), "\"Demo Publisher\"",
                    "pub");
        }
        // Returning true marks every click as handled, whichever branch ran.
        return true;
    }

    @Override
    public boolean onPreferenceTreeClick() {
        // Always returns false.
        return false;
    }
}
