/*
 * Opens the dislike and privacy sheets that XTranspantActivity hosts and checks what they report.
 * Each launch call starts the activity from the application, and the test builds that started
 * intent into a real activity. The dialog it shows becomes sheet. Listeners are set through static
 * setters before launch and append every event to heard. The tests then assert the order of
 * events, the chosen reason, the clipped note, and that the host finishes when the sheet closes.
 */
package com.xiaomi.xout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yg.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XTranspantActivityTest {
    private final List<String> heard = new ArrayList<>();
    private XTranspantActivity host;
    private Dialog sheet;

    /**
     * The listener is set before launch so the show event is caught. The started intent is read
     * from the shadow application, setup() takes the activity through start-up, and the latest
     * dialog is taken as the sheet.
     */
    private void open() {
        XTranspantActivity.setDislikeListener(new XTranspantActivity.DislikeStateListener() {
            @Override
            public void onDislikeDismiss() {
                heard.add("dismiss");
            }

            @Override
            public void onDislikeShow() {
                heard.add("show");
            }

            @Override
            public void onDislikeSelected(int reasonId, String reasonText) {
                heard.add(reasonId + " " + reasonText);
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        XTranspantActivity.launchDislike(app);
        host = Robolectric.buildActivity(XTranspantActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        sheet = ShadowDialog.getLatestDialog();
    }

    /**
     * Idles the main looper after the click so work posted by the click runs before the test
     * asserts.
     */
    private void click(int id) {
        sheet.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theChosenReasonAndANoteCutTo80CharactersAreReportedAndTheHostCloses() {
        open();
        ViewGroup reasons = sheet.findViewById(R.id.xout_reason_container);
        // Six reasons are offered, and Submit stays disabled until one is picked.
        assertEquals(6, reasons.getChildCount());
        Button submit = sheet.findViewById(R.id.xout_submit);
        assertFalse(submit.isEnabled());
        reasons.getChildAt(1).performClick();
        assertTrue(submit.isEnabled());
        ((EditText) sheet.findViewById(R.id.xout_input)).setText("x".repeat(100));
        assertEquals("80/80", ((TextView) sheet.findViewById(R.id.xout_count)).getText().toString());
        click(R.id.xout_submit);
        // Show comes first, then the selection with the reason's id and the clipped note, then
        // dismiss.
        assertEquals(List.of("show", "12 " + "x".repeat(80), "dismiss"), heard);
        assertTrue(host.isFinishing());
    }

    @Test
    public void tappingTheChosenReasonAgainClearsItAndCancelReportsMinusOne() {
        open();
        ViewGroup reasons = sheet.findViewById(R.id.xout_reason_container);
        // Tapping the same reason twice deselects it, so Submit is disabled again.
        reasons.getChildAt(3).performClick();
        reasons.getChildAt(3).performClick();
        assertFalse(sheet.findViewById(R.id.xout_submit).isEnabled());
        click(R.id.xout_cancel);
        // Cancel reports dismiss before the selection callback, which carries -1 and an empty
        // text.
        assertEquals(List.of("show", "dismiss", "-1 "), heard);
        assertTrue(host.isFinishing());
    }

    @Test
    public void thePrivacySheetShowsTheGivenFactsUnderTheirLabelsAndItsCloseEndsTheHost() {
        XTranspantActivity.setPrivacyListener(new XTranspantActivity.PrivacyStateListener() {
            @Override
            public void onPrivacyDialogDismiss() {
                heard.add("dismiss");
            }

            @Override
            public void onPrivacyDialogShow() {
                heard.add("show");
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // Arguments are the token, advertiser and policy link, then their three labels, the body
        // text and the button text. The assertion below shows each fact rendered as "label:
        // value".
        XTranspantActivity.launchPrivacyDialog(app, "tok-1", "Acme Ads", "https://acme.test/privacy",
                "Token", "Advertiser", "Privacy policy", "Ads are chosen for you.", "Got it");
        host = Robolectric.buildActivity(XTranspantActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        sheet = ShadowDialog.getLatestDialog();
        // Idling first lets anything posted to the main looper while the sheet opened run before
        // its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The panel is the first child of the dialog's content view. Its children are all
        // TextViews in display order, and the fifth is the close button.
        ViewGroup panel = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < panel.getChildCount(); i++) {
            lines.add(((TextView) panel.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("Token: tok-1", "Advertiser: Acme Ads", "Privacy policy: https://acme.test/privacy",
                "Ads are chosen for you.", "Got it"), lines);
        panel.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("show", "dismiss"), heard);
        assertTrue(host.isFinishing());
    }
}
