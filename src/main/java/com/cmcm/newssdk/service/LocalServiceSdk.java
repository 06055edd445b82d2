/*
 * Runs news-SDK background work off the main thread as an IntentService. Static starters build
 * explicit intents whose extras use the private key constants, and the system queues them.
 * onHandleIntent then sends each intent by action to a handler on the service's single worker
 * thread, so intents are processed one at a time in arrival order. Three actions are handled:
 * marking an article read in storage, reporting detail-page reading percentage, and switching
 * night mode. The starters and handlers must agree on the key constants, since those keys are the
 * only link between the two sides.
 */
package com.cmcm.newssdk.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cmcm.newssdk.NewsSdk;
import com.cmcm.newssdk.event.ModeChangeNotifier;
import com.cmcm.newssdk.report.DetailReporter;
import com.cmcm.newssdk.theme.ThemeUtils;
import com.cmcm.newssdk.onews.log.NewsLog;
import com.cmcm.newssdk.onews.model.ONews;
import com.cmcm.newssdk.onews.model.ONewsScenario;
import com.cmcm.newssdk.onews.storage.NewsStorage;

public class LocalServiceSdk extends IntentService {

	/**
	 * Public so callers can match or build these intents; on receipt the read action is compared
	 * case-insensitively and the percent action case-sensitively.
	 */
	public static final String ACTION_UPDATE_ONEWS_READ = "com.cmcm.newssdk.ACTION_UPDATE_ONEWS_READ";
	public static final String KEY_ONEWS_STATUS_CONTENTID = ":contentid";
	public static final String ACTION_REPORT_DETAIL_PERCENT = "com.cmcm.newssdk.ACTION_REPORT_DETAIL_PERCENT";

	private static final String ACTION_MODE_CHANGED_EVENT = "action_mode_changed_event";
	private static final String ACTION_MODE_CHANGED_EVENT_KEY = "action_mode_changed_event_key";

	private static final String KEY_DETAIL_FROM = ":detail_from";

	private static final String KEY_DETAIL_PERCENT = ":detail_percent";

	private static final String KEY_DETAIL_SHARE = ":detail_share";

	private static final String KEY_DETAIL_TIME = ":detail_time";

	private static final String KEY_SCENARIO = ":scenario";

	private static final String KEY_CATETORY = ":catetory";

	private static final String KEY_NEWS = ":news";

	private static final String KEY_REL_NEWS_CONTENTID = ":related_contentid";

	private static final String KEY_MAIN_NEWS_UPACK = ":upack";
	
	private static final String KEY_REL_NEWS_UPACK = ":related_upack";

	public LocalServiceSdk() {
		// IntentService uses this name for its worker thread.
		super("ONewsSdkSvc");
	}

	public static void startUpdateOnewsRead(Context context, String contentid,
											ONewsScenario scenario) {
		// A null context makes the call a silent no-op and nothing is queued.
		if (context != null) {
			Intent intent = new Intent();
			intent.setClass(context, LocalServiceSdk.class);
			intent.setAction(ACTION_UPDATE_ONEWS_READ);
			intent.putExtra(KEY_ONEWS_STATUS_CONTENTID, contentid);
			// The scenario goes under KEY_SCENARIO, which handleNewsStatus reads back; without it
			// the read mark is skipped.
			attachScenario(intent, scenario);
			if (NewsLog.isDebug) {
				NewsLog.log("start_ACTION_UPDATE_ONEWS_READ");
			}
			context.startService(intent);

		}
	}

	/**
	 * The handler drops the report unless from and percent are present and both news and scenario
	 * are non-null.
	 */
	public static void startReportDetailPercent(Context context, ONews news, ONewsScenario scenario, int from, int percent, String upack, int share, int detailTime,
			String relContentid, String relUpack) {
		if (context != null) {
			Intent intent = new Intent();
			intent.setClass(context, LocalServiceSdk.class);
			intent.setAction(ACTION_REPORT_DETAIL_PERCENT);
			intent.putExtra(KEY_SCENARIO, scenario);
			intent.putExtra(KEY_DETAIL_FROM, from);
			intent.putExtra(KEY_DETAIL_PERCENT, percent);
			intent.putExtra(KEY_NEWS, news);
			intent.putExtra(KEY_MAIN_NEWS_UPACK, upack);
			intent.putExtra(KEY_DETAIL_SHARE, share);
			intent.putExtra(KEY_DETAIL_TIME, detailTime);
			intent.putExtra(KEY_REL_NEWS_CONTENTID, relContentid);
			intent.putExtra(KEY_REL_NEWS_UPACK, relUpack);
			if (NewsLog.isDebug) {
				NewsLog.log("start_ACTION_REPORT_DETAIL_PERCENT");
			}
			context.startService(intent);
		}
	}

	private void handleNewsStatus(Intent intent) {
		NewsLog.log("onHandle_ACTION_NEWS_STATUS");
		if (intent != null) {
			NewsLog.log("onHandle_ACTION_NEWS_STATUS here");
			String contentId = intent.getStringExtra(KEY_ONEWS_STATUS_CONTENTID);
			Parcelable scenario = intent.getParcelableExtra(KEY_SCENARIO);
			// A missing scenario, or one of another type, skips the storage update; contentId may
			// be null and is passed through as is.
			if(scenario instanceof ONewsScenario){
				NewsStorage.getInstance().markNewsRead((ONewsScenario)scenario,contentId);
			}
		}
	}

	public static void attachScenario(Intent intent, ONewsScenario scenario) {
		intent.putExtra(KEY_SCENARIO, scenario);
	}

	/**
	 * Uses the application context held by NewsSdk, so it needs no Context argument, but the SDK
	 * must already hold one.
	 */
	public static void notifyModeChanged(boolean isNight) {
		Intent it = new Intent();
		it.setAction(ACTION_MODE_CHANGED_EVENT);
		it.putExtra(ACTION_MODE_CHANGED_EVENT_KEY, isNight);
		it.setClass(NewsSdk.INSTAMCE.getAppContext(), LocalServiceSdk.class);
		NewsSdk.INSTAMCE.getAppContext().startService(it);
	}

	private void handleReportDetailPercent(Intent intent) {
		try {
			if (NewsLog.isDebug) {
				NewsLog.log("onHandle_ACTION_REPORT_DETAIL_PERCENT");
			}
			// A missing from or percent defaults to -1, which the check below treats as absent;
			// time defaults to -1 and share to 0.
			int time = intent.getIntExtra(KEY_DETAIL_TIME, -1);
			int share = intent.getIntExtra(KEY_DETAIL_SHARE, 0);
			byte catetory = intent.getByteExtra(KEY_CATETORY, (byte) 0);
			int from = intent.getIntExtra(KEY_DETAIL_FROM, -1);
			int percent = intent.getIntExtra(KEY_DETAIL_PERCENT, -1);
			String upack = intent.getStringExtra(KEY_MAIN_NEWS_UPACK);
			ONews news = (ONews) intent.getSerializableExtra(KEY_NEWS);

			String relNewsContentid = intent.getStringExtra(KEY_REL_NEWS_CONTENTID);
			String relNewsUpack = intent.getStringExtra(KEY_REL_NEWS_UPACK);

			ONewsScenario scenario = (ONewsScenario) intent.getParcelableExtra(KEY_SCENARIO);
			// Branch choice: from 4 always reports by upack. Otherwise, when both the related id
			// and the related upack are non-empty, the related report wins even if from is 56. A
			// from of 56 with either value missing reports with the related id, and anything else
			// is a plain percent report.
			if (from != -1 && percent != -1 && news != null && scenario != null){
				if(from == 4) {
					DetailReporter.reportPercentByUpack(news, percent, upack);
				}else{
					if(!TextUtils.isEmpty(relNewsContentid)&&!TextUtils.isEmpty(relNewsUpack))
						DetailReporter.reportRelatedPercent(scenario,news, percent, relNewsContentid, relNewsUpack);
					else
						if (from == 56) {
							DetailReporter.reportPercentWithRelatedId(scenario,news, percent, relNewsContentid);
						} else {
							DetailReporter.reportPercent(scenario,news, percent);
						}
				}
				reportDetailPercent(time, catetory, from, share, news.contentid(), percent);
			}

		} catch (Exception e) {
			// Any failure, such as an extra failing its cast, is printed and swallowed so one bad
			// intent does not stop the service.
			e.printStackTrace();
		}
	}

	private void reportDetailPercent(int time, byte catetory, int from, int share, String contentId, int percent) {

	}

	private void handleModeChanged(Intent intent) {
		if (intent != null) {
			boolean isNight = intent.getBooleanExtra(ACTION_MODE_CHANGED_EVENT_KEY, false);
			// The theme flag is set before listeners are told of the change.
			ThemeUtils.setNightMode(isNight);
			ModeChangeNotifier.onModeChanged(isNight);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Actions other than the three below are ignored.
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_REPORT_DETAIL_PERCENT.equals(action)) {
				handleReportDetailPercent(intent);
			} else if (ACTION_MODE_CHANGED_EVENT.equalsIgnoreCase(action)) {
				handleModeChanged(intent);
			} else if (ACTION_UPDATE_ONEWS_READ.equalsIgnoreCase(action)) {
				handleNewsStatus(intent);
			}
		}
	}

}
