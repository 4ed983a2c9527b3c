/*
 * Each view registers with the AdState singleton when created. It is refreshed through AdManager's
 * main-thread handler after the enter config loads. refresh starts again at the first item, and
 * the rotation runnable then moves this view's own index forward and re-posts itself every 5 s
 * until the view detaches. The shown item is kept separately, so a click opens exactly what is on
 * screen.
 */
package com.rennevel.appcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows one promoted app's icon at a time, moving to the next one every 5 seconds. A tap opens the
 * shown app's market page.
 */
public class FeatureView
  extends ImageView
  implements View.OnClickListener
{
  public int currentIndex = 0;
  private AdItem shownItem = null;
  private final Runnable rotation = new Runnable()
  {
    @Override
    public final void run()
    {
      showItem(AdState.nextItem(FeatureView.this));
      postDelayed(this, 5000L);
    }
  };
  
  public FeatureView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setOnClickListener(this);
    AdState.getInstance().registerView(this);
  }
  
  private void showItem(AdItem item)
  {
    this.shownItem = item;
    if (item != null) {
      setImageBitmap(item.icon);
    }
  }
  
  public final void refresh()
  {
    // Removing the old callback first stops a second refresh from running two rotations at once.
    removeCallbacks(this.rotation);
    showItem(AdState.firstItem(this));
    postDelayed(this.rotation, 5000L);
  }
  
  @Override
  protected void onDetachedFromWindow()
  {
    removeCallbacks(this.rotation);
    super.onDetachedFromWindow();
  }
  
  @Override
  public final void onClick(View view)
  {
    AdItem item = this.shownItem;
    if (item != null)
    {
      AdResources.openMarket(getContext(), item.packageName);
      AdResources.trackEvent(getContext(), "adcount", "feature_open_" + item.packageName);
    }
  }
}
