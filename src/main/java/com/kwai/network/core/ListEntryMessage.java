package com.kwai.network.core;

/** A nested message whose fields nothing reads, so it keeps none. */
public final class ListEntryMessage extends ProtoMessage {
    private static final ListEntryMessage[] EMPTY = new ListEntryMessage[0];

    public static ListEntryMessage[] getEmptyArray() {
        return EMPTY;
    }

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
