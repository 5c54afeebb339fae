/*
 * Builds an end-card panel by inflating ct_sdk_layout_second_endcard into this frame and attaching
 * click listeners to its image, close, name, get and mid-close views. It also holds a list of
 * Runnables; when the view leaves the window, each is removed from the AppExecutors main handler
 * and the list is emptied.
 */
package io.carty.bidad.sdk.internal.adverts.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.carty.bidad.sdk.AppExecutors;
import io.carty.bidad.sdk.R;

import java.util.ArrayList;

public class CTSecondEndCardView extends FrameLayout {
    /**
     * Raw list whose entries are cast to Runnable on detach, so an element of any other type would
     * throw ClassCastException there.
     */
    public ArrayList callbacks;

    public CTSecondEndCardView(Context context) {
        super(context);
        initView(context);
    }

    public CTSecondEndCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        callbacks = new ArrayList();
        // Inflating with this view as root attaches the children, which is why the findViewById
        // lookups below can run right after.
        View.inflate(context, R.layout.ct_sdk_layout_second_endcard, this);

        ((ImageView) findViewById(R.id.ct_sdk_end_card_round_iv)).setOnClickListener(v -> {

        });

        ((ImageView) findViewById(R.id.ct_sdk_end_card_close_iv)).setOnClickListener(v -> {

        });

        ((TextView) findViewById(R.id.ct_sdk_end_card_name_tv)).setOnClickListener(v -> {

        });

        ((Button) findViewById(R.id.ct_sdk_end_card_get_btn)).setOnClickListener(v -> {

        });

        ((Button) findViewById(R.id.ct_sdk_end_card_mid_close_btn)).setOnClickListener(v -> {

        });
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (callbacks != null) {
            synchronized (this) {
                final ArrayList callbacks = this.callbacks;
                for (Object callback : callbacks) {
                    Runnable runnable = (Runnable) callback;
                    if (runnable != null) {
                        AppExecutors.getInstance().mainHandler.removeCallbacks(runnable);
                    }
                }
                callbacks.clear();
            }
        }
    }

}
