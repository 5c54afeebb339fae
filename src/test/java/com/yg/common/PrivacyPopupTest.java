/*
 * Shows the privacy popup on a game activity under a given config and reads its text. A contact
 * email fills the text's placeholder; without one, the placeholder and the email line are dropped.
 * The close button removes the popup and queues its event.
 */
package com.yg.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;
import com.yg.game.R;
import com.yg.run.AppProbe;
import com.yg.run.GameExample;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import modules.AdInitParams;
import modules.PayInitParams;
import sdk.manager.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPopupTest {
    private Activity game;

    /**
     * Builds the game, merges the config and asks for the popup twice: before initSdk nothing
     * appears, after it the popup's text view is there.
     */
    private String popupText(String config) throws Exception {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        SdkManager.mergeConfig(new JSONObject(config));
        SdkManager.addCustomView();
        GameExample.settle(100);
        assertNull(game.findViewById(R.id.yw_content_text));
        SdkManager.initSdk(game, new AdInitParams(), new PayInitParams());
        SdkManager.addCustomView();
        GameExample.settle(100);
        return ((TextView) game.findViewById(R.id.yw_content_text)).getText().toString();
    }

    @Test
    public void thePopupShowsTheContactEmailAndClosesOnItsButton() throws Exception {
        String text = popupText("{\"contact_email\":\"help@game.test\"}");
        assertTrue(text, text.endsWith("Contact us\n Email: help@game.test"));
        game.findViewById(R.id.yw_close_button).performClick();
        assertNull(game.findViewById(R.id.yw_content_text));
        // Closing queues the close event.
        assertTrue(AppProbe.queuedEvents().toString().contains("隐私弹窗-用户点击了关闭按钮"));
    }

    @Test
    public void withoutAContactEmailThePlaceholderIsDropped() throws Exception {
        String text = popupText("{}");
        // Neither the raw placeholder nor an email line may remain.
        assertFalse(text, text.contains("${contact}") || text.contains("Email"));
        // The shown event is queued exactly once, though addCustomView ran twice.
        assertEquals(1, AppProbe.queuedEvents().stream().filter(e -> e.contains("隐私弹窗-展示成功")).count());
    }
}
