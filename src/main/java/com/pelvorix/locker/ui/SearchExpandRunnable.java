/*
 * Runs on HomeFragment's handler after the search item expands. It attaches the query listener and
 * restyles the search plate background and the close icon.
 */
package com.pelvorix.locker.ui;

import android.widget.ImageView;

import com.pelvorix.locker.R;

class SearchExpandRunnable implements Runnable {
    final SearchExpandListener listener;

    SearchExpandRunnable(SearchExpandListener searchExpandListener) {
        listener = searchExpandListener;
    }

    @Override
    public void run() {

        // Because the listener is attached here rather than in setupSearchView, typing filters the
        // list only after the first expand.
        listener.owner.searchView.setOnQueryTextListener(listener.owner.searchQueryListener);
        listener.owner.searchView.findViewById(R.id.search_plate).setBackgroundResource(R.drawable.abc_textfield_search_material);
        ((ImageView) listener.owner.searchView.findViewById(R.id.search_close_btn)).setImageResource(R.drawable.abc_ic_clear_mtrl_alpha);

    }
}
