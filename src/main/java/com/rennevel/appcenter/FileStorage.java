/*
 * Implements Storage on the app's private file directory: write replaces a file's whole content,
 * read returns the whole content or null, and exists checks the file path.
 */
package com.rennevel.appcenter;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class FileStorage
  implements Storage
{
  private Context context = null;
  
  public FileStorage(Context context)
  {
    this.context = context;
  }
  
  @Override
  public final boolean exists(String fileName)
  {
    return this.context.getFileStreamPath(fileName).exists();
  }
  
  @Override
  public final void write(String fileName, byte[] data)
  {
    // MODE_PRIVATE truncates any existing file; if the write throws, the partial file is deleted,
    // so a failed write leaves no file rather than a truncated one.
    try (FileOutputStream outputStream = this.context.openFileOutput(fileName, Context.MODE_PRIVATE))
    {
      outputStream.write(data);
      outputStream.flush();
    }
    catch (Exception exception)
    {
      try
      {
        if (exists(fileName)) {
          this.context.deleteFile(fileName);
        }
      }
      catch (Exception deleteException)
      {
        deleteException.printStackTrace();
      }
      exception.printStackTrace();
    }
  }
  
  @Override
  public final byte[] read(String fileName)
  {
    if (exists(fileName)) {
      try (FileInputStream inputStream = this.context.openFileInput(fileName))
      {
        // Sizes the buffer from available() and does a single read; null comes back when the file
        // is absent or reading throws.
        byte[] data = new byte[inputStream.available()];
        inputStream.read(data);
        return data;
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    }
    return null;
  }
}
