package io.carty.bidad.sdk.internal.network.api.bean;

import java.io.Serializable;

/**
 * A show opportunity attached to events and the reward callback; the SDK only passes it on.
 */
public class CTOpportunityInfo implements Serializable {
}
