/*
 * Pairs a slot name with an image URL and reads two per-slot values kept by AdResources under keys
 * that append the slot name.
 */
package com.rennevel.appcenter;

import android.app.Activity;
import android.content.Context;

public final class AdSlot
{
  public String slotName;
  public String imageUrl;
  
  public AdSlot() {}
  
  public AdSlot(String slotName, String imageUrl)
  {
    this.slotName = slotName;
    this.imageUrl = imageUrl;
  }
  
  public static int getShowCount(Activity activity, String slotName)
  {
    // Reads the counter that FullScreenLayout.show increments, so a slot named "x" uses the key
    // "hasShowedx".
    return AdResources.getInt(activity, "hasShowed" + slotName);
  }
  
  public static boolean hasClicked(Context context, String slotName)
  {
    return AdResources.getBoolean(context, "hasclicked" + slotName, false);
  }
}
