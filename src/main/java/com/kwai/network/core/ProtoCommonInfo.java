/*
 * Protobuf message decoded by hand from a CodedByteReader: field 1 is duration, field 2 an enum
 * type, field 3 a nested payload block and field 4 a repeated list of items. mergeFrom reads tags
 * until tag 0 or a field it cannot skip, and merges into the current values. The constructor calls
 * clear so decoding starts from zeroes, null and an empty item array.
 */
package com.kwai.network.core;

public final class ProtoCommonInfo extends ProtoMessage {
    public int duration;
    public int type;
    public ProtoBlock payload;
    public ProtoItem[] items;

    public ProtoCommonInfo() {
        clear();
    }

    public ProtoCommonInfo clear() {
        duration = 0;
        type = 0;
        payload = null;
        items = ProtoItem.emptyArray();
        return this;
    }

    @Override
    public ProtoMessage mergeFrom(CodedByteReader reader) {
        while(true) {
            final int tag;
            switch(tag = reader.readTag()) {
                case 0:
                    return this;
                case 8:
                    this.duration = reader.readInt32();
                    continue;
                // Tag 16 is field 2 as a varint. Only 0, 1 and 2 are stored; any other value keeps
                // the previous type.
                case 16: {
                    final int value = reader.readInt32();
                    // Unknown enum values are ignored
                    switch(value) {
                        case 0:
                        case 1:
                        case 2:
                            this.type = value;
                            continue;
                        default:
                            continue;
                    }
                }
                case 26:
                    // Repeated occurrences of field 3 merge into the same payload object instead
                    // of replacing it.
                    if(this.payload == null) {
                        this.payload = new ProtoBlock();
                    }
                    reader.readMessage(this.payload);
                    continue;
                case 34: {
                    // Appends to the items already held. With 2 items and a length of 3, the new
                    // array has 5 slots. Slots 2 and 3 are read in the loop, each followed by
                    // consuming the next tag. Slot 4 is read after the loop, so the tag after the
                    // last item is left for the outer loop.
                    final int length = ProtoUtils.getRepeatedFieldArrayLength(reader, 34);
                    final int existing = this.items == null ? 0 : this.items.length;
                    final ProtoItem[] newItems = new ProtoItem[existing + length];
                    if(existing != 0) {
                        System.arraycopy(this.items, 0, newItems, 0, existing);
                    }
                    for(int i = existing; i < newItems.length - 1; i++) {
                        newItems[i] = new ProtoItem();
                        reader.readMessage(newItems[i]);
                        reader.readTag();
                    }
                    newItems[newItems.length - 1] = new ProtoItem();
                    reader.readMessage(newItems[newItems.length - 1]);
                    this.items = newItems;
                    continue;
                }
                default:
                    if(reader.skipField(tag)) {
                        continue;
                    }
                    return this;
            }
        }
    }
}
