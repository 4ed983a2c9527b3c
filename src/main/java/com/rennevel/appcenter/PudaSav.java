/*
 * Receives push messages and turns some of them into a status bar notification. onMessage parses
 * the body as JSON, reports the message click, then reads the extra map's action on a background
 * thread: "newapp" advertises a package not yet installed using the message's title, description
 * and image, while "upgrade" and "open" use this app's launcher icon and package. showNotification
 * builds a custom-view notification whose tap opens either a store page or the app's MainActivity.
 */
package com.rennevel.appcenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.RemoteViews;

import com.pro.anime2.lock.screen.PushMessage;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;

import java.util.Calendar;

import org.json.JSONObject;

public class PudaSav
  extends UmengBaseIntentService
{
  /**
   * Every call posts with id 8888, so a new notification replaces the previous one rather than
   * adding another.
   */
  public static void showNotification(Context context, Bitmap icon, String title, String content, String packageName, String type)
  {
    if (AdConfig.debugMode)
    {
      new StringBuilder("show notifi pkg = ").append(packageName).append("; nContent = ").append(content).append("; link_pkgName = ").append(packageName).append("; title = ").append(title);
    }
    Notification notification = new Notification();
    notification.icon = AdResources.getDrawableId(context, "ic_launcher");
    // 0x10 is FLAG_AUTO_CANCEL, which dismisses the notification on tap, and 0x8 is
    // FLAG_ONLY_ALERT_ONCE; OR-ing keeps any flags already set.
    notification.flags = (0x10 | notification.flags);
    notification.flags = (0x8 | notification.flags);
    int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    // Play the default sound only during daytime hours
    if ((hour > 9) && (hour <= 22)) {
      notification.defaults = 1;
    }
    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), AdResources.getLayoutId(context, "ad_notifi"));
    remoteViews.setImageViewBitmap(AdResources.getViewId(context, "notif_icon"), icon);
    remoteViews.setTextViewText(AdResources.getViewId(context, "notif_title"), title);
    remoteViews.setTextViewText(AdResources.getViewId(context, "notif_des"), content);
    notification.contentView = remoteViews;
    notification.when = System.currentTimeMillis();
    // A type other than the two handled leaves contentIntent unset; both intents use request code
    // 0 and no PendingIntent flags.
    if (type.equals("notifi_newapp"))
    {
      Intent marketIntent = new Intent("android.intent.action.VIEW");
      marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      marketIntent.setData(Uri.parse("market://details?id=" + packageName));
      notification.contentIntent = PendingIntent.getActivity(context, 0, marketIntent, 0);
    }
    else if (type.equals("notifi_openapp"))
    {
      Intent openIntent = new Intent();
      // The target is the package name plus ".MainActivity", so it resolves only if that activity
      // sits directly in the app's package.
      openIntent.setClassName(context.getPackageName(), context.getPackageName() + ".MainActivity");
      openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      notification.contentIntent = PendingIntent.getActivity(context, 0, openIntent, 0);
    }
    ((NotificationManager)context.getSystemService("notification")).notify(8888, notification);
  }
  
  @Override
  protected final void onMessage(final Context context, Intent intent)
  {
    super.onMessage(context, intent);
    try
    {
      String body = intent.getStringExtra("body");
      final PushMessage message = new PushMessage(new JSONObject(body));
      UTrack.getInstance(context).trackMsgClick(message);
      // Parsing and click tracking happen before the thread starts, so a body that fails to parse
      // ends in the catch and starts no thread; the network check and image download run on the
      // new thread.
      new Thread(new Runnable()
      {
        @Override
        public final void run()
        {
          if ((AdResources.isNetworkAvailable(context)) && (message.extra != null))
          {
            String packageName = "";
            String defaultTitle = "";
            String defaultDescription = "";
            Bitmap defaultIcon = null;
            if (message.extra.containsKey("action"))
            {
              String action = message.extra.get("action");
              new StringBuilder("action = ").append(action);
              if (action.equals("newapp"))
              {
                if (message.extra.containsKey("pkg")) {
                  packageName = message.extra.get("pkg");
                }
                // Without a "pkg" key the package stays empty and is still checked and used for
                // the store link.
                if (!AdResources.isInstalled(context, packageName))
                {
                  // A missing title or description falls back to an empty string, and a missing
                  // img leaves the icon null.
                  String title = message.extra.containsKey("title") ? message.extra.get("title") : defaultTitle;
                  String description = message.extra.containsKey("des") ? message.extra.get("des") : defaultDescription;
                  Bitmap icon = message.extra.containsKey("img") ? AdResources.loadBitmap(context, message.extra.get("img")) : defaultIcon;
                  PudaSav.showNotification(context.getApplicationContext(), icon, title, description, packageName, "notifi_newapp");
                }
              }
              else if (action.equals("upgrade"))
              {
                String title = message.extra.containsKey("title") ? message.extra.get("title") : defaultTitle;
                String description = message.extra.containsKey("des") ? message.extra.get("des") : defaultDescription;
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), AdResources.getDrawableId(context, "ic_launcher"));
                // Upgrade uses the "notifi_newapp" type with this app's own package, so tapping
                // opens this app's own store page.
                PudaSav.showNotification(context.getApplicationContext(), icon, title, description, getPackageName(), "notifi_newapp");
              }
              else if (action.equals("open"))
              {
                String title = message.extra.containsKey("title") ? message.extra.get("title") : defaultTitle;
                String description = message.extra.containsKey("des") ? message.extra.get("des") : defaultDescription;
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), AdResources.getDrawableId(context, "ic_launcher"));
                PudaSav.showNotification(context.getApplicationContext(), icon, title, description, getPackageName(), "notifi_openapp");
              }
            }
          }
        }
      }).start();
    }
    catch (Exception exception)
    {
      // Failures before the thread starts end here, and no notification is shown.
      exception.getMessage();
    }
  }
}
