/*
 * Builds the search engine list once, in the singleton's constructor, from the names in
 * SearchEngineNames, URLs from SearchPrefs and icons from drawable resources, and finds engines by
 * name. getInstance is synchronized, so concurrent first calls make one instance, and it keeps the
 * application context rather than the caller's.
 */
package com.duapps.ad.search;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.duapps.ad.base.AdLogger;
import com.duapps.ad.base.SearchPrefs;

import java.util.ArrayList;

public class SearchEngineManager {

    private static final String logTag = SearchEngineManager.class.getSimpleName();
    
    private Context context;
    
    private ArrayList<SearchEngine> engines = new ArrayList<SearchEngine>();
    
    private SearchEngineManager(Context context) {
        this.context = context;
        loadEngines();
    }
    
    private static SearchEngineManager instance;
    
    public synchronized static SearchEngineManager getInstance(Context context) {
        if (instance == null) {
            instance = new SearchEngineManager(context.getApplicationContext());
        }
        return instance;
    }
    
    /**
     * Linear, case-sensitive match; an unmatched or null name returns the first engine, and an
     * empty list makes that fallback throw IndexOutOfBoundsException.
     */
    public SearchEngine getEngineByName(String engineName) {
        SearchEngine engine = null;
        for (int i = 0; i < engines.size(); i++) {
            engine = engines.get(i);
            if (engine.name.equals(engineName)) {
                return engine;
            }
        }
        return engines.get(0);
    }
    
    private void loadEngines() {
        for (String engineName : SearchEngineNames.names) {
            if (!SearchPrefs.hasEngineUrl(context, engineName)) {
                String url = SearchPrefs.getEngineUrl(context, engineName);
                AdLogger.info(logTag, "default url : " + url);
                // Icon names come from the engine name: "Foo" gives "search_engines_foo_big" and
                // "search_engines_foo_small".
                String bigIconName = "search_engines_" + engineName.toLowerCase();
                int bigIconId = context.getResources().getIdentifier(bigIconName + "_big",
                        "drawable", context.getPackageName());
                int smallIconId = context.getResources().getIdentifier(bigIconName + "_small",
                        "drawable", context.getPackageName());
                SearchEngine engine = new SearchEngine(engineName, url, BitmapFactory.decodeResource(
                        context.getResources(), bigIconId), BitmapFactory.decodeResource(
                        context.getResources(), smallIconId));
                engines.add(engine);
            }
        }
    }
    
    /**
     * Returns the internal list itself, so every caller shares the same entries.
     */
    public ArrayList<SearchEngine> getEngines() {
        return engines;
    }
}
