/*
 * Static helpers the ad code shares: resource ids looked up by name, settings in a private
 * "appcenter" preferences file, connectivity checks, blocking HTTP downloads, cached bitmap
 * loading, opening a market page, and filing tracking events in the session registry. fetchBytes
 * and loadBitmap block on the network, and AdManager and AdState call them from background
 * threads.
 */
package com.rennevel.appcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.pro.anime2.lock.screen.SessionTracker;
import com.pro.anime2.lock.screen.TrackEvent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers of the ad code: resources by name, settings, network, images and the market.
 */
public final class AdResources
{
  private static final String PREFS = "appcenter";
  
  private AdResources() {}
  
  /**
   * Resources are looked up by name, so the code needs no R class.
   */
  private static int getId(Context context, String name, String type)
  {
    // getIdentifier returns 0 when no resource has that name and type, so callers must treat 0 as
    // missing.
    return context.getResources().getIdentifier(name, type, context.getPackageName());
  }
  
  public static int getLayoutId(Context context, String name)
  {
    return getId(context, name, "layout");
  }
  
  public static int getViewId(Context context, String name)
  {
    return getId(context, name, "id");
  }
  
  public static int getDrawableId(Context context, String name)
  {
    return getId(context, name, "drawable");
  }
  
  private static SharedPreferences prefs(Context context)
  {
    return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }
  
  public static int getInt(Context context, String key)
  {
    return prefs(context).getInt(key, 0);
  }
  
  public static void putInt(Context context, String key, int value)
  {
    prefs(context).edit().putInt(key, value).apply();
  }
  
  public static boolean getBoolean(Context context, String key, boolean defaultValue)
  {
    return prefs(context).getBoolean(key, defaultValue);
  }
  
  public static void putBoolean(Context context, String key, boolean value)
  {
    prefs(context).edit().putBoolean(key, value).apply();
  }
  
  public static boolean isNetworkAvailable(Context context)
  {
    // A null active network counts as offline, as does a network that exists but is not yet
    // connected.
    NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    return (info != null) && (info.isConnected());
  }
  
  /**
   * Ads need the network. Offline, the loaders keep what they had.
   */
  public static boolean isAdEnabled(Context context)
  {
    return isNetworkAvailable(context);
  }
  
  public static boolean isInstalled(Context context, String packageName)
  {
    try
    {
      context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    }
    catch (PackageManager.NameNotFoundException exception)
    {
      return false;
    }
  }
  
  /**
   * Installed apps are not promoted.
   */
  public static boolean isPackageExcluded(Context context, String packageName)
  {
    return isInstalled(context, packageName);
  }
  
  /**
   * The body of an HTTP GET, or null on any failure or a status other than 200.
   */
  public static byte[] fetchBytes(String url)
  {
    try
    {
      HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
      // Each timeout is 10 s: connecting can take up to 10 s, and each stalled read up to another
      // 10 s.
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      try
      {
        // Only exactly 200 counts, so 204 or 206 also return null. getResponseCode is what sends
        // the request.
        if (connection.getResponseCode() != 200) {
          return null;
        }
        InputStream inputStream = connection.getInputStream();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // read returns -1 at end of stream. Writing only count bytes copies a short last read
        // exactly: 5000 bytes could come as 4096, then 904.
        while ((count = inputStream.read(buffer)) != -1) {
          outputStream.write(buffer, 0, count);
        }
        inputStream.close();
        return outputStream.toByteArray();
      }
      finally
      {
        // The finally disconnects on both the early null return and on success. The outer catch
        // turns any exception, including a failed connect, into null.
        connection.disconnect();
      }
    }
    catch (Exception exception)
    {
      return null;
    }
  }
  
  public static Bitmap loadBitmap(Context context, String url)
  {
    ImageCache cache = ImageCache.getInstance(context);
    if (cache.contains(url)) {
      return cache.getBitmap(url);
    }
    byte[] data = fetchBytes(url);
    if ((data == null) || (data.length == 0)) {
      return null;
    }
    // The bytes are saved before decoding, so the next call for this url reads the file instead of
    // the network.
    cache.save(url, data);
    return BitmapFactory.decodeByteArray(data, 0, data.length);
  }
  
  /**
   * Lets ActivityNotFoundException through to the caller.
   */
  public static void openMarket(Context context, String packageName)
  {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    // A new task, as the context may not be an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
  
  public static void trackEvent(Context context, String eventId, String label)
  {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("label", label);
    // The event id is also the name passed to attach, and the label is the only parameter.
    new TrackEvent(eventId, params).attach(SessionTracker.getRegistry(), eventId);
  }
  
  /**
   * The image cache is made on the application context, so it never holds an activity.
   */
  public static void init(Activity activity)
  {
    // Setting instance directly replaces any cache made earlier. Later getInstance calls return
    // this one, whatever context they pass.
    ImageCache.instance = new ImageCache(activity.getApplicationContext());
  }
}
