package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play's in-app review (no Play Store here): the request always gets a review
 * token, and each launched flow is counted in launchedFlows; no review screen is shown, as Play
 * itself may decide.
 */
public class ReviewManagerFactory {
    public static int launchedFlows = 0;

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new Task<>(true, new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
                launchedFlows++;
                return new Task<>(true, null);
            }
        };
    }
}
