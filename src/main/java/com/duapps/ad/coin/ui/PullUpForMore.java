/*
 * Renders the status footer under a list as a text line plus a progress spinner, chosen by a small
 * numeric option. The child views and Resources are looked up in onFinishInflate, so
 * setFooterViewOptions must only run after inflation. Each call stores the option, shows the text,
 * and then switches to one of four display states.
 */
package com.duapps.ad.coin.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldato.sdk.res.Ids;
import com.daldato.sdk.res.Strings;

/**
 * 列表页底部view
 */
public class PullUpForMore extends RelativeLayout {
    private TextView tipsText;
    private ProgressBar progressBar;
    private Resources resources;
    /**
     * Starts at 0, but nothing is drawn for it until setFooterViewOptions is called.
     */
    private int footerViewOptions = 0;

    public PullUpForMore(Context context) {
        this(context, null);
    }

    public PullUpForMore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void showPullRefresh() {
        tipsText.setText(resources.getString(Strings.duapps_ad_pull_refresh));
        progressBar.setVisibility(View.GONE);
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        tipsText.setText(resources.getString(Strings.duapps_ad_loading));
    }

    private void showFooterEnd() {
        progressBar.setVisibility(View.GONE);
        tipsText.setText(resources.getString(Strings.duapps_ad_footer_end));
    }

    private void showNoNetwork() {
        progressBar.setVisibility(View.GONE);
        tipsText.setText(resources.getString(Strings.duapps_ad_nonetwork_message));
    }

    public int getFooterViewOptions() {
        return footerViewOptions;
    }

    @Override
    protected void onFinishInflate() {
        // The inflated layout must contain views with these ids, or the fields stay null.
        tipsText = (TextView) findViewById(Ids.loader_tips);
        progressBar = (ProgressBar) findViewById(Ids.loader_progress);
        resources = getContext().getResources();
    }

    /**
     * For example, 2 shows the loading text with the spinner visible. Values outside 0 to 4 are
     * stored and make the text visible, but they keep the previous text and spinner state.
     */
    public void setFooterViewOptions(int footerViewOptions) {
        this.footerViewOptions = footerViewOptions;
        tipsText.setVisibility(View.VISIBLE);
        // 0: pull to refresh, 1 and 2: loading, 3: end of list, 4: no network
        switch (this.footerViewOptions) {
            case 0:
                showPullRefresh();
                break;
            case 1:
            case 2:
                showLoading();
                break;
            case 3:
                showFooterEnd();
                break;
            case 4:
                showNoNetwork();
                break;
            default:
                break;
        }
    }
}
