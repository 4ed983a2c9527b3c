/*
 * Turns the JSON fetched by the AdFetcher base into an AdSlot through the base's toSlot, returning
 * null when nothing was fetched.
 */
package com.rennevel.appcenter;

import android.app.Activity;

import org.json.JSONObject;

public final class JsonSlotFetcher
  extends AdFetcher
{
  public JsonSlotFetcher(Activity activity)
  {
    super(activity);
  }
  
  @Override
  public final AdSlot parseSlot()
  {
    JSONObject json = fetchJson();
    return (json != null) && (!json.equals("")) ? toSlot(json) : null;
  }
}
