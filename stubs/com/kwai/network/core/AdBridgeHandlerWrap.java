// Stand-in for the RIAID renderer's bridge handler record (not available): a handler of one
// message type.
package com.kwai.network.core;

public class AdBridgeHandlerWrap<T> {
    public interface Handler<T> {
        void handle(T data);

        boolean isHandled(T data);
    }

    public final Class<T> type;
    public final Handler<T> handler;

    public AdBridgeHandlerWrap(Class<T> type, Handler<T> handler) {
        this.type = type;
        this.handler = handler;
    }
}
