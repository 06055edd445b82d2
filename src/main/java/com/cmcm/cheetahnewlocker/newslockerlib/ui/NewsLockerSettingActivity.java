/*
 * A settings screen for the locker: a switch that toggles LockerPrefs between enabled and
 * disabled, a row that clears the news cache on a background thread, and a back button. When
 * opened with EXTRA_FROM_SCREEN_OFF, it requests showing over the keyguard and reports the new
 * on/off state to NewsLockerActivity as an activity result. It finishes itself whenever it is
 * paused, and it listens for user-present broadcasts until it is destroyed.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.android.cheetahnewslocker.cardviewnews.CardNewsManager;
import com.cmcm.cheetahnewlocker.newslockerlib.LockerConfig;
import com.cmcm.cheetahnewlocker.newslockerlib.LockerIds;
import com.cmcm.cheetahnewlocker.newslockerlib.LockerLayouts;
import com.cmcm.cheetahnewlocker.newslockerlib.LockerPrefs;
import com.cmcm.cheetahnewlocker.newslockerlib.LockerStrings;
import com.cmcm.cheetahnewlocker.newslockerlib.ui.view.SwitchButton;
import com.cmcm.newssdk.util.CacheCleaner;

public class NewsLockerSettingActivity extends Activity implements View.OnClickListener{

    TextView cleanTitleView;
    /**
     * True only when launched from the screen-off locker, and only then is a result set for the
     * caller.
     */
    boolean returnResult;//当前是否是锁屏状态
    private SwitchButton openSwitch;
    private BroadcastReceiver userPresentReceiver = new UserPresentReceiver(this);

    private void initViews(){
        LinearLayout openSettingView = (LinearLayout) findViewById(LockerIds.ll_open_main);
        openSwitch = (SwitchButton) findViewById(LockerIds.open_switch_button);
        LinearLayout clearView = (LinearLayout) findViewById(LockerIds.ll_clean_main);
        clearView.setOnClickListener(this);
        openSettingView.setOnClickListener(this);
        // The switch is set to match the stored state without animating.
        if (LockerPrefs.getInstance().getState() == LockerPrefs.STATE_ENABLED){
            openSwitch.setCheckedImmediately(true);
        }else{
            openSwitch.setCheckedImmediately(false);
        }
        cleanTitleView = (TextView) findViewById(LockerIds.tv_setting_clean_title);
        // The cache size is formatted by CacheCleaner and inserted into the cm_news_cache_clean
        // string once, when the views are set up.
        cleanTitleView.setText(String.format(getString(LockerStrings.cm_news_cache_clean),
                CacheCleaner.formatSize(CardNewsManager.getInstance().getCacheSize(this))));

        ImageView ivBack = (ImageView) findViewById(LockerIds.iv_back);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == LockerIds.ll_open_main){
            Intent intent = new Intent();
            // Each tap flips both the stored state and the switch. For example, enabled becomes
            // disabled, the switch turns off and the extra is false, which makes
            // NewsLockerActivity finish once this screen closes.
            if (LockerPrefs.getInstance().getState() == LockerPrefs.STATE_ENABLED){
                LockerPrefs.getInstance().disable();
                openSwitch.setChecked(false);
                intent.putExtra("locker_open_status", false);
            }else{
                LockerPrefs.getInstance().enable();
                openSwitch.setChecked(true);
                intent.putExtra("locker_open_status", true);
            }

            if (returnResult){
                // Repeated taps call setResult again, and the caller receives whichever result was
                // set last before this activity finishes.
                setResult(RESULT_OK,intent);
            }
        }else if(v.getId() == LockerIds.ll_clean_main){
            // Cache clearing runs on its own thread so it does not block the UI; the task is given
            // this activity.
            Thread t = new Thread(new CacheCleanTask(this));
            t.start();
        } else if (v.getId() == LockerIds.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        returnResult = getIntent().getBooleanExtra(LockerConfig.EXTRA_FROM_SCREEN_OFF,false);
        // When launched from the locker, the same keyguard flags as NewsLockerActivity are
        // requested, without full-screen.
        if (returnResult){
            Window window = getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        }

        setContentView(LockerLayouts.news_locker_settings_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // This pairs with the unregister in onDestroy.
        registerReceiver(userPresentReceiver, filter);
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (userPresentReceiver != null) {
            unregisterReceiver(userPresentReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause means any departure, such as the screen turning off or
        // switching apps, closes this screen, so it never resumes.
        finish();
    }


}
