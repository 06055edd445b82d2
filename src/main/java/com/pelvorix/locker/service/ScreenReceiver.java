/*
 * Screen-state receiver registered by init. Screen on re-arms the start alarm and resumes polling;
 * screen off stops polling, clears the start intent and saved state file, forgets the current
 * package and relocks every app, so protected apps are locked when the screen returns.
 */
package com.pelvorix.locker.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pelvorix.locker.ui.KeepAliveActivity;

final class ScreenReceiver extends BroadcastReceiver
{
  final LockMoniterService service;
  
  ScreenReceiver(LockMoniterService service)
  {
    this.service = service;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (intent.getAction().equals("android.intent.action.SCREEN_ON"))
    {
      LockMoniterService.scheduleStartAlarm(this.service);
      this.service.monitor.start();
    }
    if (intent.getAction().equals("android.intent.action.SCREEN_OFF"))
    {
      String brand = Build.BRAND;
      // On one device brand, turning the screen off also opens KeepAliveActivity; failures to
      // start it are only logged.
      if ((brand != null) && (brand.toLowerCase().contains("meizu")))
      {
        try
        {
          Intent keepAliveIntent = new Intent(context, KeepAliveActivity.class);
          keepAliveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(keepAliveIntent);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      LockMoniterService.cancelStartAlarm(this.service);
      this.service.monitor.stop();
      this.service.deleteStateFile();
      this.service.currentPackage = "";
      this.service.lockAll();
    }
  }
}
