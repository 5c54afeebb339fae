/*
 * Runs the Play in-app review in two asynchronous steps: it requests ReviewInfo, then launches the
 * review flow on the activity when that request succeeds. A failure at either step is dropped, and
 * the completion handler does nothing.
 */
package com.yg.common;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public abstract class RateHelper {
    private static void onTaskDone(Task<Void> task) {

    }

    private static void launchReview(ReviewManager manager, Activity activity, Task<ReviewInfo> task) {
        // A failed request ends the flow with nothing shown and nothing reported.
        if (task.isSuccessful()) {
            manager.launchReviewFlow(activity, task.getResult()).addOnCompleteListener(task2 -> onTaskDone(task2));
        }
    }

    public static void requestReview(Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(task -> launchReview(manager, activity, task));
    }
}
