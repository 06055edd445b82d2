/*
 * Callback passed to j.a that, whatever int it receives, triggers AdInitializer.loadNativeAds with
 * the stored context.
 */
package com.pelvorix.locker;

import android.content.Context;

import com.android.apps.pros.k;

final class InitCallback implements k {
	final Context context;

	InitCallback(final Context context) {
		this.context = context;
	}

	@Override
	public void a(final int i) {
		AdInitializer.loadNativeAds(context);
	}
}
