/*
 * Privacy notice banner: it inflates its layout, fills the contact placeholder from config and
 * logs its display. The close button logs the tap and removes the view from its parent.
 */
package com.yg.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import res.Layouts;
import res.ViewIds;
import sdk.manager.SdkManager;

public class BannerView extends FrameLayout {
    private ImageButton closeButton;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Requires the view to be attached to a ViewGroup; it is removed outright, not hidden.
     */
    private void dismiss() {
        ((ViewGroup)getParent()).removeView(this);
    }

    private void initView() {
        inflate(getContext(), Layouts.bannerView, this);
        closeButton = (ImageButton) findViewById(ViewIds.closeButton);
        TextView tv_content = (TextView) findViewById(ViewIds.contentText);
        // With contact_email configured the placeholder becomes a contact line; otherwise it is
        // removed. toString() drops any text styling, so the result is set back as plain text.
        String html = tv_content.getText().toString()
                .replace("${contact}", SdkManager.hasConfig("contact_email") ? "Contact us\n Email: "+SdkManager.getConfigString("contact_email") : "");
        tv_content.setText(html);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                SdkManager.trackAdEvent("隐私弹窗-用户点击了关闭按钮");
                dismiss();
            }
        });
        // The display event is logged when the view is built, not when it becomes visible.
        SdkManager.trackAdEvent("隐私弹窗-展示成功");
    }

}
