/*
 * Plain holder for one search engine: display name, URL prefix that query text is appended to, and
 * large and small icon bitmaps.
 */
package com.duapps.ad.search;

import android.graphics.Bitmap;

public class SearchEngine {
    
    public String name;
    
    public String url;
    
    public Bitmap bigIcon;
    
    public Bitmap smallIcon;
    
    public SearchEngine(String engineName, String engineUrl, Bitmap bigIcon, Bitmap smallIcon) {
        this.name = engineName;
        this.url = engineUrl;
        this.bigIcon = bigIcon;
        this.smallIcon = smallIcon;
    }
}
