package com.cmcm.android.cheetahnewslocker.cardviewnews.ui.widget.cardnews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Screen-on restarts the owner's visibility timer. Screen-off reports the viewing time.
 * User-present only logs, and close-system-dialogs falls through with no action.
 */
public class CardNewsView$ScreenReceiver extends BroadcastReceiver {

  final CardNewsView owner;

  public CardNewsView$ScreenReceiver(CardNewsView cardnewsview) {
    super();
    owner = cardnewsview;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.e("ScreenReceiver", "action=" + intent.getAction());
    if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
      Log.d("ScreenReceiver", "unlocker... ");
    } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
      owner.newsHelper.reset();
      owner.newsHelper.start();
    } else {
      if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
        owner.reportNewsShown();
        return;
      }
    }
  }
}
