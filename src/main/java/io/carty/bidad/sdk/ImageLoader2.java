/*
 * Loads ad images by URL through three tiers: a weak-reference bitmap LRU in memory, the
 * ResourceDiskCache on disk, and a download on the shared fixed thread pool. loadImage answers
 * synchronously on a memory or disk hit; otherwise it groups callers per URL in pendingRequests so
 * only the first request starts a FileDownloadTask, which gets an ImageLoaderRef back to this
 * loader. The memory cache is keyed by the raw URL, the disk cache by the key CacheKeyUtil derives
 * from it.
 */
package io.carty.bidad.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public final class ImageLoader2 {

    public static ImageLoader2 instance;

    /**
     * Serializes disk reads in getBitmapFromDisk so only one thread decodes from the disk cache at
     * a time.
     */
    public final Object lock = new Object();
    /**
     * URL to the callbacks waiting on the same download; insertion order is kept and each callback
     * appears once per URL.
     */
    public final LinkedHashMap<String, LinkedList<ImageLoadCallback>> pendingRequests = new LinkedHashMap<>();
    public final ImageLoadHandler mainHandler = new ImageLoadHandler(this, Looper.getMainLooper());
    public final Context context;
    public final BitmapLruCache memoryCache;

    public ImageLoader2(Context context) {
        // The application context is kept so the loader does not hold on to an activity.
        this.context = context.getApplicationContext();
        // One fifth of the maximum heap, cast to int before dividing; a 268435456-byte heap gives
        // 53687091.
        this.memoryCache = new BitmapLruCache(((int) Runtime.getRuntime().maxMemory()) / 5);
    }

    public final Bitmap getBitmapFromMemory(String key) {
        LruCache cache = this.memoryCache;
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        Object value;
        // Locks on the cache itself so the map read and the hit or miss counter update happen
        // together.
        synchronized (cache) {
            value = cache.map.get(key);
            if (value != null) {
                cache.hitCount++;
            } else {
                cache.missCount++;
            }
        }
        WeakReference weakReference = (WeakReference) value;
        if (weakReference != null) {
            // The bitmap may already have been collected, so an entry in the map can still yield
            // null.
            return (Bitmap) weakReference.get();
        }
        return null;
    }

    public final Bitmap getBitmapFromDisk(ValueHolder holder) {
        if (TextUtils.isEmpty(holder.value)) {
            return null;
        }
        String key = CacheKeyUtil.toKey(holder.value);
        synchronized (this.lock) {
            FileInputStream fileInputStream = ResourceDiskCache.getInstance(this.context).loadResourceStream(key);

            if (fileInputStream != null) {
                Bitmap bitmap = null;
                try {
                    FileDescriptor fd = fileInputStream.getFD();

                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first pass reads only the image bounds; the second decodes the full
                        // bitmap at sample size 1, with no downscaling.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFileDescriptor(fd, null, options);
                        options.inSampleSize = 1;
                        options.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    // The stream is closed on every path, and close failures are ignored.
                    try {
                        fileInputStream.close();
                    } catch (Exception ignored) {
                    }
                }
                return bitmap;
            } else {
                return null;
            }
        }
    }

    public final void loadImage(ValueHolder valueHolder, ImageLoadCallback imageLoadCallback) {
        if (TextUtils.isEmpty(valueHolder.value)) {
            // An empty URL is reported at once with code 2; nothing is cached or downloaded.
            imageLoadCallback.onError("", 2, "No url info.");
            return;
        }
        Bitmap bitmapFromMemory = getBitmapFromMemory(valueHolder.value);
        if (bitmapFromMemory != null) {
            // Memory and disk hits both report fromCache true and return without touching
            // pendingRequests.
            imageLoadCallback.onLoaded(valueHolder.value, bitmapFromMemory, true);
            return;
        }
        Bitmap bitmapFromDisk = getBitmapFromDisk(valueHolder);
        if (bitmapFromDisk != null) {
            imageLoadCallback.onLoaded(valueHolder.value, bitmapFromDisk, true);
        } else if (!this.pendingRequests.containsKey(valueHolder.value)) {
            LinkedList<ImageLoadCallback> waitingCallbacks = new LinkedList<>();
            waitingCallbacks.add(imageLoadCallback);
            this.pendingRequests.put(valueHolder.value, waitingCallbacks);
            DownloadTask downloadTask = new DownloadTask(valueHolder);
            downloadTask.callback = new ImageLoaderRef(this);
            FileDownloadTask fileDownloadTask = new FileDownloadTask(downloadTask);
            AppExecutors.getInstance().fixedPool.execute(fileDownloadTask);
        } else {
            LinkedList<ImageLoadCallback> waitingCallbacks = this.pendingRequests.get(valueHolder.value);
            // Later callers join the existing list, and a callback already waiting is not added
            // twice.
            if (waitingCallbacks != null && !waitingCallbacks.contains(imageLoadCallback)) {
                waitingCallbacks.add(imageLoadCallback);
            }
        }
    }
}
