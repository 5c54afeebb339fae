/*
 * Plain mutable holder for the data of one ad: its parsed assets, winning bid, ad config,
 * originating request, event tracker, JSON extras, numeric ad type, mute and preload flags, and an
 * event listener.
 */
package io.carty.bidad.sdk;

import com.google.gson.JsonObject;

import io.carty.bidad.sdk.internal.network.api.bean.CTAdConfInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTPayloadInfo;
import io.carty.bidad.sdk.openapi.CTAdRequest;

public final class AdState {
   public AdAssets vastInfo;
   public CTPayloadInfo.SeatBid.Bid bid;
   public CTAdConfInfo adConfig;
   public CTAdRequest request;
   public AdEventTracker trackingInfo;
   public JsonObject extras;
   public int adType;
   public boolean mute;
   public boolean preload;
   public AdEventListener2 listener;
}
