// Stand-in for a RIAID renderer page (not available): its root view and its views by key.
package com.kwai.network.core;

import android.view.View;

public class PageElement {
    private final View root;

    public PageElement(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public View findView(int key) {
        return root == null ? null : root.findViewById(key);
    }

    /** Playback progress of the page's media. */
    public interface ProgressListener {
        void onProgress(float currentPercent, float bufferingPercent, int currentTime, int totalTime);
    }
}
