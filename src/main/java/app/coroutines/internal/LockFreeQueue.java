/*
 * Keeps only a pointer to the current QueueSegment and hands every operation to that segment. When
 * a segment answers that it cannot serve the call, the operation swings the pointer to cur.next()
 * with a compare-and-set and retries on whichever segment is current then. The queue therefore
 * advances segment by segment, and all threads share the one pointer field.
 */
package app.coroutines.internal;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class LockFreeQueue {

    private static final AtomicReferenceFieldUpdater updater = AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue.class, Object.class,
            "_cur$volatile");
    private volatile Object  _cur$volatile;

    public LockFreeQueue(boolean singleConsumer) {
        // The first segment is built with argument 8 and the single-consumer flag passed in; every
        // later segment comes from next().
        _cur$volatile = new QueueSegment(8, singleConsumer);
    }

    private final AtomicReferenceFieldUpdater getUpdater() {
        return updater;
    }


    public final int size() {
        return ((QueueSegment) getUpdater().get(this)).getSize();
    }

    public final boolean addLast(Object value) {
        AtomicReferenceFieldUpdater updater = getUpdater();
        while (true) {
            QueueSegment cur = (QueueSegment) updater.get(this);
            // 0: added, 1: move on to the next segment and retry, 2: queue is closed
            int addResult = cur.addLast(value);
            if (addResult == 0) {
                return true;
            }
            if (addResult == 1) {
                // A failed compare-and-set means another thread already moved the pointer, so the
                // loop simply re-reads it instead of repeating the swap.
                getUpdater().compareAndSet(this, cur, cur.next());
                continue;
            }
            if (addResult == 2) {
                return false;
            }
            continue;
        }
    }

    public final void close() {
        AtomicReferenceFieldUpdater updater = getUpdater();
        while (true) {
            QueueSegment cur = (QueueSegment) updater.get(this);
            if (cur.close()) return;
            getUpdater().compareAndSet(this, cur, cur.next());
        }
    }

    public final Object removeFirst() {
        AtomicReferenceFieldUpdater updater = getUpdater();
        while (true) {
            QueueSegment cur = (QueueSegment) updater.get(this);
            Object result = cur.removeFirstOrNull();
            // Any result other than the RETRY marker goes back to the caller as is; only RETRY
            // moves the loop on to the next segment.
            if (result != QueueSegment.RETRY) {
                return result;
            }
            getUpdater().compareAndSet(this, cur, cur.next());
        }
    }
}
