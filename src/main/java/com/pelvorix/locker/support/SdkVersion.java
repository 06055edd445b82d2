package com.pelvorix.locker.support;

import android.os.Build;

/** Utilities for accessing the SDK version. */
public class SdkVersion {
	
	/**
	 * Build.VERSION.SDK is a string. An unparsable value falls back to 3.
	 */
	public static int getSdkVersion() {
	    try{
    	    return Integer.parseInt(Build.VERSION.SDK);
	    } catch (NumberFormatException e){
	        return 3;
	    }
	}
}
