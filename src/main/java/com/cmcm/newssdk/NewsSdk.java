/*
 * Holds the process-wide state of the news SDK in one enum constant: the application context,
 * listeners, scenario lists and a cached timeout config. initSDK must run first, because it stores
 * the context that AppInfo, the provider URIs, setBaseDependence and the preference readers are
 * given. It then calls initNewsSdkParams, which restores night mode and the saved language and
 * installs the image loader. Requests for cities, channels, recommendations, video URLs and
 * timeouts are forwarded to NewsTransport, and cache and storage work goes to ONewsCacheManager
 * and NewsCityStorage. The report methods call the registered listeners and skip any that are
 * unset.
 */
package com.cmcm.newssdk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.newssdk.ad.AdPlacementConfig;
import com.cmcm.newssdk.ad.AdSdkManager;
import com.cmcm.newssdk.comment.CommentManager;
import com.cmcm.newssdk.config.AppInfo;
import com.cmcm.newssdk.config.NewsSdkInitializer;
import com.cmcm.newssdk.event.LanguageChangedEvent;
import com.cmcm.newssdk.onews.model.CityList;
import com.cmcm.newssdk.onews.model.ONews;
import com.cmcm.newssdk.onews.model.ONewsScenario;
import com.cmcm.newssdk.onews.model.RecommendNews;
import com.cmcm.newssdk.onews.model.RssTimeOutConfig;
import com.cmcm.newssdk.onews.model.VideoUrlInfo;
import com.cmcm.newssdk.onews.sdk.BadUrlInfo;
import com.cmcm.newssdk.onews.sdk.BaseDependence;
import com.cmcm.newssdk.onews.sdk.ExtraRequestParamsBuilder;
import com.cmcm.newssdk.onews.sdk.NewsRequestClient;
import com.cmcm.newssdk.onews.storage.NewsCityStorage;
import com.cmcm.newssdk.onews.storage.ONewsCacheManager;
import com.cmcm.newssdk.onews.storage.ONewsProvider;
import com.cmcm.newssdk.onews.transport.NewsTransport;
import com.cmcm.newssdk.util.CacheCleaner;
import com.cmcm.newssdk.util.SdkPrefs;
import com.cmcm.newssdk.util.UserPrefs;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Sdk manager interface.
 */
public enum NewsSdk {

    @Deprecated INSTAMCE;
    /**
     * INSTANCE aliases the deprecated INSTAMCE constant, so both names refer to the same single
     * object and share every field below.
     */
    public static final NewsSdk INSTANCE = NewsSdk.INSTAMCE;
    public static final String DECLARED_LAN = "";
    public static final String ACTION_LOCK_LIST_STACK_CHANGED = "com.example.news.action.LOCK_LIST_STACK_CHANGED";

    private NewsRequestClient requestClient = new NewsRequestClient();

    @Deprecated
    private String uuid;

    /**
     * Returned by getSDK_SOURCE, which NewsUISdk uses as the default ':from' value when it opens
     * news.
     */
    private int sdkSource = 50;

    /**
     * Null until initSDK runs; the AppInfo, UserPrefs, provider and dependence calls in this enum
     * all receive this value.
     */
    Context appContext = null;

    private BaseDependence dependence = null;

    /**
     * Starts as every scenario from ONewsScenario.listAll(); setSupportedScenario replaces it with
     * a copy.
     */
    List<ONewsScenario> supportedScenario = ONewsScenario.listAll();

    Intent detailsBackTo = null;

    ExtraRequestParamsBuilder extraRequestParamsBuilder = new ExtraRequestParamsBuilder();

    PushMessageBehaviorListener pushMessageBehavior = null;

    public PushStatisticsCallback iPushStatistics;

    BadNewsReporter badNewsReporter = null;

    private int limitNewsNum = 0;
    private List<ONewsScenario> newsScenarios;

    /**
     * Filled only by getTimeOutConfig, so getCachedRssTimeOutCfg returns null until that request
     * has been made once.
     */
    private RssTimeOutConfig cachedRssTimeOutCfg;
    /**
     * Lets initPicasso install the image loader only once per process, because
     * Picasso.setSingletonInstance throws when an instance already exists.
     */
    private boolean initialized = false;
    private OnAdClickListener onAdClickListener = null;

    private ThirdPartyNewsLoader thirdPartyNewsLoader = null;

    /**
     * Pass extra parameters to news api.
     */
    public ExtraRequestParamsBuilder getExtraRequestParamsBuilder() {
        return extraRequestParamsBuilder;
    }

    /**
     * Get the intent the details page returns to.
     */
    public Intent getDetailsBackTo() {
        return detailsBackTo;
    }

    /**
     * Set debug mode.
     */
    public NewsSdk setDebugMode(boolean debug) {
        // Debug is log level 1 and off is 0; isDebugMode treats any level above 0 as debug, so
        // setLogLevel(3) also reads as debug.
        setLogLevel(debug ? 1 : 0);
        return this;
    }

    public boolean isDebugMode() {
        return AppInfo.getInstance(appContext).getLogLevel() > 0;
    }

    /**
     * Set log level.
     */
    public NewsSdk setLogLevel(int level) {
        AppInfo.getInstance(appContext).setLogLevel(level);
        return this;
    }

    private void initPicasso(Context context) {
        if (!initialized) {
            Picasso.setSingletonInstance(new Picasso.Builder(context).build());
            initialized = true;
        }
    }

    /**
     * Init sdk global params.
     */
    public void initNewsSdkParams() {
        Log.i(this.getClass().getSimpleName(), "initNewsSdkParams()  context!=null:" + (appContext!=null));
        // Restores night mode from the stored 'night_mode' value; only 1 enables it, and NewsUISdk
        // notifies listeners only when the state actually changes.
        NewsUISdk.INSTANCE.setEnableDefineMode(SdkPrefs.getInstance().getInt("night_mode", 0) == 1);
        // Called for its side effect: on the first run it picks and persists the NR mode, and the
        // return value is discarded.
        NewsUISdk.INSTANCE.getNRModeForDetail(appContext);
        // Language saved by changeNewsLanguage, falling back to en_US when nothing is stored;
        // LanguageUpdateTask applies it off the calling thread.
        String lan = SdkPrefs.getInstance().getString("declear_lan", "en_US");
        if (!TextUtils.isEmpty(lan)) {
            AsyncTask.execute(new LanguageUpdateTask(this, lan));
        }
        initPicasso(appContext);
        NewsSdkInitializer.init(appContext);
    }

    /**
     * Change Onews language.
     */
    @WorkerThread
    public void changeNewsLanguage(String language) {
        // The event is posted before AppInfo changes. The language is then saved under
        // 'declear_lan' so that initNewsSdkParams restores it on the next start, and all cached
        // news is cleared so nothing cached under the old language is served.
        EventBus.getDefault().post(new LanguageChangedEvent());
        AppInfo.getInstance(appContext).setLanguage(language);
        SdkPrefs.getInstance().putString("declear_lan", language);
        ONewsCacheManager.getInstance().clearAll();
    }

    /**
     * Set Onews language.
     */
    public NewsSdk setONewsLanguage(String language) {
        // Unlike changeNewsLanguage, this only updates AppInfo: nothing is persisted, no event is
        // posted and cached news stays.
        AppInfo.getInstance(appContext).setLanguage(language);
        return this;
    }

    /**
     * Clear cached news of the scenario.
     */
    public void clearNews(ONewsScenario scenario) {
        ONewsCacheManager.getInstance().clear(scenario);
    }

    /**
     * Get current request city id.
     */
    public String getServiceCityId(ONewsScenario scenario) {
        // Any exception in the chain, such as a missing header or city for the scenario, yields
        // null instead; getServiceCityName does the same.
        try {
            return NewsCityStorage.getInstance().getHeader(scenario).getCity().getId();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Get current request city name.
     */
    public String getServiceCityName(ONewsScenario scenario) {
        try {
            return NewsCityStorage.getInstance().getHeader(scenario).getCity().getName();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Get all support city list for news channel.
     */
    public CityList getCitys() {
        return NewsTransport.getInstance().requestCities();
    }

    /**
     * Request news channels names.
     */
    public String requestChannels() {
        return NewsTransport.getInstance().requestChannels();
    }

    /**
     * Get real time news related to the desired news.
     */
    public RecommendNews getRecommandNews(ONewsScenario scenario,
            String newsId, String time) {
        return NewsTransport.getInstance().requestRecommendNews(scenario, newsId, time);
    }

    /**
     * Get Video url.
     */
    public VideoUrlInfo getVideoUrl(String docId, String videoSign) {
        return NewsTransport.getInstance().requestVideoUrl(docId, videoSign);
    }

    /**
     * Get rss timeout config.
     */
    public RssTimeOutConfig getTimeOutConfig() {
        // Each call makes a fresh request and overwrites the cached copy, even when the request
        // returns null.
        cachedRssTimeOutCfg = NewsTransport.getInstance().requestTimeOutConfig();
        return cachedRssTimeOutCfg;
    }

    /**
     * Init the sdk with the given context.
     */
    public void initSDK(Context context){
        Log.i(this.getClass().getSimpleName(), "initSDK()  context!=null:" + (context!=null));
        // Must run before setBaseDependence, setLogLevel or setONewsScenarios, since each of them
        // passes this field on.
        this.appContext = context;
        ONewsProvider.initUris(appContext);
        AppInfo.getInstance(context);
        initNewsSdkParams();
    }

    /**
     * Set BaseDependence.
     */
    public NewsSdk setBaseDependence(BaseDependence dependence) {
        // The dependence is initialised with appContext, so a call made before initSDK hands it
        // null; a null argument throws here before anything is stored.
        dependence.init(appContext);
        this.dependence = dependence;
        return this;
    }

    /**
     * Set the intent {@link NewsSdk#detailsBackTo} the details page returns to.
     */
    public NewsSdk setDetailsBackTo(Intent detailsBackTo) {
        this.detailsBackTo = detailsBackTo;
        return this;
    }

    /**
     * Set push message behavior listener.
     */
    public NewsSdk setPushMessageBehavior(PushMessageBehaviorListener listener) {
        this.pushMessageBehavior = listener;
        return this;
    }

    public NewsSdk setIPushStatistics(PushStatisticsCallback pushStatisticsCallback) {
        this.iPushStatistics = pushStatisticsCallback;
        return this;
    }

    /**
     * Report bad Url.
     */
    public NewsSdk setBadNewsReport(BadNewsReporter reporter) {
        this.badNewsReporter = reporter;
        return this;
    }

    public void setLimitNewsNum(int limitNewsNum) {
        this.limitNewsNum = limitNewsNum;
    }

    /**
     * Stored as an int and widened to long on return; 0 until set.
     */
    public long getLimitNewsNum() {
        return limitNewsNum;
    }

    /**
     * Set supported Scenario, use
     * {@link #setONewsScenarios(List)} to set default scenario.
     */
    public NewsSdk setSupportedScenario(List<ONewsScenario> supportedScenario) {
        // A null list is ignored and the current one is kept; otherwise the elements are copied
        // into a new list, so later changes to the caller's list have no effect here.
        if (supportedScenario != null) {
            this.supportedScenario = new ArrayList<ONewsScenario>();
            this.supportedScenario.addAll(supportedScenario);
        }
        return this;
    }

    @Deprecated
    public List<ONewsScenario> scenarios(){
        return this.supportedScenario;
    }

    /**
     * Set default scenarios when none are saved.
     */
    public void setONewsScenarios(List<ONewsScenario> scenarios) {
        // Defaults are taken only while UserPrefs holds no saved scenarios; otherwise the call is
        // ignored and getONewsScenarios keeps returning its earlier value, or null if none was
        // ever set.
        if (TextUtils.isEmpty(UserPrefs.getInstance(appContext).getSavedScenarios())) {
            newsScenarios = scenarios;
        }
    }

    public List<ONewsScenario> getONewsScenarios() {
        if (newsScenarios != null){
            return newsScenarios;
        } else {
            return null;
        }
    }

    @Deprecated
    public NewsSdk setUUID(String uuid) {
        this.uuid = uuid;
        return this;
    }

    @Deprecated
    public String getUUID() {
        return uuid;
    }

    public boolean supportComment(String scene, String from) {
        // The third argument to isSupported is always true here.
        return CommentManager.getInstance().isSupported(scene, from, true);
    }

    @Deprecated
    public NewsSdk setOnAdClickListener(OnAdClickListener listener) {
        onAdClickListener = listener;
        return this;
    }

    @Deprecated
    public OnAdClickListener getOnAdClickListener() {
        return onAdClickListener;
    }

    public boolean isScreenSaverDetailInstaViewAdOpen() {
        // Fixed at false whatever is configured.
        return false;
    }

    public NewsSdk setTracerLogEnabled(boolean isOpen) {
        // Accepts the flag but changes nothing, and returns this for chaining.
        return this;
    }

    public BaseDependence getDependence() {
        return this.dependence;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void reportPushMessageBehavior(int type, String mid, String extra) {
        // Does nothing when no listener is set; otherwise the app context is passed along with the
        // arguments.
        if (pushMessageBehavior != null) {
            pushMessageBehavior.onPushMessageBehavior(appContext, type, mid, extra);
        }
    }

    public void reportBadUrl(BadUrlInfo badUrlInfo) {
        // Without a reporter the info is dropped silently.
        if (badNewsReporter != null) {
            badNewsReporter.report(badUrlInfo);
        }
    }

    public int getSDK_SOURCE() {
        return sdkSource;
    }

    public RssTimeOutConfig getCachedRssTimeOutCfg() {
        return cachedRssTimeOutCfg;
    }

    public List<ONewsScenario> getSupportedScenario() {
        return supportedScenario;
    }

    public boolean deleteSingleONews(ONewsScenario oNewsScenario, ONews onews){
        // Removes one item through NewsCityStorage and returns its result.
        return NewsCityStorage.getInstance().deleteNews(oNewsScenario, onews);
    }

    public void cleanAllCache(){
        // An empty array is passed as the second argument to CacheCleaner.
        CacheCleaner.clean(appContext, new String[0]);
    }

    public ThirdPartyNewsLoader getThirdPartyNewsLoader() {
        return thirdPartyNewsLoader;
    }

    public void setThirdPartyNewsLoader(ThirdPartyNewsLoader thirdPartyNewsLoader) {
        this.thirdPartyNewsLoader = thirdPartyNewsLoader;
    }

    public void initAdSdk(Context context, String adTokenId, String babelTokenId, @NonNull List<AdPlacementConfig> placements, Object options) {
        // Forwards every argument to AdSdkManager; this context is independent of the one given to
        // initSDK.
        AdSdkManager.INSTANCE.init(context, adTokenId, babelTokenId, placements, options);
    }
}
