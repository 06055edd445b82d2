package com.pelvorix.locker.ui;

import android.widget.ImageView;

import com.pelvorix.locker.R;

class SearchExpandRunnable implements Runnable {
    final SearchExpandListener owner;

    SearchExpandRunnable(SearchExpandListener searchExpandListener) {
        owner = searchExpandListener;
    }

    @Override
    public void run() {

        owner.owner.searchView.setOnQueryTextListener(owner.owner.searchQueryListener);
        owner.owner.searchView.findViewById(R.id.search_plate).setBackgroundResource(R.drawable.abc_textfield_search_material);
        ((ImageView) owner.owner.searchView.findViewById(R.id.search_close_btn)).setImageResource(R.drawable.abc_ic_clear_mtrl_alpha);

    }
}
