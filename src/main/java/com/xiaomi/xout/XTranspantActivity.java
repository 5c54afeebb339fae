/*
 * Hosts either the privacy dialog or the dislike dialog in an activity started as a new task from
 * any Context. The launch helpers choose the dialog through intent extras: a dialog_type of
 * privacy with its texts, or no extras for dislike. onCreate reads the extras back under the same
 * keys. Dialog callbacks go on to listeners held in static fields shared by every instance, and a
 * dismiss or a configuration change finishes the activity.
 */
package com.xiaomi.xout;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class XTranspantActivity extends AppCompatActivity implements DislikeDialog.DislikeDialogListener, PrivacyDialog.PrivacyDialogListener {
    private static PrivacyDialog privacyDialog;
    /**
     * These static fields hold the most recently created dialogs and the listeners for all
     * instances. Listeners can be set or replaced at any time, since each one is read only when a
     * callback fires.
     */
    private static DislikeDialog dislikeDialog;
    private static PrivacyStateListener privacyListener;
    private static DislikeStateListener dislikeListener;

    public interface DislikeStateListener {
        void onDislikeDismiss();

        void onDislikeShow();

        void onDislikeSelected(int reasonId, String reasonText);
    }

    public interface PrivacyStateListener {
        void onPrivacyDialogDismiss();

        void onPrivacyDialogShow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Finishes on any configuration change delivered here instead of laying the dialog out
        // again.
        finish();
    }

    public static void setDislikeListener(DislikeStateListener listener) {
        dislikeListener = listener;
    }

    public static void setPrivacyListener(PrivacyStateListener listener) {
        privacyListener = listener;
    }

    public static void launchDislike(Context context) {
        Intent intent = new Intent(context, XTranspantActivity.class);
        // Lets a non-Activity context start this activity. No extras are added, so onCreate falls
        // through to the dislike dialog.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchPrivacyDialog(Context context, String token, String advertiserInfo, String privacyPolicy,
                                           String tokenText, String advertiserInfoText, String privacyPolicyText, String noticeText, String closeText) {
        // A null context starts nothing and reports nothing.
        if (context != null) {
            Intent intent = new Intent(context, XTranspantActivity.class);
            Bundle extras = new Bundle();
            extras.putString("dialog_type", "privacy");
            extras.putString("token", token);
            extras.putString("advertiser_info", advertiserInfo);
            extras.putString("privacy_policy", privacyPolicy);
            extras.putString("text_token", tokenText);
            extras.putString("text_advertiser_info", advertiserInfoText);
            extras.putString("text_privacy_policy", privacyPolicyText);
            extras.putString("text_close", closeText);
            // noticeText is stored under text_disclaimer, and onCreate reads it back under that
            // key.
            extras.putString("text_disclaimer", noticeText);
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // A launch with no extras or with another dialog_type shows the dislike dialog; a missing
        // privacy key arrives as null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            String dialogType = extras.getString("dialog_type");

            if ("privacy".equals(dialogType)) {
                String token = extras.getString("token");
                String advertiserInfo = extras.getString("advertiser_info");
                String privacyPolicy = extras.getString("privacy_policy");
                String tokenText = extras.getString("text_token");
                String advertiserInfoText = extras.getString("text_advertiser_info");
                String privacyPolicyText = extras.getString("text_privacy_policy");
                String noticeText = extras.getString("text_disclaimer");
                String closeText = extras.getString("text_close");
                privacyDialog = new PrivacyDialog(this);
                // This activity is passed as the PrivacyDialogListener, so that dialog's callbacks
                // come back through the methods below.
                privacyDialog.setContent(token, advertiserInfo, privacyPolicy, tokenText, advertiserInfoText, privacyPolicyText, noticeText, closeText, this);
                privacyDialog.show();
                // Returning here stops the dislike dialog from also being created.
                return;
            }
        }
        dislikeDialog = new DislikeDialog(this);
        // The callback is set before show, so the onDislikeShow fired while the dialog builds its
        // rows reaches the static listener.
        dislikeDialog.setCallback(this);
        dislikeDialog.show();
    }

    @Override
    public void onPrivacyDialogShow() {
        // Copied to a local, so a concurrent setPrivacyListener(null) between the check and the
        // call cannot cause a null dereference.
        PrivacyStateListener listener = privacyListener;
        if (listener != null) {
            listener.onPrivacyDialogShow();
        }
    }

    @Override
    public void onPrivacyDialogDismiss() {
        PrivacyStateListener listener = privacyListener;
        if (listener != null) {
            listener.onPrivacyDialogDismiss();
        }
        // Finishes even when no listener is registered.
        finish();
    }

    @Override
    public void onDislikeSelected(int reasonId, String reasonText) {
        DislikeStateListener listener = dislikeListener;
        if (listener != null) {
            listener.onDislikeSelected(reasonId, reasonText);
        }
    }

    @Override
    public void onDislikeShow() {
        DislikeStateListener listener = dislikeListener;
        if (listener != null) {
            listener.onDislikeShow();
        }
    }

    @Override
    public void onDislikeDismiss() {
        DislikeStateListener listener = dislikeListener;
        if (listener != null) {
            listener.onDislikeDismiss();
        }
        // DislikeDialog calls this before its not-submitted onDislikeSelected(-1, ""); that call
        // still runs and is forwarded after finish is requested.
        finish();
    }
}
