/*
 * Holds process-wide ad settings as mutable static fields; the activity assigns the channel, ad
 * unit ids, hidden directory name and debug flag at startup, and the other classes read them. The
 * static initializer joins the prefix and the sixteen parts into appId once, when the class is
 * first loaded.
 */
package com.rennevel.appcenter;

public final class AdConfig
{
  public static String appId = "";
  private static String appIdPart1 = "0";
  private static String appIdPart10 = "0";
  private static String appIdPart11 = "0";
  private static String appIdPart12 = "0";
  private static String appIdPart13 = "0";
  private static String appIdPart14 = "0";
  private static String appIdPart15 = "0";
  private static String appIdPart16 = "0";
  private static String appIdPart2 = "0";
  private static String appIdPart3 = "0";
  private static String appIdPart4 = "0";
  private static String appIdPart5 = "0";
  private static String appIdPart6 = "0";
  private static String appIdPart7 = "0";
  private static String appIdPart8 = "0";
  private static String appIdPart9 = "0";
  private static String appIdPrefix = "ca-app-pub-";
  public static String channel = "";
  public static boolean debugMode = false;
  public static String hiddenDirName = "";
  public static final String[] bundledIconPackages = new String[0];
  public static String secondaryAdId = "";
  /** Base address of the ad server's enter.json, exit.json and fullscreen.json. */
  public static String serverUrl = "http://localhost:8765/";
  public static String thirdAdId = "";
  
  static
  {
    // Runs only once, at class load, so reassigning a part afterward does not change appId; with
    // every part "0" the result is the prefix followed by sixteen zeros.
    appId = appIdPrefix + appIdPart1 + appIdPart2 + appIdPart3 + appIdPart4 + appIdPart5 + appIdPart6 + appIdPart7 + appIdPart8 + appIdPart9 + appIdPart10 + appIdPart11 + appIdPart12 + appIdPart13 + appIdPart14 + appIdPart15 + appIdPart16;
  }
}
