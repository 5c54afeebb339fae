package com.kwai.network.core;

/** The nested part of a sample message; none of its fields is read, so it keeps none. */
public final class SubMessage extends ProtoMessage {
}
