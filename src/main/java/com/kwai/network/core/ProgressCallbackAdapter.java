/*
 * Implements PageElement.ProgressListener by passing all four progress values unchanged to a
 * ProgressDelegate, so the delegate must be non-null by the first callback.
 */
package com.kwai.network.core;

// 将进度回调转发给 delegate
public final class ProgressCallbackAdapter implements PageElement.ProgressListener {
  public final ProgressDelegate delegate;

  public ProgressCallbackAdapter(ProgressDelegate delegate) {
    this.delegate = delegate;
  }

  @Override
  public void onProgress(float currentPercent, float bufferingPercent, int currentTime, int totalTime) {
    delegate.onProgress(currentPercent, bufferingPercent, currentTime, totalTime);
  }
}
