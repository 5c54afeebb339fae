/*
 * Static, process-wide values with no synchronization. The exception is loadingCache, whose
 * ConcurrentHashMap lets several threads write prices at once.
 */
package com.yg.ad.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine's switches and the last prices the mediation adapters asked for. debugEnabled makes
 * ProviderFactory refuse AdMob; retryIntervalMs is the wait before a clicked native interstitial is
 * hidden.
 */
public class AdConfig {
    public static boolean debugEnabled = false;
    public static long retryIntervalMs = 0;
    public static double reserveEcpm;
    public static double fallbackEcpm;
    public static double unusedEcpm;
    public static Map<String, Double> loadingCache = new ConcurrentHashMap<>();
}
