/*
 * Opens resource files from a disk LRU cache in a carty_internal_resource folder, under the
 * storage directory that StorageUtils resolves from the application context. One instance is
 * shared per process. loadResourceStream opens the cache on first use and keeps it in diskCaches.
 * It then returns the first stream of the entry stored under the given key, or null when the key
 * is missing or the cache cannot be opened.
 */
package io.carty.bidad.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.io.FileInputStream;

public final class ResourceDiskCache {
	public static ResourceDiskCache INSTANCE;
	public final String TAG = ResourceDiskCache.class.getSimpleName();
	public final File cacheDir;
	public final ConcurrentHashMap diskCaches = new ConcurrentHashMap();
	private static final String RESOURCE_SUB_DE = "carty_internal_resource";

	public ResourceDiskCache(Context context) {
		this.cacheDir = StorageUtils.resolveStorageDir(context.getApplicationContext());
	}

	public static synchronized ResourceDiskCache getInstance(final Context context) {
		if (INSTANCE == null) {
			INSTANCE = new ResourceDiskCache(context);
		}

		return INSTANCE;
	}

	public final FileInputStream loadResourceStream(final String resid) {
		FileInputStream stream = null;
		final int type = 1;
		File resourceDir = new File(this.cacheDir, RESOURCE_SUB_DE);
		String dir = resourceDir.getAbsolutePath();
		if (TextUtils.isEmpty(dir)) {
			return null;
		}

		resourceDir = new File(dir);
		if (!resourceDir.exists()) {
			resourceDir.mkdirs();
		}

		final Integer sizeType = type;
		// The key is always the constant 1, so at most one cache is stored. A failed open stores
		// nothing and is tried again on the next call.
		DiskLruCache diskCache = (DiskLruCache)this.diskCaches.get(sizeType);
		if (diskCache == null) {
			try {
				// 100 MB cache
				DiskLruCache diskLruCache = DiskLruCache.open(resourceDir, 104857600L);
				this.diskCaches.put(sizeType, diskLruCache);
				diskCache = diskLruCache;
			} catch (Throwable e) {
				Log.e(this.TAG, "Create DiskCache error.");
				e.printStackTrace();
			}
		}

		if (diskCache != null) {
			try {
				StreamCloser snapshot = diskCache.get(resid);
				if (snapshot != null) {
					stream = (FileInputStream)snapshot.streams[0];
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return stream;
	}
}
