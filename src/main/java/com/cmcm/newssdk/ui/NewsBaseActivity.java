/*
 * Activity base for news pages. It reads the :from source type from the launching intent and can
 * register with the default EventBus for its lifetime. It pauses and resumes a visibility timer
 * along with the activity and offers a two-second animated message banner. After creation it hands
 * a ready callback and then an intent callback to MainThreadExecutor.
 */
package com.cmcm.newssdk.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.newssdk.onews.executor.MainThreadExecutor;
import com.cmcm.newssdk.onews.model.ONewsScenario;
import com.cmcm.newssdk.util.PageVisibilityTimer;

import org.greenrobot.eventbus.EventBus;

public class NewsBaseActivity extends BaseFragmentActivity {
    protected PageVisibilityTimer visibilityTimer = new PageVisibilityTimer();

    protected volatile boolean isAlive = false;

    protected int pendingCount = 0;
    protected RelativeLayout contentLayout;

    protected TextView messageView;
    protected ObjectAnimator messageAnimator;
    /**
     * Checked in both onCreate and onDestroy, so a subclass must set it before onCreate runs; the
     * shared flag keeps register and unregister paired.
     */
    protected boolean eventBusEnabled;

    protected int fromType = 1;
    protected ONewsScenario scenario = new ONewsScenario();

    protected void showMessage(String message) {
        // Does nothing until a subclass assigns the animator, layout and text view; cancelling
        // first restarts the two-second run for each new message.
        if (messageAnimator != null && null != contentLayout && null != messageView) {
            messageAnimator.cancel();
            contentLayout.setVisibility(View.VISIBLE);
            messageView.setText(message);
            messageAnimator.setDuration(2000);
            messageAnimator.start();
        }
    }

    protected void onLoadError(int reason) {
    }

    protected void onDataLoaded() {
    }

    public boolean isFromSpecialSource() {
        // Source types 4, 27, 28, 29 and 69 count as special; the default of 1 does not.
        return fromType == 4 ||
                fromType == 28 ||
                fromType == 29 ||
                fromType == 27 ||
                fromType == 69;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (eventBusEnabled) {
            EventBus.getDefault().register(this);
        }
        Intent it = getIntent();
        if (it != null) {
            // Falls back to 1 when the intent has no :from extra.
            fromType = it.getIntExtra(":from", 1);
        }
        MainThreadExecutor.execute(new ReadyCallback(this));
        MainThreadExecutor.execute(new IntentCallback(this, it));
    }

    @Override
    protected void onDestroy() {
        if (eventBusEnabled) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        isAlive = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        visibilityTimer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        visibilityTimer.resume();
    }


}
