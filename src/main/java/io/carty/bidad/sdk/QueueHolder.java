package io.carty.bidad.sdk;

import java.util.ArrayDeque;

/**
 * The holder of the queue.
 */
public abstract class QueueHolder {

    /**
     * The shared queue.
     */
    public static final ArrayDeque queue =
            new ArrayDeque<>();

}
