// Stand-in for the RIAID renderer's progress receiver (not available).
package com.kwai.network.core;

public interface ProgressDelegate {
    void onProgress(float currentPercent, float bufferingPercent, int currentTime, int totalTime);
}
