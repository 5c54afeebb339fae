/*
 * A protobuf message, decoded with mergeFrom, that holds an enum-like type, a repeated
 * ListEntryMessage list and a repeated ProtoItem list. Wire tags are the field number shifted left
 * three bits plus the wire type, so 8 is field 1 as a varint, and 18 and 26 are fields 2 and 3 as
 * length-delimited messages. Repeated entries are appended to any already present, and unknown
 * fields are skipped.
 */
package com.kwai.network.core;

public final class ListMessage extends ProtoMessage {
  public static volatile ListMessage[] emptyArray;
  public int type;
  public ListEntryMessage[] items;
  public ProtoItem[] pairs;

  public ListMessage reset() {
    this.type = 0;
    this.items = ListEntryMessage.getEmptyArray();
    this.pairs = ProtoItem.emptyArray();
    return this;
  }

  public ListMessage() {
    reset();
  }

  @Override
  public ProtoMessage mergeFrom(CodedByteReader input) {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;

        case 8:
          int value = input.readInt32();
          // Only values 0 to 3 are stored; any other value is read and dropped, and the earlier
          // type is kept.
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
              this.type = value;
              break;
            default:
              break;
          }
          break;

        case 18: {
          int arrayLength = ProtoUtils.getRepeatedFieldArrayLength(input, 18);
          int i = (this.items == null) ? 0 : items.length;
          ListEntryMessage[] newArray = new ListEntryMessage[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.items, 0, newArray, 0, i);
          }
          // Every element except the last is followed by a read of the next tag, which the count
          // says belongs to this field; after the last element the outer loop reads the following
          // tag. With 2 existing items and a count of 3, the array has 5 slots.
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new ListEntryMessage();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new ListEntryMessage();
          input.readMessage(newArray[i]);
          this.items = newArray;
          break;
        }

        case 26: {
          int arrayLength = ProtoUtils.getRepeatedFieldArrayLength(input, 26);
          int i = (this.pairs == null) ? 0 : pairs.length;
          ProtoItem[] newArray = new ProtoItem[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.pairs, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new ProtoItem();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new ProtoItem();
          input.readMessage(newArray[i]);
          this.pairs = newArray;
          break;
        }

        default:
          if (!input.skipField(tag)) {
            return this;
          }
          break;
      }
    }
  }

  /**
   * Double-checked under a shared lock on a volatile field, so one empty array is created and then
   * shared.
   */
  public static ListMessage[] getEmptyArray() {
    if (emptyArray == null) {
      synchronized (ProtoInternal.lazyInitLock) {
        if (emptyArray == null) {
          emptyArray = new ListMessage[0];
        }
      }
    }
    return emptyArray;
  }
}
