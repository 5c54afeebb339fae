/*
 * Popup with a title and primary, secondary and close buttons, built from the tp_inner_popup_more
 * layout. The constructor builds and measures the content up front, so showNearView can use the
 * measured height before the popup appears. The primary and secondary taps dismiss the popup
 * first, then call the matching PopupListener method, while close only dismisses. showNearView
 * opens the popup below an anchor in the top half of the screen and above it otherwise.
 */
package ads.ui.tasks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tp.adx.sdk.util.ResourceUtils;

import popup.PopupViewIds;

public final class MorePopupWindow extends PopupWindow {

    public interface PopupListener {
        void onPrimaryAction();
        void onSecondaryAction();
    }

    public final Context context;
    public final PopupListener listener;
    /**
     * Pixel height used to split the screen in half. It is 1920 unless the context is an Activity.
     */
    public int screenHeight;
    public final String title;

    public MorePopupWindow(
            Context context,
            View anchorView,
            PopupListener listener,
            String title
    ) {
        // The anchorView becomes the first content view, and initViews replaces it with the
        // inflated layout.
        super(
                anchorView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        this.context = context;
        this.title = title;

        this.listener = listener;
        // initViews runs after title is assigned, since it reads title. measureContent runs after
        // it, since it measures the content view that initViews sets.
        initViews();
        measureContent();
    }

    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(
                ResourceUtils.getLayoutIdByName(context,
                "tp_inner_popup_more"), null);
        setContentView(contentView);

        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true); // Dismiss when touching outside
        // Focusable together with outside-touchable lets a tap outside the popup, or the back key,
        // dismiss it.
        setFocusable(true);

        setOnDismissListener(() -> {
        });

        getContentView().findViewById(PopupViewIds.tvSecondary).setOnClickListener(this::onSecondaryClick);
        getContentView().findViewById(PopupViewIds.tvPrimary).setOnClickListener(this::onPrimaryClick);
        getContentView().findViewById(PopupViewIds.tvClose).setOnClickListener(this::onCloseClick);
        // An empty or null title keeps the layout's own text.
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = getContentView().findViewById(PopupViewIds.tvTitle);
            tvTitle.setText(title);
        }
    }

    private void onSecondaryClick(View view) {
        dismiss();

        if (listener != null) {
            listener.onSecondaryAction();
        }
    }

    private void onPrimaryClick(View view) {
        dismiss();

        if (listener != null) {
            listener.onPrimaryAction();
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    public final void measureContent() {
        DisplayMetrics metrics = new DisplayMetrics();
        screenHeight = 1920;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);
            screenHeight = metrics.heightPixels;
        }

        View contentView = getContentView();
        // A WRAP_CONTENT dimension is measured UNSPECIFIED, so the content takes its natural size,
        // while explicit sizes are measured EXACTLY.
        int width = View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.getSize(getWidth()),
                getWidth() == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY
        );
        int height = View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.getSize(getHeight()),
                getHeight() == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY
        );

        contentView.measure(width, height);
    }

    public void showNearView(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // Example with screenHeight 1920: an anchor at y 700 is above the 960 midpoint, so the
        // popup drops below it.
        if (location[1] < screenHeight / 2) {
            // shows below
            showAsDropDown(anchor);
        } else {
            // shows above
            int contentViewHeight = getContentView().getMeasuredHeight();
            // Example: content 300 tall and an anchor 100 tall give a yoff of -400. This moves the
            // popup from starting at the anchor's bottom to ending at the anchor's top.
            showAsDropDown(anchor,0,  -(contentViewHeight + anchor.getHeight()));
        }
    }
}
