/*
 * Decodes a protobuf message with an enum-like mode in field 1, a level in field 2 and repeated
 * string names in field 3. Out-of-range enum values are dropped, and the field keeps its earlier
 * value. Repeated names are appended to any names already present. clear, which the constructor
 * calls, sets the starting state.
 */
package com.kwai.network.core;

public final class StringListConfig extends ProtoMessage {
    public int mode;
    public int level;
    public String[] names;

    public StringListConfig clear() {
        this.mode = 0;
        this.level = 0;
        this.names = ProtoUtils.EMPTY_STRING_ARRAY;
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
                int modeValue = codedByteReader.readInt32();
                // Only 0 or 1 is accepted; for example, a 2 on the wire is read and then ignored,
                // and mode stays unchanged.
                if (modeValue == 0 || modeValue == 1) {
                    this.mode = modeValue;
                }
            } else if (tag == 16) {
                int levelValue = codedByteReader.readInt32();
                // Levels 0 to 8 are stored. Any other value falls out of the switch without
                // assignment, and the loop moves on to the next tag either way.
                switch (levelValue) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        this.level = levelValue;
                        continue;
                }
            } else if (tag == 26) {
                // Tag 26 is field 3 with length-delimited wire type. The helper reports how many
                // consecutive field-3 entries follow, so the whole run is read in one pass.
                int arrayLength = ProtoUtils.getRepeatedFieldArrayLength(codedByteReader, 26);
                String[] oldNames = this.names;
                int length = oldNames == null ? 0 : oldNames.length;
                int total = length + arrayLength;
                // A new array holds the old names followed by the new ones, so merging twice
                // accumulates names rather than replacing them.
                String[] newNames = new String[total];
                if (length != 0) {
                    System.arraycopy(oldNames, 0, newNames, 0, length);
                }
                // Every element except the last is followed by a readTag that consumes the next
                // repeated tag. For example, with 2 old names and 3 new ones, total is 5; indices
                // 2 and 3 each consume a tag, and index 4 is read alone, which leaves the
                // following tag for the outer loop.
                while (length < total - 1) {
                    newNames[length] = codedByteReader.readString();
                    codedByteReader.readTag();
                    length++;
                }
                newNames[length] = codedByteReader.readString();
                this.names = newNames;
            } else if (!codedByteReader.skipField(tag)) {
                return this;
            }
        }
    }

    public StringListConfig() {
        clear();
    }
}
