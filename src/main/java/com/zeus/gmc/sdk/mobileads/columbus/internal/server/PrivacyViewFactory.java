/*
 * Builds the ad badge view shown beside an ad. createView assembles a FrameLayout holding a
 * horizontal row with a rounded ad label and a hidden privacy icon; the label holds an optional
 * source name, the ad text and a menu icon. create then fills it in: it binds the click listener
 * and source name to the label only when position is 0, sets up the privacy icon with the given
 * info and callback, and resizes the icon to the normal or small dimension. create and
 * bindAdSource find the child views again by their ids, so createView must keep assigning those
 * ids.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.server;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zeus.gmc.sdk.mobileads.columbus.R;
import com.zeus.gmc.sdk.mobileads.columbus.ad.PrivacyIconView;
import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.PrivacyInfo;
import com.zeus.gmc.sdk.mobileads.columbus.util.AndroidUtils;

public class PrivacyViewFactory {

    private static View createView(@NonNull final Context context) {
        Resources mResources = context.getResources();

        // Sizes are converted from dp so the badge keeps the same physical size across screen
        // densities; textSize also serves as the menu icon's width and height.
        int xOutPadding = AndroidUtils.dp2px(context ,4);
        int adPadding = AndroidUtils.dp2px(context ,6);
        int textSize = AndroidUtils.dp2px(context ,10);

        int adLayoutHeight = AndroidUtils.dp2px(context ,17);
        // The privacy icon's size and margin come from dimension resources; create later
        // overwrites the size with the normal or small value.
        int privacyIconSize = mResources.getDimensionPixelSize(R.dimen.columbus_privacy_info_size);
        int privacyIconMargin = mResources.getDimensionPixelSize(R.dimen.columbus_privacy_info_margin);

        // root layout
        FrameLayout rootLayout = new FrameLayout(context);
        LinearLayout privacyLayout = new LinearLayout(context);
        privacyLayout.setOrientation(LinearLayout.HORIZONTAL);
        // END gravity pushes the row's children toward the end edge, and they are centered
        // vertically within it.
        privacyLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        rootLayout.addView(privacyLayout
                , FrameLayout.LayoutParams.WRAP_CONTENT
                , FrameLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout adLayout = new LinearLayout(context);
        // create and bindAdSource look this label up by this id, so it must match the one they
        // use.
        adLayout.setId(R.id_2.ll_ad);
        adLayout.setOrientation(LinearLayout.HORIZONTAL);
        adLayout.setGravity(Gravity.CENTER);
        // Padding is 6dp at the start and 4dp at the end, with none vertically, because the
        // label's height is fixed at 17dp.
        adLayout.setPadding(adPadding, 0, xOutPadding, 0);
        adLayout.setBackgroundResource(R.drawable.columbus_ad_xout_bg_round_3);
        privacyLayout.addView(adLayout, LinearLayout.LayoutParams.WRAP_CONTENT,
                adLayoutHeight);

        TextView adSourceView = new TextView(context);
        adSourceView.setId(R.id_2.tv_ad_source);
        adSourceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        adSourceView.setTextColor(mResources.getColor(R.color.columbus_black_color));
        adSourceView.setMaxLines(1);
        // LengthFilter caps the source name at 15 characters, and with setMaxLines(1) it keeps the
        // label to a single short line.
        adSourceView.setFilters(new InputFilter[]
                {new InputFilter.LengthFilter(15)});
        // Stays hidden until bindAdSource receives a non-empty name.
        adSourceView.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, adPadding, 0);
        adLayout.addView(adSourceView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView adView = new TextView(context);
        adView.setId(R.id_2.tv_ad);
        adView.setText(mResources.getString(R.string.columbus_ad_flag_text));
        adView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        adLayout.addView(adView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        ImageView menuIconView = new ImageView(context);
        menuIconView.setId(R.id_2.iv_menu);
        menuIconView.setImageResource(R.drawable.columbus_menu_icon);
        // The menu icon is square, textSize (10dp) on each side.
        adLayout.addView(menuIconView, new LinearLayout.LayoutParams(textSize, textSize));

        PrivacyIconView iconView = new PrivacyIconView(context);
        iconView.setId(R.id_2.columbus_privacy_icon);
        // Starts GONE; create itself never changes the icon's visibility.
        iconView.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                privacyIconSize
                , privacyIconSize
                , Gravity.END | Gravity.CENTER_VERTICAL
        );
        // Equal margins on all four sides separate the icon from the label and from the edges of
        // the row.
        params.setMargins(
                privacyIconMargin
                , privacyIconMargin
                , privacyIconMargin
                , privacyIconMargin
        );
        privacyLayout.addView(iconView, params);

        return rootLayout;
    }

    public static View create(Context context,
                              PrivacyInfo privacyInfo,
                              PrivacyIconView.Callback callback,
                              View.OnClickListener adSourceClick,
                              String customName,
                              boolean isSmall,
                              int position) {
        // Returns null when there is no context, so callers must handle a missing view.
        if (context == null) {
            return null;
        }
        // build views
        View rootView = createView(context);
        // ad layout
        View adLayoutView = rootView.findViewById(R.id_2.ll_ad);
        // The cast holds because createView gave this id to the PrivacyIconView it built.
        PrivacyIconView iconView = (PrivacyIconView) rootView.findViewById(R.id_2.columbus_privacy_icon);
        // set ad_layout
        if (position == 0) {
            // Only position 0 gets the click listener and source name; for other positions the
            // label keeps its built state, with no listener and the source text hidden.
            bindAdSource(adLayoutView, adSourceClick, customName);
            adLayoutView.setVisibility(View.VISIBLE);
        }
        iconView.initView(privacyInfo, false, false, callback);
        int privacySize = context.getResources().getDimensionPixelSize(R.dimen.columbus_privacy_info_size);
        // isSmall swaps in the small dimension resource. The new size is written into the icon's
        // existing params, which are LinearLayout params because createView added the icon to a
        // LinearLayout.
        if (isSmall) {
            privacySize = context.getResources().getDimensionPixelSize(R.dimen.columbus_privacy_info_small_size);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        params.width = privacySize;
        params.height = privacySize;
        iconView.setLayoutParams(params);
        return rootView;
    }

    /**
     * Sets the click listener on the whole ad label, then shows the source TextView with
     * customName, or hides it when the name is null or empty, since TextUtils.isEmpty covers both.
     */
    private static void bindAdSource(View rootView, View.OnClickListener adSourceClick, String customName) {
        // ad layout
        if (rootView == null) {
            return;
        }
        rootView.setOnClickListener(adSourceClick);

        TextView adSourceView = (TextView) rootView.findViewById(R.id_2.tv_ad_source);
        if (TextUtils.isEmpty(customName)) {
            if (adSourceView!=null){
                adSourceView.setVisibility(View.GONE);
            }
        } else {
            if (adSourceView!=null){
                adSourceView.setText(customName);
                adSourceView.setVisibility(View.VISIBLE);
            }
        }
    }
}
