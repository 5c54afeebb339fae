/*
 * A repeated-field item that skips every field, plus one shared zero-length array for empty
 * fields.
 */
package com.kwai.network.core;

/** An item of a repeated message field; none of its fields is read, so it keeps none. */
public final class ProtoItem extends ProtoMessage {
    private static final ProtoItem[] EMPTY = new ProtoItem[0];

    public static ProtoItem[] emptyArray() {
        return EMPTY;
    }
}
