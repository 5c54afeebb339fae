package com.yg.ad.core;

/**
 * The outcome of a bid that a provider is told of (BaseProvider.callBackBidResult); no provider in
 * this build reads one.
 */
public class BidResult {
}
