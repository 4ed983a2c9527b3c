/*
 * Runs the ad centre on the main thread: a Handler on the main looper turns message codes into
 * dialogs, the app wall and the full-screen overlay. Network work runs on short-lived threads,
 * which return results through AdState's static lists or by posting to this handler. With
 * loadConfig, enter.json is fetched in the background, and AdState then sends 103, which fetches
 * exit.json, so the exit list is built after the enter list. The wallShown flag lets back show the
 * exit wall once before the activity finishes.
 */
package com.rennevel.appcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Runs the ad centre's messages on the main thread: 101 enter dialog, 102 app wall, 5 more apps,
 * 3 back, 103 exit config, 104 show and 105 hide the full-screen ad.
 */
public final class AdManager
{
  public final Handler handler;
  private final Activity activity;
  private boolean wallShown = false;
  private FullScreenLayout fullScreenLayout = null;
  
  public AdManager(final Activity activity, boolean loadConfig)
  {
    this.activity = activity;
    this.handler = new Handler(Looper.getMainLooper())
    {
      @Override
      public void handleMessage(Message message)
      {
        onMessage(message.what);
      }
    };
    if (loadConfig) {
      inBackground(new Runnable()
      {
        @Override
        public final void run()
        {
          // The handler is passed in so loadEnterConfig can post view refreshes and send 103 back
          // here.
          AdState.getInstance().loadEnterConfig(activity, fetchText("enter.json"), handler);
        }
      });
    }
  }
  
  private static void inBackground(Runnable runnable)
  {
    new Thread(runnable).start();
  }
  
  /**
   * A file of the ad server as text, or null when it cannot be fetched.
   */
  static String fetchText(String name)
  {
    // The name is appended directly to AdConfig.serverUrl. The bytes are decoded with the
    // platform's default charset.
    byte[] data = AdResources.fetchBytes(AdConfig.serverUrl + name);
    return data == null ? null : new String(data);
  }
  
  private void onMessage(int what)
  {
    switch (what)
    {
      case 103:
        inBackground(new Runnable()
        {
          @Override
          public final void run()
          {
            AdState.loadExitConfig(activity, fetchText("exit.json"));
          }
        });
        break;
      case 101:
        showEnterDialog();
        break;
      case 102:
        showWall(AdState.items, "wall");
        break;
      case 5:
        showWall(AdState.activeItems, "more");
        break;
      case 3:
        // The first back shows the exit wall if there are exit items. A later back, or any back
        // with an empty list, finishes the activity. resetWallShown re-arms this.
        if ((!this.wallShown) && (!AdState.activeItems.isEmpty()))
        {
          showWall(AdState.activeItems, "exit");
          this.wallShown = true;
        }
        else
        {
          this.activity.finish();
        }
        break;
      case 104:
        showFullScreen();
        break;
      case 105:
        // The null check makes 105 do nothing when no overlay is showing. Clearing the field lets
        // a later 104 attach a new overlay.
        if (this.fullScreenLayout != null)
        {
          ((ViewGroup)this.fullScreenLayout.getParent()).removeView(this.fullScreenLayout);
          this.fullScreenLayout = null;
        }
        break;
    }
  }
  
  private void showEnterDialog()
  {
    // Only the first enter item is offered. With no items, no dialog is shown.
    if (AdState.items.isEmpty()) {
      return;
    }
    final AdItem item = AdState.items.get(0);
    new AlertDialog.Builder(this.activity)
      .setIcon(new BitmapDrawable(this.activity.getResources(), item.icon))
      .setTitle(item.name)
      .setMessage(item.description)
      .setPositiveButton(item.okText, new DialogInterface.OnClickListener()
      {
        @Override
        public final void onClick(DialogInterface dialog, int which)
        {
          AdResources.openMarket(activity, item.packageName);
          AdResources.trackEvent(activity, "adcount", "dialog_open_" + item.packageName);
        }
      })
      .setNegativeButton(item.cancelText, null)
      .show();
  }
  
  private void showWall(ArrayList<AdItem> list, String tag)
  {
    ListView listView = new ListView(this.activity);
    listView.setAdapter(new AdWallAdapter(this.activity, list, tag));
    new AlertDialog.Builder(this.activity).setView(listView).show();
  }
  
  private void showFullScreen()
  {
    inBackground(new Runnable()
    {
      @Override
      public final void run()
      {
        // Fetching the slot and its image stays off the main thread. A null slot ends the attempt
        // with nothing shown.
        final AdSlot slot = new JsonSlotFetcher(activity).parseSlot();
        if (slot == null) {
          return;
        }
        final Bitmap bitmap = AdResources.loadBitmap(activity, slot.imageUrl);
        handler.post(new Runnable()
        {
          @Override
          public final void run()
          {
            fullScreenLayout = new FullScreenLayout(activity, handler, slot, bitmap).fitAndAnimate();
            fullScreenLayout.show();
          }
        });
      }
    });
  }
  
  public final void resetWallShown()
  {
    this.wallShown = false;
  }
  
  public final void cancelMessages()
  {
    // Drops every pending message and runnable on this handler, including refreshes AdState
    // posted. Work already running on background threads still finishes and can post again.
    this.handler.removeCallbacksAndMessages(null);
  }
}
