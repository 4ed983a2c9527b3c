package com.rennevel.appcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Keeps downloaded images as files, named after their url.
 */
public final class ImageCache
{
  static ImageCache instance = null;
  private Storage storage;
  
  ImageCache(Context context)
  {
    this.storage = new FileStorage(context);
  }
  
  public static synchronized ImageCache getInstance(Context context)
  {
    if (instance == null) {
      instance = new ImageCache(context);
    }
    return instance;
  }
  
  /**
   * The Base64 of the url, with '/' turned into '_' so that it is a valid file name.
   */
  private static String fileName(String url)
  {
    return new String(Base64Codec.encode(url.getBytes())).replace('/', '_');
  }
  
  public final boolean contains(String url)
  {
    return this.storage.exists(fileName(url));
  }
  
  public final Bitmap getBitmap(String url)
  {
    byte[] data = this.storage.read(fileName(url));
    return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
  }
  
  public final void save(String url, byte[] data)
  {
    this.storage.write(fileName(url), data);
  }
}
