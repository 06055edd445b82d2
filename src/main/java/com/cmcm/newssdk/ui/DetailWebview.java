/*
 * A WebView for an article detail page that also carries that page's state: the news item and
 * scenario, a weakly held activity, and flags for page readiness, lock screen and title reset. It
 * also holds a UI handler and a read-more status that moves from default to percent reporting to
 * done. Callers set this state through the setters. The article, URL and body accessors read the
 * news item, so setONews must be called before them.
 */
package com.cmcm.newssdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cmcm.newssdk.NewsUISdk;
import com.cmcm.newssdk.onews.model.ONews;
import com.cmcm.newssdk.onews.model.ONewsScenario;
import com.cmcm.newssdk.util.template.MyWebViewClient;

import java.lang.ref.WeakReference;

public class DetailWebview extends WebView{

	public static int MODE_DEFAULT = 0;
	public static int MODE_PERCENT = 1;
	public static int MODE_DONE = 2;

	private Context context;
	private String logTag = "DetailWebview";
	/**
	 * Held weakly so the view does not keep a finished activity alive; getActivity returns null if
	 * it was never set or has been collected.
	 */
	private WeakReference<Activity> activityRef;
	private boolean hasReported = false;

	private ONewsScenario scenario;
	private ONews onews;

	public Long timeStamp;
	private boolean lockScreen = false;
	private boolean pageReady;
	private boolean needResetTitle = true;
	private Handler uiHandler;



	public DetailWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setHorizontalScrollBarEnabled(false);
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// The constructor always passes true, so the first user-agent token is the one used.
		setWebSettings(true);
		setWebViewClient(new MyWebViewClient(this));
	}

	private void setWebSettings(boolean liebao) {
		WebSettings userSetting = getSettings();
		if (userSetting != null) {
			// Appends a token to the WebView's existing user agent rather than replacing it.
			userSetting.setUserAgentString(userSetting.getUserAgentString() + " " + (liebao ? "Liebao" : "UCBrowser"));
		}
		if(NewsUISdk.INSTANCE.isEnableDefineMode()){
			setBackgroundColor(Color.BLACK);
		}
	}

	public boolean isNeedReSetTitle() {
		return needResetTitle;
	}

	public boolean isPageReady() {
		return pageReady;
	}

	public boolean hasArticleBody() {
		// A null body and an empty body both count as having no article.
		return (onews.body() != null && !"".equals(onews.body()));
	}

	public void markReadmoreDone() {
		this.mReadmoreStatus = MODE_DONE;
	}

	public boolean isLockScreen() {
		return lockScreen;
	}

	public Activity getActivity() {
		Activity activity = null;
		if (activityRef != null) {
			activity = activityRef.get();
		}
		return activity;
	}


	public String getArticle() {
		return onews.body();
	}

	public ONews getONews() {
		return this.onews;
	}

	public String getOrignalNewsUrl() {
		return onews.originalurl();
	}

	/**
	 * Defaults to 100; setReadmorePercent replaces it and also moves the status to percent
	 * reporting.
	 */
	private int readmorePercent = 100;

	public int getReadmorePercent() {
		return readmorePercent;
	}


	public ONewsScenario getScenario() {
		return scenario;
	}

	private Long dataTime = 0L;

	public Long getSetDataTime() {
		return dataTime;
	}

	public String getShareUrl() {
		return onews.url();
	}

	public Handler getUIHandler() {
		return uiHandler;
	}

	public int getmReadmoreStatus() {
		return mReadmoreStatus;
	}

	public void setActivity(Activity activity) {
		this.activityRef = new WeakReference<Activity>(activity);
	}

	public void setDataTime(Long dataTime) {
		this.dataTime = dataTime;
	}

	public void setIsLockScreen(boolean lockScreen) {
		this.lockScreen = lockScreen;
	}

	public void setNeedReSetTitle(boolean needReSetTitle) {
		this.needResetTitle = needReSetTitle;
	}

	public void setONews(ONews onews) {
		this.onews = onews;
	}

	public void setPageReady(boolean pageReady) {
		this.pageReady = pageReady;
	}

	private int mReadmoreStatus = DetailWebview.MODE_DEFAULT;//0默认,1按照%上报，2，上报结束

	private int readProgress = 0;
	private int maxProgress = 0;

	public void setReadmorePercent(int percent) {
		mReadmoreStatus = MODE_PERCENT;
		readmorePercent = percent;
	}

	public void setScenario(ONewsScenario scenario) {
		this.scenario = scenario;
	}

	public void setUIHandler(Handler uiHandler) {
		this.uiHandler = uiHandler;
	}


}
