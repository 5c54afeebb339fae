/*
 * Each name appears verbatim in an AdapterException message that has no description.
 */
package com.unity3d.scar.adapter.common;

/**
 * What went wrong in a SCAR adapter call.
 */
public enum AdapterErrorCode {
    AD_NOT_LOADED_ERROR, SCAR_UNSUPPORTED, INTERNAL_LOAD_ERROR, INTERNAL_SHOW_ERROR, INTERNAL_SIGNALS_ERROR, NO_AD_ERROR
}
