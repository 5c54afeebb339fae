// Stand-in for the RIAID renderer's page director (not available). Its page is plain views: the
// page model's title over a video box, a download button and a close button. On load it draws the
// page and starts the video (first frame, then play action 1, shown); appear and disappear resume
// and pause the video, which plays PLAY_MS; at its end the page sends play action 23 (complete)
// and, on a reward page, 400 (reward). Download reports the user's click and a conversion to the
// model's landing page; close reports finishActivity. Every action goes to the page's listeners
// through the bridge calls they take.
package com.kwai.network.core;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrowserDirector {
    public static final long PLAY_MS = 3000;
    static final int DRAW = 1;
    static final int RESUME = 2;
    static final int PAUSE = 3;

    public final BrowserContext context;
    public final PageModel model = new PageModel();
    public final Executor executor = new Executor();
    private final RiaidModel page;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = this::endPlay;
    private long left = PLAY_MS;
    private long resumedAt;
    private TextView video;

    public BrowserDirector(BrowserContext context, RiaidModel riaidModel, PageOptions options) {
        this.context = context;
        this.page = riaidModel;
    }

    public void release() {
        handler.removeCallbacks(end);
        Logger.log("ADBrowserLogger", "director released");
    }

    public static class PageModel {
        public LifecycleActions lifecycle = new LifecycleActions();
        public List<Object> scenes = Collections.emptyList();
        public List<Object> triggers = Collections.emptyList();

        PageModel() {
            lifecycle.load = new int[] {DRAW};
            lifecycle.appear = new int[] {RESUME};
            lifecycle.disappear = new int[] {PAUSE};
        }
    }

    public class Executor {
        public void execute(int actionId) {
            Logger.log("ADBrowserLogger", "action " + actionId);
            if (actionId == DRAW) {
                draw();
                report("firstFrameStarted", String.valueOf(System.currentTimeMillis()));
                play(1);
            } else if (actionId == RESUME && left > 0 && resumedAt == 0) {
                resumedAt = SystemClock.uptimeMillis();
                handler.postDelayed(end, left);
            } else if (actionId == PAUSE && resumedAt > 0) {
                handler.removeCallbacks(end);
                left -= SystemClock.uptimeMillis() - resumedAt;
                resumedAt = 0;
            }
        }
    }

    private void draw() {
        LinearLayout layout = new LinearLayout(context.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.BLACK);
        TextView title = new TextView(context.context);
        title.setText(page.title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        layout.addView(title);
        video = new TextView(context.context);
        video.setText("Video");
        video.setTextColor(Color.WHITE);
        video.setBackgroundColor(Color.rgb(30, 60, 120));
        video.setGravity(Gravity.CENTER);
        layout.addView(video, new LinearLayout.LayoutParams(-1, 0, 1f));
        Button download = new Button(context.context);
        download.setText("Download");
        download.setTag("download");
        download.setOnClickListener(v -> {
            report("reportUserClick", "1", "element", "download");
            for (AdActionListener listener : context.listeners) {
                listener.onConversionEvent(new ExposureAction(page.landingUrl, null));
            }
        });
        layout.addView(download);
        Button close = new Button(context.context);
        close.setText("Close");
        close.setTag("close");
        close.setOnClickListener(v -> report("finishActivity", "1"));
        layout.addView(close);
        context.container.root.addView(layout, -1, -1);
    }

    private void endPlay() {
        left = 0;
        resumedAt = 0;
        video.setText("Video ended");
        play(23);
        if (page.key.startsWith("alliance_reward")) {
            play(400);
        }
    }

    private void report(String... pairs) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        for (AdActionListener listener : context.listeners) {
            listener.onAction(new ReportAction(params));
            listener.onPlayEvent(new ReportAction(params));
        }
    }

    private void play(int actionType) {
        Map<String, String> headers = new HashMap<>();
        headers.put("ACTION_TYPE", String.valueOf(actionType));
        MapMessage message = new MapMessage();
        message.headers = headers;
        for (AdActionListener listener : context.listeners) {
            listener.onAction(new ActionMessage(headers));
            listener.handleAction(message);
        }
    }
}
