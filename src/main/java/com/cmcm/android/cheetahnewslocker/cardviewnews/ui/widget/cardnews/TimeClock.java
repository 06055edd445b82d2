/*
 * A TextView that holds a Calendar and a Handler bound to the constructing thread's looper, plus a
 * tick runnable built with this view. The display format defaults to "HH:mm" and can be replaced
 * through setFormat. Accessibility reports this class's own name.
 */
package com.cmcm.android.cheetahnewslocker.cardviewnews.ui.widget.cardnews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

public class TimeClock extends TextView {

  boolean attached = false;
  Calendar calendar;
  Runnable tickRunnable;
  Handler handler;
  String format = "HH:mm";

  public TimeClock(Context context, AttributeSet attrs) {
    super(context, attrs);
    initClock();
  }

  private void initClock() {
    calendar = Calendar.getInstance();
    handler = new Handler();
    tickRunnable = new TimeTickRunnable(this);
  }

  @Override public CharSequence getAccessibilityClassName() {
    return TimeClock.class.getName();
  }

  public void setFormat(String format) {
    this.format = format;
  }
}
