/*
 * Starts the PudaSav intent service with push message JSON in the extra "body" and reads the
 * notification it posts under id 8888. A newapp message shows the app's title, description and
 * icon and opens its market page. An upgrade message opens this app's own market page. An open
 * message starts MainActivity, an alias whose target is NadeAds. No notification is expected for
 * installed apps, for messages without extra, or for text that is not JSON.
 */
package com.rennevel.appcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PudaSavTest
{
  private TestAdServer server;
  private Application app;
  
  @Before
  public void start() throws Exception
  {
    this.server = new TestAdServer();
    this.app = RuntimeEnvironment.getApplication();
  }
  
  @After
  public void stop()
  {
    this.server.stop();
  }
  
  /** Starts PudaSav as the push SDK does, and returns the notification it shows, if any. */
  private Notification push(String body) throws Exception
  {
    Intent intent = new Intent(this.app, PudaSav.class).putExtra("body", body);
    // Threads the service starts are joined, so their work has finished before the notification is
    // read.
    TestAdServer.joinThreadsStartedBy(() -> Robolectric.buildIntentService(PudaSav.class, intent).create().handleIntent().destroy());
    // Null when nothing was posted under this id, which the tests that expect no notification rely
    // on.
    return shadowOf((NotificationManager)this.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(8888);
  }
  
  private Intent tapIntent(Notification notification)
  {
    // getSavedIntent gives the intent wrapped in the PendingIntent that the notification fires on
    // tap.
    return shadowOf(notification.contentIntent).getSavedIntent();
  }
  
  @Test
  public void newAppMessageShowsNotificationOpeningItsMarketPage() throws Exception
  {
    Notification notification = push("{\"extra\": {\"action\": \"newapp\", \"pkg\": \"com.example.red\", \"title\": \"Red App\", \"des\": \"Try it\", \"img\": \"" + this.server.base + "a.png\"}}");
    // apply inflates the notification's RemoteViews into real views, so the title, description and
    // icon can be checked.
    View view = notification.contentView.apply(this.app, new FrameLayout(this.app));
    assertEquals("Red App", ((TextView)view.findViewById(AdResources.getViewId(this.app, "notif_title"))).getText().toString());
    assertEquals("Try it", ((TextView)view.findViewById(AdResources.getViewId(this.app, "notif_des"))).getText().toString());
    assertNotNull(((ImageView)view.findViewById(AdResources.getViewId(this.app, "notif_icon"))).getDrawable());
    assertEquals("market://details?id=com.example.red", tapIntent(notification).getDataString());
  }
  
  @Test
  public void newAppMessageForInstalledAppShowsNothing() throws Exception
  {
    PackageInfo installed = new PackageInfo();
    installed.packageName = "com.example.red";
    shadowOf(this.app.getPackageManager()).installPackage(installed);
    // The package is installed, so the newapp message should post nothing.
    assertNull(push("{\"extra\": {\"action\": \"newapp\", \"pkg\": \"com.example.red\", \"title\": \"Red App\"}}"));
  }
  
  @Test
  public void upgradeMessageOpensThisAppsMarketPage() throws Exception
  {
    Notification notification = push("{\"extra\": {\"action\": \"upgrade\", \"title\": \"New version\"}}");
    assertEquals("market://details?id=" + this.app.getPackageName(), tapIntent(notification).getDataString());
  }
  
  @Test
  public void openMessageStartsMainActivityAliasOfNadeAds() throws Exception
  {
    Intent intent = tapIntent(push("{\"extra\": {\"action\": \"open\", \"title\": \"Hello\"}}"));
    // The intent names the alias. Resolving it shows that its target activity is NadeAds.
    assertEquals(this.app.getPackageName() + ".MainActivity", intent.getComponent().getClassName());
    assertEquals(NadeAds.class.getName(), this.app.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity);
  }
  
  @Test
  public void messageWithoutExtraOrNotJsonShowsNothing() throws Exception
  {
    // A message with no extra object and text that cannot be parsed both end with no notification.
    assertNull(push("{\"title\": \"no extra\"}"));
    assertNull(push("not json"));
  }
}
