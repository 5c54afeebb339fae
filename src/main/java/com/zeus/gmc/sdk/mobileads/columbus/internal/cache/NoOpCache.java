/*
 * Implements the media3 Cache interface without storing anything. Each query reports that nothing
 * is cached (empty spans and keys, zero lengths, false or null), and each write or removal is
 * ignored. CacheManager returns it when no cache directory can be created or SimpleCache setup
 * throws, so the data source factory can still be built.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.cache;

import androidx.annotation.Nullable;

import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.datasource.cache.Cache;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.datasource.cache.CacheSpan;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.datasource.cache.ContentMetadata;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.datasource.cache.ContentMetadataMutations;

import java.io.File;
import java.util.Collections;
import java.util.NavigableSet;
import java.util.Set;

/**
 * A fake cache implementation that does no caching.
 */
public final class NoOpCache implements Cache {

    private static final long EMPTY_LENGTH = 0L;
    private static final NavigableSet<CacheSpan> EMPTY_SPANS = Collections.emptyNavigableSet();
    private static final Set<String> EMPTY_KEYS = Collections.emptySet();
    /**
     * The metadata value is null rather than an empty object, so getContentMetadata hands callers
     * null.
     */
    private static final ContentMetadata EMPTY_METADATA = null;

    @Override
    public NavigableSet<CacheSpan> addListener(String key, Listener listener) {
        return EMPTY_SPANS;
    }

    @Override
    public void applyContentMetadataMutations(String key, ContentMetadataMutations mutations) {
    }

    @Override
    public void commitFile(File file, long length) {
    }

    @Override
    public long getCacheSpace() {
        return EMPTY_LENGTH;
    }

    @Override
    public long getCachedBytes(String key, long position, long length) {
        return EMPTY_LENGTH;
    }

    @Override
    public long getCachedLength(String key, long position, long length) {
        return EMPTY_LENGTH;
    }

    @Override
    public NavigableSet<CacheSpan> getCachedSpans(String key) {
        return EMPTY_SPANS;
    }

    @Override
    public ContentMetadata getContentMetadata(String key) {
        return EMPTY_METADATA;
    }

    @Override
    public Set<String> getKeys() {
        return EMPTY_KEYS;
    }

    @Override
    public long getUid() {
        return 0;
    }

    /**
     * Always false, so no byte range is ever reported as available locally.
     */
    @Override
    public boolean isCached(String key, long position, long length) {
        return false;
    }

    @Override
    public void release() {
    }

    @Override
    public void removeListener(String key, Listener listener) {
    }

    @Override
    public void removeResource(String key) {
    }

    @Override
    public void releaseHoleSpan(CacheSpan holeSpan) {
    }

    @Override
    public void removeSpan(CacheSpan span) {
    }

    /**
     * Returns null instead of a file to write into, matching commitFile, which ignores whatever it
     * is given.
     */
    @Override
    public File startFile(String key, long position, long length) {
        return null;
    }

    /**
     * Both read-write starts return null and never hand out a span, so releaseHoleSpan and
     * removeSpan never receive one from this cache.
     */
    @Override
    public CacheSpan startReadWrite(String key, long position, long length) {
        return null;
    }

    @Override
    @Nullable
    public CacheSpan startReadWriteNonBlocking(String key, long position, long length) {
        return null;
    }

}
