package app.coroutines.internal;

/**
 * A list node that is never reported as removed.
 */
public abstract class ActiveNode extends ListNode {

    /**
     * Subclasses inherit this fixed answer unless they override it again.
     */
    @Override
    public boolean isRemoved() {
        return false;
    }
}
