package com.google.android.ump;

import android.app.Activity;

/**
 * Stand-in for UMP's consent information: the consent state is unknown until an update, which
 * finds that no consent is required here, so ads may then be requested.
 */
public class ConsentInformation {
    private boolean updated;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public boolean canRequestAds() {
        // False until an update in this process; UMP keeps the consent state across launches.
        return updated;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        activity.runOnUiThread(() -> {
            updated = true;
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }
}
