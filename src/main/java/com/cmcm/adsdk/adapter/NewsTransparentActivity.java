/*
 * Finishes itself as soon as it is paused, ending each visit.
 */
package com.cmcm.adsdk.adapter;

import android.app.Activity;

public class NewsTransparentActivity extends Activity {

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
