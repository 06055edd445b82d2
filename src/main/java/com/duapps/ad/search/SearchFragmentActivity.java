/*
 * Hosts the search screen: a DuSearchView bar above a container holding one of three tagged
 * fragments (web results, an ad screen or a no-network screen). Launch and new intents carry a
 * bundle with the target URL, query text, source tag and sid. With a network and both URL and text
 * present, it loads the URL; otherwise it shows the ad fragment. A connectivity receiver and
 * NoNetRetryListener switch fragments as network state changes, and the back key steps through web
 * history and the ad screen before leaving.
 */
package com.duapps.ad.search;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.daldato.resources.R;
import com.duapps.ad.base.AdLogger;
import com.duapps.ad.base.NetworkUtil;
import com.duapps.ad.search.fragment.AdFragment;
import com.duapps.ad.search.fragment.FragmentCallback;
import com.duapps.ad.search.fragment.NoNetFragment;
import com.duapps.ad.search.fragment.WebViewFragment;
import com.duapps.ad.search.manager.SearchManager;
import com.duapps.ad.stats.StatsReporter;

public class SearchFragmentActivity extends FragmentActivity {
    
    static final String logTag = SearchFragmentActivity.class.getSimpleName();
    
    /**
     * Shared with NetworkChangeReceiver and NoNetRetryListener, which look fragments up by the
     * same tag strings.
     */
    FragmentManager fragmentManager;
    
    private String searchContent;
    private String targetUrl;
    private long lastBackTime;
    
    /**
     * Passed to each new ad fragment; set only from the launch intent, never in onNewIntent.
     */
    int searchSid;
    String sourceTag = "";
    
    private DuSearchView searchBar;
    
    private BroadcastReceiver networkReceiver;
    
    /**
     * Set by NetworkChangeReceiver after its first broadcast, so that first broadcast is ignored.
     */
    boolean receivedOnce;
    // Fragment回调实例
    FragmentCallback fragmentCallback = new NoNetRetryListener(this);
    
    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdLogger.info(logTag, "onCreate");
        super.onCreate(savedInstanceState);
        
        // 注册网络变化监听
        registerNetworkReceiver();
        fragmentManager = getSupportFragmentManager();
        getSupportFragmentManager().executePendingTransactions();
        setContentView(R.layout.search_fragment_activity);
        
        // A missing bundle leaves sourceTag empty, targetUrl and searchContent null, and searchSid
        // 0.
        Bundle bundle = getIntent().getBundleExtra("yahooBundleKey");
        if (bundle != null) {
            sourceTag = bundle.getString("searchSourceTagKey");
            targetUrl = bundle.getString("searchUrl");
            searchContent = bundle.getString("searchContentKey");
            searchSid = bundle.getInt("searchSidKey");
            AdLogger.info(logTag, "sid : " + searchSid);
        }

        // 搜索栏部分
        searchBar = (DuSearchView) findViewById(R.id.du_search_bar);
        
        searchBar.setOnSearchBarOnFocusListener(new BlackBgFocusListener(this));
        searchBar.setOnSearchItemClickListener(new SearchItemClickHandler(this));
        searchBar.setSourceTag(sourceTag);
        
        // 上报启动信息
        StatsReporter.getInstance(getApplicationContext()).onAppStart();
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            if (!TextUtils.isEmpty(targetUrl) && !TextUtils.isEmpty(searchContent)) {
                // 搜索框显示搜索内容
                searchBar.setCurrentSearchContent(searchContent);
                loadSearchUrl(targetUrl, 2);
            } else if (fragmentManager.findFragmentByTag("adFragemet") == null) {
                AdFragment adFragment = new AdFragment();
                adFragment.setFragmentCallback(fragmentCallback);
                Bundle adBundle = new Bundle();
                adBundle.putString("sourceTagKey", sourceTag);
                adBundle.putInt("sidKey", searchSid);
                adFragment.setArguments(adBundle);
                fragmentManager.beginTransaction().replace(R.id.container, adFragment, "adFragemet")
                        .commit();
            } else {
                // 恢复时重新设置listener
                AdFragment adFragment = (AdFragment) fragmentManager.findFragmentByTag("adFragemet");
                adFragment.setFragmentCallback(fragmentCallback);
            }
        } else {
            // 直接显示无网页面
            NoNetFragment noNetFragment = new NoNetFragment();
            fragmentManager.beginTransaction().replace(R.id.container, noNetFragment, "noNetFragment").commit();
        }
        
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from onCreate; release stops the bar's background search
        // thread.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (searchBar != null) {
            searchBar.release();
        }
        
        SearchManager.getInstance(this).release();
    }
    
    /**
     * Back key order: close the focused search bar, exit on a second press within 500 ms, let the
     * web view go back, pass through on the no-network screen, then create the ad screen if it is
     * missing. Presses at 1000 and 1300 ms differ by 300, under 500, so the second goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //判断搜索栏获取焦点
            if (searchBar.isSearchFocused()) {
                searchBar.dismissSearch();
                // Returning without calling super keeps this press away from the default back
                // handling.
                return false;
            }
            
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackTime < 500) {
                
                return super.onKeyDown(keyCode, event);
            }
            
            // Recorded only for presses past the focus check, so closing the search bar does not
            // start the double-press window.
            lastBackTime = currentTime;
            // 如果网页能back则返回，否则进入广告页面
            WebViewFragment webViewFragment = (WebViewFragment) fragmentManager
                    .findFragmentByTag("webViewFragment");
            AdFragment adFragment = (AdFragment) fragmentManager.findFragmentByTag("adFragemet");
            NoNetFragment noNetFragment = (NoNetFragment) fragmentManager
                    .findFragmentByTag("noNetFragment");
            if (webViewFragment != null && webViewFragment.isAdded()) {
                boolean handled = webViewFragment.handleBack();
                if(handled) {
                    return false;
                }
            }
            // 没网的情况下交给系统处理
            if (noNetFragment != null && noNetFragment.isAdded()) {
                return super.onKeyDown(keyCode, event);
            }
            // No ad screen yet: show one instead of leaving, and consume the press.
            if (adFragment == null) {
                adFragment = new AdFragment();
                Bundle bundle = new Bundle();
                bundle.putString("sourceTagKey", sourceTag);
                bundle.putInt("sidKey", searchSid);
                adFragment.setArguments(bundle);
                adFragment.setFragmentCallback(fragmentCallback);
                fragmentManager.beginTransaction().replace(R.id.container, adFragment, "adFragemet")
                        .commit();
                return false;
            }
            adFragment.setFragmentCallback(fragmentCallback);
        }
        
        return super.onKeyDown(keyCode, event);
        
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        AdLogger.info(logTag, "onNewIntent");
        // Unlike onCreate, no ad fragment is shown here. Without a bundle, the earlier targetUrl
        // and searchContent remain, so the previous search loads again.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            Bundle bundle = intent.getBundleExtra("yahooBundleKey");
            if (bundle != null) {
                sourceTag = bundle.getString("searchSourceTagKey");
                targetUrl = bundle.getString("searchUrl");
                searchContent = bundle.getString("searchContentKey");
            }
            searchBar.setSourceTag(sourceTag);
            
            if (!TextUtils.isEmpty(targetUrl) && !TextUtils.isEmpty(searchContent)) {
                searchBar.setCurrentSearchContent(searchContent);
                loadSearchUrl(targetUrl, 2);
            }
        } else {
            // 直接显示无网页面
            NoNetFragment noNetFragment = new NoNetFragment();
            fragmentManager.beginTransaction().replace(R.id.container, noNetFragment, "noNetFragment").commit();
        }
    }

    /**
     * Reuses the attached web fragment when it already has a URL, loading the new one in place.
     * Otherwise a new fragment is created, and type reaches it only through the arguments.
     */
    final void loadSearchUrl(String url, int type) {
        WebViewFragment webFragment = (WebViewFragment) fragmentManager
                .findFragmentByTag("webViewFragment");
        if (webFragment != null && webFragment.isAdded() && webFragment.getSearchUrl() != null) {
            webFragment.loadUrl(url);
        } else {
            webFragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("searchUrl", url);
            bundle.putInt("searchUrlType", type);
            webFragment.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .replace(R.id.container, webFragment, "webViewFragment").commitAllowingStateLoss();
        }
    }
    
    private void registerNetworkReceiver() {
        // Registered in onCreate before any fragment is set up.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, filter);
        
    }
    
}
