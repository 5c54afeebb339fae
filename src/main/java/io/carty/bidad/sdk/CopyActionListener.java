/*
 * Callbacks for the two actions of the popup menu.
 */
package io.carty.bidad.sdk;

/**
 * The actions of MorePopupWindow.
 */
public interface CopyActionListener {
    void onAdvertiserClick();

    void onCopyClick();
}
