/*
 * Unchecked exception for malformed protobuf input, so callers need not declare it.
 */
package com.kwai.network.core;

/** Malformed protobuf input. */
public class ProtoParseException extends RuntimeException {
    public ProtoParseException(String message) {
        super(message);
    }
}
