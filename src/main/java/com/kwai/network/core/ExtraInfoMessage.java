package com.kwai.network.core;

/** The extra part of an action message; none of its fields is read, so it keeps none. */
public final class ExtraInfoMessage extends ProtoMessage {
}
