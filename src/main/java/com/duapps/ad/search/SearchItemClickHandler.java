/*
 * Passes a clicked search item to the activity unchanged as the URL to load, so the string must
 * already be a full search URL.
 */
package com.duapps.ad.search;

import com.duapps.ad.base.AdLogger;

class SearchItemClickHandler implements SearchItemClickListener {

    final SearchFragmentActivity activity;
    
    SearchItemClickHandler(SearchFragmentActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void  onItemClick(String searchContent) {
        AdLogger.info(SearchFragmentActivity.logTag,  "onSearchItemClick");
        activity.loadSearchUrl(searchContent, 2);
    }

}
