/*
 * Hosts MRAID ad markup in a banner web view and routes the page through MraidWebViewClient. The
 * injected script keeps the ad's state, viewability, placement and sizes in one private object. Ad
 * code reads that object through window.mraid, and the SDK writes it through window.mraidbridge.
 * Events such as stateChange, viewableChange, sizeChange and ready fire only when the SDK calls
 * the matching bridge setter or notifier. close, expand and supports are stubs, so supports()
 * always answers false.
 */
package io.carty.bidad.sdk;

import android.content.Context;

/**
 * A banner whose markup uses MRAID: mraid.js is served from memory by MraidWebViewClient, and the
 * SDK drives the ad through the window.mraidbridge calls it defines.
 */
public final class MraidBannerView extends BannerWebView2 {
    /** A minimal MRAID 2 bridge: state, viewability, sizes, listeners, and open() as mraid://open. */
    public static final String mraidJs = "(function(){"
            + "var s={state:'loading',viewable:false,placement:'inline',listeners:{}};"
            + "function fire(e,a){(s.listeners[e]||[]).slice().forEach(function(l){l.apply(null,a||[]);});}"
            + "window.mraid={getVersion:function(){return '2.0';},getState:function(){return s.state;},"
            + "isViewable:function(){return s.viewable;},getPlacementType:function(){return s.placement;},"
            + "addEventListener:function(e,l){(s.listeners[e]=s.listeners[e]||[]).push(l);},"
            + "removeEventListener:function(e,l){var a=s.listeners[e]||[];var i=a.indexOf(l);if(i>=0)a.splice(i,1);},"
            + "open:function(u){window.location='mraid://open?url='+encodeURIComponent(u);},"
            + "close:function(){},expand:function(){},supports:function(){return false;},"
            + "getScreenSize:function(){return s.screen;},getMaxSize:function(){return s.max;},"
            + "getCurrentPosition:function(){return s.current;},getDefaultPosition:function(){return s.def;}};"
            + "function size(w,h){return {width:w,height:h};}function pos(x,y,w,h){return {x:x,y:y,width:w,height:h};}"
            + "window.mraidbridge={setSupports:function(){},setPlacementType:function(p){s.placement=p;},"
            + "fireReadyEvent:function(){},setIsViewable:function(v){s.viewable=v;fire('viewableChange',[v]);},"
            + "setState:function(v){s.state=v;fire('stateChange',[v]);},setScreenSize:function(w,h){s.screen=size(w,h);},"
            + "setMaxSize:function(x,y,w,h){s.max=size(w,h);},setCurrentPosition:function(x,y,w,h){s.current=pos(x,y,w,h);},"
            + "setDefaultPosition:function(x,y,w,h){s.def=pos(x,y,w,h);},"
            + "notifySizeChangeEvent:function(x,y,w,h){fire('sizeChange',[w,h]);},"
            + "notifyReadyEvent:function(){fire('ready');},nativeCallComplete:function(){}};"
            + "})();";

    /**
     * Set outside this class once the ad page is ready. The script fires listeners over a copy of
     * their list, so a listener that removes itself during an event does not cause the next
     * listener to be skipped.
     */
    public boolean pageReady;
    public boolean viewable;

    public MraidBannerView(Context context) {
        super(context);
        // Replaces the client set by the superclass, so every page load of this banner goes
        // through the MRAID client.
        setWebViewClient(new MraidWebViewClient(this));
    }

    /** Called after every finished page; shows the view again once the ad page is ready. */
    public void onPageReady() {
        // Until pageReady is set, a finished page leaves the visibility unchanged.
        if (pageReady) {
            setVisibility(VISIBLE);
        }
    }

    public void executeScript(String script) {
        // Once the inherited released flag is set, scripts are dropped silently; evaluation
        // results are discarded because no callback is given.
        if (!released) {
            evaluateJavascript(script, null);
        }
    }
}
