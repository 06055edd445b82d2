/*
 * Reacts to connectivity broadcasts for SearchFragmentActivity: when the network is available, it
 * dismisses the no-network dialog and restores the ad fragment in the container if none is
 * present.
 */
package com.duapps.ad.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daldato.resources.R;
import com.duapps.ad.base.AdLogger;
import com.duapps.ad.base.NetworkUtil;
import com.duapps.ad.search.fragment.AdFragment;
import com.duapps.ad.search.fragment.NoNetFragment;

class NetworkChangeReceiver extends BroadcastReceiver {

    final SearchFragmentActivity activity;
    
    NetworkChangeReceiver(SearchFragmentActivity activity) {
        this.activity = activity;
    }
    
        @Override
        public  void onReceive(Context context, Intent intent) {
            // The first delivery is skipped, since a receiver for this sticky broadcast gets the
            // current state right after registering; receivedOnce is set at the end of every call,
            // so only later broadcasts act.
            if (activity.receivedOnce) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    NoNetFragment netFragment = (NoNetFragment) activity.fragmentManager.findFragmentByTag("noNetFragment");
                    if(netFragment != null) {
                        AdLogger.info(SearchFragmentActivity.logTag, "noNetFragment.dismissDialog");
                        netFragment.dismissDialog();
                    }
                    if(activity.fragmentManager.findFragmentByTag("adFragemet") == null) {
                        // 恢复广告屏保
                        AdLogger.info(SearchFragmentActivity.logTag, "add new ad fragment");
                        AdFragment adFragment = new AdFragment();
                        adFragment.setFragmentCallback(activity.fragmentCallback);
                        Bundle bundle = new Bundle();
                        bundle.putString("sourceTagKey", activity.sourceTag);
                        bundle.putInt("sidKey", activity.searchSid);
                        adFragment.setArguments(bundle);
                        // commitAllowingStateLoss lets the swap go through even if the broadcast
                        // arrives after the activity saved its state; the tag must match the one
                        // the activity looks up.
                        activity.fragmentManager.beginTransaction()
                                .replace(R.id.container, adFragment, "adFragemet").commitAllowingStateLoss();
                    }
                }
            }
            activity.receivedOnce = true;
        }
}
