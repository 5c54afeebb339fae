/*
 * A protobuf message with a string map and an optional ExtraInfoMessage, filled by mergeFrom. Each
 * tag-10 record is one map entry whose key and value use tags 10 and 18 inside it, and it is
 * merged into headers, which stays null until the first entry arrives. Tag 18 creates extra once
 * and merges each later occurrence into that same object.
 */
package com.kwai.network.core;

import java.util.Map;

public final class MapMessage extends ProtoMessage {

  public Map<String, String> headers;
  public ExtraInfoMessage extra;

  public MapMessage reset() {
    this.headers = null;
    this.extra = null;
    return this;
  }

  public MapMessage() {
    reset();
  }

  @Override
  public ProtoMessage mergeFrom(CodedByteReader input) {
    for (;;) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        case 10: {
          this.headers = ProtoInternal.mergeMapEntry(
              input, this.headers, MapFactoryProvider.defaultFactory,
              9, 9,
              null, 10, 18);
          break;
        }
        case 18: {
          if (this.extra == null) {
            this.extra = new ExtraInfoMessage();
          }
          input.readMessage(this.extra);
          break;
        }
        default: {
          if (!input.skipField(tag)) {
            return this;
          }
          break;
        }
      }
    }
  }
}
