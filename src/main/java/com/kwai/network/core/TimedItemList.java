/*
 * Decodes a protobuf message with an int32 count in field 1, an int64 timestamp in field 2 and
 * repeated nested ProtoItem messages in field 3. Field 4 is consumed without being stored.
 * Repeated items are appended to the existing array, using the same counting pattern as the other
 * repeated-field readers.
 */
package com.kwai.network.core;

public final class TimedItemList extends ProtoMessage {
    public int count;
    public ProtoItem[] items;
    public long timestamp;

    public TimedItemList clear() {
        this.count = 0;
        this.timestamp = 0;
        // Starts from an empty items array, so a merge can append without a null case; the merge
        // still treats null as length 0.
        this.items = ProtoItem.emptyArray();
        return this;
    }

    @Override
    public ProtoMessage mergeFrom(CodedByteReader codedByteReader) {
        while (true) {
            int tag = codedByteReader.readTag();
            if (tag == 0) {
                return this;
            }
            if (tag == 8) {
                this.count = codedByteReader.readInt32();
            } else if (tag == 16) {
                this.timestamp = codedByteReader.readInt64();
            } else if (tag == 26) {
                // Tag 26 is field 3. Each new slot gets a fresh ProtoItem that readMessage fills
                // in. As with the strings elsewhere, a tag is read between elements but not after
                // the last one, so the outer loop sees the next field's tag.
                int arrayLength = ProtoUtils.getRepeatedFieldArrayLength(codedByteReader, 26);
                ProtoItem[] oldItems = this.items;
                int length = oldItems == null ? 0 : oldItems.length;
                int total = length + arrayLength;
                ProtoItem[] newItems = new ProtoItem[total];
                if (length != 0) {
                    System.arraycopy(oldItems, 0, newItems, 0, length);
                }
                while (length < total - 1) {
                    newItems[length] = new ProtoItem();
                    codedByteReader.readMessage(newItems[length]);
                    codedByteReader.readTag();
                    length++;
                }
                newItems[length] = new ProtoItem();
                codedByteReader.readMessage(newItems[length]);
                this.items = newItems;
            } else if (tag != 34) {
                if (!codedByteReader.skipField(tag)) {
                    return this;
                }
            } else {
                // field 4 is read and discarded
                codedByteReader.readString();
            }
        }
    }

    public TimedItemList() {
        clear();
    }
}
