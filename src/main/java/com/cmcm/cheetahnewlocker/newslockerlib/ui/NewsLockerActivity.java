/*
 * A full-screen locker showing news cards, a wallpaper, a logo, slide-to-unlock text and a clock.
 * When opened after screen-off, it requests window flags to show over the keyguard and dismiss it.
 * The settings button opens NewsLockerSettingActivity with request code 100, and a result
 * reporting the locker switched off finishes this screen. Shimmer and clock ticking run only
 * between onResume and onPause. A new intent either relaunches the activity or advances to the
 * next card.
 */
package com.cmcm.cheetahnewlocker.newslockerlib.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cmcm.android.cheetahnewslocker.cardviewnews.NewsActions;
import com.cmcm.android.cheetahnewslocker.cardviewnews.ui.widget.WallpaperView;
import com.cmcm.android.cheetahnewslocker.cardviewnews.ui.widget.cardnews.CardNewsView;
import com.cmcm.cheetahnewlocker.newslockerlib.LockerConfig;
import com.cmcm.cheetahnewlocker.newslockerlib.LockerDrawables;
import com.cmcm.cheetahnewlocker.newslockerlib.LockerIds;
import com.cmcm.cheetahnewlocker.newslockerlib.LockerLayouts;
import com.cmcm.cheetahnewlocker.newslockerlib.LockerStrings;
import com.cmcm.cheetahnewlocker.newslockerlib.font.FontProvider;
import com.cmcm.cheetahnewlocker.newslockerlib.settings.LockerEnabledChecker;
import com.cmcm.cheetahnewlocker.newslockerlib.ui.widget.SlideContainerView;
import com.cmcm.cheetahnewlocker.newslockerlib.ui.widget.SlideFrameLayout;
import com.cmcm.cheetahnewlocker.newslockerlib.ui.widget.SlideTextView;
import com.cmcm.cheetahnewlocker.newslockerlib.ui.widget.TimeClock;

public class NewsLockerActivity extends Activity implements View.OnClickListener {

    /**
     * This receiver is given this activity; initViews registers it for user-present and screen-off
     * broadcasts, and onDestroy unregisters it.
     */
    private BroadcastReceiver userPresentReceiver = new LockerReceiver(this);
    CardNewsView cardNewsView;
    private SlideTextView slideTextView;
    private ImageView logoView;
    private WallpaperView wallpaperView;
    /**
     * Records whether this instance was started with EXTRA_FROM_SCREEN_OFF; onNewIntent compares
     * each new intent against it.
     */
    boolean launchedByScreenOff;
	private TimeClock dayClock;
	private TimeClock timeClock;
    private LockerConfig lockerConfig;

    private void initViews() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registration happens here and is undone in onDestroy, so initViews must run only once
        // per creation.
        registerReceiver(userPresentReceiver, filter);
        cardNewsView = (CardNewsView) findViewById(LockerIds.cnv_news_lock);

        SlideFrameLayout slideFrameLayout = (SlideFrameLayout) findViewById(LockerIds.fl_slide_bottom);
        SlideContainerView slideContainerView = (SlideContainerView) findViewById(LockerIds
                .scv_news_locker_open);
        slideFrameLayout.setOnSlideToUnlockListener(slideContainerView);

        logoView = (ImageView) findViewById(LockerIds.lock_title_logo);
        wallpaperView = (WallpaperView) findViewById(LockerIds.lock_wallpaper);

        // 锁屏设置 背景图 logo图
        lockerConfig = LockerConfig.getInstance();
        // A positive resource id takes priority; zero or a negative value falls back to loading
        // the wallpaper from its URL.
        int wallpaperResId = lockerConfig.getWallpaperResId();
        if (wallpaperResId > 0) {
            wallpaperView.setResourceImage(wallpaperResId);
        } else {
            wallpaperView.setImageUrl(lockerConfig.getWallpaperUrl());
        }
		logoView.setOnClickListener(NewsActions.getInstance().getClickListener());

        // The logo follows the same rule, falling back to the bundled icon_nr_logo.
        if (lockerConfig.getLogoResId() > 0) {
            logoView.setImageResource(lockerConfig.getLogoResId());
        } else {
            logoView.setImageResource(LockerDrawables.icon_nr_logo);
        }

        slideTextView = (SlideTextView) findViewById(LockerIds.tv_news_locker_text);
        slideTextView.setTypeface(FontProvider.getInstance().getTypeface(this));
        // The slide text is the prompt string followed by the icon string, and onResume rebuilds
        // it the same way.
        slideTextView.setText(getResources().getString(LockerStrings
                .newslocker__sdk_lockscreen_slide_to_unlock) + getResources().getString(LockerStrings
                .newslocker_slide_to_unlock_icon));

		dayClock = (TimeClock) findViewById(LockerIds.tv_news_locker_day);
		timeClock = (TimeClock) findViewById(LockerIds.tv_news_locker_time);
		dayClock.setFormat("EE MM/dd");

		// When the locker is not enabled, both clocks are hidden but still keep their layout
		// space.
		if (!LockerEnabledChecker.getInstance(this).isEnabled()) {
			dayClock.setVisibility(View.INVISIBLE);
			timeClock.setVisibility(View.INVISIBLE);
		}

		// The day clock is then removed from the layout in every case, so only timeClock can ever
		// be shown.
		dayClock.setVisibility(View.GONE);

        ImageView settingView = (ImageView) findViewById(LockerIds.onews_lock_setting);
        settingView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from request 100 is handled, and the settings screen sets OK only when
        // it was opened with the screen-off extra. If the extra is missing, it defaults to true
        // and the locker stays open.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            boolean isOpen = data.getBooleanExtra("locker_open_status", true);
            if (!isOpen){
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == LockerIds.onews_lock_setting) {
            Intent intent = new Intent(this, NewsLockerSettingActivity.class);
            // getIntent still returns the launching intent, because onNewIntent does not call
            // setIntent. Forwarding the flag lets the settings screen show over the keyguard and
            // return a result.
            boolean isLaunchByScreenOff = getIntent().getBooleanExtra(LockerConfig.EXTRA_FROM_SCREEN_OFF, false);
            if (isLaunchByScreenOff){
                intent.putExtra(LockerConfig.EXTRA_FROM_SCREEN_OFF, true);
            }
            startActivityForResult(intent,100);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        launchedByScreenOff = getIntent().getBooleanExtra(LockerConfig.EXTRA_FROM_SCREEN_OFF,
                false);
        // Only a screen-off launch requests showing over the keyguard, dismissing it and hiding
        // the status bar.
        if (launchedByScreenOff) {
            Window window = getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        // The layout must be set before initViews, because initViews looks up views by id.
        setContentView(LockerLayouts.activity_news_locker_lib_main);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the shimmer and the clock updates while the activity is not in the foreground;
        // onResume starts them again.
        slideTextView.stopShimmer();
		timeClock.stopTicking();
    }

    @Override
    protected void onResume() {
        super.onResume();

        slideTextView.setText(getResources().getString(LockerStrings
                .newslocker__sdk_lockscreen_slide_to_unlock) + getResources().getString(LockerStrings
                .newslocker_slide_to_unlock_icon));
        slideTextView.startShimmer();
		timeClock.startTicking();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(userPresentReceiver);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        boolean isLockByScreenOff = intent.getBooleanExtra(LockerConfig.EXTRA_FROM_SCREEN_OFF,
                false);
        // The XOR is true when exactly one of the original launch and the new intent came from
        // screen-off. For example, a normal launch (false) followed by a screen-off intent (true)
        // finishes the activity and relaunches it so the window flags match. When both agree, the
        // next card is shown instead.
        if (launchedByScreenOff ^ isLockByScreenOff) {
            finish();
            startActivity(intent);

        } else {
            cardNewsView.showNextCard();
        }
    }

}
