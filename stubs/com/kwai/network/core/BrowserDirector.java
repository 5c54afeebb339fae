// Stand-in for the RIAID renderer's page director (not available): the page model's lifecycle,
// scenes and triggers (none here), and an executor that logs each action id it is given.
package com.kwai.network.core;

import java.util.Collections;
import java.util.List;

public class BrowserDirector {
    public final BrowserContext context;
    public final PageModel model = new PageModel();
    public final Executor executor = new Executor();

    public BrowserDirector(BrowserContext context, RiaidModel riaidModel, PageOptions options) {
        this.context = context;
    }

    public void release() {
        Logger.log("ADBrowserLogger", "director released");
    }

    public static class PageModel {
        public LifecycleActions lifecycle = new LifecycleActions();
        public List<Object> scenes = Collections.emptyList();
        public List<Object> triggers = Collections.emptyList();
    }

    public static class Executor {
        public void execute(int actionId) {
            Logger.log("ADBrowserLogger", "action " + actionId);
        }
    }
}
