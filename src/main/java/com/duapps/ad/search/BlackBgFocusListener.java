/*
 * Shows or hides the host activity's black_bg overlay when the search bar calls back, looking the
 * view up again on each call.
 */
package com.duapps.ad.search;

import android.view.View;

import com.daldato.resources.R;

class BlackBgFocusListener  implements SearchBarFocusListener {

    final SearchFragmentActivity activity;
    
    BlackBgFocusListener(SearchFragmentActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void setBlackBgVisible(boolean visible) {
        // black_bg可能还不存在，先判空
        if (activity.findViewById(R.id.black_bg) != null) {
            if (visible) {
                activity.findViewById(R.id.black_bg).setVisibility(View.VISIBLE);
                
            } else {
                // INVISIBLE rather than GONE keeps the overlay's layout space, so hiding it does
                // not reflow the activity's other views.
                activity.findViewById(R.id.black_bg).setVisibility(View.INVISIBLE);
                
            }
        }
    }
}
