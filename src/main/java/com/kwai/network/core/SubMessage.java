package com.kwai.network.core;

/** The nested part of a sample message; none of its fields is read, so it keeps none. */
public final class SubMessage extends ProtoMessage {
    @Override
    public ProtoMessage mergeFrom(CodedByteReader reader) {
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            if (!reader.skipField(tag)) {
                break;
            }
        }
        return this;
    }
}
