/*
 * Shows the time in a TextView, driven by a TickRunnable posted through a Handler that is created
 * with the view. startTicking and stopTicking turn ticking on and off through the shared paused
 * flag and by clearing queued ticks. setFormat only stores the pattern for later ticks.
 */
package com.cmcm.cheetahnewlocker.newslockerlib.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

public class TimeClock extends TextView
{
    Handler handler;
    TickRunnable tickRunnable;
    Calendar calendar;
    boolean paused = false;
    String format = "kk:mm";

    public TimeClock(Context context)
    {
        super(context);
        initClock();
    }

    public TimeClock(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initClock();
    }

    private void initClock()
    {
        calendar = Calendar.getInstance();
        // A Handler built without a looper argument binds to the constructing thread's looper, so
        // the view must be created on a thread that has one.
        handler = new Handler();
        tickRunnable = new TickRunnable(this);
    }

    public void startTicking()
    {
        paused = false;
        handler.removeCallbacks(tickRunnable);
        tickRunnable.run();
    }

    public void stopTicking()
    {
        if ((handler != null) && (tickRunnable != null))
        {
            paused = true;
            handler.removeCallbacks(tickRunnable);
        }
    }

    @Override
    public CharSequence getAccessibilityClassName()
    {
        return TimeClock.class.getName();
    }

    public void setFormat(String patternText)
    {
        this.format = patternText;
    }
}
