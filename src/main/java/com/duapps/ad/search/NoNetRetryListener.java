/*
 * Fragment callback for SearchFragmentActivity that swaps in the no-network fragment and passes
 * URL requests to the activity's web view loader.
 */
package com.duapps.ad.search;

import com.daldato.resources.R;
import com.duapps.ad.search.fragment.FragmentCallback;
import com.duapps.ad.search.fragment.NoNetFragment;

class NoNetRetryListener implements FragmentCallback {

    final SearchFragmentActivity activity;
    
    NoNetRetryListener(SearchFragmentActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void showNoNetFragment() {
        NoNetFragment noNetFragment = (NoNetFragment) activity.fragmentManager
                .findFragmentByTag("noNetFragment");
        if (noNetFragment == null) {
            noNetFragment = new NoNetFragment();
        }
        // Reuses an existing tagged fragment and skips the transaction when it is already
        // attached, so repeated calls do not replace it again.
        if (!noNetFragment.isAdded()) {
            activity.fragmentManager.beginTransaction()
                    .replace(R.id.container, noNetFragment, "noNetFragment").commitAllowingStateLoss();
        }
    }

    @Override
    public void onSearchUrl(String searchUrl) {
        activity.loadSearchUrl(searchUrl, 2);
    }
}
