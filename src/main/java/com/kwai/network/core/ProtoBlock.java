package com.kwai.network.core;

/** A nested message whose fields nothing reads, so it keeps none. */
public final class ProtoBlock extends ProtoMessage {
}
