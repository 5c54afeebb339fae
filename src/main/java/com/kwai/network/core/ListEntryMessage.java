/*
 * Parses as a message with no fields; getEmptyArray always returns the same zero-length array.
 */
package com.kwai.network.core;

/** A nested message whose fields nothing reads, so it keeps none. */
public final class ListEntryMessage extends ProtoMessage {
    private static final ListEntryMessage[] EMPTY = new ListEntryMessage[0];

    public static ListEntryMessage[] getEmptyArray() {
        return EMPTY;
    }
}
