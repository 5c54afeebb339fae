/*
 * Shows a transparent popup with a message and three controls: advertiser, copy and close. The
 * advertiser and copy controls dismiss the popup first and then call the matching listener method;
 * close only dismisses. The constructor stores the context, message and listener before calling
 * initViews, because initViews reads them. It then measures the content ahead of display and
 * records the screen height. dismiss and showAsDropDown print and swallow any error, so a failed
 * show or dismiss does not reach the caller.
 */
package io.carty.bidad.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

// 信息弹窗
public final class MorePopupWindow extends PopupWindow {

    public final Context context;
    public final int screenHeight;
    public final String message;
    public final CopyActionListener listener;

    public MorePopupWindow(Context context, View view, CopyActionListener listener, String message) {
        super(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.message = message;
        this.listener = listener;
        // initViews replaces the view passed to super with the inflated layout. The view given to
        // the constructor only serves to build the window.
        initViews();

        // Used when the context is not an Activity or reading the metrics fails. Otherwise
        // heightPixels replaces it.
        int displayHeight = 1920;
        try {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            if (context instanceof Activity) {
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                displayHeight = displayMetrics.heightPixels;
            }
            final View contentView = this.getContentView();
            final int width = getWidth();
            // Both dimensions here are WRAP_CONTENT, which maps to UNSPECIFIED. The content is
            // measured at its natural size, so that size is known before the popup is shown.
            final int widthMode = width == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
            final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(width), widthMode);
            final int height = getHeight();
            final int heightMode = height == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
            final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(height), heightMode);
            contentView.measure(widthMeasureSpec, heightMeasureSpec);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        this.screenHeight = displayHeight;
    }

    public final void initViews() {
        final View view = LayoutInflater.from(context).inflate(R.layout.ct_sdk_layout_popup_more, null);
        setContentView(view);
        setTouchable(true);
        // A non-null, fully transparent background, together with outside-touchable and focusable,
        // lets a touch outside the popup or a back press close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        setOnDismissListener(() -> {
        });

        this.getContentView().findViewById(R.id.ct_sdk_pop_advertiser_ll).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onAdvertiserClick();
            }
        });

        this.getContentView().findViewById(R.id.ct_sdk_pop_copy_ll).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCopyClick();
            }
        });

        this.getContentView().findViewById(R.id.ct_sdk_pop_close_iv).setOnClickListener(v -> dismiss());

        // With an empty message, the layout's own text stays in place.
        if (!TextUtils.isEmpty(message)) {
            final TextView contentTv = (TextView) this.getContentView().findViewById(R.id.ct_sdk_pop_content_tv);
            contentTv.setText(message);
        }
    }

    @Override
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        try {
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
