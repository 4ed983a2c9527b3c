package com.rennevel.appcenter;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Fetches the full-screen ad's slot from the ad server.
 */
public abstract class AdFetcher
{
  protected Activity activity;
  
  public AdFetcher(Activity activity)
  {
    this.activity = activity;
  }
  
  public abstract AdSlot parseSlot();
  
  /**
   * Null when ads are disabled or the fetch or the parse fails.
   */
  protected final JSONObject fetchJson()
  {
    if (!AdResources.isAdEnabled(this.activity)) {
      return null;
    }
    String text = AdManager.fetchText("fullscreen.json");
    try
    {
      return text == null ? null : new JSONObject(text);
    }
    catch (Exception exception)
    {
      return null;
    }
  }
  
  protected final AdSlot toSlot(JSONObject json)
  {
    return new AdSlot(json.optString("pkg"), json.optString("img"));
  }
}
