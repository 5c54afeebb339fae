/*
 * bidFloorCur names the currency of bidFloor and starts as the ISO code USD.
 */
package com.kwai.network.framework.adRequest.info;

/** One ad slot asked for in an ad request, with its bid floor. */
public class Impression {
    public String id;
    public double bidFloor;
    public String bidFloorCur = "USD";
}
