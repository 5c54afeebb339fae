/*
 * Base of the protobuf messages: mergeFrom reads tags until readTag gives 0 or skipField refuses
 * one, skipping each field. Subclasses override it to keep the fields they read.
 */
package com.kwai.network.core;

/**
 * A protobuf message that reads its fields from the wire format. A message whose fields nothing
 * reads keeps none: by default it skips them all.
 */
public abstract class ProtoMessage {
    public ProtoMessage mergeFrom(CodedByteReader reader) {
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            if (!reader.skipField(tag)) {
                break;
            }
        }
        return this;
    }
}
