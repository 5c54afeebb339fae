package com.kwai.network.core;

/** The extra part of an action message; none of its fields is read, so it keeps none. */
public final class ExtraInfoMessage extends ProtoMessage {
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
