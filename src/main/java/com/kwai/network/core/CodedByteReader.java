/*
 * Decodes protobuf wire-format values from a window of a byte array, from offset up to offset plus
 * length. Callers loop on readTag until it returns 0, read each value by its type and pass unknown
 * tags to skipField. readMessage narrows the limit to a nested message, so the inner loop stops at
 * that message's end. Every read checks the remaining bytes first and throws ProtoParseException
 * when they run short.
 */
package com.kwai.network.core;

import java.nio.charset.StandardCharsets;

/** Reads protobuf wire-format values from a byte range. */
public final class CodedByteReader {
    private final byte[] buffer;
    private int position;
    private int limit;
    /**
     * Holds the tag readTag last returned, or 0 once the limit is reached; readMessage and group
     * skipping check it to see how a message ended.
     */
    private int lastTag;

    public CodedByteReader(byte[] buffer, int offset, int length) {
        this.buffer = buffer;
        this.position = offset;
        // Exclusive end of the readable bytes; readMessage lowers it for a nested message and puts
        // the old value back afterwards.
        this.limit = offset + length;
    }

    /** The next field's tag, or 0 at the end of the input (or of the current message). */
    public int readTag() {
        if (position >= limit) {
            lastTag = 0;
            return 0;
        }
        lastTag = readRawVarint32();
        // A zero decoded from the bytes is never a valid tag, unlike the 0 that readTag returns at
        // the limit.
        if (lastTag == 0) {
            throw new ProtoParseException("invalid tag 0");
        }
        return lastTag;
    }

    public int getPosition() {
        return position;
    }

    /** Goes back to a position read before, with tag as the last tag read. */
    public void rewindTo(int position, int tag) {
        this.position = position;
        this.lastTag = tag;
    }

    public void checkLastTag(int value) {
        if (lastTag != value) {
            throw new ProtoParseException("message end-group tag did not match");
        }
    }

    public int readInt32() {
        return readRawVarint32();
    }

    public long readInt64() {
        return readRawVarint64();
    }

    public boolean readBool() {
        return readRawVarint64() != 0;
    }

    public String readString() {
        int size = readRawVarint32();
        checkAvailable(size);
        String value = new String(buffer, position, size, StandardCharsets.UTF_8);
        position += size;
        return value;
    }

    public int readRawLittleEndian32() {
        checkAvailable(4);
        // Little-endian order, so the bytes 78 56 34 12 give 0x12345678.
        int value = (buffer[position] & 0xff) | (buffer[position + 1] & 0xff) << 8
                | (buffer[position + 2] & 0xff) << 16 | (buffer[position + 3] & 0xff) << 24;
        position += 4;
        return value;
    }

    /** Reads a length-delimited sub-message into message. */
    public void readMessage(ProtoMessage message) {
        int size = readRawVarint32();
        checkAvailable(size);
        int oldLimit = limit;
        limit = position + size;
        message.mergeFrom(this);
        // Throws when the sub-message stopped on an end-group tag instead of running to its limit.
        checkLastTag(0);
        // Steps past anything mergeFrom left unread before the outer limit is restored.
        position = limit;
        limit = oldLimit;
    }

    /** Skips the field of this tag; false for an end-group tag, which ends the message. */
    public boolean skipField(int tag) {
        switch (tag & 7) {
            case 0:
                readRawVarint64();
                return true;
            case 1:
                skip(8);
                return true;
            case 2:
                skip(readRawVarint32());
                return true;
            case 3:
                // Builds the matching end-group tag: start tag 27 (field 3, wire type 3) gives 3
                // << 3 | 4 = 28.
                int end = (tag >>> 3) << 3 | 4;
                for (int next = readTag(); next != 0 && skipField(next); next = readTag()) {
                    // skips the group's fields
                }
                checkLastTag(end);
                return true;
            case 4:
                return false;
            case 5:
                skip(4);
                return true;
            default:
                throw new ProtoParseException("invalid wire type " + (tag & 7));
        }
    }

    private void skip(int size) {
        checkAvailable(size);
        position += size;
    }

    private void checkAvailable(int size) {
        // Also rejects a negative size, which a huge length turns into after the 32-bit cast;
        // comparing against limit minus position cannot overflow.
        if (size < 0 || size > limit - position) {
            throw new ProtoParseException("truncated message");
        }
    }

    private int readRawVarint32() {
        // Keeps the low 32 bits, so a negative int32 sent as a ten-byte varint reads back as the
        // same negative value.
        return (int) readRawVarint64();
    }

    private long readRawVarint64() {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            checkAvailable(1);
            byte b = buffer[position++];
            // Each byte adds seven bits, lowest group first: AC 02 gives 0x2C + (2 << 7) = 300.
            result |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new ProtoParseException("malformed varint");
    }
}
