package com.applovin.mediation.adapter.parameters;

/**
 * Stand-in for the AppLovin MAX SDK's parameters of an adapter's initialization; the adapters read
 * none of them.
 */
public class MaxAdapterInitializationParameters {
}
