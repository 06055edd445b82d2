/*
 * A lock-screen news card view that inflates a layout with a card pager, close, channel and
 * refresh controls, and switches between a locker layer and a channel-list layer using fade and
 * slide animations. Refresh asks NewsItemManager for news when the network is up. A type-2
 * NewsResponseEvent, delivered on the main thread through EventBus, stops the spinner and calls
 * the stored callback. Window focus drives reporting: gaining focus restarts the visibility timer
 * and registers a screen receiver. Losing focus reports show, duration and leave, unregisters the
 * receiver and reports the current card position.
 */
package com.cmcm.android.cheetahnewslocker.cardviewnews.ui.widget.cardnews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.android.cheetahnewslocker.cardviewnews.AnimRes;
import com.cmcm.android.cheetahnewslocker.cardviewnews.LayoutIds;
import com.cmcm.android.cheetahnewslocker.cardviewnews.StringIds;
import com.cmcm.android.cheetahnewslocker.cardviewnews.StyleableIds;
import com.cmcm.android.cheetahnewslocker.cardviewnews.ViewIds;
import com.cmcm.android.cheetahnewslocker.cardviewnews.dispatch.NewsDispatcher;
import com.cmcm.android.cheetahnewslocker.cardviewnews.event.NewsResponseEvent;
import com.cmcm.android.cheetahnewslocker.cardviewnews.manager.NewsCenter;
import com.cmcm.android.cheetahnewslocker.cardviewnews.manager.NewsItemManager;
import com.cmcm.android.cheetahnewslocker.cardviewnews.manager.NewsNetworkUtil;
import com.cmcm.android.cheetahnewslocker.cardviewnews.model.ChannelItem;
import com.cmcm.android.cheetahnewslocker.cardviewnews.report.NewsReporter;
import com.cmcm.android.cheetahnewslocker.cardviewnews.ui.adapter.ChannelAdapter;
import com.cmcm.newssdk.data.model.NewsItem;
import com.cmcm.newssdk.onews.model.ONewsScenario;
import com.cmcm.newssdk.onews.util.DeviceUtils;
import com.cmcm.newssdk.util.PageVisibilityTimer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardNewsView extends LinearLayout implements View.OnClickListener {

  ONewsScenario scenario;
  /**
   * Reset and started on focus gain or screen-on; reportNewsShown reads its duration.
   */
  protected PageVisibilityTimer visibilityTimer = new PageVisibilityTimer();
  /**
   * While set, startRefreshAnimation returns early and loadNews skips; stopRefreshAnimation acts
   * only when it is set.
   */
  boolean refreshing = false;
  private View rootView;
  private TranslateAnimation slideAnimation;
  private AlphaAnimation fadeAnimation;
  private RelativeLayout channelLayer;
  private RelativeLayout lockerLayer;
  private LinearLayout refreshButton;
  private LinearLayout channelButton;
  private ListView channelList;
  private ChannelAdapter channelAdapter;
  private RefreshCallback listener;
  private CardNewsPager pager;
  private Animation refreshAnimation;
  private Handler handler = new Handler();
  /**
   * Lets focus gain register only once and unregister run only while registered.
   */
  private boolean receiverRegistered;
  /**
   * Read from XML before initView so both button visibilities honor it; the one-argument
   * constructor keeps the default of true.
   */
  private boolean showFunctionButton = true;
  private ScreenReceiver screenReceiver = new ScreenReceiver(this);

  public CardNewsView(Context context) {
    super(context);
    initView(context);
  }

  public CardNewsView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    // readAttributes must precede initView, which reads showFunctionButton.
    readAttributes(attributeSet);
    initView(context);
  }

  public CardNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(attrs);
    initView(context);
  }

  private void initView(Context context) {
    Log.i(this.getClass().getSimpleName(), "start init Card News View");
    LayoutInflater inflater = LayoutInflater.from(context);
    rootView = inflater.inflate(LayoutIds.news_lock_card_view, this);
    pager = (CardNewsPager) rootView.findViewById(ViewIds.news_pager);

    TextView closeButton = (TextView) rootView.findViewById(ViewIds.tv_news_locker_close);
    Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/"
        + "NR-ICONS.ttf");
    closeButton.setTypeface(tf);

    channelButton = (LinearLayout) rootView.findViewById(ViewIds.rl_channel_btn);
    channelButton.setVisibility(showFunctionButton ? View.VISIBLE : View.GONE);
    LinearLayout closeButtonContainer = (LinearLayout) rootView.findViewById(ViewIds.ll_close_btn);
    channelLayer = (RelativeLayout) rootView.findViewById(ViewIds.rl_news_channel);
    lockerLayer = (RelativeLayout) rootView.findViewById(ViewIds.rl_news_locker);

    refreshButton = (LinearLayout) rootView.findViewById(ViewIds.ll_refresh_btn);
    refreshButton.setVisibility(showFunctionButton ? View.VISIBLE : View.GONE);

    closeButtonContainer.setOnClickListener(this);
    channelButton.setOnClickListener(this);
    refreshButton.setOnClickListener(this);
    // Captured once here; reportCurrentNews uses it, while reportNewsShown re-reads the scenario
    // from NewsCenter each time.
    scenario = NewsCenter.getInstance().getScenario();
  }

  private void readAttributes(AttributeSet attrs) {
    TypedArray a =
        getContext().obtainStyledAttributes(attrs, StyleableIds.CardNewsView);
    showFunctionButton = a.getBoolean(StyleableIds.CardNewsView_showFunctionButton, true);
    a.recycle();
  }

  /**
   * Loads the rotate animation with a linear interpolator for constant speed and attaches a
   * listener bound to this view.
   */
  private void startRefreshAnimation(View v) {
    if (refreshing) {
      return;
    }
    refreshAnimation =
        AnimationUtils.loadAnimation(getContext(), AnimRes.rotate_around_center);
    LinearInterpolator lin = new LinearInterpolator();
    refreshAnimation.setInterpolator(lin);
    refreshAnimation.setAnimationListener(new RefreshAnimationListener(this));
    v.startAnimation(refreshAnimation);
  }

  /**
   * Cancels any previous fade first. fillAfter leaves the view transparent after the fade ends, so
   * it stays hidden until its animation is cleared. A null view or negative time is ignored; zero
   * is allowed.
   */
  private void fadeOut(View v, int time) {
    if (v == null || time < 0) {
      return;
    }
    if (fadeAnimation != null) {
      fadeAnimation.cancel();
    }
    fadeAnimation = new AlphaAnimation(1, 0);
    fadeAnimation.setDuration(time);
    fadeAnimation.setFillAfter(true);
    v.startAnimation(fadeAnimation);
  }

  /**
   * A vertical translation from fromY to toY that speeds up as it runs; the previous slide is
   * cancelled first. showChannelList uses it to bring the channel layer up from the root height to
   * 0.
   */
  private void slideOut(View view, long time, float fromY, float toY) {
    if (view == null || time < 0) {
      return;
    }
    if (slideAnimation != null) {
      slideAnimation.cancel();
    }
    slideAnimation = new TranslateAnimation(0, 0, fromY, toY);
    AccelerateInterpolator aip = new AccelerateInterpolator();

    slideAnimation.setInterpolator(aip);
    slideAnimation.setDuration(time);
    view.startAnimation(slideAnimation);
  }

  private void clearChannelList() {
    channelList = null;
    channelAdapter = null;
  }

  /**
   * The channel button opens the channel layer with both function buttons hidden.
   */
  private void hideFunctionButtons() {
    channelButton.setVisibility(View.GONE);
    refreshButton.setVisibility(View.GONE);
    showChannelList();
  }

  /**
   * Restores both buttons (when shown at all) and the locker layer, and slides the channel layer down by the root
   * height over 150 ms. Releases the channel list references, which showChannelList rebuilds with
   * a fresh adapter each time.
   */
  final void showLockerView() {
    channelButton.setVisibility(showFunctionButton ? View.VISIBLE : View.GONE);
    refreshButton.setVisibility(showFunctionButton ? View.VISIBLE : View.GONE);
    channelLayer.setVisibility(View.GONE);
    // Clears the fill-after fade that showChannelList left on the locker layer; without this it
    // would stay transparent.
    lockerLayer.clearAnimation();
    lockerLayer.invalidate();
    lockerLayer.setVisibility(View.VISIBLE);
    slideOut(channelLayer, 150, 0, rootView.getHeight());
    clearChannelList();
  }

  /**
   * Acts only when an animation exists and refreshing is set. It clears the animation from the
   * refresh icon, cancels it and drops the reference.
   */
  final void stopRefreshAnimation() {
    if (refreshAnimation != null && refreshing) {
      View v = rootView.findViewById(ViewIds.iv_refresh_icon);
      v.clearAnimation();
      refreshAnimation.cancel();
      refreshAnimation = null;
    }
  }

  private void registerScreenReceiver() {
    // Set before registering, so the flag is true even if registerReceiver throws.
    receiverRegistered = true;
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_USER_PRESENT);
    filter.addAction(Intent.ACTION_SCREEN_ON);
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    getContext().registerReceiver(screenReceiver, filter);
  }

  /**
   * Skipped when NewsCenter has no scenario. Otherwise it reports show, then the timer's duration,
   * then leave, in that order.
   */
  final void reportNewsShown() {
    if (NewsCenter.getInstance().getScenario() != null) {
      NewsReporter.reportShow(NewsCenter.getInstance().getScenario());
      NewsReporter.reportDuration(NewsCenter.getInstance().getScenario(), visibilityTimer.getDuration());
      NewsReporter.reportLeave(NewsCenter.getInstance().getScenario());
    }
  }

  private void unregisterScreenReceiver() {
    if (screenReceiver != null && receiverRegistered) {
      receiverRegistered = false;
      getContext().unregisterReceiver(screenReceiver);
    }
  }

  final void reportCurrentNews() {
    int index = pager.getCurrentItem();
    NewsItem item = NewsItemManager.getInstance().getItem(index);
    // fall back to the previous item when the current one has a non-zero type
    if (item != null && item.getItemType() != 0) {
      item = NewsItemManager.getInstance().getItem(index - 1);
    }

    // Integer.MIN_VALUE marks "no item" and is passed on unchanged to reportPosition.
    int position = Integer.MIN_VALUE;
    if (item != null) {
      position = item.getPosition();
    }

    // Uses the scenario captured at init, with 0L as the second argument.
    NewsDispatcher.getInstance().reportPosition(scenario, 0L, position);
  }

  public void showNextCard() {
    if (pager != null) {
      pager.showNextPage();
    }
  }

  /**
   * The callback is stored even when a load is already running, so a later call replaces the
   * earlier listener. Offline, it shows a toast and posts RetryRunnable after 1000 ms.
   */
  public void loadNews(RefreshCallback cb) {
    listener = cb;
    if (!refreshing && !NewsNetworkUtil.isLoading()) {
      View v = rootView.findViewById(ViewIds.iv_refresh_icon);
      startRefreshAnimation(v);
      if (DeviceUtils.isNetworkAvailable(getContext())) {
        NewsItemManager.getInstance().requestNews();
      } else {
        Toast.makeText(getContext(),
            getContext().getString(StringIds.news_list_empty_r2), Toast.LENGTH_SHORT).show();
        handler.postDelayed(new RetryRunnable(this), 1000);
      }
    }
  }

  /**
   * Shows the channel layer and hides the locker layer, fades the locker over 150 ms and slides
   * the channel layer up from the root height over 200 ms. It builds a new ChannelAdapter from
   * NewsCenter's channels on every call.
   */
  public void showChannelList() {
    channelLayer.setVisibility(View.VISIBLE);
    lockerLayer.setVisibility(View.GONE);
    fadeOut(lockerLayer, 150);
    slideOut(channelLayer, 200, rootView.getHeight(), 0);
    channelList = (ListView) rootView.findViewById(ViewIds.lv_channel);
    List<ChannelItem> channelItems = NewsCenter.getInstance().getChannels();
    channelAdapter = new ChannelAdapter(channelItems, getContext());
    channelList.setAdapter(channelAdapter);
    // The click listener receives the same list the adapter was built from.
    channelList.setOnItemClickListener(new ChannelClickListener(this, channelItems));
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Pairs with unregister in onDetachedFromWindow; onServerResponse only receives events while
    // attached.
    EventBus.getDefault().register(this);
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == ViewIds.rl_channel_btn) {
      hideFunctionButtons();
    } else if (id == ViewIds.ll_close_btn) {
      showLockerView();
    } else if (id == ViewIds.ll_refresh_btn) {
      // A null callback replaces any listener stored by an earlier loadNews.
      loadNews(null);
    }
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    stopRefreshAnimation();
    EventBus.getDefault().unregister(this);
    unregisterScreenReceiver();
  }

  /**
   * While the channel layer is visible, any key closes it and is consumed. Otherwise it returns
   * false without calling super.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (channelLayer.getVisibility() == View.VISIBLE) {
      showLockerView();
      return true;
    }
    return false;
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onServerResponse(NewsResponseEvent event) {
    // Only type 2 stops the spinner and notifies the listener; other types are ignored.
    if (event.getType() == 2) {
      stopRefreshAnimation();
      if (listener != null) {
        listener.onRefreshFinished();
      }
    }
  }

  @Override public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    if (hasWindowFocus) {
      visibilityTimer.reset();
      visibilityTimer.start();
      if (!receiverRegistered) {
        registerScreenReceiver();
      }
    } else {
      // Reporting runs before unregistering; reportCurrentNews comes last and reads the pager's
      // current item.
      reportNewsShown();
      unregisterScreenReceiver();
      reportCurrentNews();
    }
  }

  /**
   * A static nested receiver holding an explicit owner reference. Screen-on restarts the owner's
   * timer. Screen-off reports show, duration and leave without unregistering. User-present only
   * logs, and close-system-dialogs does nothing.
   */
  public static class ScreenReceiver extends BroadcastReceiver {

    final CardNewsView owner;

    public ScreenReceiver(CardNewsView cardnewsview) {
      super();
      owner = cardnewsview;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      Log.e("ScreenReceiver", "action=" + intent.getAction());
      if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
        Log.d("ScreenReceiver", "unlocker... ");
      } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
        owner.visibilityTimer.reset();
        owner.visibilityTimer.start();
      } else {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
          owner.reportNewsShown();
          return;
        }
      }
    }
  }
}
