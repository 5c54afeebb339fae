/*
 * Builds adapter errors in the GMA domain. Each static factory picks an AdapterErrorCode and
 * passes a description and format arguments up to AdapterException. Most factories pass three
 * arguments: an identifier such as the placement or source name, then a label or ad unit id, then
 * the message. The message therefore appears both as the description and as the last argument.
 */
package com.unity3d.scar.adapter.common;

import ad.model.AdSourceConfig;

public class GmaAdError extends AdapterException {

    public GmaAdError(AdapterErrorCode code, Object... args) {
        // No description; only the code and the arguments reach the superclass.
        super(code, null, args);
    }

    public GmaAdError(AdapterErrorCode code, String description, Object... args) {
        super(code, description, args);
    }

    public static GmaAdError createAdNotLoadedError(AdSourceConfig adSourceConfig) {
        // The placement named in the message is the source config's name, which is also the first
        // format argument.
        String message = String.format("Cannot show ad that is not loaded for placement %s",
                adSourceConfig.getName());

        return new GmaAdError(
                AdapterErrorCode.AD_NOT_LOADED_ERROR,
                message,
                adSourceConfig.getName(),
                adSourceConfig.getLabel(),
                message);
    }

    public static GmaAdError createUnsupportedError(String errorMessage) {
        // Carries only the message, with no format arguments.
        return new GmaAdError(AdapterErrorCode.SCAR_UNSUPPORTED, errorMessage);
    }

    public static GmaAdError createLoadError(AdSourceConfig adSourceConfig, String errorMessage) {
        return new GmaAdError(
                AdapterErrorCode.INTERNAL_LOAD_ERROR,
                errorMessage,
                adSourceConfig.getName(),
                adSourceConfig.getLabel(),
                errorMessage);
    }

    public static GmaAdError createShowError(AdSourceConfig adSourceConfig, String errorMessage) {
        return new GmaAdError(
                AdapterErrorCode.INTERNAL_SHOW_ERROR,
                errorMessage,
                adSourceConfig.getName(),
                adSourceConfig.getLabel(),
                errorMessage);
    }

    public static GmaAdError createSignalsError(String errorMessage) {
        // No source name or label is attached; the message is the only argument.
        return new GmaAdError(
                AdapterErrorCode.INTERNAL_SIGNALS_ERROR,
                errorMessage,
                errorMessage);
    }

    /**
     * BaseScarAdapter.showAd calls this with the ad unit id as name when a placement has no ad.
     */
    public static GmaAdError createNoAdError(String placement, String name, String message) {
        return new GmaAdError(
                AdapterErrorCode.NO_AD_ERROR,
                message,
                placement,
                name,
                message);
    }

    @Override
    public String getDomain() {
        // Every error built here has this fixed domain; the code and arguments tell them apart.
        return "GMA";
    }
}
