/*
 * Activity base with an optional loading overlay; reload shows it only when a subclass has set
 * needLoading and assigned loadingView.
 */
package com.cmcm.newssdk.ui;

import android.view.View;

public abstract class BaseViewActivity extends NewsBaseActivity {
	protected LoadingView loadingView;
	protected boolean needLoading = false;

	private View.OnClickListener clickListener = new RetryClickListener(this);

	public void showLoadingView() {
		if (needLoading) {
			loadingView.setVisibility(View.VISIBLE);
			loadingView.showLoading();
		}
	}

	protected void reload() {
		showLoadingView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
