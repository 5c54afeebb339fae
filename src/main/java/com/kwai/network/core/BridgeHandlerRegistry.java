/*
 * Keeps a list of typed bridge handlers and dispatches a data object to every handler registered
 * for exactly its class, reporting whether all of them handled it.
 */
package com.kwai.network.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BridgeHandlerRegistry {
    public final List<AdBridgeHandlerWrap<?>> handlers = new CopyOnWriteArrayList<>();

    public void removeHandler(@Nullable AdBridgeHandlerWrap<?> handler) {
        if (handler != null) {
            handlers.remove(handler);
        }
    }

    public <T> boolean dispatch(@NonNull Class<T> type, @Nullable T data) {
        if (data == null) {
            Logger.warn("ADBrowserLogger", "处理的ADBridgeHandlerWrap 为空");
            return false;
        }
        // Starts true and is ANDed with each matching handler's isHandled, so the result is true
        // when no handler matches and false if any one declines; matching uses == on Class, so
        // subclasses never match.
        boolean eventConsumed = true;
        for (int i = 0; i < this.handlers.size(); i++) {
            if (handlers.get(i).type == type) {
                AdBridgeHandlerWrap adBridgeHandlerWrap = this.handlers.get(i);
                adBridgeHandlerWrap.handler.handle(data);
                eventConsumed &= adBridgeHandlerWrap.handler.isHandled(data);
            }
        }
        return eventConsumed;
    }
}
