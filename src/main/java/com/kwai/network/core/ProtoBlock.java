package com.kwai.network.core;

/** A nested message whose fields nothing reads, so it keeps none. */
public final class ProtoBlock extends ProtoMessage {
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
