/*
 * Stand-in (stubs/): the support library never served android.support.v4.preference. This class
 * hands the work on to the served com.github.machinarius.preferencefragment.PreferenceFragment and
 * declares the no-argument onPreferenceTreeClick() that the app's fragments override.
 */
package android.support.v4.preference;

public abstract class PreferenceFragment extends com.github.machinarius.preferencefragment.PreferenceFragment {

    public abstract boolean onPreferenceTreeClick();
}
