// Stand-in for the RIAID renderer's canvas (not available): the view group that a page draws into.
package com.kwai.network.core;

import android.view.ViewGroup;

public class CanvasContainer {
    public final ViewGroup root;

    public CanvasContainer(ViewGroup root) {
        this.root = root;
    }
}
