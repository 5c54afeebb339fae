package app.coroutines.internal;

/**
 * Holder of a segment reference together with an index.
 */
public interface SegmentLink {

    Segment getNode();

    /**
     * Node and index are set by separate calls, so keeping the two consistent is up to the caller.
     */
    void setNode(Segment segment);

    int getIndex();

    void setIndex(int value);
}
