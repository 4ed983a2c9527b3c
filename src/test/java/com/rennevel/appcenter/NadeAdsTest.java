/*
 * Runs the NadeAds activity under Robolectric against the local test server and covers its
 * buttons, enter dialog, app walls, exit wall on back, full-screen ad, rotating feature view and
 * session event. Setup builds and resumes the activity, then waits until three apps are active, so
 * both configs are loaded before any test runs. Clicks and taps idle the main looper so posted
 * work runs before the asserts. Market launches are read back as the next started activity. Ad
 * clicks are checked through labelled events filed under adcount in SessionTracker's registry.
 */
package com.rennevel.appcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.pro.anime2.lock.screen.BaseEvent;
import com.pro.anime2.lock.screen.RegisterInfo;
import com.pro.anime2.lock.screen.SessionTracker;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NadeAdsTest
{
  private TestAdServer server;
  private ActivityController<NadeAds> controller;
  private NadeAds activity;
  
  @Before
  public void start() throws Exception
  {
    this.server = new TestAdServer();
    this.controller = Robolectric.buildActivity(NadeAds.class).setup();
    this.activity = this.controller.get();
    // Loading happens off the looper, so the test polls. Three active apps means both the enter
    // config (two apps) and the exit config (one more) are in.
    TestAdServer.await(() -> AdState.activeItems.size() == 3);
  }
  
  @After
  public void stop()
  {
    this.controller.destroy();
    this.server.stop();
  }
  
  private void click(String id)
  {
    // Finds the view by its resource name through AdResources, then idles so any work the click
    // posted has run.
    this.activity.findViewById(AdResources.getViewId(this.activity, id)).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }
  
  private String nextMarketPackage()
  {
    Intent intent = shadowOf(this.activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    // The market intent names the app in its id query parameter.
    return intent.getData().getQueryParameter("id");
  }
  
  private static AdWallAdapter latestWall()
  {
    // The wall dialog's view is a ListView whose adapter is the AdWallAdapter, which gives the
    // rows to count and click.
    ListView listView = (ListView)shadowOf((AlertDialog)ShadowDialog.getLatestDialog()).getView();
    return (AdWallAdapter)listView.getAdapter();
  }
  
  @Test
  public void startShowsButtonsAndLoadsBothConfigs()
  {
    for (String id : new String[] { "btn_show_enter_ad_dialog", "btn_show_enter_ad_appwall", "btn_show_more_apps", "btn_show_fullscreen", "btn_hide_fullscreen" }) {
      assertTrue(id, this.activity.findViewById(AdResources.getViewId(this.activity, id)) instanceof Button);
    }
    assertTrue(this.activity.findViewById(AdResources.getViewId(this.activity, "feature_view")) instanceof FeatureView);
    assertEquals(2, AdState.items.size());
    assertEquals("com.example.yellow", AdState.activeItems.get(2).packageName);
    // Starting the activity is expected to leave a non-empty push registration id.
    assertNotEquals("", UmengRegistrar.getRegistrationId(this.activity));
  }
  
  @Test
  public void enterDialogShowsFirstAppAndOkOpensMarket()
  {
    click("btn_show_enter_ad_dialog");
    AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
    // The title and message are taken from the first enter app's fields in enter.json.
    assertEquals("Red App", shadowOf(dialog).getTitle().toString());
    assertEquals("A red app", shadowOf(dialog).getMessage().toString());
    assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("com.example.red", nextMarketPackage());
    assertTrue(TestAdServer.tracked("adcount", "dialog_open_com.example.red"));
    
    // With no items, the button should show nothing new, so the latest dialog is still the one
    // shown before.
    AdState.items.clear();
    click("btn_show_enter_ad_dialog");
    assertSame(dialog, ShadowDialog.getLatestDialog());
  }
  
  @Test
  public void appWallAndMoreAppsListAppsAndRowsOpenMarket()
  {
    click("btn_show_enter_ad_appwall");
    AdWallAdapter wall = latestWall();
    // The enter wall lists the two enter apps. The more-apps wall lists all three, with the
    // exit-only app at row 2.
    assertEquals(2, wall.getCount());
    // With no convert view and no parent, getView builds a new row. Clicking it opens the market
    // for that row's app and files a wall_open event.
    wall.getView(1, null, null).performClick();
    assertEquals("com.example.green", nextMarketPackage());
    assertTrue(TestAdServer.tracked("adcount", "wall_open_com.example.green"));
    
    click("btn_show_more_apps");
    AdWallAdapter more = latestWall();
    assertEquals(3, more.getCount());
    more.getView(2, null, null).performClick();
    assertEquals("com.example.yellow", nextMarketPackage());
    assertTrue(TestAdServer.tracked("adcount", "more_open_com.example.yellow"));
  }
  
  @Test
  public void backShowsExitWallOnceASessionThenFinishes()
  {
    // The first back press shows the exit wall with the three active apps and leaves the activity
    // open.
    this.activity.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog wall = (AlertDialog)ShadowDialog.getLatestDialog();
    assertEquals(3, latestWall().getCount());
    assertFalse(this.activity.isFinishing());
    
    // After a pause and resume, the next back press shows a new wall, so the once-a-session limit
    // starts over. The following press in the same session finishes the activity.
    this.controller.pause().resume();
    this.activity.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    assertNotSame(wall, ShadowDialog.getLatestDialog());
    assertFalse(this.activity.isFinishing());
    
    this.activity.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(this.activity.isFinishing());
  }
  
  private FullScreenLayout showFullScreen() throws Exception
  {
    click("btn_show_fullscreen");
    ViewGroup content = this.activity.findViewById(android.R.id.content);
    // The ad is loaded asynchronously, so the test polls until a FullScreenLayout is the topmost
    // child of the content view.
    TestAdServer.await(() -> content.getChildAt(content.getChildCount() - 1) instanceof FullScreenLayout);
    return (FullScreenLayout)content.getChildAt(content.getChildCount() - 1);
  }
  
  private static void tap(View view, float x, float y)
  {
    // Only an ACTION_UP at the given point is sent, with no down before it. The layout is expected
    // to act on it alone.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }
  
  @Test
  public void fullScreenAdIsFittedCountedAndClosedByItsCorner() throws Exception
  {
    FullScreenLayout layout = showFullScreen();
    int screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)layout.findViewById(AdResources.getViewId(this.activity, "fs_image")).getLayoutParams();
    // full.png is 200x100, so the width is 80% of the screen and the height half of that.
    assertEquals((int)(screenWidth * 0.8D), params.width);
    assertEquals(params.width / 2, params.height);
    // The image is centred across the width: the margin is half of what is left. For example, a
    // 1080 px screen gives a width of 864 and a margin of 108.
    assertEquals((screenWidth - params.width) / 2, params.leftMargin);
    // Showing the ad counts one show for the slot's package.
    assertEquals(1, AdSlot.getShowCount(this.activity, "com.example.purple"));
    
    // Taps one pixel inside the image's bottom-left corner. This closes the ad, files fs_close and
    // records no click.
    tap(layout, params.leftMargin + 1, params.topMargin + params.height - 1);
    assertNull(layout.getParent());
    assertTrue(TestAdServer.tracked("adcount", "fs_close_com.example.purple"));
    assertFalse(AdSlot.hasClicked(this.activity, "com.example.purple"));
  }
  
  @Test
  public void fullScreenAdOpensMarketOnTapAndClosesOnBackOrHide() throws Exception
  {
    FullScreenLayout layout = showFullScreen();
    // A tap in the middle counts as a click: the ad closes, the market opens, and fs_open is
    // filed.
    tap(layout, layout.getWidth() / 2, layout.getHeight() / 2);
    assertNull(layout.getParent());
    assertEquals("com.example.purple", nextMarketPackage());
    assertTrue(AdSlot.hasClicked(this.activity, "com.example.purple"));
    assertTrue(TestAdServer.tracked("adcount", "fs_open_com.example.purple"));
    
    layout = showFullScreen();
    // The back key is sent as a down then an up, and this should close the ad.
    layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(layout.getParent());
    
    layout = showFullScreen();
    click("btn_hide_fullscreen");
    assertNull(layout.getParent());
    // Three calls to showFullScreen give three shows, however each ad was closed.
    assertEquals(3, AdSlot.getShowCount(this.activity, "com.example.purple"));
  }
  
  @Test
  public void noFullScreenConfigShowsNothing() throws Exception
  {
    // With fullscreen.json gone from the server, no config is found and the content view must keep
    // its child count.
    new File(this.server.folder, "fullscreen.json").delete();
    ViewGroup content = this.activity.findViewById(android.R.id.content);
    int children = content.getChildCount();
    // Polling cannot wait for nothing to happen. Instead, the threads the click starts are joined,
    // so the attempt has ended before the count is checked.
    TestAdServer.joinThreadsStartedBy(() -> click("btn_show_fullscreen"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(children, content.getChildCount());
  }
  
  @Test
  public void featureViewRotatesEveryFiveSecondsAndOpensShownApp()
  {
    FeatureView view = this.activity.findViewById(AdResources.getViewId(this.activity, "feature_view"));
    assertSame(AdState.items.get(0).icon, ((BitmapDrawable)view.getDrawable()).getBitmap());
    // idleFor moves the looper clock five seconds ahead and the view moves to the second app.
    // After five more seconds it wraps back to the first of the two.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertSame(AdState.items.get(1).icon, ((BitmapDrawable)view.getDrawable()).getBitmap());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertSame(AdState.items.get(0).icon, ((BitmapDrawable)view.getDrawable()).getBitmap());
    view.performClick();
    assertEquals("com.example.red", nextMarketPackage());
    assertTrue(TestAdServer.tracked("adcount", "feature_open_com.example.red"));
  }
  
  @Test
  public void resumeThenPauseFilesSessionEventUnderActivityName()
  {
    // Pausing is expected to file a session event under the activity's class name, so the last
    // event in that entry is the one just filed.
    this.controller.pause();
    RegisterInfo entry = null;
    for (RegisterInfo info : SessionTracker.getRegistry().getEntries())
    {
      if (info.getName().equals(NadeAds.class.getName())) {
        entry = info;
      }
    }
    List<BaseEvent> events = entry.getEvents();
    BaseEvent last = events.get(events.size() - 1);
    assertEquals("session", last.name);
    // The duration is the pause time minus the resume time, so it is not negative after a resume.
    assertTrue(last.params.get("duration").longValue >= 0);
  }
}
