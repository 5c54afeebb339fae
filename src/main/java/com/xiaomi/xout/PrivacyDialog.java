/*
 * Builds a white vertical panel once in the constructor, and setContent fills it. Each setContent
 * call clears the panel and adds one text line per non-empty fact, then the notice and a close
 * button. It then installs the listener's show and dismiss hooks, so setContent must run before
 * the dialog is shown.
 */
package com.xiaomi.xout;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Sheet with the ad's privacy facts (token, advertiser, privacy policy) under the labels that the
 * caller gives, a notice and a close button. The listener hears when it shows and when it goes.
 */
public class PrivacyDialog extends Dialog {

    public interface PrivacyDialogListener {
        void onPrivacyDialogShow();

        void onPrivacyDialogDismiss();
    }

    private final LinearLayout panel;

    public PrivacyDialog(Context context) {
        super(context);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFFFFFFF);
        // 16 dp converted to pixels and truncated: at density 2.625 the padding is 42 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        panel.setPadding(padding, padding, padding, padding);
    }

    public void setContent(String token, String advertiserInfo, String privacyPolicy, String tokenText,
                           String advertiserInfoText, String privacyPolicyText, String noticeText, String closeText,
                           PrivacyDialogListener listener) {
        panel.removeAllViews();
        addLine(tokenText, token);
        addLine(advertiserInfoText, advertiserInfo);
        addLine(privacyPolicyText, privacyPolicy);
        addLine(null, noticeText);
        Button close = new Button(getContext());
        close.setText(closeText);
        // dismiss here also fires the dismiss hook set below.
        close.setOnClickListener(v -> dismiss());
        panel.addView(close);
        setContentView(panel);
        setOnShowListener(dialog -> listener.onPrivacyDialogShow());
        setOnDismissListener(dialog -> listener.onPrivacyDialogDismiss());
    }

    private void addLine(String label, String value) {
        // An empty value drops the whole line, label included, so a missing fact shows nothing.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        TextView line = new TextView(getContext());
        line.setTextColor(0xFF212121);
        // URLs inside a value become tappable links.
        line.setAutoLinkMask(Linkify.WEB_URLS);
        // The notice passes a null label, so it shows its text alone; a labelled line reads label:
        // value.
        line.setText(TextUtils.isEmpty(label) ? value : label + ": " + value);
        panel.addView(line);
    }
}
