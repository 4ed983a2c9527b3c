/*
 * Shows one ad image as a full-screen overlay on an activity. The caller builds it with the
 * activity's handler, a slot and a bitmap, calls fitAndAnimate to size the image and set the close
 * area, then calls show to raise the slot's show counter and attach the view. The back key and
 * touches post message 105, the same message NadeAds sends for its hide-fullscreen button; a tap
 * outside the close area first marks the slot clicked and opens its store page.
 */
package com.rennevel.appcenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

public class FullScreenLayout
  extends FrameLayout
{
  private AdSlot adSlot;
  private Activity activity;
  private Bitmap bitmap = null;
  private Rect closeArea;
  private DisplayMetrics displayMetrics;
  private Handler handler;
  
  public FullScreenLayout(Activity activity, Handler handler, AdSlot adSlot, Bitmap bitmap)
  {
    super(activity);
    ((LayoutInflater)activity.getSystemService("layout_inflater")).inflate(AdResources.getLayoutId(activity, "ad_fullscreen"), this);
    this.handler = handler;
    this.activity = activity;
    this.adSlot = adSlot;
    this.bitmap = bitmap;
    this.displayMetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
    setFocusableInTouchMode(true);
    requestFocus();
  }
  
  private static boolean isInside(MotionEvent event, Rect rect)
  {
    // Comparisons are strict, so a touch exactly on an edge of the rectangle counts as outside.
    return (event.getX() > rect.left) && (event.getX() < rect.right) && (event.getY() > rect.top) && (event.getY() < rect.bottom);
  }
  
  public final void show()
  {
    String slotName = this.adSlot.slotName;
    // The persisted counter is raised before the view is attached; the -1 layout params make the
    // overlay match the parent in both directions.
    int showCount = AdResources.getInt(this.activity, "hasShowed" + slotName);
    AdResources.putInt(this.activity, "hasShowed" + slotName, showCount + 1);
    setVisibility(VISIBLE);
    new StringBuilder("show fs = ").append(this.adSlot.slotName).append("; showtime = ").append(AdSlot.getShowCount(this.activity, this.adSlot.slotName));
    this.activity.addContentView(this, new ViewGroup.LayoutParams(-1, -1));
  }
  
  /**
   * Must run before the view gets touches, because closeArea is only assigned here. Example: a
   * 1080x1920 screen gives an 864x1536 box. A 400x300 image gives 300*864/400 = 648 < 1536, so the
   * size is 864x648 and the margins are 108 left and 636 top.
   */
  public final FullScreenLayout fitAndAnimate()
  {
    Bitmap image = this.bitmap;
    ImageView imageView = (ImageView)findViewById(AdResources.getViewId(this.activity, "fs_image"));
    this.activity.getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
    int screenWidth = this.displayMetrics.widthPixels;
    int screenHeight = this.displayMetrics.heightPixels;
    int width = (int)(screenWidth * 0.8D);
    int height = (int)(screenHeight * 0.8D);
    if (image != null)
    {
      imageView.setImageBitmap(image);
      // Fit the image into 80% of the screen, keeping its aspect ratio
      if (image.getHeight() * width / image.getWidth() >= height) {
        width = image.getWidth() * height / image.getHeight();
      } else {
        height = image.getHeight() * width / image.getWidth();
      }
    }
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
    // 48 is Gravity.TOP, so placement comes from the margins, which split the spare space evenly
    // to center the image.
    layoutParams.gravity = 48;
    layoutParams.leftMargin = ((screenWidth - width) / 2);
    layoutParams.topMargin = ((screenHeight - height) / 2);
    imageView.setLayoutParams(layoutParams);
    // The bottom-left corner of the image acts as the close area
    if (this.displayMetrics.widthPixels > this.displayMetrics.heightPixels) {
      this.closeArea = new Rect(layoutParams.leftMargin, (int)(layoutParams.topMargin + height - width * 0.13F), (int)(width * 0.13F + layoutParams.leftMargin), height + layoutParams.topMargin);
    } else {
      this.closeArea = new Rect(layoutParams.leftMargin, (int)(layoutParams.topMargin + height - height * 0.125F), (int)(layoutParams.leftMargin + height * 0.125F), height + layoutParams.topMargin);
    }
    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
    alphaAnimation.setInterpolator(new AccelerateInterpolator());
    alphaAnimation.setDuration(250L);
    startAnimation(alphaAnimation);
    return this;
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Consuming the key-down stops the activity from acting on the back key; the matching key-up
    // then posts message 105.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    boolean handled;
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      this.handler.sendEmptyMessage(105);
      handled = true;
    }
    else
    {
      handled = super.onKeyUp(keyCode, event);
    }
    return handled;
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // Only the lift of a touch acts, and every event returns true, so the overlay consumes all
    // touches it receives.
    if (event.getAction() == MotionEvent.ACTION_UP)
    {
      if (isInside(event, this.closeArea))
      {
        this.handler.sendEmptyMessage(105);
        AdResources.trackEvent(this.activity, "adcount", "fs_close_" + this.adSlot.slotName);
      }
      else
      {
        // The clicked flag is stored before the store page opens, so it stays set even when
        // opening fails and the toast appears; the slot name is what is passed as the package to
        // open.
        AdResources.putBoolean(this.activity, "hasclicked" + this.adSlot.slotName, true);
        try
        {
          AdResources.openMarket(this.activity, this.adSlot.slotName);
          setVisibility(GONE);
          this.handler.sendEmptyMessage(105);
          AdResources.trackEvent(this.activity, "adcount", "fs_open_" + this.adSlot.slotName);
        }
        catch (Exception exception)
        {
          Toast.makeText(this.activity, "Open Android Market Failed ... ", Toast.LENGTH_SHORT).show();
        }
      }
    }
    else if ((AdConfig.debugMode) && (event.getAction() == MotionEvent.ACTION_MOVE))
    {
      isInside(event, this.closeArea);
    }
    return true;
  }
}
