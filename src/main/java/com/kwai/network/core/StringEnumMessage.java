/*
 * A protobuf message of five string fields and one enum-like int, decoded by mergeFrom from wire
 * tags: 10, 18, 34, 42 and 50 are fields 1, 2, 4, 5 and 6 as strings, and 24 is field 3 as a
 * varint. A later occurrence of a field replaces the earlier value.
 */
package com.kwai.network.core;

public final class StringEnumMessage extends ProtoMessage {
  public String token;
  public String label;
  public int level;
  public String source;
  public String medium;
  public String campaign;

  public StringEnumMessage reset() {
    this.token = "";
    this.label = "";
    this.level = 0;
    this.source = "";
    this.medium = "";
    this.campaign = "";
    return this;
  }

  public StringEnumMessage() {
    reset();
  }

  @Override
  public ProtoMessage mergeFrom(CodedByteReader input) {
    label: for (;;) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        case 10:
          this.token = input.readString();
          break;
        case 18:
          this.label = input.readString();
          break;
        case 24:
          int value = input.readInt32();
          // Only levels 0 to 6 are stored; any other value is dropped and the previous level is
          // kept.
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
              this.level = value;
              break;
            default:
              break;
          }
          break;
        case 34:
          this.source = input.readString();
          break;
        case 42:
          this.medium = input.readString();
          break;
        case 50:
          this.campaign = input.readString();
          break;
        default: {
          // When skipField cannot skip a field, parsing stops and the message is returned as
          // filled so far.
          if (!input.skipField(tag)) {
            break label;
          }
          break;
        }
        }
    }
    return this;
  }

}
