/*
 * Holds UI-side settings and callbacks for showing news, and sends each news item to the screen
 * that matches its action code. openOnews reads the action string as hexadecimal and first lets a
 * custom OpenNewsListener handle the item. Otherwise it starts the one-page, web view, album or
 * external view activity and then marks the item read. Options live either in instance fields,
 * which last for the process, or in SdkPrefs and UserPrefs entries, which persist. Activities
 * passed to register are kept in a small list guarded by one lock, so that finishDetails can close
 * them all at once.
 */
package com.cmcm.newssdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.cmcm.newssdk.detail.DetailsPageStyle;
import com.cmcm.newssdk.detail.WebViewClientProxy;
import com.cmcm.newssdk.listener.NewsItemListener;
import com.cmcm.newssdk.onews.model.NewsActionType;
import com.cmcm.newssdk.onews.model.ONews;
import com.cmcm.newssdk.onews.model.ONewsScenario;
import com.cmcm.newssdk.onews.sdk.SdkLogger;
import com.cmcm.newssdk.service.LocalServiceSdk;
import com.cmcm.newssdk.ui.NewsOnePageDetailActivity;
import com.cmcm.newssdk.ui.NewsSdkAltasActivity;
import com.cmcm.newssdk.ui.NewsWebViewDetailActivity;
import com.cmcm.newssdk.util.AppUtil;
import com.cmcm.newssdk.util.IntentUtil;
import com.cmcm.newssdk.util.SdkPrefs;
import com.cmcm.newssdk.util.UserPrefs;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * All news sdk ui and operation, include details page, article list etc.
 */
public enum NewsUISdk {

    @Deprecated INSTAMCE;

    public static final NewsUISdk INSTANCE = NewsUISdk.INSTAMCE;

    public ONewsScenarioHeader mIONewsScenarioHeader;

    /**
     * Set only by the boolean overload of openOnewsWithSource, and kept until that overload runs
     * again.
     */
    private boolean detailUsingView = false;
    private boolean defaultEnabled = true;

    OpenNewsListener customOpenNews = null;

    OnBackClickListener backClickListener = null;

    OpenBrowserListener openBrowserListener = null;

    /**
     * Bit mask added to the intents for actions 16 and 1; addCustomIntentFlag only ORs bits in, so
     * an added flag stays for the life of the process.
     */
    int customIntentFlag = 0;

    /**
     * Built once with this enum and restored whenever unregisterONewsDetailAcitivityFinish is
     * called.
     */
    OnewsDetailActivityListener defaultDetailListener = new DefaultDetailListener(this);

    OnewsDetailActivityListener detailListener = defaultDetailListener;

    private DetailsPageStyle onewsDetailsPageStyle = null;
    /**
     * Bit flags for the detail action bar; the stored type defaults to both together, 0x0003.
     */
    public static final int DETAIL_ACTION_BAR_SHOW_SHARE = 0x0001;
    public static final int DETAIL_ACTION_BAR_SHOW_MORE = 0x0002;
    /**
     * Guarded by lock; register lets it hold at most three activities.
     */
    private List<Activity> activities = new ArrayList<Activity>();
    private Object lock = new Object();
    /**
     * Defaults to 30 * 1000.
     */
    private long newsOpenTimeout = 30 * 1000;

    private boolean enableDefineMode = false;

    private NewsItemListener newsItemListener;

    private DetailActionListener detailActionListener;

    private boolean detailPageShowShareIcons = true;

    private WebViewClientProxy webViewClientProxy;

    private void saveNrPushMode(int mode) {
        SdkPrefs.getInstance().putInt("app_nr_push_mode", mode);
    }

    /**
     * In case developer want to custom add some flags.
     * @param flag flag to add
     */
    public void addCustomIntentFlag(int flag) {
        // Example: adding 0x10000000 and then 0x00008000 leaves both bits set, giving 0x10008000.
        customIntentFlag |= flag;
    }

    /**
     * Set custom open news listener.
     */
    public NewsUISdk addCustomOpenNews(OpenNewsListener listener) {
        customOpenNews = listener;
        return this;
    }

    /**
     * Finish news detail.
     */
    public void finishDetails() {
        // Finishes each registered activity and ignores an exception from any one of them so the
        // rest still finish, then empties the list; holding lock keeps register and unRegister
        // from changing the list during the loop.
        synchronized (lock) {
            if (activities != null && !activities.isEmpty()) {
                for (Activity act : activities) {
                    try {
                        act.finish();
                    } catch (Exception e) {
                    }
                }
                activities.clear();
            }
        }
    }

    /**
     * Intent flag set to open news.
     */
    public int getCustomIntentFlag() {
        return customIntentFlag;
    }

    public int getDetailActionBarShowType() {
        return SdkPrefs.getInstance().getInt("detail_action_bar_type",
                DETAIL_ACTION_BAR_SHOW_SHARE | DETAIL_ACTION_BAR_SHOW_MORE);
    }

    /**
     * Ui listener when action happens in news detail.
     */
    public DetailActionListener getDetailActionListener() {
        return detailActionListener;
    }

    public int getDetailViewShowType() {
        return SdkPrefs.getInstance().getInt("detail_view_show_type", 2003);
    }

    public ONewsScenarioHeader getIONewsScenarioHeader() {
        return mIONewsScenarioHeader;
    }

    /**
     * Whether load image in news list.
     */
    public boolean getListItemShowImage() {
        return UserPrefs.getInstance(NewsSdk.INSTANCE.getAppContext()).isShowListImage();
    }

    /**
     * Get the NR mode for details, assigning one from the last id character when none is saved.
     */
    public int getNRModeForDetail(final Context context) {
        // A stored 0 means no mode was chosen yet, so the mode is derived from the last character
        // of the id returned by AppUtil.getGaid.
        int nrMode = SdkPrefs.getInstance().getInt("app_nr_push_mode", 0);
        if (nrMode == 0) {
            String gaid = AppUtil.getGaid(context);
            if (null != gaid && !TextUtils.isEmpty(gaid)) {
                String lastC = String.valueOf(gaid.toUpperCase().charAt(gaid.length() - 1));
                char tmpC = lastC.charAt(0);
                // After upper-casing, a letter maps to its code point minus 64 ('F' is 70 - 64 =
                // 6) and a digit to its value ('7' is 55 - 48 = 7); only the parity is used below.
                if ('9' < tmpC) {
                    nrMode = tmpC - 64;
                } else {
                    nrMode = tmpC - 48;
                }
            } else {
                // Without an id, the parity of a random number decides the mode instead.
                nrMode = Math.abs(new Random().nextInt());
            }
            // Even values give mode 1 and odd values give 2, so a last character of 'F' gives mode
            // 1 and '7' gives mode 2; saving the result means later calls skip this branch.
            if (nrMode % 2 == 0) {
                nrMode = 1;
            } else {
                nrMode = 2;
            }
            saveNrPushMode(nrMode);
        }
        // Every call, the first included, returns the stored mode 1 or 2.
        return nrMode;
    }

    public NewsItemListener getNewsItemListener() {
        return this.newsItemListener;
    }

    public long getNewsOpenTimeout() {
        return newsOpenTimeout;
    }

    public DetailsPageStyle getONewsDetailsPageStyle() {
        return onewsDetailsPageStyle;
    }

    /**
     * Get back click listener when action happens in news detail.
     */
    public OnBackClickListener getOnBackClickListener() {
        return backClickListener;
    }

    /**
     * Activity listener when detail finish.
     */
    public OnewsDetailActivityListener getOnewsDetailAcitivityListener() {
        return detailListener;
    }

    public Intent getOpenNewsIntent(Context context, ONewsScenario scenario, ONews news,
            String tableName, Bundle bundle) {
        Intent i = null;

        // Returns null when context or news is null, or when the action matches none of the three
        // handled formats.
        if (context != null && news != null) {
            // Actions formatted as 2 or 8 open the one-page detail and 1 opens the web view
            // detail; the item's action string is compared with NewsActionType.format output
            // rather than parsed as openOnews does.
            if (NewsActionType.format(2).equals(news.action())
                    || NewsActionType.format(8).equals(news.action())) {
                i = new Intent(context, NewsOnePageDetailActivity.class);
            } else if (NewsActionType.format(1).equals(news.action())) {
                i = new Intent(context, NewsWebViewDetailActivity.class);
            } else {
                return i;
            }
            // The extras carry the item, its scenario, the source value from NewsSdk, and the
            // table name with its bundle.
            i.putExtra(":news", news);
            i.putExtra(":scenario", scenario);
            i.putExtra(":from", NewsSdk.INSTAMCE.getSDK_SOURCE());
            i.putExtra(":tab_infoc_table", tableName);
            i.putExtra(":tab_infoc_data", bundle);
            // A context that is not an Activity gets FLAG_ACTIVITY_CLEAR_TOP;
            // FLAG_ACTIVITY_NEW_TASK is not added here.
            if (!(context instanceof Activity)) {
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        } else {
            SdkLogger.error("获取新闻列表页intent, 有空指针异常");
        }
        return i;
    }

    public int getTabIndicatorWidth() {
        return SdkPrefs.getInstance().getInt("tab_indicator_width", 0);
    }

    public WebViewClientProxy getWebViewClientProxy(){
        return webViewClientProxy;
    }

    /**
     * The action bar and the status bar both default to hidden when nothing is stored.
     */
    public boolean isActionBarHidden() {
        return SdkPrefs.getInstance().getBoolean("action_bar_hidden", true);
    }

    public boolean isDetailPageShowShareIcons() {
        return detailPageShowShareIcons;
    }

    public boolean isDetailUsingView() {
        return detailUsingView;
    }

    public boolean isEnableDefineMode() {
        return enableDefineMode;
    }

    /**
     * Whether native ads are loaded in the news list.
     */
    public boolean isListNativeAdEnabled() {
        return SdkPrefs.getInstance().getBoolean("app_list_ad_load", false);
    }

    /**
     * Whether NR is shown in the list title.
     */
    public boolean isShowNRInListTitle() {
        return SdkPrefs.getInstance().getBoolean("app_list_show_nr", true);
    }

    public boolean isStatusBarHidden() {
        return SdkPrefs.getInstance().getBoolean("status_bar_hidden", true);
    }

    public boolean openBrowser(String url) {
        // Returns false when no listener is set, telling the caller that the URL was not handled.
        return openBrowserListener != null ? openBrowserListener.onOpenBrowser(url) : false;
    }

    public boolean openOnews(Context context, ONewsScenario scenario, ONews news) {
        try {
            // The action is hexadecimal with or without a 0x prefix, so '0x10' and '10' both give
            // 16 and '200' gives 512; a null or non-hex action is caught and the method returns
            // false.
            int action  = news.action().startsWith("0x") ?
                    Integer.parseInt(news.action().substring(2), 16) : Integer.parseInt(news.action(), 16);
            return openOnews(context, scenario, news, action,
                    NewsSdk.INSTAMCE.getSDK_SOURCE(), null);
        } catch (Exception e) {
        }
        return false;
    }

    public boolean openOnews(Context context, ONewsScenario scenario, ONews news, int action) {
        return openOnews(context, scenario, news, action,
                NewsSdk.INSTAMCE.getSDK_SOURCE(), null);
    }

    /**
     * Open news with the given action and source.
     */
    public boolean openOnews(Context context, ONewsScenario scenario, ONews news, int action,
            int from, Bundle bundle) {
        // A custom listener that returns true takes over completely: the switch is skipped and the
        // item is not marked read. A listener that returns false falls through to the built-in
        // handling.
        if (customOpenNews != null) {
            boolean ret = customOpenNews.onOpenNews(context, scenario, news, action, from);
            if (ret) {
                return ret;
            }
        }

        switch (action) {
            // Action 16 opens the original URL with ACTION_VIEW, adding the custom flags and
            // NEW_TASK, and starts it through the detail listener, which
            // registerONewsDetailAcitivityFinish can replace.
            case 16: {
                if (TextUtils.isEmpty(news.originalurl())) {
                    return false;
                }
                Uri uri = Uri.parse(news.originalurl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                IntentUtil.prepare(context, intent);
                intent.addFlags(customIntentFlag);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                INSTAMCE.getOnewsDetailAcitivityListener().startActivity(intent);
                break;
            }
            case 2:
            case 8:
            // 262144, which is hex 40000, goes to the same one-page detail as 2 and 8.
            case 262144:
                NewsOnePageDetailActivity.start(context, news, scenario, from, bundle);
                break;
            case 1:
                // Like action 16, action 1 needs an original URL; without one nothing opens and
                // false is returned.
                if (TextUtils.isEmpty(news.originalurl())) {
                    return false;
                }
                NewsWebViewDetailActivity.startWithNews(context, news, scenario, customIntentFlag,
                        from);
                break;
            case 512:
                NewsSdkAltasActivity.start(context, news, scenario, from);
                break;
            // Unknown actions return false without marking the item read.
            default:
                return false;
        }
        // Only an unread item is changed: it is flagged read in memory and LocalServiceSdk is
        // asked to record it by content id.
        if (!news.isRead()) {
            news.isread(1);
            LocalServiceSdk.startUpdateOnewsRead(context, news.contentid(), scenario);
        }

        return true;
    }

    @Deprecated
    public boolean openOnewsWithSource(Context context, ONewsScenario scenario, ONews news, int from, Bundle bundle) {
        try {
            // Uses the same hexadecimal parsing as the three-argument openOnews, but passes the
            // caller's source and bundle.
            int action = news.action().startsWith("0x") ?
                    Integer.parseInt(news.action().substring(2), 16) : Integer.parseInt(news.action(), 16);

            return openOnews(context, scenario, news, action, from, bundle);
        } catch (Exception e) {
        }
        return false;
    }

    public boolean openOnewsWithSource(Context context, ONewsScenario scenario, ONews news, int from,
            boolean detailViewSdkSource) {
        // Set before parsing, so it changes even when the action fails to parse and nothing opens.
        this.detailUsingView = detailViewSdkSource;
        try {
            int action = news.action().startsWith("0x") ?
                    Integer.parseInt(news.action().substring(2), 16) : Integer.parseInt(news.action(), 16);

            return openOnews(context, scenario, news, action, from, null);
        } catch (Exception e) {
        }
        return false;
    }

    public void register(Activity act) {
        synchronized (lock) {
            // When three activities are already held, the list is cleared first, so a fourth
            // register leaves only the new activity.
            if (activities.size() > 2) activities.clear();

            // Registering the same activity twice keeps a single entry.
            if (!activities.contains(act)) {
                activities.add(act);
            }
        }
    }

    public void registerONewsDetailAcitivityFinish(OnewsDetailActivityListener listener) {
        // Replaces the listener that openOnews uses to start action 16 intents and that
        // getOnewsDetailAcitivityListener returns.
        detailListener = listener;
    }

    public void setActionBarHidden(boolean isHidden) {
        SdkPrefs.getInstance().putBoolean("action_bar_hidden", isHidden);
    }

    public void setDetailActionBarShowType(int show) {
        SdkPrefs.getInstance().putInt("detail_action_bar_type", show);
    }

    public void setDetailActionListener(DetailActionListener listener) {
        this.detailActionListener = listener;
    }

    public void setDetailViewShowType(int detailViewShowType) {
        SdkPrefs.getInstance().putInt("detail_view_show_type", detailViewShowType);
    }

    @UiThread
    public void setEnableDefineMode(boolean enable) {
        // Only a real change is stored and broadcast through LocalServiceSdk; passing the current
        // value does nothing.
        if (enableDefineMode != enable) {
            enableDefineMode = enable;
            LocalServiceSdk.notifyModeChanged(enableDefineMode);
        }
    }

    public void setIONewsScenarioHeader(ONewsScenarioHeader iONewsScenarioHeader) {
        this.mIONewsScenarioHeader = iONewsScenarioHeader;
    }

    public void setImageCache(Cache cache) {
        // Builds the image loader from NewsSdk's app context, which initSDK sets.
        Picasso.setSingletonInstance(
                new Picasso.Builder(NewsSdk.INSTANCE.getAppContext()).memoryCache(cache).build());
    }

    public void setIsDetailPageShowShareIcons(boolean isDetailPageShowShareIcons) {
        this.detailPageShowShareIcons = isDetailPageShowShareIcons;
    }

    public void setListItemShowImage(boolean showImage) {
        // Persisted in UserPrefs using NewsSdk's app context, so initSDK must have run first.
        UserPrefs.getInstance(NewsSdk.INSTAMCE.getAppContext()).setShowListImage(showImage);
    }

    public void setListNativeAdEnabled(boolean enabled) {
        SdkPrefs.getInstance().putBoolean("app_list_ad_load", enabled);
    }

    public void setNewsItemListener(NewsItemListener newsItemListener) {
        this.newsItemListener = newsItemListener;
    }

    /**
     * Wait for news detail open
     */
    public NewsUISdk setNewsOpenTimeout(long timeout) {
        // No range check is made: any value, including 0 or a negative one, is stored as given.
        this.newsOpenTimeout = timeout;
        return this;
    }

    public NewsUISdk setONewsDetailsPageStyle(DetailsPageStyle style) {
        this.onewsDetailsPageStyle = style;
        return this;
    }

    public NewsUISdk setOnBackClickListener(OnBackClickListener listener) {
        backClickListener = listener;
        return this;
    }

    /**
     * Set open browser listener.
     */
    public NewsUISdk setOpenBrowserListener(OpenBrowserListener listener) {
        this.openBrowserListener = listener;
        return this;
    }

    /**
     * 是否显示nr在列表上
     */
    public void setShowNRInListTitle(boolean show) {
        // Read back by isShowNRInListTitle, which defaults to true.
        SdkPrefs.getInstance().putBoolean("app_list_show_nr", show);
    }

    public void setStatusBarHidden(boolean isHidden) {
        SdkPrefs.getInstance().putBoolean("status_bar_hidden", isHidden);
    }

    public void setTabIndicatorWidth(int newsTabIndicatorWidth) {
        SdkPrefs.getInstance().putInt("tab_indicator_width", newsTabIndicatorWidth);
    }

    public NewsUISdk setWebViewClientProxy(WebViewClientProxy webViewClientProxy) {
        this.webViewClientProxy = webViewClientProxy;
        return this;
    }

    public void unRegister(Activity act) {
        synchronized (lock) {
            if (activities != null) {
                // Removing an activity that was never registered, or was dropped when register
                // cleared the list, leaves the list unchanged.
                activities.remove(act);
            }
        }
    }

    public void unregisterONewsDetailAcitivityFinish(OnewsDetailActivityListener listener) {
        // The argument is not compared, so any call restores the default listener even if a
        // different one is registered.
        detailListener = defaultDetailListener;
    }
}
