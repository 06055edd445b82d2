/*
 * Decides whether the device is in China from either the default locale's country or the SIM
 * card's country ISO code. The SIM country is cached in a static field once a non-null value is
 * read, and a telephony error counts as not in China.
 */
package com.pelvorix.locker.support;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class RegionUtils {
    
	private static String simCountry = null;
	
	public static boolean isChinaLocale(){
		return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
	}
	
	public static boolean isInChina(Context context){
		return isChinaLocale() || isSimInChina(context);
	}
	
	public static boolean isSimInChina(Context context){
		try {
			// Comparison ignores case, so CN and cn both match.
			String simCountry = getSimCountry(context);
			if(simCountry != null && "cn".equalsIgnoreCase(simCountry)){
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	private static String getSimCountry(Context context){
		
		if(simCountry != null){
			return simCountry;
		}
		
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm != null){
				simCountry = tm.getSimCountryIso();
			}
		} catch (Exception e) {
		}
		
		return simCountry;
	}
	
}
