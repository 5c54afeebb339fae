/*
 * Decodes a protobuf message with five scalar fields into public fields. It reads tags until tag 0
 * or a field skipField refuses, and skips unknown fields. The constructor resets the fields
 * through clear(). mergeFrom overwrites only the fields present in the input, so a repeated field
 * keeps its last value.
 */
package com.kwai.network.core;

public final class MetricsMessage extends ProtoMessage {
    public int index;
    public long timestamp;
    public float ratio;
    public float weight;
    public boolean enabled;

    public MetricsMessage clear() {
        index = 0;
        timestamp = 0L;
        ratio = 0.0f;
        weight = 0.0f;
        enabled = false;
        return this;
    }

    public MetricsMessage() {
        clear();
    }

    @Override
    public ProtoMessage mergeFrom(CodedByteReader input) {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8: // field 1
                    index = input.readInt32();
                    break;
                case 16: // field 2
                    timestamp = input.readInt64();
                    break;
                case 29: // field 3
                    // Tags 29 and 37 are field number << 3 with wire type 5 (3 << 3 | 5 and 4 << 3
                    // | 5). The four little-endian bytes are taken as raw float bits.
                    ratio = Float.intBitsToFloat(input.readRawLittleEndian32());
                    break;
                case 37: // field 4
                    weight = Float.intBitsToFloat(input.readRawLittleEndian32());
                    break;
                case 40: // field 5
                    enabled = input.readBool();
                    break;
                default:
                    if (!input.skipField(tag)) return this;
                    break;
            }
        }
    }
}
