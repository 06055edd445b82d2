/*
 * Reacts to the search item expanding or collapsing in HomeFragment's menu. Expanding hides
 * refresh and posts SearchExpandRunnable to the fragment's handler. Collapsing shows refresh again
 * and clears the adapter filter; both return true so the change goes ahead.
 */
package com.pelvorix.locker.ui;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
    final HomeFragment owner;

    SearchExpandListener(HomeFragment homeFragment) {
        owner = homeFragment;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        owner.refreshItem.setVisible(true);
        owner.adapter.resetFilter();
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        owner.handler.post(new SearchExpandRunnable(this));
        owner.refreshItem.setVisible(false);
        return true;
    }
}
