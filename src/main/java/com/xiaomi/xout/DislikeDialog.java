/*
 * Shows a dialog in which the user picks one reason from a resource string array, can type up to
 * 80 characters, and then submits or cancels. onCreate inflates the layout, sizes the window and
 * binds the views. Only after that does it build one clickable row per reason, because the rows
 * are added to the bound container. Selection state lives in the items list, which stays
 * index-aligned with the container's rows. Results reach the DislikeDialogListener: one
 * onDislikeSelected per selected reason on submit, and onDislikeDismiss whenever the dialog
 * closes.
 */
package com.xiaomi.xout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import res.ArrayRes;
import res.Color;
import res.Drawable;
import res.Layout;
import res.Style;
import res.id;

public class DislikeDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    public interface DislikeDialogListener {
        void onDislikeShow();

        void onDislikeDismiss();

        void onDislikeSelected(int reasonId, String reasonText);
    }

    /**
     * State for one row; reasonId stays 0 when there are more reason strings than ids.
     */
    class DislikeItem {
        String reasonText;
        int reasonId;
        boolean selected;

    }

    /**
     * Holds DislikeItem objects in the same order as the rows in itemContainer.
     */
    private List items;
    private Context context;
    private LinearLayout itemContainer;
    private Button cancelButton;
    private Button submitButton;
    private EditText inputField;
    private TextView countText;
    /**
     * The input's TextWatcher enforces this cap, and countText shows it as length/max.
     */
    private int maxLength = 80;
    private DislikeDialogListener callback;
    /**
     * Set just before dismiss on submit, so onDismiss can tell a submit from a cancel or back
     * press.
     */
    private boolean submitted = false;
    private String reasons[];
    private int reasonIds[];

    public DislikeDialog(Context context) {
        this(context, 0);
    }

    public DislikeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.items = new ArrayList();
        this.context = context;
    }

    /**
     * Walks the rows by index and relies on row i matching items.get(i), so itemContainer must
     * hold only the rows added by populateItems. The clicked row toggles and every other row is
     * cleared, so at most one row is selected. Example: clicking row 2 selects it and enables
     * submit. Clicking row 0 next clears row 2 and selects row 0. Clicking row 0 again deselects
     * it and disables submit.
     */
    private void updateCheckState(int index) {
        for(int i=0; i<itemContainer.getChildCount(); i++) {
            View child = itemContainer.getChildAt(i);
            DislikeItem item = (DislikeItem)this.items.get(i);
            if (child instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) child;
                for(int j=0; j<viewGroup.getChildCount(); j++) {
                    View sub = viewGroup.getChildAt(j);
                    if (sub instanceof ImageView) {
                        ImageView image = (ImageView)sub;
                        if (i == index) {
                            // Submit follows only the clicked row's new state; since every other
                            // row is cleared in this pass, that matches whether anything is
                            // selected.
                            item.selected = !item.selected;
                            this.submitButton.setEnabled(item.selected);

                        } else {
                            item.selected = false;
                        }
                        image.setImageResource(item.selected ? Drawable.SELECTED_ICON : Drawable.UNSELECTED_ICON);
                    }
                }
            }
        }
    }

    private void addItemView(String title, int index) {
        RelativeLayout relativeLayout = new RelativeLayout(this.context);
        relativeLayout.setId(View.generateViewId());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.setPadding(0, dpToPx(16), 0, dpToPx(16));
        relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
        // A click on the row calls updateCheckState with this row's index, captured when the row
        // is built.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCheckState(index);
            }
        });

        TextView textView = new TextView(this.context);
        textView.setText(title);
        int color = ContextCompat.getColor(this.context, Color.TEXT_COLOR);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Leaves room at the end for the 24dp icon, so long reasons ellipsize before reaching it.
        textLayoutParams.setMarginEnd(dpToPx(72));
        textView.setLayoutParams(textLayoutParams);
        relativeLayout.addView(textView);

        ImageView imageView = new ImageView(this.context);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                dpToPx(24),
                dpToPx(24)
        );
        imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        imageView.setLayoutParams(imageLayoutParams);
        imageView.setImageResource(Drawable.UNSELECTED_ICON);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        relativeLayout.addView(imageView);

        itemContainer.addView(relativeLayout);
    }

    private void populateItems() {
        this.reasons = this.context.getResources().getStringArray(ArrayRes.REASONS);
        // Matched to reasons by position; these are the ids that onDislikeSelected reports.
        // Example: with seven reason strings, the seventh item keeps reasonId 0.
        this.reasonIds = new int[] {11, 12, 14, 17, 18, 16};
        for(int i=0; i<this.reasons.length; i++) {
            DislikeItem item = new DislikeItem();
            item.reasonText = this.reasons[i];
            if (i < this.reasonIds.length) {
                item.reasonId = this.reasonIds[i];
            }
            item.selected = false;
            this.items.add(item);
            this.addItemView(item.reasonText, i);
        }
        // Fires only if setCallback ran before show, since this runs from onCreate.
        if (this.callback != null) {
            this.callback.onDislikeShow();
        }
        // onDismiss is what turns every close into listener calls.
        this.setOnDismissListener(this);
    }

    private void bindViews() {
        itemContainer = findViewById(id.REASON_CONTAINER);
        cancelButton = findViewById(id.CANCEL_BUTTON);
        submitButton = findViewById(id.SUBMIT_BUTTON);
        inputField = findViewById(id.INPUT_FIELD);


        this.countText = findViewById(id.COUNT_TEXT);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Stays disabled until updateCheckState selects a row.
        submitButton.setEnabled(false);
        // Sets the initial counter, e.g. 0/80 for an empty field.
        this.countText.setText(inputField.getText().length() + "/" + this.maxLength);

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Example: pasting up to 95 characters deletes positions 80 to 95, which leaves 80
                // and shows 80/80. The nested afterTextChanged calls that these edits trigger see
                // length 80, skip the trim and only update the counter.
                if (s.length() > maxLength) {
                    s.delete(maxLength, s.length());
                    inputField.setText(s);
                    // Puts the cursor after the last kept character.
                    inputField.setSelection(s.length());
                }
                countText.setText(s.length() + "/" + maxLength);
            }
        });
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        window.setWindowAnimations(Style.WINDOW_ANIMATION);

        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);

        updateWindowLayout();
    }

    public void updateWindowLayout() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        int orientation = this.context.getResources().getConfiguration().orientation;
        // Landscape gets a 392dp column centered horizontally at full height, and portrait gets
        // full width at the bottom. Any other orientation value leaves the attributes as they
        // were, though they are still reapplied.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            attributes.gravity = Gravity.CENTER_HORIZONTAL;
            attributes.width = dpToPx(392);
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.setAttributes(attributes);
    }

    public int dpToPx(float dpValue) {
        // The cast truncates: at density 2.625, 16dp gives 42 and 24dp gives 63, while 17dp gives
        // 44.625, which is stored as 44.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, this.context.getResources().getDisplayMetrics());
    }

    public void setCallback(DislikeDialogListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // This local named id hides the imported res.id class, so the button ids below are fully
        // qualified.
        int id = view.getId();
        if (id == res.id.CANCEL_BUTTON) {
            dismiss();
        } else if (id == res.id.SUBMIT_BUTTON) {
            // With no callback, the dialog still marks itself submitted and closes.
            if (this.callback != null) {
                for(int i=0; i<items.size(); i++) {
                    DislikeItem item = (DislikeItem)items.get(i);
                    if (item.selected) {
                        // At most one item is selected, so this fires at most once, and the typed
                        // text goes with the chosen reason.
                        this.callback.onDislikeSelected(item.reasonId, this.inputField.getText().toString());
                    }
                }
            }
            // Must be set before dismiss, since dismiss leads to onDismiss reading it.
            this.submitted = true;
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the views exist only after setContentView, and populateItems adds rows to
        // the container that bindViews finds.
        setContentView(Layout.DISLIKE_DIALOG);
        this.setupWindow();
        this.bindViews();
        this.populateItems();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.callback == null) {
            return;
        }
        // Dismiss is reported before the selection below.
        this.callback.onDislikeDismiss();
        // Closed without submitting: report -1 with empty text
        if (!submitted) {
            callback.onDislikeSelected(-1, "");
        }
    }
}
