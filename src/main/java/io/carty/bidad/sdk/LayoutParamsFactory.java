/*
 * Builds layout params for a child of a banner view, choosing the params class that matches the
 * parent's layout type so a corner position can be applied. Frame and linear layouts use gravity,
 * and relative layouts use parent-alignment rules. A position outside 1 to 4 leaves the params
 * with size only, and any other parent type gets plain ViewGroup params with no placement.
 */
package io.carty.bidad.sdk;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.carty.bidad.sdk.openapi.banner.CTBannerView;

public abstract class LayoutParamsFactory {

    // position: 1 右上, 2 左上, 3 右下, 4 左下
    public static ViewGroup.LayoutParams createLayoutParams(
            CTBannerView parent, int widthPx, int heightPx, int position) {

        final ViewGroup.LayoutParams layoutParams;
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widthPx, heightPx);
            switch (position) {
                case 4:
                    // Each case ORs one vertical and one horizontal gravity flag together to pin
                    // the view into a corner.
                    params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    break;
                case 3:
                    params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
                case 2:
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    break;
                case 1:
                    params.gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
            }
            layoutParams = params;
        } else if ((Object) parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPx, heightPx);
            switch (position) {
                case 4:
                    // Each corner needs two rules, one per axis; without the second rule, that
                    // axis would stay at RelativeLayout's default top or left edge.
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 3:
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case 2:
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 1:
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
            }
            layoutParams = params;
        } else if ((Object) parent instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPx, heightPx);
            switch (position) {
                case 4:
                    // In a LinearLayout only the gravity component across its orientation takes
                    // effect. For example, in a vertical layout BOTTOM is ignored and only LEFT or
                    // RIGHT applies.
                    params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    break;
                case 3:
                    params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
                case 2:
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    break;
                case 1:
                    params.gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
            }
            layoutParams = params;
        } else {
            // Size only; position is ignored for parents of any other layout type.
            layoutParams = new ViewGroup.LayoutParams(widthPx, heightPx);
        }
        return layoutParams;
    }

}
