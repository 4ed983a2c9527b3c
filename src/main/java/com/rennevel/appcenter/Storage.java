/*
 * Checks, writes and reads byte blobs by file name. ImageCache stores its images through it.
 */
package com.rennevel.appcenter;

public interface Storage
{
  boolean exists(String fileName);
  
  void write(String fileName, byte[] data);
  
  byte[] read(String fileName);
}
