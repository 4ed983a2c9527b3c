/*
 * Holds one promoted app: its dialog texts, its package, its decoded icon and the appLoad value,
 * which AdState reads from the optional "st" field (default 0).
 */
package com.rennevel.appcenter;

import android.graphics.Bitmap;

/**
 * One promoted app from the enter or exit config.
 */
public final class AdItem
{
  public String description;
  public String name;
  public String packageName;
  public Bitmap icon;
  public String okText;
  public String cancelText;
  public int appLoad;
  
  public AdItem(String description, String name, String packageName, Bitmap icon, String okText, String cancelText, int appLoad)
  {
    this.description = description;
    this.name = name;
    this.packageName = packageName;
    this.icon = icon;
    this.okText = okText;
    this.cancelText = cancelText;
    this.appLoad = appLoad;
  }
}
