/*
 * Under the cache's lock, removes entries, each time the first in lruEntries' iteration order,
 * until size is at most maxSize. It then rebuilds the journal once redundant operations reach both
 * 2000 and the entry count. Example: 2500 operations with 1000 entries rebuild; with 3000 entries
 * they do not.
 */
package io.carty.bidad.sdk;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class CacheTrimTask implements Callable {

    public final DiskLruCache cache;

    public CacheTrimTask(DiskLruCache cache) {
        this.cache = cache;
    }

    @Override
    public final Object call() throws IOException {
        synchronized (cache) {
            if (cache.journalWriter == null)
                return null; // 缓存已关闭
            // 修剪缓存
            while (cache.size > cache.maxSize) {
                cache.remove(cache.lruEntries.entrySet().iterator().next().getKey());
            }
            final int redundantOpCount = cache.redundantOpCount;
            if (redundantOpCount >= 2000 && redundantOpCount >= cache.lruEntries.size()) {
                cache.rebuildJournal(); // 重建日志
                cache.redundantOpCount = 0; // 清零
            }
        }
        return null;
    }
}
