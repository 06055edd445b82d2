/*
 * Filters HomeFragment's list the same way on every keystroke and on submit, by passing the text
 * to filterApps; returning true marks both events as handled.
 */
package com.pelvorix.locker.ui;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final HomeFragment owner;

    SearchQueryListener(HomeFragment homeFragment) {
        owner = homeFragment;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        owner.filterApps(newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        owner.filterApps(query);
        return true;
    }
}
