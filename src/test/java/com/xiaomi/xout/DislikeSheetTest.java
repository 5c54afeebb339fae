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
public class DislikeSheetTest {
    private final List<String> heard = new ArrayList<>();
    private XTranspantActivity host;
    private Dialog sheet;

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

    private void click(int id) {
        sheet.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theChosenReasonAndANoteCutTo80CharactersAreReportedAndTheHostCloses() {
        open();
        ViewGroup reasons = sheet.findViewById(R.id.xout_reason_container);
        assertEquals(6, reasons.getChildCount());
        Button submit = sheet.findViewById(R.id.xout_submit);
        assertFalse(submit.isEnabled());
        reasons.getChildAt(1).performClick();
        assertTrue(submit.isEnabled());
        ((EditText) sheet.findViewById(R.id.xout_input)).setText("x".repeat(100));
        assertEquals("80/80", ((TextView) sheet.findViewById(R.id.xout_count)).getText().toString());
        click(R.id.xout_submit);
        assertEquals(List.of("show", "12 " + "x".repeat(80), "dismiss"), heard);
        assertTrue(host.isFinishing());
    }

    @Test
    public void tappingTheChosenReasonAgainClearsItAndCancelReportsMinusOne() {
        open();
        ViewGroup reasons = sheet.findViewById(R.id.xout_reason_container);
        reasons.getChildAt(3).performClick();
        reasons.getChildAt(3).performClick();
        assertFalse(sheet.findViewById(R.id.xout_submit).isEnabled());
        click(R.id.xout_cancel);
        assertEquals(List.of("show", "dismiss", "-1 "), heard);
        assertTrue(host.isFinishing());
    }
}
