/*
 * Wraps either a payload or a NativeAdError as the outcome of an ad operation, and is built only
 * through the static factories. status holds one of the STATE constants and stays 0 (STATE_NONE)
 * unless success(data, status) sets it.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.config;

import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;

public class AdResult<T> {
  public static final int STATE_SUCCESS = 1;
  public static final int STATE_FAILED = 2;
  public static final int STATE_NONE = 0;
  public final NativeAdError error;
  public int status;
  public final T data;

  public static <T> AdResult<T> success(T data) {
    return new AdResult<>(data);
  }

  public static <T> AdResult<T> success(T data, int status) {
    return new AdResult<>(data, status);
  }

  public static <T> AdResult<T> error(NativeAdError error) {
    return new AdResult<>(error);
  }

  private AdResult(T data) {
    this.data = data;
    this.error = null;
  }

  private AdResult(T data, int status) {
    this.data = data;
    this.error = null;
    this.status = status;
  }

  private AdResult(NativeAdError error) {
    this.data = null;
    this.error = error;
  }

  /**
   * Both conditions must hold, so success(null) still reports false here.
   */
  public boolean isSuccess() {
    return data != null && error == null;
  }
}
