/*
 * Shows a full-screen loading activity whose progress bar is driven by static state shared across
 * instances. start opens a fresh instance in a new task, and dismiss sets the bar to 100 before
 * relaunching the activity with the "tag_close_dialog" extra; onCreate or onNewIntent answers that
 * extra by finishing. onCreate moves the bar from 0 toward 80, using a ValueAnimator on Honeycomb
 * and later or a delayed task otherwise, and schedules another task after 500 ms. advanceProgress
 * targets 94 from the current value, and onDestroy clears the static progress and bar so the next
 * launch starts at 0.
 */
package com.cmcm.orion.picks;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.cmcm.orion.adsdk.R;
import com.cmcm.orion.utils.LogUtils;

/**
 * Loading screen with a progress bar. Starting it again with the close flag finishes it.
 */
public class PicksLoadingActivity extends Activity {

    static final String TAG = PicksLoadingActivity.class.getSimpleName();
    public static boolean initialLaunch = true;
    /**
     * Static, so its value outlives a single instance until onDestroy resets it to 0.
     */
    static int progress = 0;
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in onCreate and nulled in onDestroy, so dismiss can only touch the bar while an instance
     * is alive.
     */
    static ProgressBar progressBar;

    private static String describeView(View view) {
        if (view == null) {
            return "[null]";
        }

        // Produces simple class name, id in brackets, then toString, for example
        // "ProgressBar[123]" followed by the object text.
        return view.getClass().getSimpleName() + "[" + view.getId() + "]" + view.toString();
    }

    // One space per indentation level
    private static String inset(int indent) {
        String result = "";
        for (int n = 0; n < indent; n++) {
            result += " ";
        }
        return result;
    }

    /**
     * Builds the tree depth first, one view per line, indented one space per level: the root at 0,
     * its children at 1, and grandchildren at 2. Null children are skipped.
     */
    private String dumpViewTree(ViewGroup view, int indent) {
        String result = "";

        String myView = inset(indent) + describeView(view);

        if (view != null) {
            result += myView + "\n";

            String childInset = inset(indent + 1);
            for (int n = 0; n < view.getChildCount(); n++) {
                View child = view.getChildAt(n);

                if (child instanceof ViewGroup) {
                    result += dumpViewTree((ViewGroup) child, indent + 1);
                } else if (child != null) {
                    result += childInset + describeView(child) + "\n";
                }
            }
        }

        return result;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void animateProgress(int from, int to, boolean smooth) {
        // On older platforms ValueAnimator is unavailable and the call does nothing, so callers
        // must post their own fallback task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ValueAnimator animator = ValueAnimator.ofInt(from, to);
            // Without smooth, the animator keeps its default duration of 300 ms instead of 500 ms.
            if (smooth) {
                animator.setDuration(500);
            }
            animator.addUpdateListener(new ProgressUpdateListener(this));
            animator.start();
        }
    }

    public static void start(Context context) {
        launch(context, 0);
    }

    /**
     * An isclose of 0 marks a fresh open; any other value only adds the close extra.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    private static void launch(Context context, int isclose) {
        Intent i = new Intent(context, PicksLoadingActivity.class);
        if (isclose==0) {
            initialLaunch = true;
        } else {
            i.putExtra("tag_close_dialog", true);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    // Moves the progress bar on from its current value to 94
    static void advanceProgress(PicksLoadingActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.animateProgress(progress, 94, false);
        } else {
            // Pre-Honeycomb fallback: the task is posted on the main looper after 50 ms.
            mainHandler.postDelayed(new DelayedProgressTask(94, 2), 50);
        }
    }

    public static void dismiss(Context context) {
        // The bar is null before any instance is created and after onDestroy, so this step is then
        // skipped but the close intent is still sent.
        if (progressBar != null) {
            progress = 100;
            progressBar.setProgress(progress);
        }

        launch(context, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "oncreate");
        boolean close = getIntent().getBooleanExtra("tag_close_dialog", false);
        LogUtils.info(TAG, "isClose"+close);
        // A close intent that reaches a new instance finishes it before any window features or
        // content are set.
        if (close) {
            finish();
            return;
        }
        // Window features must be requested before setContentView or the platform throws.
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.cm_picks_loading);
        String decorTree = dumpViewTree((ViewGroup)getWindow().getDecorView(), 0);
        LogUtils.debug("DemoAdSdk", decorTree);
        try{
            progressBar = (ProgressBar) findViewById(R.id.wait_progressbar);
            progressBar.setProgress(0);
            LogUtils.debug(TAG, "initUI");
            progressBar.setMax(100);
        }catch(Exception e){
            Log.e("stacktrace_tag", "stackerror:", e);
            finish();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            animateProgress(0, 80, true);
        } else {
            mainHandler.postDelayed(new DelayedProgressTask(80, 8), 50);
        }
        // Runs 500 ms after creation, independent of the progress animation.
        mainHandler.postDelayed(new LoadingTimeoutTask(this), 500);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestory");
        // Resetting the shared statics makes dismiss a no-op on the bar until a new instance sets
        // it again.
        progress = 0;
        progressBar = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.info(TAG, "onNewIntent");
        // Covers the close intent arriving at an already running instance instead of a new one.
        if (intent.getBooleanExtra("tag_close_dialog",false)) {
            finish();
        }

    }
}
