package com.kwai.network.core;

/** A protobuf message that reads its fields from the wire format. */
public abstract class ProtoMessage {
    public abstract ProtoMessage mergeFrom(CodedByteReader reader);
}
