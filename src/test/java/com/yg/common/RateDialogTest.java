/*
 * Exercises the rate dialog through SdkManager.showRateDialog, with its limits from the merged
 * config and its counters and five-star flag in AttributionStore. A request adds a RateDialogView
 * to the activity's content only when the daily limit, the interval, the start count and the flag
 * all allow it, and the tests count those views after each request. Ratings are given through the
 * dialog's own star and submit views.
 */
package com.yg.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.play.core.review.ReviewManagerFactory;
import com.unity3d.player.UnityPlayerActivity;
import com.yg.game.R;
import com.yg.run.AppProbe;
import com.yg.run.GameExample;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import modules.AdInitParams;
import modules.PayInitParams;
import sdk.manager.SdkManager;
import storage.AttributionStore;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    private Activity game;

    /**
     * Asks for the dialog and counts what is on screen now; earlier dialogs stay open, so the
     * count only grows.
     */
    private int dialogsAfterShow() throws Exception {
        SdkManager.showRateDialog(game);
        GameExample.settle(100);
        return dialogs();
    }

    /**
     * Counts RateDialogView children directly under the content view, not deeper ones.
     */
    private int dialogs() {
        int count = 0;
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            count += content.getChildAt(i) instanceof RateDialogView ? 1 : 0;
        }
        return count;
    }

    /** The dialog measures its interval on the wall clock, from the time it stored. */
    private static void thirtyOneSecondsPass() {
        // 31000 ms is one second past a 30 s interval.
        AttributionStore.setLong("rate_last_show_time", AttributionStore.getLong("rate_last_show_time") - 31000);
    }

    private void start(String config) throws Exception {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        SdkManager.initSdk(game, new AdInitParams(), new PayInitParams());
        SdkManager.mergeConfig(new JSONObject(config));
    }

    @Test
    public void offGooglePlayTheDialogNeedsAConfiguredDailyLimit() throws Exception {
        start("{}");
        // With an empty config no dialog appears; a daily limit of 1 then allows one.
        assertEquals(0, dialogsAfterShow());
        SdkManager.mergeConfig(new JSONObject("{\"rate_daily_limit\":1}"));
        assertEquals(1, dialogsAfterShow());
    }

    @Test
    public void theIntervalAndTheDailyLimitSpaceTheDialogs() throws Exception {
        start("{\"rate_daily_limit\":2,\"rate_interval_time\":30}");
        assertEquals(1, dialogsAfterShow());
        // A second request inside the 30 s interval adds nothing.
        assertEquals(1, dialogsAfterShow());
        thirtyOneSecondsPass();
        // 31 s later the second dialog of the day appears.
        assertEquals(2, dialogsAfterShow());
        thirtyOneSecondsPass();
        // Past the interval again, but the daily limit of 2 is spent, so the count stays at 2, as
        // the stored counter confirms.
        assertEquals(2, dialogsAfterShow());
        assertEquals(2, AttributionStore.getInt("rate_today_show_count"));
    }

    @Test
    public void theStartCountAndTheFiveStarFlagHoldTheDialogBack() throws Exception {
        start("{\"rate_daily_limit\":5,\"rate_interval_time\":1}");
        // A start count of 100 holds the dialog back.
        SdkManager.mergeConfig(new JSONObject().put("rate_start_show_count", 100));
        assertEquals(0, dialogsAfterShow());
        SdkManager.mergeConfig(new JSONObject().put("rate_start_show_count", 0));
        // With the start count at 0, the stored five-star flag alone still holds it back.
        AttributionStore.put("rate_five_star", "true");
        assertEquals(0, dialogsAfterShow());
    }

    @Test
    public void onlyTheFifthStarStoresTheFlagAndAsksPlayForAReview() throws Exception {
        start("{\"rate_daily_limit\":5,\"rate_interval_time\":1}");
        int flows = ReviewManagerFactory.launchedFlows;
        dialogsAfterShow();
        ViewGroup stars = game.findViewById(R.id.yw_star_container);
        stars.getChildAt(0).performClick();
        // Choosing the first star leaves the submit button invisible.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.yw_submit_button).getVisibility());
        // Three stars (child 2) submitted: the event is queued and the flag stays empty.
        stars.getChildAt(2).performClick();
        game.findViewById(R.id.yw_submit_button).performClick();
        assertTrue(AppProbe.queuedEvents().toString().contains("好评弹窗-用户点击了3星好评"));
        assertEquals("", AttributionStore.getString("rate_five_star"));

        // After the interval a second dialog appears; five stars (child 4) submitted store the
        // flag, launch one Play review flow, show the thank-you toast and remove the dialog.
        thirtyOneSecondsPass();
        dialogsAfterShow();
        ((ViewGroup) game.findViewById(R.id.yw_star_container)).getChildAt(4).performClick();
        game.findViewById(R.id.yw_submit_button).performClick();
        assertEquals("true", AttributionStore.getString("rate_five_star"));
        assertEquals(flows + 1, ReviewManagerFactory.launchedFlows);
        assertEquals("Thanks for your support!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, dialogs());
    }
}
