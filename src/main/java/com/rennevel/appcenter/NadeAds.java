/*
 * Demo activity that wires up the ad library: onCreate sets the AdConfig fields, initializes
 * AdResources, creates the AdManager and enables push with PudaSav as the message service. Button
 * taps and the back key become numbered messages on the manager's handler. Resume and pause report
 * to the session tracker, and destroy cancels pending messages before resetting shared ad state.
 */
package com.rennevel.appcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pro.anime2.lock.screen.SessionTracker;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class NadeAds
  extends Activity
{
  private AdManager adManager;
  
  @Override
  public void onBackPressed()
  {
    // The back key does not finish the activity here; it only posts message 3, leaving what
    // happens to the manager's handler.
    this.adManager.handler.sendEmptyMessage(3);
  }
  
  public void onClick(View view)
  {
    int showDialogId = AdResources.getViewId(this, "btn_show_enter_ad_dialog");
    int showAppWallId = AdResources.getViewId(this, "btn_show_enter_ad_appwall");
    int showBannerId = AdResources.getViewId(this, "btn_show_banner");
    int hideBannerId = AdResources.getViewId(this, "btn_hide_banner");
    AdResources.getViewId(this, "btn_enternextactivity");
    AdResources.getViewId(this, "btn_show_intersittial");
    AdResources.getViewId(this, "btn_show_ad_done");
    int moreAppsId = AdResources.getViewId(this, "btn_show_more_apps");
    int showFullScreenId = AdResources.getViewId(this, "btn_show_fullscreen");
    int hideFullScreenId = AdResources.getViewId(this, "btn_hide_fullscreen");
    // Each matched button posts one message: dialog 101, app wall 102, more apps 5, show
    // fullscreen 104, hide fullscreen 105.
    int id = view.getId();
    if (id == showDialogId)
    {
      this.adManager.handler.sendEmptyMessage(101);
    }
    else if (id == showAppWallId)
    {
      this.adManager.handler.sendEmptyMessage(102);
    }
    else if ((id != showBannerId) && (id != hideBannerId))
    {
      if (id == moreAppsId) {
        this.adManager.handler.sendEmptyMessage(5);
      } else if (id == showFullScreenId) {
        this.adManager.handler.sendEmptyMessage(104);
      } else if (id == hideFullScreenId) {
        this.adManager.handler.sendEmptyMessage(105);
      }
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Assigned before AdResources.init and the AdManager constructor run below, so any reads those
    // make during setup see these values.
    AdConfig.hiddenDirName = ".sysstudio13";
    AdConfig.secondaryAdId = "YOUR_AD_UNIT_ID_1";
    AdConfig.thirdAdId = "YOUR_AD_UNIT_ID_2";
    AdConfig.channel = "CHANGEME";
    AdConfig.debugMode = false;
    setContentView(AdResources.getLayoutId(this, "ad_demo_test"));
    AdResources.init(this);
    this.adManager = new AdManager(this, true);
    PushAgent pushAgent = PushAgent.getInstance(this);
    pushAgent.enable();
    // PudaSav is registered as the service that receives push messages, and onAppStart follows
    // once the agent is enabled.
    pushAgent.setPushIntentServiceClass(PudaSav.class);
    PushAgent.getInstance(this).onAppStart();
    if (AdConfig.debugMode)
    {
      String registrationId = UmengRegistrar.getRegistrationId(this);
      new StringBuilder("umtoken = ").append(registrationId);
    }
  }
  
  @Override
  protected void onDestroy()
  {
    // Pending handler messages are cancelled before the ad state is reset, so none run after the reset.
    this.adManager.cancelMessages();
    AdState.reset();
    super.onDestroy();
  }
  
  @Override
  protected void onPause()
  {
    SessionTracker.onPause(this);
    super.onPause();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    SessionTracker.onResume(this);
    // Every resume clears the manager's wall-shown state.
    this.adManager.resetWallShown();
  }
}
