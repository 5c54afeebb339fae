/*
 * Keeps at most one preloaded ad per placement ID in cachedAds, filled for splash, interstitial,
 * reward and native formats. The constructor copies the configured preload placements into
 * placementAdTypes, which preloadSupplemental checks before asking for a refill. Each format has
 * its own AtomicBoolean, so only one load of that format runs at a time; the native listener, for
 * example, clears it and then caches the ad or schedules a retry. getPreloadAd hands out an ad by
 * removing it, and hasValidCachedAd lets the preload methods skip work while an unexpired ad is
 * stored.
 */
package io.carty.bidad.sdk;

import android.text.TextUtils;
import android.util.Log;

import io.carty.bidad.sdk.internal.network.api.bean.CTPreloadInfo;
import io.carty.bidad.sdk.openapi.CTAdRequest;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PreloadManager {
	   /**
	    * Created on the first getInstance call and reused afterwards.
	    */
	   public static PreloadManager instance;
	   
	   /**
	    * Placement UID to the ad type configured for preloading. It is filled only in the
	    * constructor, so later config changes are not seen by this instance.
	    */
	   public final HashMap placementAdTypes = new HashMap();
	   /**
	    * Stays null when the open response or its preload section is absent.
	    */
	   public ArrayList preloadPlacements;

	   public final AtomicBoolean splashLoading;
	   public final AtomicBoolean interstitialLoading;
	   public final AtomicBoolean rewardLoading;
	   public final AtomicBoolean nativeLoading;
	   /**
	    * Placement ID to BaseAdImpl. Writes for a placement replace any earlier ad, so there is
	    * never more than one ad per placement.
	    */
	   public final ConcurrentHashMap cachedAds = new ConcurrentHashMap<>();

	 	public PreloadManager() {
	        super();
	        // All four flags start false, so the first preload of each format is allowed to start
	        // a load.
	        this.splashLoading = new AtomicBoolean(false);
	        this.interstitialLoading = new AtomicBoolean(false);
	        this.rewardLoading = new AtomicBoolean(false);
	        this.nativeLoading = new AtomicBoolean(false);
	        OpenConfigManager configManager = OpenConfigManager.getInstance();
	        
	        // A missing open response or preload section skips the loop and leaves
	        // placementAdTypes empty.
	        CTPreloadInfo placements = configManager.openResponse == null ? null : configManager.openResponse.getPreload();
	        if (placements != null) {
	            this.preloadPlacements = placements.getPlacements();
	            if (this.preloadPlacements == null || this.preloadPlacements.isEmpty()) {
	                if (SdkLogger.isEnabled()) {
	                    Log.i("CTPreloadManager", "initPreloadPlacement placements is empty");
	                }

	                // The flags were set above, so the instance stays usable even with no
	                // configured placements.
	                return;
	            }

	            for (int index = 0; index < this.preloadPlacements.size(); index++) {
	                CTPreloadInfo.CTPreloadPlacementInfo placementInfo = (CTPreloadInfo.CTPreloadPlacementInfo) this.preloadPlacements.get(index);
	                // Null entries and blank UIDs are skipped. A repeated UID keeps the ad type of
	                // its last entry, because HashMap.put overwrites.
	                if (placementInfo != null && !TextUtils.isEmpty(placementInfo.getPlacement_uid())) {
	                    this.placementAdTypes.put(placementInfo.getPlacement_uid(), placementInfo.getAd_type());
	                } else if (SdkLogger.isEnabled()) {
	                    Log.i("CTPreloadManager", "initPreloadPlacement placementInfo is null or placementId is empty continue");
	                }
	            }
	        }
	    }

	   /**
	    * The outer check avoids locking once the instance exists. The inner check stops two
	    * threads that both saw null from building two managers.
	    */
	   public static PreloadManager getInstance() {
	      if (instance == null) {
	         synchronized (PreloadManager.class){
		         if (instance == null) {
		            instance = new PreloadManager();
		         }
	         }
	      }

	      return instance;
	   }

	   public final void logCachedAds(String from) {
	      if (MetaDataReader.getBoolean("CartySDK")) {
	         try {
		        	Iterator iterator = this.cachedAds.keySet().iterator();

		            while (iterator.hasNext()) {
		               Object placementId = iterator.next();
		               // get can return null if the key was removed during the iteration. The
		               // resulting exception is caught below and ends the logging loop.
		               String message = "[cachedAd] placementId:" + placementId + " hashCode:" + this.cachedAds.get(placementId).hashCode() + " log from:" + from;
		               if (SdkLogger.isEnabled()) {
		                  Log.i("CTPreloadManager", message);
		               }
		            }
	         } catch (Throwable e) {
	            e.printStackTrace();
	         }
	      }
	   }

	   public final void preload(int adType, String placementId) {
	      if (TextUtils.isEmpty(placementId)) {
	         if (SdkLogger.isEnabled()) {
	            Log.i("CTPreloadManager", "preload placementId is empty return");
	         }

	         return;
	      } else {
	         // Each ad type code is routed to a format: 30 to splash, 20 to interstitial, 50 to
	         // reward and 10 to native. Every external call starts at retry count 0.
	         if (adType == 30) {
	            this.preloadSplash(0, placementId);
	         } else if (adType == 20) {
	            this.preloadInterstitial(0, placementId);
	         } else if (adType == 50) {
	            this.preloadReward(0, placementId);
	         } else if (adType == 10) {
	            this.preloadNative(0, placementId);
	         } else {
	            // Any other code is only logged, and nothing is loaded.
	            String message = "preload do not support placementId:" + placementId + " adType:" + adType;
	            if (SdkLogger.isEnabled()) {
	               Log.i("CTPreloadManager", message);
	               return;
	            }
	         }

	      }
	   }

	   public final void preloadSplash(int retryCount, String placementId) {
	      // Counts 0 to 3 pass, allowing one request plus three retries; a call with 4 or more
	      // returns here.
	      if (retryCount > 3) {
	         if (SdkLogger.isEnabled()) {
	            Log.i("CTPreloadManager", "preloadSplash over retry count");
	         }

	      } else if (this.hasValidCachedAd(placementId)) {
	         if (SdkLogger.isEnabled()) {
	            Log.i("CTPreloadManager", "preloadSplash containsValidCachedAd return");
	         }

	      } else {
	         // compareAndSet sets the flag only if it was false, so concurrent calls start a
	         // single load. The flag is shared by all placements, so a splash load for one
	         // placement blocks splash preloads for others until its listener clears the flag.
	         if (this.splashLoading.compareAndSet(false, true)) {
	            // The request is built with load type 1 and given a listener that holds this
	            // placement and retry count, so a failed load can be retried with the count plus
	            // one.
	            String message = "preloadSplash placementId:" + placementId + " retryCount:" + retryCount;
	            if (SdkLogger.isEnabled()) {
	               Log.d("CTPreloadManager", message);
	            }

	            (new AdCreateParams((new CTAdRequest.Builder()).setPlacementId(placementId).setLoadType(1).build())).load(new SplashPreloadListener(this, placementId, retryCount));
	         } else {
	            if (SdkLogger.isEnabled()) {
	               Log.d("CTPreloadManager", "splash is preloading");
	               return;
	            }
	         }

	      }
	   }

	   public final void preloadInterstitial(int retryCount, String placementId) {
	      // Same retry limit and cache check as preloadSplash.
	      if (retryCount > 3) {
	         if (SdkLogger.isEnabled()) {
	            Log.i("CTPreloadManager", "preloadInterstitial over retry count");
	         }

	      } else if (this.hasValidCachedAd(placementId)) {
	         if (SdkLogger.isEnabled()) {
	            Log.i("CTPreloadManager", "preloadInterstitial containsValidCachedAd return");
	         }

	      } else {
	         // Guarded by interstitialLoading, which is separate from the other formats' flags, so
	         // an interstitial load can run alongside a splash load.
	         if (this.interstitialLoading.compareAndSet(false, true)) {
	            String message = "preloadInterstitial placementId:" + placementId + " retryCount:" + retryCount;
	            if (SdkLogger.isEnabled()) {
	               Log.d("CTPreloadManager", message);
	            }

	            (new InterstitialAdRequest((new CTAdRequest.Builder()).setPlacementId(placementId).setLoadType(1).build())).load(new InterstitialPreloadListener(this, placementId, retryCount));
	         } else {
	            if (SdkLogger.isEnabled()) {
	               Log.d("CTPreloadManager", "interstitial is preloading");
	               return;
	            }
	         }

	      }
	   }

	   public final void preloadReward(int retryCount, String placementId) {
	      // Same retry limit and cache check as preloadSplash.
	      if (retryCount > 3) {
	         if (SdkLogger.isEnabled()) {
	            Log.i("CTPreloadManager", "preloadReward over retry count");
	         }

	      } else if (this.hasValidCachedAd(placementId)) {
	         if (SdkLogger.isEnabled()) {
	            Log.i("CTPreloadManager", "preloadReward containsValidCachedAd return");
	         }

	      } else {
	         // Guarded by rewardLoading; the load goes through a RewardAd loader.
	         if (this.rewardLoading.compareAndSet(false, true)) {
	            String message = "preloadReward placementId:" + placementId + " retryCount:" + retryCount;
	            if (SdkLogger.isEnabled()) {
	               Log.d("CTPreloadManager", message);
	            }

	            (new RewardAd((new CTAdRequest.Builder()).setPlacementId(placementId).setLoadType(1).build())).load(new RewardPreloadListener(this, placementId, retryCount));
	         } else {
	            if (SdkLogger.isEnabled()) {
	               Log.d("CTPreloadManager", "reward is preloading");
	               return;
	            }
	         }

	      }
	   }

	   public final void preloadNative(int retryCount, String placementId) {
	      // Same retry limit and cache check as preloadSplash; NativePreloadListener re-enters
	      // here with retryCount + 1.
	      if (retryCount > 3) {
	         if (SdkLogger.isEnabled()) {
	            Log.i("CTPreloadManager", "preloadNative over retry count");
	         }

	      } else if (this.hasValidCachedAd(placementId)) {
	         if (SdkLogger.isEnabled()) {
	            Log.i("CTPreloadManager", "preloadNative containsValidCachedAd return");
	         }

	      } else {
	         // Guarded by nativeLoading, which NativePreloadListener clears on both success and
	         // failure.
	         if (this.nativeLoading.compareAndSet(false, true)) {
	            String message = "preloadNative placementId:" + placementId + " retryCount:" + retryCount;
	            if (SdkLogger.isEnabled()) {
	               Log.d("CTPreloadManager", message);
	            }

	            (new NativeAdLoader((new CTAdRequest.Builder()).setPlacementId(placementId).setLoadType(1).build())).load(new NativePreloadListener(this, placementId, retryCount));
	         } else {
	            if (SdkLogger.isEnabled()) {
	               Log.d("CTPreloadManager", "native is preloading");
	               return;
	            }
	         }

	      }
	   }

	   public final void putCachedAd(BaseAdImpl ad, String placementId) {
		   try {
				// ConcurrentHashMap rejects null keys and values with a NullPointerException. That
				// exception is caught here and only printed, so nothing is stored.
				this.cachedAds.put(placementId, ad);
			} catch (Throwable e) {
				e.printStackTrace();
			}
	   }

	   public final synchronized void preloadSupplemental(String placementId, int adType, String from, String source) {
	      // Only placements listed in the preload config are refilled. The refill uses the
	      // caller's adType, not the configured one.
	      if (!TextUtils.isEmpty(placementId) && this.placementAdTypes.containsKey(placementId)) {
	        
	    	  String message = from + " preloadAd from " + source + " supplemental cache";
	         if (SdkLogger.isEnabled()) {
	            Log.i("CTPreloadManager", message);
	         }

	         getInstance().preload(adType, placementId);
	      
	      } 
	      else {
	        
	    	  String message = from + " not support preload placementId:" + placementId;
	         if (SdkLogger.isEnabled()) {
	            Log.i("CTPreloadManager", message);
	         }
	       
	      }
	   }

	   public final BaseAdImpl getPreloadAd(String placementId, Class adClass, String from) {
		      synchronized(this){
			      BaseAdImpl baseAdImpl;
			      String message;
			      try {
			         if (!TextUtils.isEmpty(placementId)) {
			            this.logCachedAds(from);
			            StringBuilder builder = new StringBuilder();
			            builder.append(from);
			            builder.append(" getPreloadAd placementId:");
			            builder.append(placementId);
			            message = builder.toString();
			            if (SdkLogger.isEnabled()) {
			            	Log.i("CTPreloadManager", message);
			            }

			            // The ad is taken out with remove rather than get, so it is handed out
			            // once. The cache slot is emptied even when the ad then turns out to be
			            // expired or of the wrong class.
			            baseAdImpl = (BaseAdImpl)this.cachedAds.remove(placementId);
			            if (baseAdImpl != null) {
			               if (AdUtils.isAdExpired(baseAdImpl.bid)) {
			                  message = from.concat(" getPreloadAd ad expired return null");
			                  if (SdkLogger.isEnabled()) {
			                     Log.i("CTPreloadManager", message);
			                     return null;
			                  }

			                  return null;
			               }

			               // The ad must be an instance of adClass. For example, a native ad
			               // requested with the reward class gives null.
			               if (adClass.isInstance(baseAdImpl)) {
			                  StringBuilder hashBuilder = new StringBuilder();
			                  hashBuilder.append(from);
			                  hashBuilder.append(" getPreloadAd hashCode:");
			                  hashBuilder.append(baseAdImpl.hashCode());
			                  message = hashBuilder.toString();
			                  if (SdkLogger.isEnabled()) {
			                	  Log.i("CTPreloadManager", message);
			                  }

			                  return baseAdImpl;
			               }
			               return null;

			            } else {
			               message = from.concat(" do not have cached ad");
			               if (SdkLogger.isEnabled()) {
			                  Log.i("CTPreloadManager", message);
			                  return null;
			               }
			               return null;
			            }
			         }

			         message = from.concat(" placementId is empty or class is null");
			         if (SdkLogger.isEnabled()) {
			            Log.i("CTPreloadManager", message);
			            return null;
			         }

			         return null;

			      } catch (Throwable e) {
			         e.printStackTrace();
			      }

			      return null;
		      }
		   }

	   /**
	    * Reads without removing, so it can be called repeatedly. An expired ad stays in the cache
	    * until getPreloadAd removes it or putCachedAd replaces it.
	    */
	   public final boolean hasValidCachedAd(String placementId) {
	      if (TextUtils.isEmpty(placementId)) {
	         return false;
	      } else {
	         try {
	            BaseAdImpl cachedAd = (BaseAdImpl)this.cachedAds.get(placementId);
	            if (cachedAd != null) {
	               boolean expired = AdUtils.isAdExpired(cachedAd.bid);
	               if (!expired) {
	                  return true;
	               }
	            }
	         } catch (Throwable e) {
	            e.printStackTrace();
	         }

	         return false;
	      }
	   }
}
