/*
 * Inflates the loading layout into this view animator and switches which of its children is shown.
 * showLoading restarts the loading indicator and shows child 2, while a failure code picks one of
 * the first two children.
 */
package com.cmcm.newssdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.newssdk.ViewIds;
import com.cmcm.newssdk.LayoutIds;
import com.cmcm.newssdk.ui.widget.CmViewAnimator;
import com.cmcm.newssdk.ui.widget.NrLoadingView;

public class LoadingView extends CmViewAnimator
{
	private NewsOneNoNetView noNetView;
	private NewsIdErrorView errorView;
	private NrLoadingView loadingIndicator;

	public LoadingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context)
	{
		inflate(context, LayoutIds.loading_view, this);

		noNetView = (NewsOneNoNetView) findViewById(ViewIds.no_net_view_stub);
		errorView = (NewsIdErrorView) findViewById(ViewIds.error_view);
		loadingIndicator = (NrLoadingView) findViewById(ViewIds.loading_view);
	}

	public void showLoading()
	{
		loadingIndicator.restart();
		setDisplayedChild(2);
	}

	public void setFailure(int result)
	{
		// Codes 1 and 2 select children 0 and 1; any other code leaves the current child on
		// screen.
		switch (result)
		{
			case 1:
				setDisplayedChild(0);
				break;
			case 2:
				setDisplayedChild(1);
				break;

		}
	}

	public void setLoadDataListener(View.OnClickListener onClickListener)
	{
		// Needs the no-network view found in initViews; the listener is attached to its refresh
		// button.
		noNetView.getFreshButton().setOnClickListener(onClickListener);
	}
}
