package com.yg.run;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

    static Object staticField(Class<?> cls, String name) {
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
        synchronized (events) {
            for (Object event : events) {
                out.add(((UsageEvent) event).toJson().toString());
            }
        }
        return out;
    }

    /** Module name to module class, for the statistics, pay and ad modules SdkManager holds. */
    public static String modules(String field) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) staticField(SdkManager.class, field)).entrySet()) {
            sb.append(sb.length() == 0 ? "" : ", ").append(e.getKey()).append(" -> ").append(e.getValue().getClass().getName());
        }
        return sb.length() == 0 ? "(none)" : sb.toString();
    }

    /** One line per visible view under the activity's content, indented by depth. */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder();
        dump(activity.findViewById(android.R.id.content), 0, sb);
        return sb.toString();
    }

    private static void dump(View view, int depth, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        sb.append("  ".repeat(depth + 1)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                sb.append(" #").append(view.getId());
            }
        }
        if (view.getAlpha() < 1f) {
            sb.append(String.format(" alpha=%.2f", view.getAlpha()));
        }
        if (view instanceof TextView) {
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
}
