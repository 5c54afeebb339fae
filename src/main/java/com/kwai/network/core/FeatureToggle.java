/*
 * Holds a protobuf message with an int32 field 1 in value and a bool field 2 in enabled; the
 * constructor resets both to their defaults before any merge.
 */
package com.kwai.network.core;

public final class FeatureToggle extends ProtoMessage {
    public int value;
    public boolean enabled;

    public FeatureToggle clear() {
        this.value = 0;
        this.enabled = false;
        return this;
    }

    @Override
    public ProtoMessage mergeFrom(CodedByteReader codedByteReader) {
        while (true) {
            // Tag 0 marks the end of input; tags 8 and 16 are fields 1 and 2 as varints, and
            // unknown fields are skipped until skipField returns false.
            int tag = codedByteReader.readTag();
            if (tag == 0) {
                return this;
            }
            if (tag == 8) {
                this.value = codedByteReader.readInt32();
            } else if (tag == 16) {
                this.enabled = codedByteReader.readBool();
            } else if (!codedByteReader.skipField(tag)) {
                return this;
            }
        }
    }

    public FeatureToggle() {
        clear();
    }
}
