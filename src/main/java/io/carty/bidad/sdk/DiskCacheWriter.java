/*
 * Streams a downloaded resource into a shared DiskLruCache under a key derived from its URL, then
 * trims the cache and commits the entry. putToCache returns false when no cache is set, when the
 * key cannot be edited or on any exception, and in that last case it aborts an edit that was
 * already started.
 */
package io.carty.bidad.sdk;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class DiskCacheWriter
{
  public static DiskLruCache diskCache;

  public static boolean putToCache(final String url, final BufferedInputStream stream)
  {
    if (DiskCacheWriter.diskCache == null)
    {
      return false;
    }
    Editor editor = null;
    try
    {
      final String key = CacheKeyUtil.toKey(url);
      editor = DiskCacheWriter.diskCache.edit(key);
      if (editor == null)
      {
        return false;
      }
      final OutputStream bos = new BufferedOutputStream(editor.newOutputStream());
      // Copies in 16 KB chunks until the input stream reports end of stream.
      final byte[] bytes = new byte[16384];
      int read;
      while ((read = stream.read(bytes)) != -1)
      {
        bos.write(bytes, 0, read);
      }
      bos.flush();
      bos.close();
      final DiskLruCache cache = DiskCacheWriter.diskCache;
      // Trim the cache to its maximum size and flush the journal
      synchronized (cache)
      {
        if (cache.journalWriter == null)
        {
          throw new IllegalStateException("cache is closed");
        }
        // Removes the first entry in lruEntries iteration order, one at a time, until the total
        // size is back within maxSize.
        while (cache.size > cache.maxSize)
        {
          cache.remove(cache.lruEntries.entrySet().iterator().next().getKey());
        }
        cache.journalWriter.flush();
      }
      // An edit with write errors is aborted and its key removed, yet the method still returns
      // true.
      if (editor.hasErrors)
      {
        editor.cache.completeEdit(editor, false);
        editor.cache.remove(editor.entry.key);
        return true;
      }
      editor.cache.completeEdit(editor, true);
      return true;
    }
    catch (Exception e)
    {
      SdkLogger.log("Unable to put to DiskLruCache" + e);
      if (editor != null)
      {
        try
        {
          editor.cache.completeEdit(editor, false);
        }
        catch (IOException ex){}
      }
      return false;
    }
  }
}
