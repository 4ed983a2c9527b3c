/*
 * Drives AdState's loading of the enter and exit configs under Robolectric against a local HTTP
 * server that serves the adserver fixtures. Each test starts with AdResources initialised and
 * AdState reset. Reset runs again afterwards because AdState keeps its lists and flags in static
 * fields that would otherwise carry into the next test. Responses are fetched as text and passed
 * in as strings, so tests can also pass broken or empty text directly.
 */
package com.rennevel.appcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdStateTest
{
  private TestAdServer server;
  private Activity activity;
  /**
   * Records the what of every message AdState posts to the handler, in order, so tests can count
   * loads and check their values.
   */
  private final List<Integer> messages = new ArrayList<Integer>();
  /**
   * The handler is on the main looper, so messages arrive only when that looper is idled, which
   * loadEnter does after each load.
   */
  private final Handler handler = new Handler(Looper.getMainLooper())
  {
    @Override
    public void handleMessage(Message message)
    {
      messages.add(message.what);
    }
  };
  
  @Before
  public void start() throws Exception
  {
    this.server = new TestAdServer();
    this.activity = Robolectric.setupActivity(Activity.class);
    AdResources.init(this.activity);
    AdState.reset();
  }
  
  @After
  public void stop()
  {
    AdState.reset();
    this.server.stop();
  }
  
  private String json(String name) throws Exception
  {
    return new String(AdResources.fetchBytes(this.server.base + name));
  }
  
  private void loadEnter(String response)
  {
    AdState.getInstance().loadEnterConfig(this.activity, response, this.handler);
    shadowOf(Looper.getMainLooper()).idle();
  }
  
  private String app(String pkg, String image)
  {
    // Builds one app object in the config's shape. The name repeats the package, so apps can be
    // told apart by packageName.
    return "{\"name\": \"" + pkg + "\", \"des\": \"d\", \"pkg\": \"" + pkg + "\", \"img\": \"" + this.server.base + image + "\", \"ok\": \"o\", \"cancel\": \"c\"}";
  }
  
  @Test
  public void enterConfigLoadsNewAppsOnceWithCachedIconsAndRefreshesViews() throws Exception
  {
    PackageInfo installed = new PackageInfo();
    installed.packageName = "com.example.installed";
    // Marks this package as installed, so its entry, data1, should be skipped.
    shadowOf(this.activity.getPackageManager()).installPackage(installed);
    // Four entries are given: red, the installed app, green, and red again with another image.
    // Only one red and green should remain, because installed apps and repeated packages are
    // dropped.
    this.server.put("enter.json", "{\"adafterdialog\": 1, \"showbeginadifnone\": 1, \"data0\": " + app("com.example.red", "a.png")
      + ", \"data1\": " + app("com.example.installed", "c.png") + ", \"data2\": " + app("com.example.green", "b.png")
      + ", \"data3\": " + app("com.example.red", "b.png") + "}");
    // The view is created before loading, so the test checks that a load pushes the first app's
    // icon into a view that already exists.
    FeatureView view = new FeatureView(this.activity, null);
    
    loadEnter(json("enter.json"));
    assertEquals(2, AdState.items.size());
    assertEquals("com.example.red", AdState.items.get(0).packageName);
    assertEquals("com.example.green", AdState.items.get(1).packageName);
    assertTrue(AdState.enterAdAfterDialog);
    assertTrue(AdState.showBeginAdIfNone);
    assertTrue(AdState.loaded);
    // assertSame requires the view to show the same bitmap object that the first item holds.
    assertSame(AdState.items.get(0).icon, ((BitmapDrawable)view.getDrawable()).getBitmap());
    assertEquals(List.of(103), this.messages);
    
    // The icons now come from the cache: the server no longer has them.
    new File(this.server.folder, "a.png").delete();
    new File(this.server.folder, "b.png").delete();
    // The server no longer has the images, yet two items must still load, so items are kept when
    // their icons are already cached.
    loadEnter(json("enter.json"));
    assertEquals(2, AdState.items.size());
  }
  
  @Test
  public void exitConfigAppendsNewAppsToEnterApps() throws Exception
  {
    loadEnter(json("enter.json"));
    AdState.loadExitConfig(this.activity, json("exit.json"));
    // The exit config adds one app that is not in the enter list, giving three active items: the
    // two enter items as the same objects, then yellow.
    assertEquals(3, AdState.activeItems.size());
    assertSame(AdState.items.get(0), AdState.activeItems.get(0));
    assertSame(AdState.items.get(1), AdState.activeItems.get(1));
    assertEquals("com.example.yellow", AdState.activeItems.get(2).packageName);
    assertTrue(AdState.exitAdWithDialog);
    assertFalse(AdState.exitAdAfterDialog);
  }
  
  @Test
  public void emptyBrokenAndOfflineResponsesKeepWhatTheyShould() throws Exception
  {
    loadEnter(json("enter.json"));
    // ";" is not JSON, and the test expects it to clear the items rather than keep the last good
    // list. An empty string does the same.
    loadEnter(";");
    assertTrue(AdState.items.isEmpty());
    loadEnter(json("enter.json"));
    loadEnter("");
    assertTrue(AdState.items.isEmpty());
    // Four loads give four messages, so broken and empty input still post one message each.
    assertEquals(List.of(103, 103, 103, 103), this.messages);
    
    // data1 is an empty object, so only red remains. Both flags are given as 0 here.
    loadEnter("{\"adafterdialog\": 0, \"showbeginadifnone\": 0, \"data0\": " + app("com.example.red", "a.png") + ", \"data1\": {}}");
    assertEquals(1, AdState.items.size());
    AdState.loadExitConfig(this.activity, json("exit.json"));
    
    ConnectivityManager connectivity = (ConnectivityManager)this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active network, loads are expected to change nothing: items stays at one,
    // activeItems at two (red plus yellow from the exit config), and the message count stays at
    // the five from earlier loads.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    loadEnter(";");
    AdState.loadExitConfig(this.activity, ";");
    assertEquals(1, AdState.items.size());
    assertEquals(2, AdState.activeItems.size());
    assertEquals(5, this.messages.size());
  }
}
