/*
 * Helpers for repeated fields: a shared empty String array, and a look-ahead that counts
 * consecutive fields of one tag without consuming them.
 */
package com.kwai.network.core;

/** Helpers of the protobuf messages' repeated fields. */
public final class ProtoUtils {
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    private ProtoUtils() {
    }

    /**
     * With the reader just past a field's tag, the number of fields of that tag in a row, this one
     * included; the reader is left where it was.
     */
    public static int getRepeatedFieldArrayLength(CodedByteReader reader, int tag) {
        int start = reader.getPosition();
        int count = 1;
        reader.skipField(tag);
        // Example: with tags 10, 10, 10, 18 and the first 10 already read, count goes from 1 to 3,
        // the loop stops on 18, and rewindTo undoes every read, the 18 included.
        while (reader.readTag() == tag) {
            reader.skipField(tag);
            count++;
        }
        reader.rewindTo(start, tag);
        return count;
    }
}
