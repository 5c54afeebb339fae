/*
 * Reaches private static state through staticField to read EventReporter's event list and
 * SdkManager's module maps, and walks view trees for screen dumps. Watch keeps what it last saw,
 * so each changes call reports only what differs since the previous one: new events, finished and
 * started activities, the dialog, the top activity's screen, store values, the toast, vibration,
 * Tenjin calls, review flows and window flags. It also starts the activities the app launched over
 * the game and tears them down once they finish, so shown is owned by Watch alone.
 */
package com.yg.run;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.google.android.play.core.review.ReviewManagerFactory;
import com.tenjin.android.TenjinSDK;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static org.robolectric.Shadows.shadowOf;

import app.sdkinit.EventReporter;
import app.usage.UsageEvent;
import sdk.manager.SdkManager;

/**
 * Reads what the app did, for the start command and the tests: the queued events, the loaded
 * modules and the views on screen. It only looks; it changes nothing in the app.
 */
public final class AppProbe {
    private AppProbe() {
    }

    /**
     * Reads a static field by name, private ones included; a missing field or a failed read
     * becomes IllegalStateException.
     */
    public static Object staticField(Class<?> cls, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The events EventReporter holds for upload, oldest first, as they will be sent. */
    public static List<String> queuedEvents() {
        List<String> out = new ArrayList<>();
        List<?> events = (List<?>) staticField(EventReporter.class, "events");
        // The list's own monitor is held while copying, so a writer that locks the same list
        // cannot change it mid-loop.
        synchronized (events) {
            for (Object event : events) {
                out.add(((UsageEvent) event).toJson().toString());
            }
        }
        return out;
    }

    /** The name trackAdEvent records for a registered event key (AdMessages). */
    public static String eventName(String key) {
        // The key's registered codes are turned into text, then the key prefix is stripped.
        return SdkManager.stripKeyPrefix(SdkManager.intsToString(app.text.AdMessages.eventCodes.get(key)));
    }

    /** Module name to module class, for the statistics, pay and ad modules SdkManager holds. */
    public static String modules(String field) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) staticField(SdkManager.class, field)).entrySet()) {
            // Each entry prints as key and module class, e.g. "TenJin ->
            // com.yg.tenjin.statistics.TenJin".
            sb.append(sb.length() == 0 ? "" : ", ").append(e.getKey()).append(" -> ").append(e.getValue().getClass().getName());
        }
        // An empty map prints "(none)".
        return sb.length() == 0 ? "(none)" : sb.toString();
    }

    /** One line per visible view under the activity's content, indented by depth. */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder();
        dump(activity.findViewById(android.R.id.content), 0, sb);
        return sb.toString();
    }

    private static void dump(View view, int depth, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Two spaces per level, starting with two for the content view at depth 0.
        sb.append("  ".repeat(depth + 1)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // The id's resource entry name when it has one, else the raw number.
            try {
                sb.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                sb.append(" #").append(view.getId());
            }
        }
        // Only partial transparency is shown, e.g. alpha 0.5 as " alpha=0.50".
        if (view.getAlpha() < 1f) {
            sb.append(String.format(" alpha=%.2f", view.getAlpha()));
        }
        if (view instanceof TextView) {
            // Line breaks are written as backslash-n so each view stays on one line.
            sb.append(" \"").append(((TextView) view).getText().toString().replace("\n", "\\n")).append('"');
        }
        sb.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, sb);
            }
        }
    }

    /**
     * Adds every view in the tree with the given id, depth first and the root included; unlike
     * dump it keeps hidden views.
     */
    static void collect(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** The Tenjin stand-in that the TenJin module holds, or null before it connected. */
    public static TenjinSDK tenjin() {
        // Takes the tenjinSdk field of the first statistics module that declares one; modules
        // without it are passed over, and the value found may itself be null.
        for (Object module : ((Map<?, ?>) staticField(SdkManager.class, "statisticsModules")).values()) {
            try {
                Field field = module.getClass().getDeclaredField("tenjinSdk");
                field.setAccessible(true);
                return (TenjinSDK) field.get(module);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return null;
    }

    /** What changed since the last look: events, activities, screen, store, toast, device. */
    public static class Watch {
        /**
         * Compared by identity, not equals, so each event object is reported once even when an
         * equal one is queued later.
         */
        private final Set<Object> seenEvents = Collections.newSetFromMap(new IdentityHashMap<>());
        /**
         * The last reported screen, store, toast, Tenjin call count, review count, window line and
         * dialog line; each changes call compares against them and then updates them.
         */
        private String screen = "";
        private Map<String, ?> store = new TreeMap<>();
        private CharSequence toast;
        private int tenjinCalls;
        private int reviews;
        private String window = "";
        private String dialog = "";
        /** An activity the app started over the game (a full-screen ad), while it runs. */
        public ActivityController<? extends Activity> shown;

        /**
         * Runs changes and drops its text, so what is already there counts as seen.
         */
        public void reset(Activity activity) {
            changes(activity);
        }

        /** The activity on top: the one the app started over the game, or the game. */
        public Activity top(Activity game) {
            return shown != null ? shown.get() : game;
        }

        public String changes(Activity activity) {
            StringBuilder sb = new StringBuilder();
            List<?> events = (List<?>) staticField(EventReporter.class, "events");
            synchronized (events) {
                for (Object event : events) {
                    if (seenEvents.add(event)) {
                        sb.append("   event: ").append(((UsageEvent) event).toJson()).append('\n');
                    }
                }
            }
            Application app = RuntimeEnvironment.getApplication();
            // A finished ad activity is reported, driven through pause, stop and destroy, and
            // forgotten before new starts are read.
            if (shown != null && shown.get().isFinishing()) {
                sb.append("   finished: ").append(shown.get().getClass().getName()).append('\n');
                shown.pause().stop().destroy();
                shown = null;
            }
            // Drains every started intent; one without a component prints its action and data
            // instead.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                sb.append("   started: ").append(next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getDataString()).append('\n');
                // An activity other than the given one is started and becomes shown, replacing any
                // earlier one.
                if (next.getComponent() != null && !next.getComponent().getClassName().equals(activity.getClass().getName())) {
                    shown = StartApp.start(next);
                }
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            // Only a showing AlertDialog counts; its title and message are compared with the last,
            // and a change to none prints "closed".
            String now = latest instanceof AlertDialog && latest.isShowing()
                    ? shadowOf((AlertDialog) latest).getTitle() + ": " + shadowOf((AlertDialog) latest).getMessage() : "";
            if (!now.equals(dialog)) {
                sb.append("   dialog: ").append(now.isEmpty() ? "closed" : now).append('\n');
                dialog = now;
            }
            // From here on the activity is the top one, so screen and window describe the ad while
            // it shows.
            activity = top(activity);
            now = screen(activity);
            if (!now.equals(screen)) {
                sb.append("   screen:\n").append(now.replaceAll("(?m)^", "   "));
                screen = now;
            }
            // Sorted by key; a key is reported when it is new or its value text changed, and
            // removed keys are not reported.
            Map<String, ?> values = new TreeMap<>(app.getSharedPreferences("yw_attribution_store", Context.MODE_PRIVATE).getAll());
            for (Map.Entry<String, ?> e : values.entrySet()) {
                if (!String.valueOf(e.getValue()).equals(String.valueOf(store.get(e.getKey())))) {
                    sb.append("   store: ").append(e.getKey()).append(" = ").append(e.getValue()).append('\n');
                }
            }
            store = values;
            // Compared by reference, so the same toast object is reported once.
            if (ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast() != toast) {
                toast = ShadowToast.getTextOfLatestToast();
                sb.append("   toast: ").append(toast).append('\n');
            }
            Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
            // Cancelled after reporting so one vibration prints once.
            if (shadowOf(vibrator).isVibrating()) {
                sb.append("   vibrating: ").append(shadowOf(vibrator).getMilliseconds()).append(" ms\n");
                vibrator.cancel();
            }
            TenjinSDK tenjin = tenjin();
            if (tenjin != null) {
                // tenjinCalls advances to the list size, printing only calls added since the last
                // look.
                for (; tenjinCalls < tenjin.calls.size(); tenjinCalls++) {
                    sb.append("   tenjin: ").append(tenjin.calls.get(tenjinCalls)).append('\n');
                }
            }
            // launchedFlows is a running count; reviews catches up to it with one line per flow.
            for (; reviews < ReviewManagerFactory.launchedFlows; reviews++) {
                sb.append("   Play review flow launched\n");
            }
            // Requested orientation and decor system UI flags in hex, e.g. "orientation=-1
            // systemUi=0x0".
            String win = "orientation=" + activity.getRequestedOrientation() + " systemUi=0x"
                    + Integer.toHexString(activity.getWindow().getDecorView().getSystemUiVisibility());
            if (!win.equals(window)) {
                sb.append("   window: ").append(win).append('\n');
                window = win;
            }
            return sb.toString();
        }
    }
}
