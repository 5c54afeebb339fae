/*
 * Decodes a protobuf message into count and an optional nested SubMessage. Field 2 is read and
 * dropped, and unknown fields are skipped until tag 0 or a field skipField refuses.
 */
package com.kwai.network.core;

public final class SampleMessage extends ProtoMessage {
    public int count;
    public SubMessage nested;

    public SampleMessage clear() {
        count = 0;
        nested = null;
        return this;
    }

    public SampleMessage() {
        clear();
    }

    @Override
    public ProtoMessage mergeFrom(CodedByteReader input) {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:  // field 1, varint
                    count = input.readInt32();
                    break;
                case 16: // field 2, varint, read and dropped
                    input.readInt32();
                    break;
                // Tag 26 is 3 << 3 | 2. The instance is created only on first use, so later
                // occurrences of field 3 are read into the same object.
                case 26: // field 3, length-delimited
                    if (nested == null) nested = new SubMessage();
                    input.readMessage(nested);
                    break;
                default:
                    if (!input.skipField(tag)) return this;
                    break;
            }
        }
    }
}
