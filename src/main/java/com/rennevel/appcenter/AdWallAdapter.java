/*
 * Feeds a list of ad items into a list view. Each row inflates the ad_wall_item layout and fills
 * icon, name and description from its item; tapping a row opens that item's store page and records
 * an event tagged with the source.
 */
package com.rennevel.appcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public final class AdWallAdapter
  extends BaseAdapter
{
  /**
   * The adapter keeps its own list; the constructor copies the caller's items in, so later changes
   * to the caller's list do not appear until a new adapter is built.
   */
  private ArrayList<AdItem> items = new ArrayList<AdItem>();
  String sourceTag = "";
  Context context;
  
  public AdWallAdapter(Context context, ArrayList<AdItem> list, String sourceTag)
  {
    this.sourceTag = sourceTag;
    this.context = context;
    this.items.clear();
    this.items.addAll(list);
    notifyDataSetChanged();
  }
  
  @Override
  public final int getCount()
  {
    return this.items.size();
  }
  
  @Override
  public final Object getItem(int position)
  {
    return this.items.get(position);
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // convertView is not reused, so a new row is inflated on every call; the ViewHolder only
    // groups the three views locally and is never attached to the row.
    View itemView = LayoutInflater.from(this.context).inflate(AdResources.getLayoutId(this.context, "ad_wall_item"), null);
    ViewHolder viewHolder = new ViewHolder();
    viewHolder.iconView = ((ImageView)itemView.findViewById(AdResources.getViewId(this.context, "ad_image")));
    viewHolder.nameView = ((TextView)itemView.findViewById(AdResources.getViewId(this.context, "ad_name")));
    viewHolder.descriptionView = ((TextView)itemView.findViewById(AdResources.getViewId(this.context, "ad_description")));
    final AdItem item = this.items.get(position);
    if (item != null)
    {
      viewHolder.nameView.setText(item.name);
      viewHolder.iconView.setImageBitmap(item.icon);
      viewHolder.descriptionView.setText(item.description);
    }
    // The listener captures this position's item; the event label is sourceTag + "_open_" +
    // package, for example "wall_open_com.example.app" when sourceTag is "wall".
    itemView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        AdResources.openMarket(context, item.packageName);
        AdResources.trackEvent(context, "adcount", sourceTag + "_open_" + item.packageName);
      }
    });
    return itemView;
  }
  
  final class ViewHolder
  {
    public TextView nameView;
    public ImageView iconView;
    public TextView descriptionView;
  }
}
