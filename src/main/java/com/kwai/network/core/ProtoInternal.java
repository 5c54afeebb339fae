/*
 * Reads protobuf map fields one entry at a time: mergeMapEntry creates the map if needed, has the
 * reader fill a throwaway MapEntry, then puts its key and value into the map. MapEntry reads its
 * key and value by tag and skips every other field.
 */
package com.kwai.network.core;

import java.util.Map;

/** Reading of protobuf map fields: each map entry is a small message of a key and a value. */
public final class ProtoInternal {
    /** Guards the lazy creation of messages' shared empty arrays. */
    public static final Object lazyInitLock = new Object();

    private ProtoInternal() {
    }

    /**
     * Reads one entry into map, made by the factory when null. Key and value types are protobuf
     * type numbers (9 for string); their tags are keyTag and valueTag.
     */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> mergeMapEntry(CodedByteReader reader, Map<K, V> map,
            MapFactoryProvider factory, int keyType, int valueType, V value, int keyTag, int valueTag) {
        // The factory is called only on the first entry of a field, and every later entry reuses
        // the returned map.
        if (map == null) {
            map = factory.forMap();
        }
        // The entry's value starts as the passed value, so an entry with no value field stores
        // that value.
        MapEntry entry = new MapEntry(keyType, valueType, keyTag, valueTag, value);
        reader.readMessage(entry);
        // Put overwrites, so a key that appears twice keeps its last value.
        map.put((K) entry.key, (V) entry.value);
        return map;
    }

    private static final class MapEntry extends ProtoMessage {
        final int keyType;
        final int valueType;
        final int keyTag;
        final int valueTag;
        Object key;
        Object value;

        MapEntry(int keyType, int valueType, int keyTag, int valueTag, Object value) {
            this.keyType = keyType;
            this.valueType = valueType;
            this.keyTag = keyTag;
            this.valueTag = valueTag;
            this.value = value;
        }

        @Override
        public ProtoMessage mergeFrom(CodedByteReader reader) {
            // Reads until readTag gives 0 or skipField refuses a tag, taking only the two tags it
            // was built with.
            for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
                if (tag == keyTag) {
                    key = read(reader, keyType);
                } else if (tag == valueTag) {
                    value = read(reader, valueType);
                } else if (!reader.skipField(tag)) {
                    break;
                }
            }
            return this;
        }

        /**
         * Type 9 is read as a string, 8 as a bool and 3 as an int64; every other type number falls
         * through to int32.
         */
        private static Object read(CodedByteReader reader, int type) {
            switch (type) {
                case 9:
                    return reader.readString();
                case 8:
                    return reader.readBool();
                case 3:
                    return reader.readInt64();
                default:
                    return reader.readInt32();
            }
        }
    }
}
