/*
 * Has no setters, so every impression sent carries id "1" and secure 1.
 */
package io.carty.bidad.sdk.internal.network.api.bean;

import java.io.Serializable;

/**
 * The one impression of a bid request.
 */
public class CTImpInfo implements Serializable {
    private String id = "1";
    /** Sent as "1": the ad is shown in a secure (https) context. */
    private int secure = 1;
}
