// Stand-in for the RIAID renderer's page context (not available): the page's listeners, its
// container and the scene and trigger managers, which only log here.
package com.kwai.network.core;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BrowserContext {
    public final Context context;
    public final CanvasContainer container;
    public final BridgeHandlerRegistry registry;
    public final RiaidModel model;
    public final List<AdActionListener> listeners = new CopyOnWriteArrayList<>();
    public final Manager sceneManager = new Manager("scenes");
    public final Manager triggerManager = new Manager("triggers");

    public BrowserContext(Context context, CanvasContainer container, BridgeHandlerRegistry registry,
            RiaidModel model, ServiceLocator locator) {
        this.context = context;
        this.container = container;
        this.registry = registry;
        this.model = model;
    }

    public static class Manager {
        private final String name;

        Manager(String name) {
            this.name = name;
        }

        public void setup(List<?> items) {
            Logger.log("ADBrowserLogger", "setup " + name + ": " + (items == null ? 0 : items.size()));
        }
    }
}
