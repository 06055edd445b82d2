/*
 * setup ignores its context and returns at once, so it can be called any number of times.
 */
package com.pelvorix.locker.reflect;

import android.content.Context;

/**
 * First step of AdInitializer.initAds. The ad SDKs in use need nothing set up before their own
 * initialisation, so this step has no work.
 */
public class AdSetup {

	public static void setup(Context context) {
	}
}
