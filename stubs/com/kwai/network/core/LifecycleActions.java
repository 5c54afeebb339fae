// Stand-in for the RIAID renderer's page lifecycle (not available): the action ids a page runs on
// load, appear, disappear and unload. The renderer stand-in's pages have none.
package com.kwai.network.core;

public class LifecycleActions {
    public int[] load = new int[0];
    public int[] appear = new int[0];
    public int[] disappear = new int[0];
    public int[] unload = new int[0];
}
