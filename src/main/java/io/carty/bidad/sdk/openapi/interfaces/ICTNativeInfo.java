/*
 * Read-only native asset accessors. Every value comes back as a String, URLs and the VAST video
 * included, so a number such as a rating arrives as text.
 */
package io.carty.bidad.sdk.openapi.interfaces;

/**
 * The assets of a native ad.
 */
public interface ICTNativeInfo {
    String getTitle();

    String getSubTitle();

    String getCallToAction();

    String getRating();

    String getLikes();

    String getSponsored();

    String getImageUrl();

    String getLogoUrl();

    String getAdChoiceUrl();

    String getIconUrl();

    String getVideoVast();
}
