/*
 * Mutable holder for a native ad's text and media URLs, exposed through ICTNativeInfo getters that
 * return each field as assigned, or null when unset. getAdChoiceUrl returns null regardless of
 * state.
 */
package io.carty.bidad.sdk;

import io.carty.bidad.sdk.openapi.interfaces.ICTNativeInfo;

public final class NativeAdInfo2 implements ICTNativeInfo {

  public String title;
  public String subTitle;
  public String callToAction;
  public String rating;
  public String likes;
  public String sponsored;
  public String imageUrl;
  public String logoUrl;
  public String iconUrl;
  public String videoVast;
  /**
   * The ad assets have no getter here, so callers read this public field directly.
   */
  public AdAssets ad;
  
  @Override
  public final String getTitle() {
    return title;
  }

  @Override
  public final String getSubTitle() {
    return subTitle;
  }

  @Override
  public final String getCallToAction() {
    return callToAction;
  }

  @Override
  public final String getRating() {
    return rating;
  }

  @Override
  public final String getLikes() {
    return likes;
  }

  @Override
  public final String getSponsored() {
    return sponsored;
  }

  @Override
  public final String getImageUrl() {
    return imageUrl;
  }

  @Override
  public final String getLogoUrl() {
    return logoUrl;
  }

  @Override
  public final String getAdChoiceUrl() {
    return null;
  }

  @Override
  public final String getIconUrl() {
    return iconUrl;
  }

  @Override
  public final String getVideoVast() {
    return videoVast;
  }

}
