/*
 * Inflates a fixed ad-tag layout into this LinearLayout and exposes two of its children, a
 * container and an icon, as final fields for callers to style or wire up.
 */
package io.carty.bidad.sdk.internal.adverts.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import io.carty.bidad.sdk.R;

public class CTAdTagView extends LinearLayout {

    public final ImageView moreIcon;
    public final ViewGroup moreLayout;

    public CTAdTagView(Context context) {
        this(context, null);
    }

    public CTAdTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CTAdTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching with true makes the inflated tree part of this view, so the lookups below
        // search it; a missing id leaves the field null.
        LayoutInflater.from(getContext()).inflate(R.layout.ct_sdk_layout_ad_tag, this, true);

        moreLayout = findViewById(R.id.ct_sdk_ad_tag_more_ll);
        moreIcon = findViewById(R.id.ct_sdk_ad_tag_more_iv);
    }

}
