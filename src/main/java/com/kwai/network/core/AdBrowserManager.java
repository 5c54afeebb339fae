/*
 * Drives one ad page through its lifecycle. The constructor wires a BrowserContext and a
 * BrowserDirector from the model, and each on-method runs the model's lifecycle action ids through
 * the director's executor. onLoad is the only one that also sets up the scene and trigger managers
 * from the model. onUnload swaps in a fresh director so the page can be loaded again, while
 * onDestroy releases the current director and makes no new one. Listeners and handlers live in the
 * context and registry, not in the director.
 */
package com.kwai.network.core;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class AdBrowserManager {

    @NonNull
    public final RiaidModel adModel;
    @NonNull
    public final BridgeHandlerRegistry viewPool;
    @NonNull
    public final BrowserContext browserContext;
    @Nullable
    public final PageOptions pageOptions;
    @NonNull
    public final CanvasContainer sessionModel;
    /**
     * Not final because onUnload replaces it with a new director built from the same context,
     * model and options.
     */
    @NonNull
    public BrowserDirector director;

    public AdBrowserManager(
        @NonNull Context context,
        @NonNull RiaidModel adModel,
        @NonNull CanvasContainer sessionModel,
        @NonNull ServiceLocator appLocator,
        @Nullable PageOptions pageOptions) {
        this.viewPool = new BridgeHandlerRegistry();
        this.sessionModel = sessionModel;
        this.adModel = adModel;
        this.pageOptions = pageOptions;
        // The registry and session model go into the context, so it shares the handler map that
        // onUnload and onDestroy clear.
        this.browserContext = new BrowserContext(context, sessionModel, viewPool, adModel, appLocator);
        this.director = new BrowserDirector(browserContext, adModel, pageOptions);
        ConditionResultHandler.log("ADBrowserRIAID_MODEL_NAME riaidModel.key:" + adModel.key);
    }

    /**
     * Returns the first page with a root whose findView locates plcId, paired with that view, and
     * skips pages that are null or have no root. The search follows the map's iteration order, and
     * null means no page holds the id.
     */
    public static @Nullable Pair<PageElement, View> findActiveView(@NonNull Map<Integer, PageElement> pageMap, int plcId) {
        for (Map.Entry<Integer, PageElement> entry : pageMap.entrySet()) {
            PageElement page = entry.getValue();
            if (page != null && page.getRoot() != null) {
                View contentView = page.findView(plcId);
                if (contentView != null) {
                    return new Pair<>(page, contentView);
                }
            }
        }
        return null;
    }

    public void onAppear() {
        Logger.log("ADBrowserLogger", "ADBrowser onDidAppear");
        BrowserDirector director = this.director;
        LifecycleActions lifecycle = director.model.lifecycle;
        if (lifecycle != null) {
            int[] actions = lifecycle.appear;
            if (actions.length > 0) {
                for (int action : actions) {
                    director.executor.execute(action);
                }
            }
        }
    }

    public void onDisappear() {
        Logger.log("ADBrowserLogger", "ADBrowser onDidDisappear");
        BrowserDirector director = this.director;
        LifecycleActions lifecycle = director.model.lifecycle;
        if (lifecycle != null) {
            int[] actions = lifecycle.disappear;
            if (actions.length > 0) {
                for (int action : actions) {
                    director.executor.execute(action);
                }
            }
        }
    }

    public void onLoad() {
        Logger.log("ADBrowserLogger", "ADBrowser onDidLoad");
        BrowserDirector director = this.director;
        Logger.log("ADBrowserLogger",
                "ADDirector \u9996\u5e27\u65f6\u957f onADEnter\u5e7f\u544a\u51c6\u5907\u5c55\u793a\u65f6\u95f4 \uff1a"
                + System.currentTimeMillis());
        // Scenes and triggers are set up before the load actions run, so those actions find them
        // in place.
        director.context.sceneManager.setup(director.model.scenes);
        director.context.triggerManager.setup(director.model.triggers);
        LifecycleActions lifecycle = director.model.lifecycle;
        if (lifecycle != null) {
            int[] actions = lifecycle.load;
            if (actions.length > 0) {
                for (int action : actions) {
                    director.executor.execute(action);
                }
            }
        }
    }

    public void onUnload() {
        Logger.log("ADBrowserLogger", "ADBrowser onDidUnload");
        // Handlers are cleared before the unload actions run, not after.
        this.viewPool.handlers.clear();
        BrowserDirector director = this.director;
        LifecycleActions lifecycle = director.model.lifecycle;
        if (lifecycle != null) {
            int[] actions = lifecycle.unload;
            if (actions.length > 0) {
                for (int action : actions) {
                    director.executor.execute(action);
                }
            }
        }
        // The old director is released only after its unload actions. A new one is then created so
        // a later onLoad starts from a fresh director on the same context.
        director.release();
        this.director = new BrowserDirector(browserContext, adModel, pageOptions);
    }

    public void addListener(@Nullable AdActionListener listener) {
        if (listener != null) {
            browserContext.listeners.add(listener);
        }
    }

    public void onDestroy() {
        Logger.log("ADBrowserLogger", "ADBrowser onDestroy");
        // Unlike onUnload, this drops the listeners, runs no unload actions and creates no
        // replacement director.
        browserContext.listeners.clear();
        viewPool.handlers.clear();
        this.director.release();
    }


}
