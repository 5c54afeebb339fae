/*
 * Stores a downloaded resource in the disk LRU cache, then reports the result to the image loader
 * through messages on its main handler. writeToCache runs first with the download stream.
 * notifySuccess then decodes the bitmap from disk, puts it in the memory cache and posts a message
 * with what=1; notifyFailure posts what=2 with the code and text. Both messages carry the request
 * value under "image_key", and both do nothing when callback is null.
 */
package io.carty.bidad.sdk;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public final class DownloadTask extends NamedEntity {
    public ImageLoaderRef callback;
    public final ValueHolder request;

    public DownloadTask(ValueHolder request) {
        super(request.value);
        this.request = request;
    }

    /**
     * Returns true when the entry is stored or already present, and also when an edit ends with
     * errors and the entry is removed. Returns false on a null key or stream, a cache that cannot
     * be opened, or an exception during the copy.
     */
    public final boolean writeToCache(InputStream in) {
        ResourceDiskCache diskCache = ResourceDiskCache.getInstance(AppInfo.getInstance().getContext());
        // Slot 1 of diskCaches holds these resources; its DiskLruCache is opened on first use and
        // then reused.
        Integer cacheType = 1;
        String key = CacheKeyUtil.toKey(request.value);
        if (key == null || in == null) {
            return false;
        }
        String absolutePath = new File(diskCache.cacheDir, "carty_internal_resource").getAbsolutePath();
        if (TextUtils.isEmpty(absolutePath)) {
            return false;
        }
        File dir = new File(absolutePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        DiskLruCache cache = (DiskLruCache) diskCache.diskCaches.get(cacheType);
        if (cache == null) {
            try {
                // The limit is 104857600 bytes, 100 MiB. If opening fails, the error is logged and
                // the method returns false below.
                cache = DiskLruCache.open(dir, 104857600L);
                diskCache.diskCaches.put(cacheType, cache);
            } catch (Throwable e) {
                Log.e(diskCache.TAG, "Create DiskLruCache error.");
                e.printStackTrace();
            }
        }
        if (cache == null) {
            return false;
        }

        Editor editor = null;
        OutputStream out = null;
        try {
            StreamCloser snapshot = cache.get(key);
            // An existing snapshot ends the write early: its first stream is closed and the input
            // stream is left unread.
            if (snapshot != null) {
                // already cached
                snapshot.streams[0].close();
                return true;
            }
            editor = cache.edit(key);
            // A null editor is also reported as success, and nothing is copied.
            if (editor == null) {
                return true;
            }
            out = editor.newOutputStream();
            byte[] buffer = new byte[2048];
            int read;
            // Copies in 2048-byte chunks until the end of the stream. The input stream is not
            // closed here.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // After an edit with errors, the edit is completed as failed and the key is removed,
            // yet the method still returns true.
            if (editor.hasErrors) {
                editor.cache.completeEdit(editor, false);
                editor.cache.remove(editor.entry.key);
            } else {
                editor.cache.completeEdit(editor, true);
            }
            out.close();
            return true;
        } catch (Exception e) {
            // On any exception, the open edit is completed as failed before false is returned.
            if (editor != null) {
                try {
                    editor.cache.completeEdit(editor, false);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public final void notifySuccess() {
        ImageLoaderRef callback = this.callback;
        if (callback != null) {
            ValueHolder request = this.request;
            Message message = callback.loader.mainHandler.obtainMessage();
            message.what = 1;  //SUCCESS

            Bundle bundle = new Bundle();
            bundle.putString("image_key", request.value);
            message.setData(bundle);

            // Cache bitmap to memory
            Bitmap bitmap = callback.loader.getBitmapFromDisk(request);
            // The bitmap goes into memory only when it decodes from disk and the memory cache has
            // no entry for this key yet.
            if (bitmap != null && callback.loader.getBitmapFromMemory(request.value) == null) {
                BitmapLruCache memoryCache = callback.loader.memoryCache;
                WeakReference<Bitmap> reference = new WeakReference<>(bitmap);
                Object previous;
                // The size and the map are updated together under the cache's lock. The replaced
                // value is reported, and the cache is trimmed, outside the lock. The bitmap is
                // held only through a WeakReference.
                synchronized (memoryCache) {
                    memoryCache.size += CacheSizeUtils.sizeOf(request.value, reference);
                    previous = memoryCache.map.put(request.value, reference);
                }
                if (previous != null) {
                    memoryCache.entryRemoved(request.value, previous, reference);
                }
                memoryCache.trimToSize(memoryCache.maxSize);
            }

            // The success message is sent only after the memory insert.
            callback.loader.mainHandler.sendMessage(message);
        }
    }

    public final void notifyFailure(int code, String msg) {
        ImageLoaderRef callback = this.callback;
        if (callback != null) {
            ValueHolder request = this.request;
            Message message = callback.loader.mainHandler.obtainMessage();
            message.what = 2;  //FAILURE
            message.arg1 = code;
            Bundle bundle = new Bundle();
            bundle.putString("image_key", request.value);
            bundle.putString("image_message", msg);
            message.setData(bundle);
            callback.loader.mainHandler.sendMessage(message);
        }
    }
}
